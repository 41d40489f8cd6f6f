/*
 * Static helpers that read device facts and build the query-string suffix added to portal page
 * URLs. There are two builders. One adds the current latitude and longitude. The other compares
 * the current location with a target read from the page URL itself and adds a pass or fail flag.
 * Both start the suffix with "?" when the URL ends in "aspx" and with "&" otherwise, so it fits a
 * URL with or without an existing query.
 */
package com.torvotro.medantasales.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import static com.torvotro.medantasales.utils.ConstantVariable.APP_VALIDATE;
import static com.torvotro.medantasales.utils.ConstantVariable.LATITUDE;
import static com.torvotro.medantasales.utils.ConstantVariable.LONGITUDE;
import static com.torvotro.medantasales.utils.ConstantVariable.RANGE_WITHIN;
import static com.torvotro.medantasales.utils.ConstantVariable.VALIDATE_LATITUDE;
import static com.torvotro.medantasales.utils.ConstantVariable.VALIDATE_LONGITUDE;

public class AppUtils {

    public static String getUniqueId(Context context) {
        return Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getBatteryStatus(Context context){
        // A null receiver only reads the last sticky battery broadcast; nothing stays registered.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The result stays 0 when no broadcast is available and becomes -1 when the level extra is
        // absent. The value is the raw level, not scaled by EXTRA_SCALE.
        int level = 0;
        if(batteryStatus != null){
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
        return level;
    }

    public static String getDashboardQueryParameter(Location location, String url, String QUERY_STRING){
        String queryStr;

        queryStr = LATITUDE + "=" + location.getLatitude() + "&"
                + LONGITUDE + "=" + location.getLongitude() + "&"
                + "isMobile=1" + "&"
                + QUERY_STRING;

        // Example: location 12.5, 77.1 with QUERY_STRING "a=b" on a URL ending "aspx" gives
        // "?latitude=12.5&longitude=77.1&isMobile=1&a=b".
        if (url.endsWith("aspx")) {
            queryStr = "?" + queryStr;
        } else {
            queryStr = "&" + queryStr;
        }

        return queryStr;
    }

    private static String getLocationQueryParameter(Location mLocation, String url, double rangeWithin, double validateLat, double validateLong, String QUERY_STRING){
        String queryStr;
        Location targetLoc = new Location(LocationManager.PASSIVE_PROVIDER);
        targetLoc.setLatitude(validateLat);
        targetLoc.setLongitude(validateLong);

        // distanceTo measures in metres, so the radius is read as metres.
        float distance = mLocation.distanceTo(targetLoc);
        // Only points strictly inside the radius pass. A radius of 100 with a distance of 40 gives
        // AppValidate=1, a distance of 100 gives 0, and a radius of 0 always gives 0.
        boolean canDownload = (rangeWithin - distance) > 0;

        queryStr = APP_VALIDATE + "=" + (canDownload ? "1" : "0") + "&"
                + QUERY_STRING;

        if (url.endsWith("aspx")) {
            queryStr = "?" + queryStr;
        } else {
            queryStr = "&" + queryStr;
        }

        return queryStr;
    }

    public static String provideLocationValidationQuery(Location mLocation, String url, String QUERY_STRING) {
        Uri uri = Uri.parse(url);
        // The radius and target point come from the URL's own query parameters; any missing one
        // counts as 0.
        String rangeWithinStr = uri.getQueryParameter(RANGE_WITHIN);
        String validateLatitudeStr = uri.getQueryParameter(VALIDATE_LATITUDE);
        String validateLongitudeStr = uri.getQueryParameter(VALIDATE_LONGITUDE);
        double rangeWithin = 0;
        double validateLat = 0;
        double validateLong = 0;

        if (rangeWithinStr == null) {
            rangeWithinStr = "0";
        }
        try {
            rangeWithin = Double.parseDouble(rangeWithinStr);
        } catch (Exception e) {
            // If the radius can't be parsed, the check runs with radius 0 and target 0,0, so the
            // flag is 0.
            return getLocationQueryParameter(mLocation, url, rangeWithin, validateLat, validateLong, QUERY_STRING);
        }

        if (validateLatitudeStr == null) {
            validateLatitudeStr = "0";
        }
        try {
            validateLat = Double.parseDouble(validateLatitudeStr);
        } catch (Exception e) {
            // A bad latitude keeps the parsed radius but uses 0 for both coordinates.
            return getLocationQueryParameter(mLocation, url, rangeWithin, validateLat, validateLong, QUERY_STRING);
        }

        if (validateLongitudeStr == null) {
            validateLongitudeStr = "0";
        }
        // A bad longitude is ignored, which leaves it at 0 beside the parsed latitude.
        try {
            validateLong = Double.parseDouble(validateLongitudeStr);
        } catch (Exception ignored) {

        }

        return getLocationQueryParameter(mLocation, url, rangeWithin, validateLat, validateLong, QUERY_STRING);

    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri
                    .toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    fileExtension.toLowerCase());
        }
        return mimeType;
    }
}
