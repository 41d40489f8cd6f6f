/*
 * Shows short user messages as toasts or snackbars, using the Context it was built with. The
 * overloads funnel into two core methods: the toast one and the snackbar one that takes a String.
 * Resource-id overloads first resolve the text through the Context. An optional Action adds a
 * button, and its title is passed back to its listener on click.
 */
package com.torvotro.medantasales.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

public class MessageUtils {

    private final Context context;

    @Inject
    public MessageUtils(Context context) {
        this.context = context;
    }


    public void showToast(String message, int duration) {
        Toast.makeText(this.context, message, duration).show();
    }

    public void showToast(String message) {
        // Uses the long duration by default.
        this.showToast(message, Toast.LENGTH_LONG);
    }

    public void showSnackBar(View view, String message) {
        showSnackBar(view, message, Snackbar.LENGTH_LONG, null);
    }

    public void showSnackBar(View view, int textResId) {
        showSnackBar(view, textResId, Snackbar.LENGTH_LONG, null);
    }

    public void showSnackBar(View view, String message, int duration) {
        this.showSnackBar(view, message, duration, null);
    }

    public void showSnackBar(View view, String message, int duration, Action action) {
        Snackbar snackbar = Snackbar.make(view, message, duration);

        // With no action, the snackbar has no button.
        if (action != null) {
            snackbar.setAction(action.title, v -> action.listener.onActionClick(action.title));
        }

        snackbar.show();
    }


    public void showSnackBar(View view, int message, int duration, Action action) {
        // Resolves the resource through the held Context, not the view's.
        this.showSnackBar(view, context.getText(message).toString(), duration, action);
    }

    public interface MessageListener {
        void onActionClick(String title);
    }


    /**
     * Pairs a button title with the listener told of clicks; it can only be created through build.
     */
    public static class Action {
        public String title;
        public MessageListener listener;

        public static Action build(String title, MessageListener listener) {
            return new Action(title, listener);
        }

        private Action(String title, MessageListener listener) {
            this.title = title;
            this.listener = listener;
        }
    }
}
