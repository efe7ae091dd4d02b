/*
 * Acts as the launch screen: it makes sure the game's resources exist on the device, then hands
 * off to GarranixActivity. On the first launch it goes straight to the storage permission check
 * and LoadGame. On later launches requestForAdsControl first fetches a remote ad configuration
 * into the ad fields and then calls LoadGame. LoadGame either starts GarranixActivity at once when
 * Constants.PATH exists, or runs a multi-part download whose current part number is kept under
 * "downloadreach" in the "downloadreachsp" preferences, so a sequence stopped partway resumes at
 * that part on the next start. After the last part, ExtractFilesInBackground unzips the archive,
 * resets the counter to 1 and starts the game with the ad settings as intent extras.
 */
package org.garranix.garranix;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;
import com.unity3d.services.core.misc.Utilities;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.garranix.garranix.network.RestClient;
import org.garranix.garranix.utils.AdsControlResponse;
import org.garranix.garranix.utils.Constants;
import org.garranix.garranix.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends Activity implements IUnityAdsInitializationListener, IUnityBannerListener {
    /**
     * Both fields point at the same "downloadreachsp" file: editor writes the download part
     * counter and sharedPreferences reads it back, so each write shows up in the next read.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    TextView textViewProgressOne;
    TextView downloadingMessage;
    ProgressBar progressBarOne;
    /**
     * Id returned by PRDownloader for the running part; the cancel and error listeners set it back
     * to 0.
     */
    int downloadIdOne;
    /**
     * Static paths, both filled in onCreate from Utils.getRootDirPath; downloaded parts are saved
     * under downloaddirectory.
     */
    private static String dirPath;
    private static String downloaddirectory;
    private ScheduledExecutorService scheduler;
    Handler mHandler;
    Runnable runnable;
    /**
     * Read from the default preferences in onCreate; it is true only until that first onCreate
     * stores false.
     */
    boolean firstLaunch;
    Context context = this;
    SharedPreferences preferences;

    /**
     * Request code matched in onRequestPermissionsResult to tell the storage request apart.
     */
    int STORAGE_PERMISSION_CODE = 1;

    /**
     * Number of interstitials shown so far. DisplayInterstitialAd shows one only while this is at
     * most unityfrequency, so with the default of 20 the counter passes through 0 to 20 and at
     * most 21 ads are shown.
     */
    int unityCounter = 0;
    /**
     * Defaults used when the ad-control request fails or reports an ad network as off. The admob
     * values are only forwarded as extras to GarranixActivity. unityrefreshRate is a Handler delay
     * in milliseconds: 150000 means 150 seconds between interstitial attempts.
     */
    String admobinterstitialID = "null", unitygameId = "YOUR_UNITY_GAME_ID";
    int admobrefreshRate = 90, unityrefreshRate = 150000, admobfrequency = 2, unityfrequency = 20, admobInitialDelay = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.showAd(this);
        setContentView(R.layout.activity_splash);
        // Keeps the display awake so the screen does not turn off while a long download or
        // extraction is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        editor = getSharedPreferences("downloadreachsp", MODE_PRIVATE).edit();
        sharedPreferences = getSharedPreferences("downloadreachsp", MODE_PRIVATE);
        downloadingMessage = findViewById(R.id.title_loading_textview);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        firstLaunch = preferences.getBoolean("firstLaunch", true);
        dirPath = Utils.getRootDirPath(getApplicationContext());
        downloaddirectory = Utils.getRootDirPath(getApplicationContext()) + "/downloads";
        textViewProgressOne = findViewById(R.id.textViewProgressOne);
        progressBarOne = findViewById(R.id.progressBarOne);


        // Later launches wait for the ad configuration before loading. The first launch skips that
        // request and goes to the permission check directly.
        if (!firstLaunch) {
            requestForAdsControl();
        } else {
            // When permission is missing, isStoragePermissionGranted has already asked for it, and
            // LoadGame runs later from onRequestPermissionsResult instead.
            if (isStoragePermissionGranted()){
                LoadGame();
            }


            // The flag is stored whatever the permission outcome, so if permission is denied on
            // the first launch, the next start takes the ad-control path.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstLaunch", false);
            editor.apply();
            editor.commit();
        }
    }

    private void LoadGame(){
        // The repeating interstitial loop starts only on launches after the first.
        if (!firstLaunch){
            UnityInterstitialAdShow();
        }

        // The extracted file at Constants.PATH is the only sign checked that setup is complete;
        // without it the download sequence resumes from the stored part counter.
        if (new File(Constants.PATH).exists()) {
            Uri uri = Uri.fromFile(new File(Constants.PATH));
            Intent intent = new Intent(context, GarranixActivity.class);
            intent.setData(uri);
            intent.putExtra("org.garranix.garranix.Shortcuts", Constants.PATH);
            intent.putExtra("initialdelay", admobInitialDelay);
            intent.putExtra("adid", admobinterstitialID);
            intent.putExtra("rate", admobrefreshRate);
            intent.putExtra("frequency", admobfrequency);
            intent.putExtra("firstLaunch", firstLaunch);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the game does not
            // return here.
            finish();
        } else {
            downloadwithindex();
        }
    }

    /**
     * The runnable posts itself again after unityrefreshRate ms after each attempt, so attempts
     * repeat until onDestroy removes it. DisplayInterstitialAd sets the limit on how many ads are
     * actually shown.
     */
    private void UnityInterstitialAdShow() {
        mHandler = new Handler();
        runnable = new Runnable() {
            public void run() {
                DisplayInterstitialAd();
                mHandler.postDelayed(this, unityrefreshRate);
            }
        };
        mHandler.post(runnable);

    }
    /**
     * Removes the downloaded parts directory and resets the part counter to 1, so the next start
     * without Constants.PATH downloads from the first part again. The counter is reset even when
     * starting the delete command throws.
     */
    private void deleteDirecotory() {
        if (new File(Constants.DOWNLOAD_PATH).exists()) {
            String deleteCmd = "rm -r " + Constants.DOWNLOAD_PATH;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
            } catch (IOException e) {
            }
        }
        editor.putInt("downloadreach", 1);
        editor.apply();
        editor.commit();
    }
    /**
     * The stored counter picks the part: values 1 to 5 map to GAME_URL1 to GAME_URL5, and any
     * other value, such as 6, goes straight to extraction. For example, after part 2 completes the
     * counter becomes 3, and this call starts GAME_URL3.
     */
    private void downloadwithindex() {
        Log.e("downloadreach", String.valueOf(sharedPreferences.getInt("downloadreach", 1)));
        switch (sharedPreferences.getInt("downloadreach", 1)) {
            case 1:
                downloadGameWithProgress(Constants.GAME_URL1, Constants.GAME_NAME1);
                break;
            case 2:
                downloadGameWithProgress(Constants.GAME_URL2, Constants.GAME_NAME2);
                break;
            case 3:
                downloadGameWithProgress(Constants.GAME_URL3, Constants.GAME_NAME3);
                break;
            case 4:
                downloadGameWithProgress(Constants.GAME_URL4, Constants.GAME_NAME4);
                break;
            case 5:
                downloadGameWithProgress(Constants.GAME_URL5, Constants.GAME_NAME5);
                break;
            default:
                new ExtractFilesInBackground().execute("");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // LoadGame runs only when the storage request is granted. On denial nothing further
        // happens on this screen.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LoadGame();
            }
        }
    }

    /**
     * Before Android M the permission is granted at install time, so the result is true. On M and
     * later a missing permission starts the system request and returns false, and the answer
     * arrives in onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

           if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                return true;
           }else{
               ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},STORAGE_PERMISSION_CODE);
               return false;
           }

        }
        else {
            return true;
        }
    }

    private void initializeUnityAds() {


        // Passes myadslistener rather than this, so the activity's own empty initialization
        // callbacks are not the ones reached by this call.
        UnityAds.initialize(getApplicationContext(), unitygameId, Constants.isTest, myadslistener);
    }

    /**
     * After a successful initialization the interstitial placement is loaded so
     * DisplayInterstitialAd has an ad to show. An initialization failure is ignored.
     */
    IUnityAdsInitializationListener myadslistener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            UnityAds.load(Constants.interstitialPlacementID, loadlistener);

        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

        }

    };

    /**
     * Empty activity-level callbacks required by the implemented interface; initialization is
     * handled by myadslistener.
     */
    @Override
    public void onInitializationComplete() {

    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {

    }

    IUnityAdsLoadListener loadlistener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String s) {

        }

        @Override
        public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {

        }

    };

    /**
     * Only completion is handled: it initializes again, which loads a new interstitial through
     * myadslistener for the next show.
     */
    IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String s, UnityAds.UnityAdsShowError unityAdsShowError, String s1) {

        }

        @Override
        public void onUnityAdsShowStart(String s) {

        }

        @Override
        public void onUnityAdsShowClick(String s) {

        }

        @Override
        public void onUnityAdsShowComplete(String s, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {

            initializeUnityAds();


        }
    };

    /**
     * Shows the interstitial without checking whether one is loaded; the counter is bumped before
     * each show attempt.
     */
    public void DisplayInterstitialAd() {
        if (unityCounter<=unityfrequency){
            unityCounter = unityCounter + 1;
            UnityAds.show(this, Constants.interstitialPlacementID, showListener);
        }


    }

    /**
     * Each call starts a new task for one part; the part counter decides which URL and file name
     * are used.
     */
    public void downloadGameWithProgress(String downloadurl, String filename) {
        new DownloadResourcesInBackground(downloadurl, filename).execute();
    }

    /**
     * doInBackground only posts the downloader setup to the UI thread and returns the empty string
     * at once, and onPostExecute does nothing. Progress, completion and retries are driven
     * entirely by the PRDownloader listeners.
     */
    private class DownloadResourcesInBackground extends AsyncTask<Void, String, String> {
        String[] results = {""};
        String downloadurl;
        String filename;

        public DownloadResourcesInBackground(String downloadurl, String filename) {
            this.downloadurl = downloadurl;
            this.filename = filename;

        }

        @Override
        protected String doInBackground(Void... voids) {
            // The downloader setup and all view updates are posted to the UI thread, because views
            // may only be touched there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 30-second read and connect timeouts. The database option lets PRDownloader
                    // keep download state, so a partial file can resume.
                    PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                            .setReadTimeout(30_000)
                            .setConnectTimeout(30_000)
                            .setDatabaseEnabled(true)
                            .build();
                    PRDownloader.initialize(getApplicationContext(), config);

                    progressBarOne.setIndeterminate(true);
                    progressBarOne.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    // Each part is saved under downloaddirectory with its own file name; the id is
                    // kept in downloadIdOne.
                    downloadIdOne = PRDownloader.download(downloadurl, downloaddirectory, filename)
                            .build()
                            .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                @Override
                                public void onStartOrResume() {
                                    Log.e("DIRECTORYPATH", downloaddirectory);
                                    progressBarOne.setIndeterminate(false);

                                }
                            })
                            .setOnPauseListener(new OnPauseListener() {
                                @Override
                                public void onPause() {

                                }
                            })
                            .setOnCancelListener(new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                    progressBarOne.setProgress(0);
                                    textViewProgressOne.setText("");
                                    downloadIdOne = 0;
                                    progressBarOne.setIndeterminate(false);
                                }
                            })
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {

                                    // Shows the part being fetched from the stored counter, for
                                    // example "Downloading resources 2/5" when the counter is 2
                                    // and NUMBER_OF_PARTS is 5.
                                    downloadingMessage.setText("Downloading resources " + String.valueOf(sharedPreferences.getInt("downloadreach", 1)) + "/" + String.valueOf(Constants.NUMBER_OF_PARTS));
                                    // Multiplying before dividing keeps integer division from
                                    // giving 0: 25 MB of 100 MB gives 2500 MB / 100 MB = 25
                                    // percent.
                                    long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                    progressBarOne.setProgress((int) progressPercent);
                                    textViewProgressOne.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                                    progressBarOne.setIndeterminate(false);

                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {

                                    // The counter is increased and saved before choosing the next
                                    // step, so a restart after this point begins with the next
                                    // part.
                                    editor.putInt("downloadreach", sharedPreferences.getInt("downloadreach", 1) + 1);
                                    editor.apply();
                                    editor.commit();
                                    Log.e("downloadreach", String.valueOf(sharedPreferences.getInt("downloadreach", 1)));
                                    // A counter of NUMBER_OF_PARTS + 1 means every part is done.
                                    // For example, with 5 parts, completing part 5 raises it to 6
                                    // and extraction starts. Otherwise downloadwithindex fetches
                                    // the next part.
                                    if (sharedPreferences.getInt("downloadreach", 1) == (Constants.NUMBER_OF_PARTS) + 1) {
                                        downloadingMessage.setText("Extracting Resources...");
                                        new ExtractFilesInBackground().execute("");
                                    } else {
                                        downloadwithindex();
                                    }
                                }

                                @Override
                                public void onError(com.downloader.Error error) {

                                    textViewProgressOne.setText("");
                                    progressBarOne.setProgress(0);
                                    downloadIdOne = 0;
                                    progressBarOne.setIndeterminate(false);
                                    // On an error the counter is left unchanged, so the same part
                                    // is tried again after 10 seconds.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadwithindex();
                                        }
                                    }, 10_000);
                                }
                            });

                }
            });
            return results[0];
        }

        @Override
        protected void onPostExecute(String result) {


        }

        @Override
        protected void onProgressUpdate(String... text) {
            super.onProgressUpdate(text);

        }
    }

    @Override
    protected void onStop() {
        if (scheduler != null) {
            super.onStop();
            scheduler.shutdownNow();
            scheduler = null;
        } else super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending interstitial runnable so the self-posting loop stops with the
        // activity.
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }
    /**
     * Unzipping runs in doInBackground off the UI thread; only the status text and spinner setup
     * are posted to the UI thread.
     */
    private class ExtractFilesInBackground extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadingMessage.setText("");
                    textViewProgressOne.setText("Extracting resources...");
                    progressBarOne.setIndeterminate(true);
                    progressBarOne.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                }
            });
            try {
                // Extracts the archive at Constants.EXTRACTION_PATH into
                // Constants.DESTINATION_PATH. A ZipException returns the message that
                // onPostExecute displays instead of the sentinel.
                ZipFile zipFile = new ZipFile(Constants.EXTRACTION_PATH);
                zipFile.extractAll(Constants.DESTINATION_PATH);

            } catch (ZipException e) {
                e.printStackTrace();
                return "Extracting failed, restart the app to download again";
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // "Executed" is the success sentinel returned by doInBackground; any other string is
            // an error message.
            if (result.equals("Executed")) {


                Uri uri = Uri.fromFile(new File(Constants.PATH));
                // After a successful extraction the parts are deleted and the counter is reset to
                // 1 before the game starts.
                deleteDirecotory();
                Intent intent = new Intent(context, GarranixActivity.class);
                intent.setData(uri);
                intent.putExtra("org.garranix.garranix.Shortcuts", Constants.PATH);
                intent.putExtra("initialdelay", admobInitialDelay);
                intent.putExtra("adid", admobinterstitialID);
                intent.putExtra("rate", admobrefreshRate);
                intent.putExtra("frequency", admobfrequency);
                intent.putExtra("firstLaunch", firstLaunch);
                startActivity(intent);
                finish();
            } else {
                // A failed extraction also deletes the parts and resets the counter, so the next
                // start downloads every part again, as the shown message says.
                deleteDirecotory();
                textViewProgressOne.setText(result);
                progressBarOne.setIndeterminate(false);
            }
        }

    }

    /**
     * Only the first element of the response list is read. LoadGame is called, behind the
     * permission check, on every outcome: status on, status off, an unsuccessful response or a
     * network failure.
     */
    public void requestForAdsControl(){

        final ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Loading");
        progress.setCancelable(false);

        Call<List<AdsControlResponse>> call = RestClient.getInstance().getApiServices().requestForAdsControl(Constants.app_id);
        call.enqueue(new Callback<List<AdsControlResponse>>() {
            @Override
            public void onResponse(Call<List<AdsControlResponse>> call, Response<List<AdsControlResponse>> response) {
                if (response.isSuccessful() == true) {
                    Log.e("responseAd", new Gson().toJson(response.body()));
                    // When the AdMob status is 1, the four AdMob values are copied in for the
                    // intent extras. Otherwise only the initial delay changes, to 10, and the
                    // other defaults stay.
                    if (response.body().get(0).getAdmobStatus().equals(1)) {
                        Log.e("initialdelay", "Splash " + response.body().get(0).getAdmobInitialdelay());
                        admobInitialDelay = response.body().get(0).getAdmobInitialdelay();
                        admobinterstitialID = response.body().get(0).getAdmobInterstitialId();
                        admobrefreshRate = response.body().get(0).getRefreshrateAdmob();
                        admobfrequency = response.body().get(0).getAdmobFrequency();
                        if (isStoragePermissionGranted()) {
                            LoadGame();
                        }
                    }else{
                        admobInitialDelay = 10;
                        if (isStoragePermissionGranted()) {
                            LoadGame();
                        }
                    }
                    // Unity settings are applied separately from AdMob; the fetched game id must
                    // be stored before initializeUnityAds uses it.
                    if (response.body().get(0).getUnityadsStatus().equals(1)) {

                        unitygameId = response.body().get(0).getUnityGameid();
                        unityrefreshRate = response.body().get(0).getRefreshrateUnityads();
                        unityfrequency = response.body().get(0).getUnityadsFrequency();
                        initializeUnityAds();
                    }
                }else{
                    if (isStoragePermissionGranted()) {
                        LoadGame();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<AdsControlResponse>> call, Throwable t) {

                progress.dismiss();
                if (isStoragePermissionGranted()){
                    LoadGame();
                }


            }
        });


    }

    /**
     * Works as a toggle driven by Constants.bannerShowing: a showing banner is destroyed,
     * otherwise a banner is requested at the top center with this activity as its listener.
     */
    public void unityBannerAds() {
        if (Constants.bannerShowing) {
            UnityBanners.destroy();
            Constants.bannerShowing = false;
        } else {
            Constants.bannerShowing = true;
            UnityBanners.setBannerPosition(BannerPosition.TOP_CENTER);
            UnityBanners.setBannerListener(this);
            UnityBanners.loadBanner(this, Constants.bannerPlacementID);
        }

    }

    @Override
    public void onUnityBannerLoaded(String placementId, View view) {

        // The view is added only when it has no parent, because adding a view that already has a
        // parent throws.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() == null) {
                    addContentView(view, view.getLayoutParams());
                }

            }
        });
    }

    @Override
    public void onUnityBannerUnloaded(String placementId) {

    }

    @Override
    public void onUnityBannerShow(String placementId) {

    }

    @Override
    public void onUnityBannerClick(String placementId) {

    }

    @Override
    public void onUnityBannerError(String message) {
        // Banner errors are only logged; no retry is made.
        Log.e("BANNER ERROR", message);
    }

    @Override
    public void onUnityBannerHide(String placementId) {

    }

}
