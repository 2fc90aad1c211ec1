/*
 * Tests the start-up path: SplashActivity restores favourites, loads ad and link settings and
 * registers the device, then list screens show their loading dialogs and no-data labels.
 * Registration is checked from the server side through status(), which sends the device id and the
 * current token. A token change alone therefore turns the answer from "exists" into "token".
 * Network failure is made either with a ProxySelector that sends one path to port 1 or by stopping
 * the server. Each case restores the selector or restarts the server in a finally block, so later
 * tests are unaffected.
 */
package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.gcm.GcmMethods;
import tv.galvivex.japan.server.Methods;

public class StartTest extends AppTest {

    /**
     * The token comes from GcmRegister, whose value the token-change case alters by writing the
     * instance_id_stand_in preferences, so it can differ within one test.
     */
    String token() {
        return new GcmMethods("1", app).GcmRegister();
    }

    String status() throws Exception {
        return get("user_status", "device_id", Methods.getDeviceID(app), "token", token()).getString("data");
    }

    @Test
    public void splashRebuildsFavouritesLoadsSettingsRegistersAndOpensHome() throws Exception {
        // commit writes synchronously, so "2,5" is stored before the splash reads it, and it must
        // come back split on the comma.
        app.getSharedPreferences("tvguide", Context.MODE_PRIVATE).edit().putString("favorites", "2,5").commit();

        SplashActivity splash = splash();

        assertEquals(Arrays.asList("2", "5"), StaticData.favorites);
        assertEquals("3", StaticData.ads_config.getString("interstitial_type"));
        assertEquals("http://127.0.0.1:8321/privacy.html", StaticData.pp_link);
        assertEquals("https://apps.example/more", StaticData.more_link);
        assertEquals("exists", status());
        assertTrue(StaticData.unity_init_error);
        assertEquals(WelcomeActivity.class.getName(), next(splash).getComponent().getClassName());
        // The splash is expected to put tw.ttf behind Typeface.MONOSPACE; Robolectric's legacy
        // typeface shadow exposes the file name that the font was created from.
        ShadowLegacyTypeface font = Shadow.extract(Typeface.MONOSPACE);
        assertEquals("tw.ttf", font.getFontDescription().getFamilyName());
    }

    @Test
    public void registrationInsertsThenUpdatesAChangedToken() throws Exception {
        // An unknown device answers "no data"; after a start it "exists", a changed token answers
        // "token", and a further start must bring it back to "exists".
        assertEquals("no data", status());
        splash();
        assertEquals("exists", status());

        app.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE).edit().putString("token", "changed").commit();
        assertEquals("token", status());
        splash();
        assertEquals("exists", status());
    }

    @Test
    public void aFailedRegistrationIsTriedAgainOnTheNextStart() throws Exception {
        ProxySelector direct = ProxySelector.getDefault();
        // The server's insert address answers nothing for the first start.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.getPath().equals("/insert")
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)))
                        : direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            splash();
        } finally {
            // The selector is JVM-wide and is restored before any assertion, so later requests and
            // tests connect directly again.
            ProxySelector.setDefault(direct);
        }
        // The failed insert must leave no record, and the next start, without the proxy, must
        // register the device.
        assertEquals("no data", status());
        splash();
        assertEquals("exists", status());
    }

    @Test
    public void aScreenClosedWhileLoadingClosesItsDialog() throws Exception {
        // The executor drops every task, so each screen's load never finishes and its loading
        // dialog stays open.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        for (Class<? extends android.app.Activity> screen : Arrays.asList(ChannelListActivity.class,
                FavoritesActivity.class, OnAirActivity.class, ProgrammeListActivity.class, SearchActivity.class)) {
            ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen).setup();
            // getDeclaredField looks only at the screen class itself, so each listed class must
            // declare its own field pd holding a Dialog.
            Field field = screen.getDeclaredField("pd");
            field.setAccessible(true);
            Dialog loading = (Dialog) field.get(controller.get());
            assertTrue(loading.isShowing());
            // Pausing, stopping and destroying the screen must dismiss the dialog; the class name
            // labels any failure.
            controller.pause().stop().destroy();
            assertFalse(screen.getName(), loading.isShowing());
        }
    }

    @Test
    public void withoutTheServerEveryScreenSaysNoData() throws Exception {
        GuideServerRunner.stop();
        try {
            // With the server stopped, the splash must still hand off to WelcomeActivity and leave
            // ads_config null.
            assertEquals(WelcomeActivity.class.getName(), next(splash()).getComponent().getClassName());
            assertNull(StaticData.ads_config);
            // Each list screen must show txtND and add no rows; SearchActivity has two no-data
            // labels and is checked after the loop.
            for (Class<? extends android.app.Activity> screen : Arrays.asList(ChannelListActivity.class,
                    FavoritesActivity.class, OnAirActivity.class, ProgrammeListActivity.class)) {
                android.app.Activity activity = start(screen);
                assertEquals(screen.getName(), View.VISIBLE, activity.findViewById(R.id.txtND).getVisibility());
                assertEquals(0, ((LinearLayout) activity.findViewById(R.id.maincontainer)).getChildCount());
            }
            SearchActivity search = start(SearchActivity.class);
            assertEquals(View.VISIBLE, search.findViewById(R.id.ndChannels).getVisibility());
            assertEquals(View.VISIBLE, search.findViewById(R.id.ndProgrammes).getVisibility());
        } finally {
            // The server is restarted even when an assertion fails.
            startServer();
        }
    }
}
