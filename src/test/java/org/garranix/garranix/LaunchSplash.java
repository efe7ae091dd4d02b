package org.garranix.garranix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.garranix.garranix.utils.Constants;
import org.garranix.garranix.utils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

/**
 * Starts the app as its host would: `mvn -q test -Dtest=LaunchSplash -Dgame=FILE` serves FILE as the
 * five split-zip parts from the stand-in server and opens SplashActivity twice, a first and a later launch.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplash {
    static final String GAME_IN_STORAGE = Constants.PATH.substring(Constants.DESTINATION_PATH.length());
    static StubServer server;
    static File content;

    @Test
    public void launch() throws Exception {
        pointAtThisMachine(new File(System.getProperty("game")));
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("Launch " + launch);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            if (launch == 1) {
                answerStorageDialog(splash, true);
            }
            Intent game = waitForGame(splash, System.out::println, 60_000);
            System.out.println("GarranixActivity started with " + game.getData());
            Bundle extras = game.getExtras();
            for (String key : extras.keySet()) {
                System.out.println("  " + key + " = " + extras.get(key));
            }
        }
    }

    /**
     * Once, makes GAME into the five split-zip parts and serves them at the paths of GAME_URL1..5; then
     * points the Constants at this machine: the server, and Robolectric's storage.
     */
    static void pointAtThisMachine(File game) throws Exception {
        if (server == null) {
            content = Files.createTempDirectory("content").toFile();
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(CompressionMethod.STORE);
            parameters.setFileNameInZip(GAME_IN_STORAGE);
            // zip4j's smallest part is 64 KB, so FILE is to have 320 KB at least.
            long partSize = Math.max(65536, game.length() / 5 + 1024);
            new ZipFile(new File(content, "game.zip")).createSplitZipFile(List.of(game), parameters, true, partSize);
            server = new StubServer(content);
        }
        for (int part = 1; part <= Constants.NUMBER_OF_PARTS; part++) {
            Field url = Constants.class.getField("GAME_URL" + part);
            String path = URI.create((String) url.get(null)).getPath();
            File made = new File(content, part < Constants.NUMBER_OF_PARTS ? "game.z0" + part : "game.zip");
            File served = new File(content, path);
            served.getParentFile().mkdirs();
            made.renameTo(served);
            url.set(null, server.url() + path);
        }
        Constants.BASE_URL = server.url() + URI.create(Constants.BASE_URL).getPath();
        Constants.DESTINATION_PATH = Environment.getExternalStorageDirectory() + "/";
        Constants.PATH = Constants.DESTINATION_PATH + GAME_IN_STORAGE;
        Constants.DOWNLOAD_PATH = Utils.getRootDirPath(RuntimeEnvironment.getApplication()) + "/downloads/";
        Constants.EXTRACTION_PATH = Constants.DOWNLOAD_PATH + Constants.GAME_NAME5;
    }

    /** What the system does when the user answers the storage permission dialog. */
    static void answerStorageDialog(Activity activity, boolean allow) {
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    /**
     * Idles the main looper until the activity starts GarranixActivity, or null after MILLIS; hands each
     * text of the splash screen to SHOWN when it changes.
     */
    static Intent waitForGame(Activity splash, Consumer<String> shown, long millis) throws InterruptedException {
        for (int id : new int[]{R.id.title_loading_textview, R.id.textViewProgressOne}) {
            TextView view = splash.findViewById(id);
            view.addTextChangedListener(new TextWatcher() {
                String text = view.getText().toString();

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (!s.toString().equals(text)) {
                        shown.accept(text = s.toString());
                    }
                }
            });
        }
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Intent started = shadowOf(splash).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().equals(GarranixActivity.class.getName())) {
                return started;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return null;
    }
}
