/*
 * Each test class starts the server once. Before each test the ad settings are recopied, the
 * device gets a fresh ID and shared static fields are reset, so tests don't depend on run order.
 * Helpers start activities and wait for their posted work, read the next started activity, edit
 * the server's ad settings and query the server directly.
 */
package tv.galvivex.japan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.server.Methods;
import tv.galvivex.japan.server.ServerData;

/**
 * Base of the tests: the guide server of stubs/server runs with its own copy of the ad settings
 * (target/test-ads.properties), AsyncTasks run on the thread that executes them, and the app's
 * static state starts as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final Path ADS = Paths.get("target/test-ads.properties");
    static final Path SERVER_ADS = Paths.get("stubs/server/ads.properties");

    protected android.app.Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        GuideServerRunner.ensure(ADS.toAbsolutePath().toString());
    }

    @Before
    public void newProcess() throws Exception {
        // Restores the original settings so serverAds changes from an earlier test don't carry
        // over. A test that calls newProcess itself must call serverAds after it.
        Files.copy(SERVER_ADS, ADS, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Runs each AsyncTask's background work on the thread that executes it, so results are
        // ready when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // A new random ID for each test makes the server see a new device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        StaticData.favorites = new ArrayList<>();
        StaticData.ads_config = null;
        StaticData.ads_page = null;
        StaticData.pages = 1;
        StaticData.pp_link = "";
        StaticData.more_link = "";
        StaticData.unity_init_error = false;
        StaticData.displayio_init = false;
        StaticData.interstitial_mc_init = false;
    }

    /** Sets the given keys in the server's ad settings, e.g. "interstitial_type=1". */
    protected static void serverAds(String... settings) throws Exception {
        List<String> lines = new ArrayList<>(Files.readAllLines(ADS));
        for (String setting : settings) {
            // The key keeps its '=', so "exit_type=5" replaces only lines starting with
            // "exit_type=" and not a longer key that shares the prefix. A setting without '='
            // gives an empty key, which matches and removes every line.
            String key = setting.substring(0, setting.indexOf('=') + 1);
            lines.removeIf(l -> l.startsWith(key));
            lines.add(setting);
        }
        Files.write(ADS, lines);
    }

    /**
     * Ten rounds of running the main looper's queued tasks with 20 ms pauses, about 200 ms in all,
     * let work that posts further work settle.
     */
    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) throws Exception {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the app as Android does and returns the splash once its work is done. */
    protected static SplashActivity splash() throws Exception {
        return start(SplashActivity.class);
    }

    /**
     * Removes and returns the next started activity, so each call returns the one after the last.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asks the guide server directly, e.g. get("user_status", "device_id", id). */
    protected JSONObject get(String kind, String... params) throws Exception {
        // apps_id is fixed at "1" here, and params alternate name and value, so an odd count
        // throws. An empty reply from a failed request makes the JSONObject constructor throw.
        ArrayList<String> names = new ArrayList<>(Arrays.asList("kind", "server_key", "apps_id"));
        ArrayList<String> values = new ArrayList<>(Arrays.asList(kind, ServerData.server_key, "1"));
        for (int i = 0; i < params.length; i += 2) {
            names.add(params[i]);
            values.add(params[i + 1]);
        }
        return new JSONObject(Methods.doPOSTToServer(new ServerData(app).server_get, names, values));
    }
}
