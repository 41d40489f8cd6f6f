/*
 * Serves a small report from a local HttpServer and drives MainActivity's download path: the web
 * view's download listener, the storage permission request, a save-as picker, then the transfer
 * and the snackbar that reports it. The picked document is backed by an in-memory stream
 * registered with the shadow ContentResolver, so the saved bytes can be compared with the served
 * ones. The transfer finishes off the main thread, so pickAndWait polls until the progress dialog
 * closes while draining the main looper.
 */
package com.torvotro.medantasales.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvotro.medantasales.R;
import com.torvotro.medantasales.utils.Permissions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReportDownloadTest {

    /**
     * The exact bytes the server returns, which the saved file must equal.
     */
    private final byte[] report = "monthly sales report".getBytes(StandardCharsets.UTF_8);
    private final Application app = RuntimeEnvironment.getApplication();
    private final Uri picked = Uri.parse("content://documents/report");
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, read back in requestDownload; backlog 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            // A fixed length makes the server send Content-Length instead of a chunked body.
            exchange.sendResponseHeaders(200, report.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(report);
            }
        });
        server.start();
        // Launched after the server has started; tearDown stops it without waiting for exchanges
        // to finish.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void requestDownload(String pathAndQuery) {
        WebView webView = activity.findViewById(R.id.webView);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + pathAndQuery;
        // Calls the installed download listener as the web view would, with a content length that
        // matches the served body.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "attachment", "application/octet-stream",
                report.length);
    }

    /** Picks a document in the save-as picker, then waits for the download to finish. */
    private void pickAndWait(Intent picker) throws Exception {
        // Registered before the result is delivered, so writes to the picked URI land in saved.
        shadowOf(app.getContentResolver()).registerOutputStream(picked, saved);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Up to 200 rounds of 25 ms, about five seconds, before the next assertion fails.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    private String snackbarText() {
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return snackbar.getText().toString();
    }

    private void pickAndDownload(Intent picker) throws Exception {
        pickAndWait(picker);
        assertArrayEquals(report, saved.toByteArray());
        assertEquals("Download Complete", snackbarText());
    }

    @Test
    public void excelReportAsksForStorageThenSavesAndOpens() throws Exception {
        requestDownload("/report?FileType=Excel");
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // Without storage granted, the download first asks for both storage permissions under
        // request code 3.
        assertEquals(3, ask.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, ask.requestedPermissions);
        // Only the permission request is started: no picker before the answer.
        assertFalse(Intent.ACTION_CREATE_DOCUMENT.equals(
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction()));
        // Granted in the shadow application too, so later permission checks agree with the answer.
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        activity.onRequestPermissionsResult(3, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        // FileType=Excel selects the xlsx MIME type; without it the report is saved as a PDF.
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", picker.getType());
        // The suggested name is Report_ followed by digits and the matching extension.
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).matches("Report_\\d+\\.xlsx"));
        pickAndDownload(picker);

        // The snackbar's action opens the saved document with ACTION_VIEW on the picked URI.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(picked, view.getData());
    }

    @Test
    public void pdfReportWithStorageGrantedSavesAndSaysWhenNothingOpensIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        requestDownload("/report");

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", picker.getType());
        assertTrue(picker.getStringExtra(Intent.EXTRA_TITLE).matches("Report_\\d+\\.pdf"));
        pickAndDownload(picker);

        // checkActivities(true) makes Robolectric resolve started intents against installed
        // activities, so the viewer intent finds none and fails.
        shadowOf(app).checkActivities(true);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("Application not found", ShadowToast.getTextOfLatestToast());
    }

    /** Denies the pending permission request the way the platform's permission screen answers it. */
    private void denyPendingPermissions() {
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The permission screen's request intent carries the asked names in this extra; the reply
        // echoes them with every result denied.
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied));
    }

    @Test
    public void deniedStorageIsNotAskedAgainAndFailedDownloadIsNotComplete() throws Exception {
        denyPendingPermissions(); // the location request made at start
        requestDownload("/report");
        denyPendingPermissions();
        // After the storage denial no picker is started, so the download goes no further.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // With storage granted the download skips the request and goes straight to the picker.
        shadowOf(app).grantPermissions(Permissions.getStoragePermissions());
        // No context serves /missing, so the server answers with an error status instead of the
        // report.
        requestDownload("/missing");
        pickAndWait(shadowOf(activity).getNextStartedActivityForResult().intent);
        // A failed transfer reports failure instead of completion.
        assertEquals("Download failed", snackbarText());
    }
}
