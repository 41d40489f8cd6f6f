/*
 * Opens a file Uri in another app chosen by the system and falls back to a toast when no app can
 * view it.
 */
package com.torvotro.medantasales.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import javax.inject.Inject;

public class NavigationUtils {

    private final Context context;

    @Inject
    public NavigationUtils(Context context) {
        this.context = context;
    }

    public void openFile(Activity activity, Uri uri) {
        String[] mimeTypes =
                {"application/pdf", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "*.xls", "*.xlsx"};

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // NEW_TASK starts the viewer outside the caller's task, and the read grant gives the
        // viewer access to the Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast uses the injected Context, not the activity passed in.
            Toast.makeText(context, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

}
