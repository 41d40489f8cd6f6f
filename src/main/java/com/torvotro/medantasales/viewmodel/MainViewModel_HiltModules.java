/*
 * Hilt modules that register MainViewModel: one binds it into a ViewModel map under its class
 * name, and the other adds that same name to a set of string keys.
 */
package com.torvotro.medantasales.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainViewModel_HiltModules {
  private MainViewModel_HiltModules() {
  }

  @Module
  public static abstract class BindsModule {
    @Binds
    @IntoMap
    @StringKey("com.torvotro.medantasales.viewmodel.MainViewModel")
    public abstract ViewModel binds(MainViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This must equal the StringKey in BindsModule, so the key set names the same entry as the
      // map.
      return "com.torvotro.medantasales.viewmodel.MainViewModel";
    }
  }
}
