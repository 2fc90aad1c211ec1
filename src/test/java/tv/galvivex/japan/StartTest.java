package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import tv.galvivex.japan.data.StaticData;
import tv.galvivex.japan.gcm.GcmMethods;
import tv.galvivex.japan.server.Methods;

public class StartTest extends AppTest {

    String token() {
        return new GcmMethods("1", app).GcmRegister();
    }

    String status() throws Exception {
        return get("user_status", "device_id", Methods.getDeviceID(app), "token", token()).getString("data");
    }

    @Test
    public void splashRebuildsFavouritesLoadsSettingsRegistersAndOpensHome() throws Exception {
        app.getSharedPreferences("tvguide", Context.MODE_PRIVATE).edit().putString("favorites", "2,5").commit();

        SplashActivity splash = splash();

        assertEquals(Arrays.asList("2", "5"), StaticData.favorites);
        assertEquals("3", StaticData.ads_config.getString("interstitial_type"));
        assertEquals("http://127.0.0.1:8321/privacy.html", StaticData.pp_link);
        assertEquals("https://apps.example/more", StaticData.more_link);
        assertEquals("exists", status());
        assertTrue(StaticData.unity_init_error);
        assertEquals(WelcomeActivity.class.getName(), next(splash).getComponent().getClassName());
        ShadowLegacyTypeface font = Shadow.extract(Typeface.MONOSPACE);
        assertEquals("tw.ttf", font.getFontDescription().getFamilyName());
    }

    @Test
    public void registrationInsertsThenUpdatesAChangedToken() throws Exception {
        assertEquals("no data", status());
        splash();
        assertEquals("exists", status());

        app.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE).edit().putString("token", "changed").commit();
        assertEquals("token", status());
        splash();
        assertEquals("exists", status());
    }

    @Test
    public void withoutTheServerEveryScreenSaysNoData() throws Exception {
        GuideServerRunner.stop();
        try {
            assertEquals(WelcomeActivity.class.getName(), next(splash()).getComponent().getClassName());
            assertNull(StaticData.ads_config);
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
            startServer();
        }
    }
}
