/*
 * Lets the injection graph build an AppSharedPreference on demand. get() pulls a Context from the
 * supplied provider on each call and passes it to the constructor, while create and newInstance
 * expose the same two steps as static entry points.
 */
package com.torvotro.medantasales.data.localResource;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSharedPreference_Factory implements Factory<AppSharedPreference> {
  private final Provider<Context> contextProvider;

  public AppSharedPreference_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSharedPreference get() {
    return newInstance(contextProvider.get());
  }

  public static AppSharedPreference_Factory create(Provider<Context> contextProvider) {
    return new AppSharedPreference_Factory(contextProvider);
  }

  public static AppSharedPreference newInstance(Context context) {
    return new AppSharedPreference(context);
  }
}
