/*
 * Keeps the last known coordinates and the login query string in one private preferences file. It
 * hands the coordinates back as numbers or as a Location, and the query string either as stored or
 * with device details appended. Writes use apply(), so the in-memory values change at once and the
 * disk write happens in the background.
 */
package com.torvotro.medantasales.data.localResource;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.torvotro.medantasales.ApolloSales;
import com.torvotro.medantasales.utils.AppUtils;
import com.torvotro.medantasales.utils.ConstantVariable;

import javax.inject.Inject;

import dagger.hilt.android.qualifiers.ApplicationContext;
import timber.log.Timber;

public class AppSharedPreference implements ConstantVariable {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    @Inject
    public AppSharedPreference(@ApplicationContext Context context) {
        preferences = context.getSharedPreferences(LOCATION_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Coordinates are stored as strings, so every getter below parses them back with
     * Double.parseDouble.
     */
    public void storeLocation(double latitude, double longitude) {
        editor = preferences.edit();
        editor.putString(LATITUDE, String.valueOf(latitude));
        editor.putString(LONGITUDE, String.valueOf(longitude));
        editor.apply();
    }

    public void storeLoginQueryString(String query) {
        Timber.d("store query %s", query);
        editor = preferences.edit();
        editor.putString(LOGIN_QUERY_STRING, query);
        editor.apply();
    }

    /**
     * Stores an empty string rather than removing the key, so getLoginQuery returns an empty
     * string either way.
     */
    public void clearLoginQueryString() {
        storeLoginQueryString("");
    }

    public String getUserId() {
        return preferences.getString(USERNAME, "");
    }

    /**
     * Returns 0 when nothing has been stored yet, so an unset location reads as 0,0.
     */
    public double getLatitude() {
        return Double.parseDouble(preferences.getString(LATITUDE, "0"));
    }

    public double getLongitude() {
        return Double.parseDouble(preferences.getString(LONGITUDE, "0"));
    }

    /**
     * Builds a new Location tagged with the passive provider from the stored values, with only
     * latitude and longitude set.
     */
    public Location getLocation() {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        return location;
    }

    public String getLoginQuery() {
        return preferences.getString(LOGIN_QUERY_STRING, "");
    }

    /**
     * Appends device_id and device_name to the stored query. With a stored query "a=1" the result
     * is "a=1&device_id=…&device_name=…". With none stored it is only the device part, so no
     * leading & appears.
     */
    public String getLoginQueryWithDeviceId() {
        String deviceQuery = "device_id=" + AppUtils.getUniqueId(ApolloSales.getInstance()) + "&" +
                "device_name=" + AppUtils.getDeviceName();

        return !getLoginQuery().isEmpty() ? getLoginQuery() + "&" + deviceQuery : deviceQuery;
    }

}
