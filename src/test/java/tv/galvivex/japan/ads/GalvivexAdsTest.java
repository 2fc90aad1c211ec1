/*
 * Tests GalvivexAds' constructors directly: from a server config with page rows, from no settings,
 * from an apps id, and from maps. types() reads each result as banner,interstitial,native. Page
 * values replace the types that are on. For example, page 2 turns everything off, and page 3,
 * which has no row, keeps the config's 2,3,0. The preference cases check that saving and loading
 * preserve asArrayList and content_id.
 */
package tv.galvivex.japan.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import tv.galvivex.japan.AppTest;
import tv.galvivex.japan.R;

public class GalvivexAdsTest extends AppTest {

    /**
     * The config arrives as a JSON array string inside the response, and only its first object is
     * used.
     */
    JSONObject config() throws Exception {
        return new JSONArray(get("ads_config").getString("ads_config")).getJSONObject(0);
    }

    static String types(GalvivexAds ads) {
        return ads.banner_type + "," + ads.interstitial_type + "," + ads.native_type;
    }

    @Test
    public void serverSettingsAreNarrowedPerPageAndABadValueTurnsAdsOff() throws Exception {
        // banner_type is set as the string "2" here; further down, the same key as an int is the
        // bad value.
        JSONObject config = config().put("banner_type", "2");
        JSONArray pages = new JSONArray("[{page:1,banner:1,interstitial:4,native:1},{page:2,banner:0,interstitial:0,native:4}]");
        assertEquals("1,4,0", types(new GalvivexAds(config, pages, 1, app)));
        assertEquals("0,0,0", types(new GalvivexAds(config, pages, 2, app)));
        GalvivexAds other = new GalvivexAds(config, pages, 3, app);
        assertEquals("2,3,0", types(other));
        // exit_type and the own banner image come from the config even for a page without a row.
        assertEquals(3, other.exit_type);
        assertEquals("mag_banner.png", other.mag_ads_banner.mag_ads_image_src);

        // put changes config itself, so the int 2 replaces "2"; all types then become 0 and
        // admob_banner becomes empty.
        GalvivexAds bad = new GalvivexAds(config.put("banner_type", 2), pages, 3, app);
        assertEquals("0,0,0", types(bad));
        assertEquals("", bad.admob_banner);
    }

    @Test
    public void withoutServerSettingsTheResourcesApply() {
        // With null config and pages, every type is 0, but the unit ids fall back to string
        // resources, and the Facebook native placement holds two comma-separated ids.
        GalvivexAds ads = new GalvivexAds(null, null, 1, app);
        assertEquals("0,0,0", types(ads));
        assertEquals(app.getString(R.string.admob_unit_id_native), ads.admob_native);
        assertEquals(2, ads.facebook_native_placement.split(",").length);
    }

    @Test
    public void settingsByAppsIdFetchTheOwnAdsAndSurviveThePreferences() {
        assertNull(GalvivexAds.GetFromPreferences(app));
        // Built from apps id 1 and content id 7, it must carry types 3,3,0 and the app's own
        // banner and interstitial.
        GalvivexAds ads = new GalvivexAds(app, 1, 7);
        assertEquals("3,3,0", types(ads));
        assertEquals("https://apps.example/banner", ads.mag_ads_banner.mag_ads_link);
        assertEquals("mag_interstitial.png", ads.mag_ads_interstitial.mag_ads_image_src);

        GalvivexAds.SaveToPreferences(app, ads);
        GalvivexAds saved = GalvivexAds.GetFromPreferences(app);
        // Saving and loading must keep asArrayList unchanged and content_id at 7, and element 5
        // must be "1".
        assertEquals(ads.asArrayList(), saved.asArrayList());
        assertEquals(7, saved.content_id);
        assertEquals("1", saved.asArrayList().get(5));
    }

    @Test
    public void pageTypesFromMapsOnlyNarrowTypesThatAreOn() {
        Map<String, Object> data = new HashMap<>();
        for (String key : new String[]{"mag_ads_banner", "mag_ads_interstitial", "native_type"}) data.put(key, "1");
        data.put("banner_type", "0");
        data.put("interstitial_type", "3");
        // With page list 1,4,1, banner stays 0 because it is off, while interstitial becomes 4 and
        // native becomes 1.
        assertEquals("0,4,1", types(new GalvivexAds(new ArrayList<>(Arrays.asList("1", "4", "1")), data)));
        HashMap<String, Object> page = new HashMap<>();
        page.put("interstitial", "1");
        // A page map with only interstitial "1" gives 0,1,0, so native, which the page lacks,
        // drops to 0.
        assertEquals("0,1,0", types(new GalvivexAds(page, data)));
        data.put("banner_type", "1");
        // Without a page, data's own types apply: banner now "1", interstitial 3, native 1.
        assertEquals("1,3,1", types(new GalvivexAds(data)));
    }
}
