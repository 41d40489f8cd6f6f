/*
 * Turns a content Uri into a readable file path by copying its bytes into the app cache directory.
 * getFilePathFromContentUri first asks the Uri for a name. Before Android Q it reads the full data
 * path column, and from Q on the display name. getName strips that to its last segment, and
 * readFromFile then copies the content under that name. A failed step yields null instead of a
 * path.
 */
package com.torvotro.medantasales.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import timber.log.Timber;

public class FileUtils {

    private final Context context;

    @Inject
    public FileUtils(Context context) {
        this.context = context;
    }

    /**
     * A cache file with the same name is overwritten. The returned path is absolute, for example
     * the cache directory plus "/photo.jpg".
     */
    private String readFromFile(Uri selectedImage, String name) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(selectedImage);

            File file = new File(context.getCacheDir(), name);
            out = new FileOutputStream(file);

            if (in != null) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                out.flush();
            } else {
                Timber.d("Error while reading selected image");
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A read or write error yields null, and the finally block still closes both streams.
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A failed close discards the result
                return null;
            }
        }
    }

    public String getFilePathFromContentUri(Uri uri) {
        // Create a Cursor to obtain the file Path for the Content Uri
        String fileName = "";

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            // A null cursor, or one with no rows, means no name can be found, so null is returned
            // and nothing is copied.
            if (cursor == null) return null;
            try {
                if (!cursor.moveToFirst()) return null;
                fileName = getName(cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
            } finally {
                cursor.close();
            }
        } else {
            String[] filePathColumn = {MediaStore.MediaColumns.DISPLAY_NAME};

            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor == null) return null;
            try {
                if (!cursor.moveToFirst()) return null;
                // Only the last path segment is kept, so the copy stays in the cache directory.
                fileName = getName(cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
            } finally {
                cursor.close();
            }
        }

        // Copy the content into the cache directory
        return readFromFile(uri, fileName);
    }

    public String getName(String filePath) {
        // With no path, a name is built from the current time in milliseconds, so a null column
        // value still gives a usable file name.
        if (filePath == null) {
            return "IMG_" + System.currentTimeMillis() + ".jpg";
        }
        // Keeps the text after the last slash: "/storage/pics/photo.png" gives "photo.png". A
        // value with no slash is returned whole, since lastIndexOf gives -1.
        return filePath.substring(filePath.lastIndexOf("/") + 1);
    }
}
