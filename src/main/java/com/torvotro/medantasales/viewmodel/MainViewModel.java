/*
 * View model that hands the login query string to the injected preference store, either to save it
 * or to clear it.
 */
package com.torvotro.medantasales.viewmodel;

import androidx.lifecycle.ViewModel;

import com.torvotro.medantasales.data.localResource.AppSharedPreference;

import javax.inject.Inject;

public class MainViewModel extends ViewModel {
    public AppSharedPreference preference;

    @Inject
    public MainViewModel(AppSharedPreference preference) {
        this.preference = preference;
    }

    /**
     * Only loginQueryString is passed on; username is accepted but not stored.
     */
    public void storeUserCredential(String username, String loginQueryString) {
        preference.storeLoginQueryString(loginQueryString);
    }

    public void clearUserCredential() {
        preference.clearLoginQueryString();
    }
}
