/*
 * Launches MainActivity under Robolectric and checks its visible behaviour through the data
 * binding of activity_main: injection at start, the spinner around a page load, the offline
 * message with its retry button, the page's file input and the back key. launch must run first in
 * each test, since it builds the activity and finds the binding. Tests that depend on the network
 * set it on the shadowed ConnectivityManager before launch, so the first connectivity check sees
 * it.
 */
package com.torvotro.medantasales.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.torvotro.medantasales.R;
import com.torvotro.medantasales.databinding.ActivityMainBinding;
import com.torvotro.medantasales.viewmodel.MainViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The first page the activity is expected to load, compared verbatim with the web view's last
     * loaded URL.
     */
    private static final String LOGIN = "https://sales.portal.example/SalesSAM/Design/SAM/Pages/Userlogin.aspx";

    private MainActivity activity;
    private ActivityMainBinding binding;

    private void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // findBinding walks up from the web view to the bound layout root, so any view inside the
        // layout would find the same binding.
        binding = DataBindingUtil.findBinding(activity.findViewById(R.id.webView));
    }

    private static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means offline; the shadow reports whatever is set here.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void startBindsLayoutInjectsAndLoadsLoginPage() {
        launch();

        assertNotNull(binding);
        assertNotNull(activity.messageUtils);
        assertNotNull(activity.navigationUtils);
        // assertSame requires the activity's preference to be the very object the ViewModel holds,
        // not an equal copy.
        assertSame(activity.sharedPreference, new ViewModelProvider(activity).get(MainViewModel.class).preference);
        assertEquals(LOGIN, shadowOf(binding.webView).getLastLoadedUrl());
    }

    @Test
    public void spinnerShowsUntilPageFinished() {
        launch();
        // Before any page finishes, the spinner shows and the web view is hidden but keeps its
        // layout space.
        assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
        assertEquals(View.INVISIBLE, binding.webView.getVisibility());

        // Page events are driven by calling the installed WebViewClient directly; nothing is
        // fetched.
        shadowOf(binding.webView).getWebViewClient().onPageStarted(binding.webView, LOGIN, null);
        assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
        shadowOf(binding.webView).getWebViewClient().onPageFinished(binding.webView, LOGIN);

        assertEquals(View.GONE, binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, binding.webView.getVisibility());
    }

    @Test
    public void offlineShowsRetryAndRetryLoadsLoginOnceOnline() {
        // Set before launch so the activity starts with no network.
        setNetwork(null);
        launch();
        assertEquals(View.VISIBLE, binding.message.getVisibility());
        assertEquals(View.VISIBLE, binding.retry.getVisibility());
        assertEquals(View.GONE, binding.progressBar.getVisibility());
        // While offline nothing is loaded at all, so no URL has been recorded.
        assertNull(shadowOf(binding.webView).getLastLoadedUrl());

        // A connected Wi-Fi network, so the retry click finds the device online.
        setNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        binding.retry.performClick();

        assertEquals(View.GONE, binding.message.getVisibility());
        assertEquals(View.GONE, binding.retry.getVisibility());
        assertEquals(LOGIN, shadowOf(binding.webView).getLastLoadedUrl());
    }

    @Test
    public void fileInputGetsPickedFileOrNothingOnCancel() {
        launch();
        Uri[][] received = new Uri[1][];
        // Records what the page's callback receives; the one-element array lets the lambda write
        // to it.
        ValueCallback<Uri[]> page = value -> received[0] = value;
        ShadowActivity shadowActivity = shadowOf(activity);
        Uri picked = Uri.parse("content://picker/doc/7");

        // Null FileChooserParams is accepted because AdvancedWebView's chooser never reads them.
        shadowOf(binding.webView).getWebChromeClient().onShowFileChooser(binding.webView, page, null);
        Intent picker = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The result reaches the page only if the activity passes it on to the web view's
        // onActivityResult.
        shadowActivity.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);

        shadowOf(binding.webView).getWebChromeClient().onShowFileChooser(binding.webView, page, null);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        // A cancel hands null to the page, overwriting the earlier pick in received.
        assertNull(received[0]);
    }

    @Test
    public void backGoesBackInWebViewThenFinishes() {
        launch();
        // Two history entries give one earlier page to go back to.
        shadowOf(binding.webView).pushEntryToHistory(LOGIN);
        shadowOf(binding.webView).pushEntryToHistory("https://sales.portal.example/SalesSAM/Design/SAM/Pages/dashboard.aspx");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // With history, back goes back in the web view, consumes the key and leaves the activity
        // running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(binding.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The second back finds no earlier page: goBack is not called again and the activity
        // finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(binding.webView).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
