/*
 * Launches MainActivity with a fixed ANDROID_ID and follows links through the web view's client,
 * checking the URL that gets loaded in their place. Portal pages get the stored location, an
 * isMobile flag and device details appended, and a dashboard link's query is stored and carried
 * onto later pages until logout clears it. Links to other hosts, PDF links and range-validating
 * report pages are checked the same way.
 */
package com.torvotro.medantasales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebView;

import com.torvotro.medantasales.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortalLinksTest {

    private static final String PAGES = "https://sales.portal.example/SalesSAM/Design/SAM/Pages/";

    private MainActivity activity;
    private String device;

    @Before
    public void launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "dev42");
        // The device part expected at the end of every portal URL, built from the same ANDROID_ID
        // and Build values the activity reads.
        device = "device_id=dev42&device_name=" + Build.MANUFACTURER + " " + Build.MODEL;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A link the page follows, and the URL the web view then loads. */
    private String follow(String url) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void portalPagesCarryLocationDeviceAndTheLoginQueryStoredAtDashboard() {
        // No location is stored yet, so both coordinates are 0.0, and there is no login query
        // before a dashboard.
        assertEquals(PAGES + "Attendance.aspx?latitude=0.0&longitude=0.0&isMobile=1&" + device,
                follow(PAGES + "Attendance.aspx"));

        String dashboard = PAGES + "dashboard.aspx?username=u1&token=T9";
        // The dashboard's own query, username=u1&token=T9, is kept as is and also appended after
        // the isMobile flag.
        assertEquals(dashboard + "&latitude=0.0&longitude=0.0&isMobile=1&username=u1&token=T9&" + device,
                follow(dashboard));
        assertEquals(PAGES + "SalesFunnelMaster.aspx?latitude=0.0&longitude=0.0&isMobile=1&username=u1&token=T9&"
                + device, follow(PAGES + "SalesFunnelMaster.aspx"));
    }

    @Test
    public void logoutClearsTheLoginQueryAndRestartsTheScreen() {
        follow(PAGES + "dashboard.aspx?username=u1&token=T9");

        assertEquals(PAGES + "logout.aspx?latitude=0.0&longitude=0.0&isMobile=1&" + device,
                follow(PAGES + "logout.aspx"));
        // Logout clears the stored login query to an empty string, finishes the activity and
        // starts a new MainActivity.
        assertEquals("", activity.sharedPreference.getLoginQuery());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void validateLocSaysWhetherTheStoredLocationIsWithinRange() {
        // The stored point is 0.001 degrees of latitude from the requested one, roughly 111 m: a
        // range of 500 accepts it and 50 rejects it.
        activity.sharedPreference.storeLocation(28.44, 77.04);
        String report = PAGES + "Report.aspx?ValidateLoc=1&ValidateLat=28.441&ValidateLong=77.04&RangeWithin=";

        assertEquals(report + "500&AppValidate=1&" + device, follow(report + "500"));
        assertEquals(report + "50&AppValidate=0&" + device, follow(report + "50"));
    }

    @Test
    public void pdfOpensInViewerAndOtherHostsLoadUnchanged() {
        // A PDF link, matched here in upper case, loads through the embedded viewer with the
        // original URL appended unencoded.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https://files.example/r.PDF",
                follow("https://files.example/r.PDF"));
        assertEquals("https://other.example/page?x=1", follow("https://other.example/page?x=1"));
    }
}
