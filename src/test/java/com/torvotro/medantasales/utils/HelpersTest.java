/*
 * Checks the app's helper classes under Robolectric: copying a picked content URI into the cache
 * directory, reading MIME types, the preferences singleton, the battery level and the permission
 * check. The nested provider serves rows from a static array of display names, and the file bytes
 * come from streams registered on the shadow content resolver under the same URI. The second test
 * changes that shared array to reach other paths and puts the default back at its end.
 */
package com.torvotro.medantasales.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.BatteryManager;

import com.torvotro.medantasales.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Stands for a picker app's provider: one row per display name; the test registers the file's bytes. */
    public static class PickedFileProvider extends ContentProvider {
        /**
         * Static so a test can change the rows without holding the provider instance Robolectric
         * creates; each entry becomes one cursor row.
         */
        static String[] displayNames = {"visit.jpg"};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Uses the caller's projection and puts one value in each row, so it works only when
            // exactly one column is asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String name : displayNames) {
                cursor.addRow(new Object[]{name});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Fixed type, which the first test expects back from getMimeType for the content URI.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedContentIsCopiedIntoCacheAndTypesAreRead() throws Exception {
        byte[] photo = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        // The authority "picker" must match the host of the URIs below so the resolver reaches
        // this provider.
        Robolectric.setupContentProvider(PickedFileProvider.class, "picker");
        Uri picked = Uri.parse("content://picker/docs/1");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));

        String path = new FileUtils(app).getFilePathFromContentUri(picked);

        assertEquals(new File(app.getCacheDir(), "visit.jpg").getAbsolutePath(), path);
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(path)));
        assertEquals("image/jpeg", AppUtils.getMimeType(app, picked));
        // For a web URL the type follows the extension; the upper-case ".PDF" still gives
        // application/pdf.
        assertEquals("application/pdf", AppUtils.getMimeType(app, Uri.parse("https://files.example/Report.PDF")));
    }

    @Test
    public void pickedNamesStayInCacheAndMissingRowsGiveNoPath() throws Exception {
        Robolectric.setupContentProvider(PickedFileProvider.class, "picker");
        FileUtils fileUtils = new FileUtils(app);
        Uri picked = Uri.parse("content://picker/docs/2");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1}));
        // A name with directory parts must still land directly in the cache directory, keeping
        // only "visit.xml".
        PickedFileProvider.displayNames = new String[]{"../shared_prefs/visit.xml"};
        assertEquals(new File(app.getCacheDir(), "visit.xml").getAbsolutePath(), fileUtils.getFilePathFromContentUri(picked));

        // Registers a new stream before the next copy, as the previous one may already have been
        // read to its end.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1}));
        PickedFileProvider.displayNames = new String[]{null};
        // Only the parent directory is checked, since the file name chosen for a null display name
        // is not fixed here.
        assertEquals(app.getCacheDir().getAbsolutePath(), new File(fileUtils.getFilePathFromContentUri(picked)).getParent());

        PickedFileProvider.displayNames = new String[0];
        // An empty cursor gives null, as does an authority with no registered provider on the next
        // line.
        assertNull(fileUtils.getFilePathFromContentUri(picked));
        assertNull(fileUtils.getFilePathFromContentUri(Uri.parse("content://nobody/docs/1")));
        // Restores the default because the array is static and other tests rely on "visit.jpg".
        PickedFileProvider.displayNames = new String[]{"visit.jpg"};
    }

    @Test
    public void preferncesManagerKeepsUrlToOpenUntilCleared() {
        PreferncesManager.getInstance(app).setUrltoOpen("https://sales.portal.example/report");
        // A separate instance reads the value, showing it is stored beyond the singleton object.
        assertEquals("https://sales.portal.example/report", new PreferncesManager(app).getUrltoOpen());

        assertTrue(PreferncesManager.getInstance(app).clear());
        assertEquals("", new PreferncesManager(app).getUrltoOpen());
    }

    @Test
    public void batteryLevelAndPermissionsAreRead() {
        // The sticky intent carries only a level of 57 and no scale, and the test expects that
        // level back unchanged.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        assertEquals(57, AppUtils.getBatteryStatus(app));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric denies the permission until it is granted on the next line.
        assertFalse(activity.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(activity.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION));
    }
}
