/*
 * Sets three fields on an existing MainActivity: a message helper, a navigation helper and a
 * shared preference store. Each field has its own Provider, which is stored at construction.
 * injectMembers asks every provider for a value at call time and hands it to the matching static
 * setter, which writes the field directly. The static setters can also be called on their own to
 * fill a single field.
 */
package com.torvotro.medantasales.ui;

import com.torvotro.medantasales.data.localResource.AppSharedPreference;
import com.torvotro.medantasales.utils.MessageUtils;
import com.torvotro.medantasales.utils.NavigationUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * The providers are stored rather than their values, so each injectMembers call gets whatever
   * each provider returns at that moment.
   */
  private final Provider<MessageUtils> messageUtilsProvider;

  private final Provider<NavigationUtils> navigationUtilsProvider;

  private final Provider<AppSharedPreference> sharedPreferenceProvider;

  public MainActivity_MembersInjector(Provider<MessageUtils> messageUtilsProvider,
      Provider<NavigationUtils> navigationUtilsProvider,
      Provider<AppSharedPreference> sharedPreferenceProvider) {
    this.messageUtilsProvider = messageUtilsProvider;
    this.navigationUtilsProvider = navigationUtilsProvider;
    this.sharedPreferenceProvider = sharedPreferenceProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MessageUtils> messageUtilsProvider,
      Provider<NavigationUtils> navigationUtilsProvider,
      Provider<AppSharedPreference> sharedPreferenceProvider) {
    return new MainActivity_MembersInjector(messageUtilsProvider, navigationUtilsProvider, sharedPreferenceProvider);
  }

  /**
   * Fields are filled in a fixed order: message, then navigation, then preferences. A provider
   * that throws stops the later fields from being set.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    injectMessageUtils(instance, messageUtilsProvider.get());
    injectNavigationUtils(instance, navigationUtilsProvider.get());
    injectSharedPreference(instance, sharedPreferenceProvider.get());
  }

  public static void injectMessageUtils(MainActivity instance, MessageUtils messageUtils) {
    instance.messageUtils = messageUtils;
  }

  public static void injectNavigationUtils(MainActivity instance,
      NavigationUtils navigationUtils) {
    instance.navigationUtils = navigationUtils;
  }

  public static void injectSharedPreference(MainActivity instance,
      AppSharedPreference sharedPreference) {
    instance.sharedPreference = sharedPreference;
  }
}
