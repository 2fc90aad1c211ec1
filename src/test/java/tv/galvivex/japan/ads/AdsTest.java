/*
 * Checks how server ad settings reach the screens: the interstitial for each type, the app's own
 * interstitial screen, its own banner on the home screen, and a Facebook native setting on the
 * channel list. Settings are set with serverAds before splash() loads them into StaticData. The
 * Facebook and AdMob classes under stubs/sdk answer every interstitial and native load with no
 * fill. So every interstitial type is expected to end at InterstitialMAGAds, and the Facebook
 * native type is expected to end at an AdMob view.
 */
package tv.galvivex.japan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.NativeExpressAdView;

import org.junit.Test;

import tv.galvivex.japan.AppTest;
import tv.galvivex.japan.ChannelListActivity;
import tv.galvivex.japan.R;
import tv.galvivex.japan.WelcomeActivity;
import tv.galvivex.japan.data.StaticData;

public class AdsTest extends AppTest {

    @Test
    public void everyInterstitialTypeEndsInTheAppsOwnAdScreen() throws Exception {
        // newProcess runs before each round so that the previous type's state does not carry over.
        // The type goes into both the global setting and the page 1 entry, and the next check
        // expects page 1 to keep it.
        for (int type = 1; type <= 8; type++) {
            newProcess();
            serverAds("interstitial_type=" + type, "page.1=3," + type + ",0");
            splash();
            assertEquals(type, new GalvivexAds(StaticData.ads_config, StaticData.ads_page, 1, app).interstitial_type);
            // The first activity that the home screen starts must be InterstitialMAGAds for all
            // eight types, carrying the app's own image, link and mag_ads_id 2.
            Intent ad = next(start(WelcomeActivity.class));
            assertEquals("type " + type, InterstitialMAGAds.class.getName(), ad.getComponent().getClassName());
            assertEquals("mag_interstitial.png", ad.getStringExtra("ads_name"));
            assertEquals("https://apps.example/interstitial", ad.getStringExtra("ads_link"));
            assertEquals(2, ad.getIntExtra("mag_ads_id", 0));
        }
    }

    @Test
    public void ownAdScreenShowsTheServersImageUnderTheAppsIdAndOpensItsLink() throws Exception {
        splash();
        Intent ad = next(start(WelcomeActivity.class));
        InterstitialMAGAds screen = start(InterstitialMAGAds.class, ad);
        assertEquals(1, screen.apps_id);
        // Idles up to 100 times while the image still shows the ic_loading placeholder; if the
        // server image never replaces it, the next assertion fails.
        for (int i = 0; i < 100 && shadowOf(screen.img_ads.getDrawable()).getCreatedFromResId() == R.mipmap.ic_loading; i++) {
            idle();
        }
        assertNotEquals(R.mipmap.ic_loading, shadowOf(screen.img_ads.getDrawable()).getCreatedFromResId());

        // Tapping the image must start an intent whose data is the ad link, and must finish the ad
        // screen.
        screen.img_ads.performClick();
        assertEquals("https://apps.example/interstitial", next(screen).getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ownBannerOpensItsLinkAndTypeZeroHidesIt() throws Exception {
        splash();
        WelcomeActivity home = start(WelcomeActivity.class);
        // Takes the interstitial started on arrival first, so that the next call below returns the
        // banner's link intent.
        next(home);
        View banner = home.findViewById(R.id.magBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.findViewById(R.id.magBannerImg).performClick();
        assertEquals("https://apps.example/banner", next(home).getDataString());

        newProcess();
        // banner_type 0 must make the app's own banner GONE, not merely empty.
        serverAds("banner_type=0");
        splash();
        assertEquals(View.GONE, start(WelcomeActivity.class).findViewById(R.id.magBanner).getVisibility());
    }

    @Test
    public void facebookNativeFallsBackToAdMob() throws Exception {
        // With native type 4 on page 2, the Facebook native load gets no fill, and the container
        // must end up holding exactly one NativeExpressAdView.
        serverAds("native_type=4", "page.2=3,3,4");
        splash();
        RelativeLayout container = (RelativeLayout) start(ChannelListActivity.class).findViewById(R.id.nativecontainer);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof NativeExpressAdView);
    }
}
