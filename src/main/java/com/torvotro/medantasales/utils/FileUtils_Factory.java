/*
 * Builds FileUtils objects for the injector from a Context provider.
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
public final class FileUtils_Factory implements Factory<FileUtils> {
  private final Provider<Context> contextProvider;

  public FileUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Makes a new FileUtils on every call, reading the Context from the provider each time; nothing
  // is cached here.
  @Override
  public FileUtils get() {
    return newInstance(contextProvider.get());
  }

  public static FileUtils_Factory create(Provider<Context> contextProvider) {
    return new FileUtils_Factory(contextProvider);
  }

  // Lets callers build one directly from a Context they already hold.
  public static FileUtils newInstance(Context context) {
    return new FileUtils(context);
  }
}
