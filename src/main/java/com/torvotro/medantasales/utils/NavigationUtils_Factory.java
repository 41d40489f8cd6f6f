/*
 * Supplies NavigationUtils objects to the injector from a Context provider.
 */
package com.torvotro.medantasales.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
  "cast",
  "deprecation",
  "resource",
  "RedundantSuppression",
  "unchecked"
})
public final class NavigationUtils_Factory implements Factory<NavigationUtils> {
  private final Provider<Context> contextProvider;

  public NavigationUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // A new NavigationUtils is made on every call, with the Context fetched from the provider each
  // time.
  @Override
  public NavigationUtils get() {
    return newInstance(contextProvider.get());
  }

  public static NavigationUtils_Factory create(Provider<Context> contextProvider) {
    return new NavigationUtils_Factory(contextProvider);
  }

  // Builds one directly from a given Context, without a provider.
  public static NavigationUtils newInstance(Context context) {
    return new NavigationUtils(context);
  }
}
