/*
 * Launches MainActivity under Robolectric with Play Core's AppUpdateManagerFactory mocked to
 * return a spied FakeAppUpdateManager that reports an update available. One test follows the
 * immediate flow to the downloaded state and the restart snackbar; the other makes starting the
 * flow throw and checks the failure snackbar. The static mock opened in standInForPlayStore must
 * be closed in tearDown, because Mockito refuses a second static mock of the same class on one
 * thread.
 */
package com.torvotro.medantasales.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Play Store cannot run here: Play Core's own FakeAppUpdateManager stands in for it. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * A spy, so verify can check which manager calls the activity makes while the fake keeps its
     * own behaviour.
     */
    private final FakeAppUpdateManager store = spy(new FakeAppUpdateManager(RuntimeEnvironment.getApplication()));
    private MockedStatic<AppUpdateManagerFactory> factory;

    @Before
    public void standInForPlayStore() {
        factory = mockStatic(AppUpdateManagerFactory.class);
        factory.when(() -> AppUpdateManagerFactory.create(any(Context.class))).thenReturn(store);
        // Makes the fake report an available update with version code 2 before the activity checks
        // for one.
        store.setUpdateAvailable(2);
    }

    @After
    public void tearDown() {
        factory.close();
    }

    private static String snackbarText(Activity activity) {
        // The snackbar is posted to the main looper, so pending tasks are run before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text.getText().toString();
    }

    @Test
    public void availableUpdateStartsImmediateFlowAndItsDownloadOffersRestart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the update check's completion callbacks so the flow has started before asserting on
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(store.isImmediateFlowVisible());

        // The fake installs an immediate update by itself: the state the Play Store reports is given here.
        ArgumentCaptor<InstallStateUpdatedListener> listener = ArgumentCaptor.forClass(InstallStateUpdatedListener.class);
        // Captures the listener the activity registered, so a downloaded state can be fed to it by
        // hand.
        verify(store).registerListener(listener.capture());
        InstallState downloaded = mock(InstallState.class);
        when(downloaded.installStatus()).thenReturn(InstallStatus.DOWNLOADED);
        listener.getValue().onStateUpdate(downloaded);

        assertEquals("An update has just been downloaded.", snackbarText(activity));
        // The activity is expected to stop listening once the download has finished.
        verify(store).unregisterListener(listener.getValue());
        // Clicking the snackbar's action must finish installation through completeUpdate.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        verify(store).completeUpdate();
    }

    @Test
    public void failureToStartTheFlowSaysUnableToUpdate() throws Exception {
        // Makes launching the flow fail with SendIntentException whatever arguments it receives.
        doThrow(new IntentSender.SendIntentException()).when(store)
                .startUpdateFlowForResult(any(AppUpdateInfo.class), anyInt(), any(Activity.class), anyInt());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // snackbarText drains the main looper itself, so no separate idle call is needed here.
        assertEquals("Unable to update", snackbarText(activity));
    }
}
