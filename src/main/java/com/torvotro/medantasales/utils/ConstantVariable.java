/*
 * Shared constants: portal page addresses, preference and extra keys, query parameter names that
 * are read from or added to page URLs, and location update intervals.
 */
package com.torvotro.medantasales.utils;

public interface ConstantVariable {
    String BASE_URL = "https://sales.example/SalesPortal/Design/SAM/Pages/Userlogin.aspx";
    String DASHBOARD = "https://sales.example/SalesPortal/Design/SAM/Pages/dashboard.aspx";
    String SALES_URL = "https://sales.example/SalesPortal/Design/SAM/Pages/SalesFunnelMaster.aspx";
    String ATTENDANCE_URL = "https://sales.example/SalesPortal/Design/Pages/Attendance.aspx";
    String GEO_TAGGING_URL = "https://sales.example/SalesPortal/Design/SAM/Pages/GeoTagging.aspx";
    String LOGOUT = "https://sales.example/SalesPortal/Design/SAM/Pages/logout.aspx";
    String LOCATION_URL = "https://sales.example/SalesPortal/Design/SAM/Pages/GetGeoLocation.aspx";

    String LOCATION_FILE = "location_file";

    String IS_LOGIN = "is_login";
    String USERNAME = "username";

    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";

    String LOGIN_QUERY_STRING = "LOGIN_QUERY_STRING";

    /**
     * Names of the parameters AppUtils reads from a page URL to run the location check.
     * APP_VALIDATE names the flag it adds.
     */
    String RANGE_WITHIN = "RangeWithin";
    String VALIDATE_LATITUDE = "ValidateLat";
    String VALIDATE_LONGITUDE = "ValidateLong";
    String VALIDATE_LOCATION = "ValidateLoc";
    String APP_VALIDATE = "AppValidate";

    long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Integer division gives 2500 ms, half of the normal 5000 ms interval.
     */
    long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    String DOWNLOAD_ID = "download_id";
}
