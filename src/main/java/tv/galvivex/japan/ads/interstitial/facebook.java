/*
 * Shows one interstitial ad over the given Activity, starting with Facebook and falling back
 * through AdMob, then display.io, then Unity Ads or the InterstitialMAGAds activity. show() starts
 * a Facebook load, and onAdLoaded shows the ad. A Facebook error builds an AdMob interstitial, and
 * a failed AdMob load installs a listener on the display.io Controller singleton and requests
 * page_ads.dio_placement_id. A display.io init error or empty fill chooses Unity when it is ready
 * and StaticData.unity_init_error is false, or else the InterstitialMAGAds activity. Each stage
 * dismisses the ProgressDialog once its ad shows. With is_end set, the Activity is finished after
 * the close or the final handoff.
 */
package tv.galvivex.japan.ads.interstitial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.unity3d.ads.UnityAds;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

import tv.galvivex.japan.R;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.data.StaticData;

public class facebook {

    GalvivexAds page_ads;
    Activity a;
    Context c;
    String apps_id;
    /**
     * When true, the Activity is finished after the ad closes, or right after handing off to Unity
     * or the InterstitialMAGAds activity.
     */
    Boolean is_end = false;
    ProgressDialog p;

    public facebook(GalvivexAds page_ads, Activity a, Context c, String apps_id, Boolean is_end, ProgressDialog p){
        this.page_ads = page_ads;
        this.a = a;
        this.c = c;
        this.apps_id = apps_id;
        this.is_end = is_end;
        this.p = p;
    }

    public void show() {
        // InterstitialAd here is Facebook's class from the imports; the AdMob one further down is
        // written with its full package name.
        final InterstitialAd ads = new InterstitialAd(c, page_ads.facebook_interstitial_placement);
        ads.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                p.dismiss();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if(is_end) {
                    a.finish();
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                final AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(a);
                // Fills an absent or empty AdMob unit id from R.string.admob_unit_id and keeps it
                // in page_ads for later calls.
                if(page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals("")){
                    page_ads.admob_interstitial = a.getString(R.string.admob_unit_id);
                }
                interstitial.setAdUnitId(page_ads.admob_interstitial);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        // Installed before init and showAd so that this request's events arrive
                        // here and not at an earlier listener.
                        Controller.getInstance().setEventListener(new EventListener() {
                            @Override
                            public void onInitError(String s) {
                                // Unity is chosen only when it is ready and StaticData records no
                                // Unity init error. Otherwise the InterstitialMAGAds activity is
                                // opened. With is_end set, the Activity finishes immediately in
                                // both branches.
                                if(UnityAds.isReady() && !StaticData.unity_init_error){
                                    UnityAds.show(a);
                                    p.dismiss();
                                    if(is_end) {
                                        a.finish();
                                    }
                                } else {
                                    // The extras carry the mag_ads_interstitial image source, link
                                    // and id from page_ads, apps_id, and content_id 0.
                                    Intent ads_intent = new Intent(a, InterstitialMAGAds.class);
                                    ads_intent.putExtra("ads_name", page_ads.mag_ads_interstitial.mag_ads_image_src);
                                    ads_intent.putExtra("ads_link", page_ads.mag_ads_interstitial.mag_ads_link);
                                    ads_intent.putExtra("mag_ads_id", page_ads.mag_ads_interstitial.mag_ads_id);
                                    ads_intent.putExtra("apps_id", apps_id);
                                    ads_intent.putExtra("content_id", 0);
                                    a.startActivity(ads_intent);
                                    p.dismiss();
                                    if(is_end) {
                                        a.finish();
                                    }
                                }
                            }

                            @Override
                            public void onNoAds(String s) {
                                if(UnityAds.isReady() && !StaticData.unity_init_error){
                                    UnityAds.show(a);
                                    p.dismiss();
                                    if(is_end) {
                                        a.finish();
                                    }
                                } else {
                                    Intent ads_intent = new Intent(a, InterstitialMAGAds.class);
                                    ads_intent.putExtra("ads_name", page_ads.mag_ads_interstitial.mag_ads_image_src);
                                    ads_intent.putExtra("ads_link", page_ads.mag_ads_interstitial.mag_ads_link);
                                    ads_intent.putExtra("mag_ads_id", page_ads.mag_ads_interstitial.mag_ads_id);
                                    ads_intent.putExtra("apps_id", apps_id);
                                    ads_intent.putExtra("content_id", 0);
                                    a.startActivity(ads_intent);
                                    p.dismiss();
                                    if(is_end) {
                                        a.finish();
                                    }
                                }
                            }

                            @Override
                            public void onAdShown(String s) {
                                p.dismiss();
                            }

                            @Override
                            public void onAdClose(String s) {
                                if(is_end) {
                                    a.finish();
                                }
                            }
                        });

                        // StaticData.displayio_init is static, so Controller.init with
                        // page_ads.dio_apps_id runs only for the first request in the process.
                        if(!StaticData.displayio_init){
                            Controller.getInstance().init(c, page_ads.dio_apps_id);
                            StaticData.displayio_init = true;
                        }
                        Controller.getInstance().showAd(c, page_ads.dio_placement_id);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Dismissed right after show, and again in onAdOpened.
                        interstitial.show();
                        p.dismiss();
                    }

                    @Override
                    public void onAdClosed() {
                        if(is_end) {
                            a.finish();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        p.dismiss();
                    }
                });
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Facebook ad is displayed as soon as it has loaded.
                ads.show();

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // Asynchronous load; each outcome is handled in the listener callbacks above.
        ads.loadAd();
    }
}
