/*
 * Supplies MessageUtils objects to the injector, each built from the Context its provider returns.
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
public final class MessageUtils_Factory implements Factory<MessageUtils> {
  private final Provider<Context> contextProvider;

  public MessageUtils_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Each call builds a new MessageUtils; there is no caching at this level.
  @Override
  public MessageUtils get() {
    return newInstance(contextProvider.get());
  }

  public static MessageUtils_Factory create(Provider<Context> contextProvider) {
    return new MessageUtils_Factory(contextProvider);
  }

  // Static path for building one from a Context already at hand.
  public static MessageUtils newInstance(Context context) {
    return new MessageUtils(context);
  }
}
