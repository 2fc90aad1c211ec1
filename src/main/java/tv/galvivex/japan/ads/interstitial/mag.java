/*
 * Shows the app's own interstitial by starting the InterstitialMAGAds activity, with no network ad
 * tried first. The activity receives the mag_ads_interstitial image source, link and id from
 * page_ads, apps_id, and a content_id of 0.
 */
package tv.galvivex.japan.ads.interstitial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;

public class mag {

    GalvivexAds page_ads;
    Activity a;
    String apps_id;
    ProgressDialog p;
    Boolean is_end;

    public mag(GalvivexAds page_ads, Activity a, String apps_id, Boolean is_end, ProgressDialog p){
        this.page_ads = page_ads;
        this.a = a;
        this.apps_id = apps_id;
        this.is_end = is_end;
        this.p = p;
    }

    public void show(){
        Intent ads_intent = new Intent(a, InterstitialMAGAds.class);
        ads_intent.putExtra("ads_name", page_ads.mag_ads_interstitial.mag_ads_image_src);
        ads_intent.putExtra("ads_link", page_ads.mag_ads_interstitial.mag_ads_link);
        ads_intent.putExtra("mag_ads_id", page_ads.mag_ads_interstitial.mag_ads_id);
        ads_intent.putExtra("apps_id", apps_id);
        ads_intent.putExtra("content_id", 0);
        a.startActivity(ads_intent);
        // The dialog goes as soon as the activity is started. With is_end set, the calling
        // Activity also finishes, leaving the ad activity on top.
        p.dismiss();
        if(is_end) {
            a.finish();
        }
    }
}
