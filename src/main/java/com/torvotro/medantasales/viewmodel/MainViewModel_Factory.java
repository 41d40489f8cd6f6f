/*
 * Dagger factory that builds MainViewModel, taking a preference store from the provider each time
 * get is called.
 */
package com.torvotro.medantasales.viewmodel;

import com.torvotro.medantasales.data.localResource.AppSharedPreference;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AppSharedPreference> preferenceProvider;

  public MainViewModel_Factory(Provider<AppSharedPreference> preferenceProvider) {
    this.preferenceProvider = preferenceProvider;
  }

  @Override
  public MainViewModel get() {
    // The provider is called on every get, so whether view models share one preference store
    // depends on that provider's scope.
    return newInstance(preferenceProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AppSharedPreference> preferenceProvider) {
    return new MainViewModel_Factory(preferenceProvider);
  }

  /**
   * Builds the view model directly when the caller already holds a store.
   */
  public static MainViewModel newInstance(AppSharedPreference preference) {
    return new MainViewModel(preference);
  }
}
