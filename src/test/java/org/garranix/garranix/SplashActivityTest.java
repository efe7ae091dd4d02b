/*
 * Runs SplashActivity under Robolectric against StubServer and checks the download, extract and
 * open path by what it leaves behind: the intent that starts GarranixActivity, the splash texts,
 * the firstLaunch and downloadreach preferences, and the files. setUp points the static Constants
 * at the local server and storage before each test, so a change such as the closed port in one
 * test doesn't carry over. The helpers put the app into states a user could leave it in: a game
 * already in place, a later launch, or parts downloaded before an interrupted extraction.
 */
package org.garranix.garranix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.garranix.garranix.utils.Constants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Static, so the random game is written once and every test compares against the same bytes.
     */
    private static File gameFile;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        if (gameFile == null) {
            // 350,000 bytes is more than five of zip4j's smallest 64 KB parts (327,680), so
            // pointAtThisMachine splits it into parts of max(65536, 70,000 + 1024) = 71,024 bytes;
            // seed 1 gives the same content on each run.
            byte[] data = new byte[350_000];
            new Random(1).nextBytes(data);
            gameFile = File.createTempFile("game", ".iso");
            Files.write(gameFile.toPath(), data);
        }
        LaunchSplash.pointAtThisMachine(gameFile);
        // Chooses which entry of ads-control.json the stub server answers with; laterLaunch sets
        // other ids.
        Constants.app_id = "YOUR_APP_ID";
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * An empty file is enough: the tests expect the splash to open the game whenever a file exists
     * at Constants.PATH.
     */
    private void putGameInPlace() throws Exception {
        new File(Constants.PATH).getParentFile().mkdirs();
        new File(Constants.PATH).createNewFile();
    }

    /**
     * Makes a launch with no permission dialog whose ad settings come from the reply for appId;
     * returns the game intent, or null after 10 s.
     */
    private Intent laterLaunch(String appId) throws Exception {
        // commit, not apply, so the flag is written before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstLaunch", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        putGameInPlace();
        Constants.app_id = appId;
        return LaunchSplash.waitForGame(launch(), text -> { }, 10_000);
    }

    /** As if the app was closed while extracting: all parts but SKIPPED downloaded, the counter past the last. */
    private SplashActivity launchWithPartsDownloaded(int skipped) throws Exception {
        new File(Constants.DOWNLOAD_PATH).mkdirs();
        for (int part = 1; part <= Constants.NUMBER_OF_PARTS; part++) {
            String url = (String) Constants.class.getField("GAME_URL" + part).get(null);
            String name = (String) Constants.class.getField("GAME_NAME" + part).get(null);
            // A skipped value of 0 matches no part, so all five are copied.
            if (part != skipped) {
                Files.copy(new File(LaunchSplash.content, URI.create(url).getPath()).toPath(),
                        new File(Constants.DOWNLOAD_PATH, name).toPath());
            }
        }
        app.getSharedPreferences("downloadreachsp", Context.MODE_PRIVATE).edit().putInt("downloadreach", 6).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launch();
    }

    private int downloadReach() {
        // Gives 1 when the key is absent; the tests expect 1 again after a finished or a failed
        // extraction, so the counter starts over.
        return app.getSharedPreferences("downloadreachsp", Context.MODE_PRIVATE).getInt("downloadreach", 1);
    }

    @Test
    public void firstLaunchDownloadsThePartsInOrderAndOpensTheExtractedGame() throws Exception {
        SplashActivity splash = launch();
        LaunchSplash.answerStorageDialog(splash, true);
        List<String> texts = new ArrayList<>();
        Intent game = LaunchSplash.waitForGame(splash, texts::add, 30_000);

        // Only the Downloading texts are compared, so progress lines between them don't matter;
        // each part must be announced once and in order.
        assertEquals(List.of("Downloading resources 1/5", "Downloading resources 2/5", "Downloading resources 3/5",
                        "Downloading resources 4/5", "Downloading resources 5/5"),
                texts.stream().filter(text -> text.startsWith("Downloading")).collect(Collectors.toList()));
        assertEquals(Uri.fromFile(new File(Constants.PATH)), game.getData());
        assertArrayEquals(Files.readAllBytes(gameFile.toPath()), Files.readAllBytes(new File(Constants.PATH).toPath()));
        // 100 is also what a later launch gets when the server has no entry for the id or can't be
        // reached.
        assertEquals(100, game.getIntExtra("initialdelay", 0));
        assertEquals("null", game.getStringExtra("adid"));
        assertEquals(90, game.getIntExtra("rate", 0));
        assertEquals(2, game.getIntExtra("frequency", 0));
        assertEquals(1, downloadReach());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstLaunch", true));
        // The download folder may still exist when the game starts, so this polls up to 100 × 20
        // ms = 2 s before asserting.
        for (int i = 0; i < 100 && new File(Constants.DOWNLOAD_PATH).exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(new File(Constants.DOWNLOAD_PATH).exists());
    }

    @Test
    public void partsLeftByAnUnfinishedExtractionAreExtractedOffTheMainThread() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is queued into tasks instead of run, so the extraction happens only on
        // the worker thread below.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        SplashActivity splash = launchWithPartsDownloaded(0);
        Thread worker = new Thread(tasks.get(0));
        worker.start();
        worker.join(); // the main looper does not run meanwhile
        // A full-length game while the main looper stood still shows the extraction ran wholly on
        // the worker thread.
        assertEquals(gameFile.length(), new File(Constants.PATH).length());
        // Idling the looper lets the task's result reach the activity, which then starts the game.
        assertNotNull(LaunchSplash.waitForGame(splash, text -> { }, 10_000));
        assertEquals(1, downloadReach());
    }

    @Test
    public void brokenPartsOpenNoGameAndAreDownloadedAgainOnTheNextLaunch() throws Exception {
        // With part 3 missing, the split zip can't be extracted.
        SplashActivity splash = launchWithPartsDownloaded(3);
        assertNull(LaunchSplash.waitForGame(splash, text -> { }, 2000));
        assertEquals("Extracting failed, restart the app to download again",
                splash.<TextView>findViewById(R.id.textViewProgressOne).getText().toString());
        // The counter back at 1 and the game file removed make the next launch download all parts
        // again, which the 30 s wait below needs.
        assertEquals(1, downloadReach());
        assertFalse(new File(Constants.PATH).exists());
        assertNotNull(LaunchSplash.waitForGame(launch(), text -> { }, 30_000));
    }

    @Test
    public void firstLaunchWithStorageRefusedDownloadsNothing() throws Exception {
        SplashActivity splash = launch();
        LaunchSplash.answerStorageDialog(splash, false);

        // Refusal is answered before any wait; the folder check shows no download was started.
        assertNull(LaunchSplash.waitForGame(splash, text -> { }, 500));
        assertFalse(new File(Constants.DOWNLOAD_PATH).exists());
    }

    @Test
    public void gameAlreadyThereIsOpenedAtOnce() throws Exception {
        putGameInPlace();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // No idling: the game intent is already there once setup returns, so opening an existing
        // game needs no main-looper work.
        assertEquals(Uri.fromFile(new File(Constants.PATH)), shadowOf(launch()).getNextStartedActivity().getData());
    }

    @Test
    public void laterLaunchHandsTheAdControlSettingsToTheGame() throws Exception {
        // Values come from the YOUR_APP_ID entry of ads-control.json; the intent also tells the
        // game this is not the first launch.
        Intent game = laterLaunch("YOUR_APP_ID");
        assertEquals(30, game.getIntExtra("initialdelay", 0));
        assertEquals("stub-interstitial", game.getStringExtra("adid"));
        assertEquals(60, game.getIntExtra("rate", 0));
        assertEquals(3, game.getIntExtra("frequency", 0));
        assertFalse(game.getBooleanExtra("firstLaunch", true));

        // admob-off has its own entry; unknown-app gets a 404 from the stub server, which gives
        // the delay of 100.
        assertEquals(10, laterLaunch("admob-off").getIntExtra("initialdelay", 0));
        assertEquals(100, laterLaunch("unknown-app").getIntExtra("initialdelay", 0));
        // The socket is closed at the end of the block, leaving a port where nothing listens, so
        // the request can't connect and 100 is used again.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Constants.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        assertEquals(100, laterLaunch("YOUR_APP_ID").getIntExtra("initialdelay", 0));
    }

    @Test
    public void laterLaunchWithUnityAdsOnShowsTheInterstitial() throws Exception {
        laterLaunch("YOUR_APP_ID");
        // The stub answers UnityAds calls through the main looper, so idling runs the initialize
        // callback and the show that follows it.
        shadowOf(Looper.getMainLooper()).idle();

        // The stub logs each call under UnityAds; the first two must be initialize with game id
        // 1234567 and then show of the interstitial.
        List<String> calls = ShadowLog.getLogsForTag("UnityAds").stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("initialize 1234567", "show " + Constants.interstitialPlacementID),
                calls.subList(0, 2));
    }

    @Test
    public void unityBannerIsAddedThenTakenOff() {
        // bannerShowing is static, so it is reset to make the first call add the banner whatever
        // an earlier test left.
        Constants.bannerShowing = false;
        SplashActivity splash = launch();
        ViewGroup content = splash.findViewById(android.R.id.content);

        splash.unityBannerAds();
        shadowOf(Looper.getMainLooper()).idle();
        // The layout plus the banner; the second call takes the banner off at once, with no
        // idling.
        assertEquals(2, content.getChildCount());
        splash.unityBannerAds();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void failedPartIsAskedForAgain() throws Exception {
        // With part 3 moved away, the stub server answers 404 for it.
        File part3 = new File(LaunchSplash.content, URI.create(Constants.GAME_URL3).getPath());
        File away = new File(part3.getPath() + ".away");
        part3.renameTo(away);
        SplashActivity splash = launch();
        LaunchSplash.answerStorageDialog(splash, true);
        try {
            assertNull(LaunchSplash.waitForGame(splash, text -> { }, 1000));
            // The counter stays at the part that failed.
            assertEquals(3, downloadReach());
        } finally {
            // Put back in finally so the retry below and later tests find the part.
            away.renameTo(part3);
        }
        // idle() runs only tasks already due and Robolectric's looper clock doesn't follow real
        // time, so a delayed retry waits until idleFor moves the clock 10 s.
        assertNull(LaunchSplash.waitForGame(splash, text -> { }, 1000)); // not asked again before a pause
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(LaunchSplash.waitForGame(splash, text -> { }, 30_000));
        assertArrayEquals(Files.readAllBytes(gameFile.toPath()), Files.readAllBytes(new File(Constants.PATH).toPath()));
    }
}
