/*
 * Runs MainActivity under Robolectric with LocationServices mocked statically, so the fused
 * location client and the settings client are Mockito mocks and the settings check succeeds at
 * once by default. The tests cover a granted permission leading to location updates whose results
 * are stored and then used in portal links, a denied permission leading to a dialog that asks
 * again or finishes the activity, and a settings check that needs resolution before updates start.
 * The static mock opened before each test must be closed after it so the next test can open a
 * fresh one.
 */
package com.torvotro.medantasales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;
import com.torvotro.medantasales.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Google Play services cannot run here: Mockito doubles of LocationServices' clients stand in for it. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /**
     * Returned for any Activity by the static mock, so the activity's calls on it can be verified.
     */
    private final FusedLocationProviderClient fused = mock(FusedLocationProviderClient.class);
    private final SettingsClient settings = mock(SettingsClient.class);
    private MockedStatic<LocationServices> services;

    @Before
    public void standInForPlayServices() {
        services = mockStatic(LocationServices.class);
        services.when(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class))).thenReturn(fused);
        services.when(() -> LocationServices.getSettingsClient(any(Activity.class))).thenReturn(settings);
        // Tasks.forResult gives an already completed task, so its success listeners run once the
        // main looper is drained.
        when(settings.checkLocationSettings(any())).thenReturn(Tasks.forResult(null));
    }

    @After
    public void tearDown() {
        services.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedRequestsUpdatesStoresEachLocationAndRemovesThemOnStop() {
        // Granted before setup, so no permission answer is needed for updates to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        ArgumentCaptor<LocationRequest> request = ArgumentCaptor.forClass(LocationRequest.class);
        ArgumentCaptor<LocationCallback> callback = ArgumentCaptor.forClass(LocationCallback.class);
        // Exactly two requests are expected by the end of setup; getValue on each captor returns
        // the arguments of the later one.
        verify(fused, times(2)).requestLocationUpdates(request.capture(), callback.capture(), any(Looper.class));
        // Expects an interval of 5000 ms with high accuracy priority.
        assertEquals(5000, request.getValue().getInterval());
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, request.getValue().getPriority());

        Location location = new Location("test");
        location.setLatitude(28.6);
        location.setLongitude(77.2);
        // Delivers one location through the captured callback, as the fused client would.
        callback.getValue().onLocationResult(LocationResult.create(Collections.singletonList(location)));
        MainActivity activity = controller.get();
        // A delta of 0 demands the exact stored values 28.6 and 77.2.
        assertEquals(28.6, activity.sharedPreference.getLatitude(), 0);
        assertEquals(77.2, activity.sharedPreference.getLongitude(), 0);
        WebView webView = activity.findViewById(R.id.webView);
        // Following a GeoTagging page link should append the stored coordinates to the query, so
        // the loaded URL carries latitude=28.6 and longitude=77.2.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "https://sales.portal.example/SalesSAM/Design/SAM/Pages/GeoTagging.aspx");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("?latitude=28.6&longitude=77.2&isMobile=1&"));

        controller.pause().stop();
        // The callback removed on stop must be the same object that received updates.
        verify(fused).removeLocationUpdates(callback.getValue());
    }

    @Test
    public void deniedShowsDialogWhoseOkAsksAgainAndNoFinishes() {
        // No permission is granted here, so setup requests it and the request carries code 100.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadowActivity.getLastRequestedPermission();
        assertEquals(100, first.requestCode);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // Answers the request directly with denial instead of going through the platform's
        // permission screen.
        activity.onRequestPermissionsResult(100, first.requestedPermissions, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.location_requirement_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // OK should ask for the permission again, seen as a new request object with the same code.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest again = shadowActivity.getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(100, again.requestCode);

        activity.onRequestPermissionsResult(100, again.requestedPermissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsNeedingResolutionStartItAndItsOkStartsUpdates() {
        // An immutable PendingIntent serves as the resolution, since newer API levels require a
        // mutability flag.
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                new Intent("resolve.location.settings"), PendingIntent.FLAG_IMMUTABLE);
        // A ResolvableApiException with RESOLUTION_REQUIRED makes the settings check fail in a way
        // the activity can resolve by starting the pending intent.
        when(settings.checkLocationSettings(any())).thenReturn(Tasks.forException(new ResolvableApiException(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution))));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // The resolution is started as an intent sender under request code 5, and no updates are
        // requested before it is answered.
        assertEquals(5, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        verify(fused, never()).requestLocationUpdates(any(LocationRequest.class), any(LocationCallback.class),
                any(Looper.class));

        // From here the settings check passes, so the check that follows OK succeeds.
        when(settings.checkLocationSettings(any())).thenReturn(Tasks.forResult(null));
        // RESULT_OK for code 5 should lead to updates starting once the looper drains.
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        idle();
        verify(fused).requestLocationUpdates(any(LocationRequest.class), any(LocationCallback.class), any(Looper.class));

        activity.onActivityResult(5, Activity.RESULT_CANCELED, null);
        // After a cancelled resolution the fused client has been fetched exactly twice since
        // launch.
        services.verify(() -> LocationServices.getFusedLocationProviderClient(any(Activity.class)), times(2));
    }
}
