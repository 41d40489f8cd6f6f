/*
 * Turns page events into calls on a single Listener: one setListener call installs a
 * WebViewClient, a WebChromeClient and a download listener that forward page starts, finishes,
 * errors, followed links and downloads. A page's file input stores the page's callback and
 * launches a picker from the Activity given to setListener. That Activity must then pass its
 * onActivityResult here so the callback is answered and cleared. The geolocation flag is kept in a
 * field because the chrome client reads it each time a page asks for location.
 */
package com.torvotro.medantasales.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The portal's web view, with JavaScript on. Once a Listener is set, page events, links the page follows and
 * downloads go to it, and a page's file input opens a picker through the Activity.
 */
public class AdvancedWebView extends WebView {

    /** Apart from the request codes MainActivity uses itself. */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Read when a page asks for location, so a change applies to later prompts without calling
     * setListener again.
     */
    private boolean geolocationEnabled;
    /**
     * Set only while a file chooser is open; null means no result is expected.
     */
    private ValueCallback<Uri[]> fileUploadCallback;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Calling this again replaces all three handlers, and the chrome client captures this activity
     * for its picker launches.
     */
    public void setListener(Activity activity, Listener listener) {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The web view loads what the listener returns in place of the link.
                view.loadUrl(listener.onExternalPageRequest(url));
                // Returning true tells WebView the navigation was handled, so the original URL is
                // not also loaded.
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The last argument false means the answer is not retained, so every prompt is
                // answered again from the current flag.
                callback.invoke(origin, geolocationEnabled, false);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Kept until onActivityResult answers it with the picked file.
                fileUploadCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                activity.startActivityForResult(intent, REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        // guessFileName builds a name from the URL, Content-Disposition and MIME type before the
        // listener sees the request.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent));
    }

    /**
     * Hands the file picked for the page's file input back to the page, or nothing when the picker was cancelled.
     * Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileUploadCallback == null) return;
        // A cancelled picker gives RESULT_CANCELED, so picked is null and the page receives null
        // rather than an empty array.
        Uri picked = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        fileUploadCallback.onReceiveValue(picked != null ? new Uri[]{picked} : null);
        // Cleared so a later result with this request code is ignored until a new chooser opens.
        fileUploadCallback = null;
    }

    public void setMixedContentAllowed(boolean allowed) {
        // Only two modes are used: always allow or never allow, with no compatibility mode.
        getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public void setGeolocationEnabled(boolean enabled) {
        geolocationEnabled = enabled;
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setCookiesEnabled(boolean enabled) {
        // CookieManager is process-wide, so the first setting affects every WebView in the app,
        // while the third-party setting applies to this view only.
        CookieManager.getInstance().setAcceptCookie(enabled);
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
    }

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        /**
         * Whatever this returns is loaded in place of the followed link, so returning the URL
         * unchanged loads it as is.
         */
        String onExternalPageRequest(String url);
    }
}
