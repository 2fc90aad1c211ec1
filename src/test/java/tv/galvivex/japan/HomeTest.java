/*
 * Checks the home screen reached after the splash. It covers the entry ad home starts, where each
 * box, link and drawer entry leads, the about dialog's texts, the privacy page address and the
 * exit ad on back.
 */
package tv.galvivex.japan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;

import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.plugin.Dialog;

public class HomeTest extends AppTest {

    /**
     * Runs the splash first so its settings are in place. Home then starts InterstitialMAGAds,
     * which is taken off the queue here so later next() calls see only what clicks start.
     */
    WelcomeActivity home() throws Exception {
        splash();
        WelcomeActivity home = start(WelcomeActivity.class);
        assertEquals(InterstitialMAGAds.class.getName(), next(home).getComponent().getClassName());
        return home;
    }

    static String opened(WelcomeActivity home) {
        Intent intent = next(home);
        // Shares go through a chooser, so the wrapped intent's action is reported. Otherwise the
        // app's own screens give their short class name and outside targets give their data
        // address.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
        }
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    @Test
    public void boxesLinksAndSearchBoxLeadToTheirScreens() throws Exception {
        WelcomeActivity home = home();
        int[] views = {R.id.boxOnAir, R.id.boxAllChannel, R.id.boxFavorites, R.id.txtPP, R.id.imgMore, R.id.imgRate, R.id.imgShare};
        String[] expected = {".OnAirActivity", ".ChannelListActivity", ".FavoritesActivity", ".PrivacyPolicyActivity",
                "https://apps.example/more", "market://details?id=tv.galvivex.japan", Intent.ACTION_SEND};
        // views and expected pair by index, and each click is checked before the next one.
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            assertEquals(expected[i], opened(home));
        }
        assertTrue(home.mainmenu.findItem(R.id.search).getActionView() instanceof SearchView);
    }

    @Test
    public void drawerListsSixEntriesAndEachDoesItsAction() throws Exception {
        WelcomeActivity home = home();
        ListView nav = (ListView) home.findViewById(R.id.navList);
        assertEquals(6, nav.getAdapter().getCount());
        assertEquals("About Us", ((TextView) nav.getAdapter().getView(3, null, nav).findViewById(R.id.txtTitle)).getText());
        String[] expected = {".FavoritesActivity", "market://details?id=tv.galvivex.japan", Intent.ACTION_SEND,
                ".plugin.Dialog", ".PrivacyPolicyActivity", "https://apps.example/more"};
        for (int i = 0; i < 6; i++) {
            shadowOf(nav).performItemClick(i);
            // The fourth entry opens the about dialog; its title and message are checked instead
            // of expected[3].
            if (i == 3) {
                Dialog about = start(Dialog.class, next(home));
                assertEquals("Northwind Apps Developer", ((TextView) about.findViewById(R.id.txtTitle)).getText());
                assertTrue(((TextView) about.findViewById(R.id.txtMessage)).getText().toString().startsWith("All rights reserved"));
                continue;
            }
            assertEquals(expected[i], opened(home));
        }
        home.findViewById(R.id.txtPP).performClick();
        PrivacyPolicyActivity pp = start(PrivacyPolicyActivity.class, next(home));
        // The policy page loads the address the splash read from the local guide server.
        assertEquals("http://127.0.0.1:8321/privacy.html", shadowOf((WebView) pp.findViewById(R.id.wvPP)).getLastLoadedUrl());
    }

    @Test
    public void backShowsTheExitAdAndClosesHome() throws Exception {
        WelcomeActivity home = home();
        home.onBackPressed();
        idle();
        assertEquals(InterstitialMAGAds.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());

        // newProcess resets state partway through the test. The ad setting changes only after it,
        // because newProcess recopies the settings file.
        newProcess();
        serverAds("exit_type=5");
        home = home();
        home.onBackPressed();
        // With exit_type=5, home doesn't finish at once; the exit ad and the finish come only
        // after the main looper runs.
        assertFalse(home.isFinishing());
        idle();
        assertEquals(InterstitialMAGAds.class.getName(), next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
