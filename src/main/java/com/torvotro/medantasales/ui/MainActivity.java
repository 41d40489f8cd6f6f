/*
 * Hosts the sales portal in a web view and adds device services around it: location, in-app
 * updates and file downloads. On create it injects its fields, lets the base class bind the layout
 * and fetch the ViewModel, prepares location requests, asks for location permission, and loads the
 * login page when the network is up. Each location fix is written to shared preferences, and
 * handleUrl rewrites portal page requests by appending the stored location and login details. A
 * download passes through a storage-permission check, a system save picker and an asynchronous
 * downloader that writes to the chosen Uri. onResume re-checks for updates and restarts location
 * updates, and onStop stops them.
 */
package com.torvotro.medantasales.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.torvotro.medantasales.ApolloSales;
import com.torvotro.medantasales.R;
import com.torvotro.medantasales.core.BaseActivity;
import com.torvotro.medantasales.data.localResource.AppSharedPreference;
import com.torvotro.medantasales.databinding.ActivityMainBinding;
import com.torvotro.medantasales.utils.AppUtils;
import com.torvotro.medantasales.utils.DownloadFileFromURL;
import com.torvotro.medantasales.utils.MessageUtils;
import com.torvotro.medantasales.utils.NavigationUtils;
import com.torvotro.medantasales.utils.NetConnection;
import com.torvotro.medantasales.utils.Permissions;
import com.torvotro.medantasales.viewmodel.MainViewModel;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import timber.log.Timber;

@AndroidEntryPoint
public class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding>
        implements HasDefaultViewModelProviderFactory {

    /**
     * These request codes keep apart the permission answers and activity results routed in
     * onRequestPermissionsResult and onActivityResult. Each code must differ from the others,
     * because onActivityResult passes any code it does not recognise to the web view.
     */
    private static final int RC_LOCATION = 100;
    private static final int RC_STORAGE = 3;
    private static final int RC_UPDATE = 4;
    private static final int REQUEST_CHECK_SETTINGS = 5;
    private static final int CREATE_FILE = 6;

    /**
     * URL of the file the page last asked to download. It is set before the save picker opens and
     * read again when the picker returns, so a newer download request made in between replaces it.
     */
    private String downloadUrl = null;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Last fix from the location callback, null until the first one arrives; storeCurrentLocation
     * checks for that.
     */
    private Location mCurrentLocation;
    private ProgressDialog pDialog;

    @Inject
    MessageUtils messageUtils;

    @Inject
    NavigationUtils navigationUtils;

    @Inject
    AppSharedPreference sharedPreference;

    /**
     * Both are assigned in setupAppUpdate. listener stays null until an update flow starts, and
     * every unregister call checks it first.
     */
    AppUpdateManager appUpdateManager;
    InstallStateUpdatedListener listener;

    @Override
    protected int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected Class<MainViewModel> getViewModel() {
        return MainViewModel.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are set before BaseActivity
        // builds the binding and the ViewModel.
        ApolloSales.getInstance().getComponent().injectMainActivity(this);
        super.onCreate(savedInstanceState);
        // initLocation must come first, because the permission check may call
        // startLocationUpdates, which uses the settings client and request built there.
        initLocation();
        checkLocationPermission();
        // The retry handler also does the first load; the web view is passed only to satisfy the
        // View parameter.
        onRetryButtonPress(binding.webView);
    }

    /**
     * BaseActivity's ViewModelProvider takes the ViewModel from the application component, keyed by class name.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                // The lookup key is the class's full name, so the component's map must use the
                // same key for each ViewModel.
                return modelClass.cast(ApolloSales.getInstance().getComponent().viewModelProviders()
                        .get(modelClass.getName()).get());
            }
        };
    }

    /**
     * With no network, the offline group is shown, the spinner is hidden and nothing loads. With a
     * network, the group is hidden and the login page loads.
     */
    public void onRetryButtonPress(View view) {
        if (NetConnection.isNetworkAvailable(MainActivity.this)) {
            binding.viewGroup.setVisibility(View.GONE);
            loadWebView("https://sales.portal.example/SalesSAM/Design/SAM/Pages/Userlogin.aspx");
        } else {
            binding.viewGroup.setVisibility(View.VISIBLE);
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    private void loadWebView(String url) {
        // These settings are applied before loadUrl, so the first page already loads with them.
        binding.webView.setMixedContentAllowed(false);
        binding.webView.setGeolocationEnabled(true);
        binding.webView.setCookiesEnabled(true);
        binding.webView.loadUrl(url);
        binding.webView.clearCache(true);
        binding.webView.clearHistory();
        binding.webView.setListener(this, webViewListener);
    }

    /**
     * Connects web view events to the activity. A finished page hides the spinner and shows the
     * web view. A download request starts the save flow. Each external page request goes through
     * handleUrl, and the rewritten URL is returned to the web view.
     */
    private final AdvancedWebView.Listener webViewListener = new AdvancedWebView.Listener() {
        @Override
        public void onPageStarted(String url, Bitmap favicon) {
            Timber.d("page start %s",url);
        }

        @Override
        public void onPageFinished(String url) {
            binding.progressBar.setVisibility(View.GONE);
            binding.webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageError(int errorCode, String description, String failingUrl) {

        }

        @SuppressLint("LogConditional")
        @Override
        public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
            Timber.d("download call");
            // The URL is kept in a field because the save flow passes through a permission request
            // and a picker result before the download starts.
            downloadUrl = url;
            downloadFile();
        }

        @SuppressLint("LogConditional")
        @Override
        public String onExternalPageRequest(String url) {
            Timber.d("external page call");
            return handleUrl(url);
        }
    };

    private void checkLocationPermission() {
        // Updates start at once only when the permission is already held. Otherwise the user's
        // answer arrives later in onRequestPermissionsResult.
        if(Permissions.hasPermissions(this, Permissions.getLocationPermission())) {
            startLocationUpdates();
        } else {
            startLocationPermissionRequest();
        }
    }

    private void startLocationPermissionRequest() {
        ActivityCompat.requestPermissions(MainActivity.this, Permissions.getLocationPermission(),
                RC_LOCATION);
    }

    private void initLocation() {
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Each batch of results keeps only its newest fix and writes it to preferences, where
        // handleUrl later reads it through the ViewModel.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // location is received
                mCurrentLocation = locationResult.getLastLocation();
                storeCurrentLocation();
            }
        };
        // Asks for high accuracy at the constant intervals. The same request is put into the
        // settings request, so the settings check tests exactly what will later be requested.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Does nothing before the first fix arrives, so the failure path in startLocationUpdates
     * leaves the stored coordinates untouched until a real fix exists.
     */
    private void storeCurrentLocation() {
        if (mCurrentLocation != null) {
            sharedPreference.storeLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            Timber.d("location %s",mCurrentLocation.toString());
        }
    }

    /**
     * Called from onStop. onResume starts updates again, so updates run between onResume and
     * onStop.
     */
    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @SuppressLint({"LogConditional", "MissingPermission"})
    private void startLocationUpdates() {
        // First checks that the device's location settings satisfy the request, and asks for
        // updates only on success. Both listeners are bound to this activity, so they run on the
        // main thread, and Looper.myLooper() there gives the main looper.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, locationSettingsResponse -> {
                    try {
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                    } catch (SecurityException unlikely) {
                        Timber.d("location permission");
                    }
                })
                .addOnFailureListener(this, e -> {
                    // RESOLUTION_REQUIRED opens the system dialog that asks the user to change
                    // settings, and the answer comes back in onActivityResult under
                    // REQUEST_CHECK_SETTINGS. SETTINGS_CHANGE_UNAVAILABLE only logs and shows a
                    // toast. Any other code takes no action in the switch.
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            Timber.d(
                                    "Location settings are not satisfied. Attempting to upgrade location settings ");
                            try {
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(MainActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                                Timber.d("PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            String errorMessage = "Location settings are inadequate, and cannot be " +
                                    "fixed here. Fix in Settings.";
                            Timber.d(errorMessage);
                            Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                     // Whatever the failure was, the fix already held, if any, is stored again.
                     storeCurrentLocation();
                });
    }

    private void setupAppUpdate() {
        // This runs on every resume, so the old listener is dropped before a new manager replaces
        // the one it was registered with.
        if (listener != null) appUpdateManager.unregisterListener(listener);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // An available update starts the immediate flow. If no update is available but one has
            // already been downloaded, the restart prompt is shown instead.
            if(appUpdateInfo.updateAvailability()== UpdateAvailability.UPDATE_AVAILABLE){
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, RC_UPDATE);

                    // The install listener is registered only after the flow has started, and it
                    // shows the same restart prompt once the state reaches DOWNLOADED.
                    listener = state -> {
                        if (state.installStatus() == InstallStatus.DOWNLOADED){
                            popupSnackBarForCompleteUpdate();
                        }
                    };
                    appUpdateManager.registerListener(listener);
                } catch (IntentSender.SendIntentException e) {
                    messageUtils.showSnackBar(binding.getRoot(), "Unable to update", Snackbar.LENGTH_LONG);
                }
            }else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED){
                popupSnackBarForCompleteUpdate();
            }
        });
    }

    /**
     * The snackbar stays until the user acts, and Restart calls completeUpdate to install. The
     * listener is then removed, since the download it waited for has finished.
     */
    private void popupSnackBarForCompleteUpdate() {
        messageUtils.showSnackBar(binding.getRoot(), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE,
                MessageUtils.Action.build("Restart", view -> {
                    appUpdateManager.completeUpdate();
                }));
        if (listener != null) appUpdateManager.unregisterListener(listener); }


    @Override
    protected void onResume() {
        super.onResume();
        setupAppUpdate();
        startLocationUpdates();
    }

    @Override
    protected void onStop() {
        stopLocationUpdates();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager is always set whenever listener is, because both are assigned in
        // setupAppUpdate.
        if (listener != null) appUpdateManager.unregisterListener(listener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RC_LOCATION) {
            // success is 1 only when the first result is a grant, and it is then compared with the
            // number of permissions asked for. For example, with one permission asked and granted,
            // 1 equals 1 and updates start. Any other outcome opens the explanation dialog.
            int success = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? 1 : 0;
            if (success == permissions.length) {
                startLocationUpdates();
            } else {
                displayPermissionInformationDialog();
            }
        }else if (requestCode == RC_STORAGE) {
            // Only a granted answer goes on to the file picker. A denial is not asked again.
            if (Permissions.hasPermissions(this, Permissions.getStoragePermissions())) {
                createFile();
            }
        }
    }

    /**
     * Accepting asks for the permission again. Declining closes the activity, so the screen is not
     * used without location.
     */
    private void displayPermissionInformationDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage(R.string.location_requirement_message);
        alertDialog.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            startLocationPermissionRequest();
        });
        alertDialog.setNegativeButton(R.string.no, (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        alertDialog.show();
    }

    /**
     * Only a FileType query parameter equal to "Excel", ignoring case, gives .xlsx. For example,
     * …?FileType=excel gives .xlsx, while a different value or a missing parameter gives .pdf.
     */
    private String getFileExtension(String url) {
        String fileType = Uri.parse(url).getQueryParameter("FileType");
        Timber.d("url %s extension %s", url, fileType);
        if(fileType != null && fileType.equalsIgnoreCase("Excel")) return ".xlsx";
        return ".pdf";
    }

    /**
     * Any extension other than .pdf maps to the spreadsheet type, which matches the two values
     * getFileExtension can return.
     */
    private String getMimeType(String extension) {
        if(extension.equals(".pdf")) return "application/pdf";
        return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    }

    private void createFile() {
        String extension = getFileExtension(downloadUrl);
        // The timestamp gives each suggested name a distinct number, for example
        // Report_123456.pdf. The user can still rename the file in the picker.
        String fileName = "Report_" + System.currentTimeMillis() + extension;
        // ACTION_CREATE_DOCUMENT lets the user choose where to save, and the chosen Uri comes back
        // in onActivityResult under CREATE_FILE.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(getMimeType(extension));
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        this.startActivityForResult(intent, CREATE_FILE);
    }

    private void startFileDownloader(Uri uri) {
        try {
            // If the Uri cannot be opened, FileNotFoundException is thrown, the user is told, and
            // no download starts.
            OutputStream outputStream = getContentResolver().openOutputStream(uri);
            // The downloader gets the URL, the opened stream and the target Uri. Its listener
            // shows a non-cancellable progress dialog when the download starts and dismisses it
            // when the download finishes.
            DownloadFileFromURL downloadFileFromURL = new DownloadFileFromURL(downloadUrl, outputStream, uri,
                    new DownloadFileFromURL.DownloadListener() {
                        @Override
                        public void onStart() {
                            pDialog = new ProgressDialog(MainActivity.this);
                            pDialog.setMessage("Loading... Please wait...");
                            pDialog.setIndeterminate(false);
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }

                        @Override
                        public void onFinish(Uri uri) {
                            Timber.d("main downloaded");
                            pDialog.dismiss();
                            // A null Uri means the download failed.
                            if (uri == null) showDownloadFailed();
                            else displayDownloadMessage(uri);
                        }
                    });
            // execute returns at once, and the result is reported later through onFinish.
            downloadFileFromURL.execute(downloadUrl);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showDownloadFailed();
        }
    }

    private void showDownloadFailed() {
        messageUtils.showSnackBar(binding.getRoot(), "Download failed", Snackbar.LENGTH_LONG);
    }

    private void downloadFile() {
        if(Permissions.hasPermissions(this, Permissions.getStoragePermissions())) {
            createFile();
        } else {
            ActivityCompat.requestPermissions(this, Permissions.getStoragePermissions(), RC_STORAGE);
        }
    }

    /**
     * The snackbar stays until it is dismissed and offers an Open action that passes the saved Uri
     * to the file opener.
     */
    private void displayDownloadMessage(Uri uri) {
        messageUtils.showSnackBar(binding.getRoot(), "Download Complete", Snackbar.LENGTH_INDEFINITE,
                MessageUtils.Action.build(getText(R.string.open).toString(), view -> {
                    navigationUtils.openFile(MainActivity.this, uri);
                }));
    }

    @SuppressLint("LogConditional")
    private String handleUrl(String inputUrl) {
        Timber.d("handle %s",inputUrl);
        // Matching uses this lower-cased copy so letter case does not matter, while the original
        // URL is kept for parsing and for the return value.
        String url = inputUrl.toLowerCase();
        Uri inputUri = Uri.parse(inputUrl);
        String validateLocation = inputUri.getQueryParameter(VALIDATE_LOCATION);

        if(url.contains("https://sales.portal.example/SalesSAM/Design/SAM/Pages/dashboard.aspx".toLowerCase())) {
            // Credentials are stored only when the URL has exactly one '?'. For page.aspx?a=1&b=2
            // the stored query is a=1&b=2. With no query, or with a second '?', nothing is stored.
            String[] split = inputUrl.split("\\?");
            String userName = inputUri.getQueryParameter(USERNAME);
            if(split.length == 2)
                viewModel.storeUserCredential(userName,split[1]);
        }

        if(url.contains("https://sales.portal.example/SalesSAM/Design/SAM/Pages/logout.aspx".toLowerCase())) {
            viewModel.clearUserCredential();
            // Calling finish and then startActivity with the same intent rebuilds the screen after
            // logout, and this method still goes on to return a URL.
            binding.webView.clearCache(true);
            finish();
            startActivity(getIntent());
        }

        boolean portalUrl = isPortalUrl(inputUri);

        // The parameter must equal exactly "1". The host check means the stored location and login
        // details are appended only to portal URLs.
        if(portalUrl && url.contains(VALIDATE_LOCATION.toLowerCase()) && validateLocation != null && validateLocation.equals("1"))
            return inputUrl + AppUtils.provideLocationValidationQuery(viewModel.preference.getLocation(),
                    inputUrl, viewModel.preference.getLoginQueryWithDeviceId());

        // Matched on the lower-cased copy, so .PDF also matches. This check comes before the
        // portal check, so portal PDFs go to the viewer as well.
        if(url.endsWith("pdf")) {
            return "https://drive.google.com/viewerng/viewer?embedded=true&url=" + inputUrl;
        }

        if(!portalUrl) {
            return inputUrl;
        }

        return inputUrl + AppUtils.getDashboardQueryParameter(viewModel.preference.getLocation(),
                inputUrl, viewModel.preference.getLoginQueryWithDeviceId());
    }

    /**
     * Compares hosts against the login page's host, ignoring case. A URI with no host is never
     * treated as part of the portal.
     */
    private boolean isPortalUrl(Uri uri) {
        String host = uri.getHost();
        String portalHost = Uri.parse("https://sales.portal.example/SalesSAM/Design/SAM/Pages/Userlogin.aspx").getHost();
        return host != null && host.equalsIgnoreCase(portalHost);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == REQUEST_CHECK_SETTINGS){
                // OK restarts updates now that the settings are met. Cancel only rebuilds the
                // location objects, so updates wait until the next onResume.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        initLocation();
                        break;
                } }else if(requestCode == CREATE_FILE){
                    if (resultCode == Activity.RESULT_OK) {
                        // The download starts only after a successful pick that returns a Uri;
                        // cancelling the picker does nothing.
                        if (data.getData() != null) {
                            startFileDownloader(data.getData());
                        }
                    }
            } else {
            // Any other request code is passed to the web view's own result handling.
            binding.webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web history first and closes the screen only when there is nothing
        // left to go back to. Returning true stops the default back handling.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if(binding.webView.canGoBack())
                binding.webView.goBack();
            else finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
