/*
 * Shows one interstitial ad over the given Activity, starting with AdMob and moving down a chain
 * of other networks as each one fails. A failed AdMob load starts a Facebook interstitial. A
 * Facebook error hands over to the display.io Controller singleton. A display.io init error or
 * empty fill ends with Unity Ads if it is ready, or else with the InterstitialMAGAds activity.
 * Each stage dismisses the ProgressDialog once its ad is on screen or handed off. With is_end set,
 * the Activity is finished after the ad closes or after the last fallback starts.
 */
package tv.galvivex.japan.ads.interstitial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

import tv.galvivex.japan.R;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.data.StaticData;

public class admob {

    GalvivexAds page_ads;
    Activity a;
    Context c;
    String apps_id;
    /**
     * When true, the host Activity is finished after the shown ad closes, or straight after a
     * Unity or InterstitialMAGAds fallback is started.
     */
    Boolean is_end = false;
    /**
     * Dismissed by whichever stage first displays or hands off an ad, so it stays up for the whole
     * time the chain is loading.
     */
    ProgressDialog p;

    public admob(GalvivexAds page_ads, Activity a, Context c, String apps_id, Boolean is_end, ProgressDialog p){
        this.page_ads = page_ads;
        this.a = a;
        this.c = c;
        this.apps_id = apps_id;
        this.is_end = is_end;
        this.p = p;
    }

    public void show(){
        // Requests made from the emulator receive AdMob test ads through addTestDevice; real
        // devices get live ads.
        final AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();

        // Built on the Activity a, while the Facebook and display.io stages below are given the
        // Context c.
        final InterstitialAd interstitial = new InterstitialAd(a);
        // A missing or empty unit id falls back to the string resource. The result is written back
        // to page_ads, so later calls sharing this GalvivexAds reuse it.
        if(page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals("")){
            page_ads.admob_interstitial = a.getString(R.string.admob_unit_id);
        }
        interstitial.setAdUnitId(page_ads.admob_interstitial);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(c, page_ads.facebook_interstitial_placement);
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
                        // The listener is installed on the Controller singleton before init and
                        // showAd run, so the events produced by this showAd reach it.
                        Controller.getInstance().setEventListener(new EventListener() {
                            @Override
                            public void onInitError(String s) {
                                // Unity is used only when UnityAds.isReady() is true and
                                // StaticData.unity_init_error is false. With is_end set, the
                                // Activity is finished right after UnityAds.show, without waiting
                                // for the Unity ad to close.
                                if(UnityAds.isReady() && !StaticData.unity_init_error){
                                    UnityAds.show(a);
                                    p.dismiss();
                                    if(is_end) {
                                        a.finish();
                                    }
                                } else {
                                    // The last fallback passes page_ads.mag_ads_interstitial's
                                    // image source, link and id, plus apps_id, as extras, with
                                    // content_id fixed at 0.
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

                        // StaticData.displayio_init is static, so only the first show in the
                        // process that reaches this point initialises the Controller with
                        // page_ads.dio_apps_id. Later calls skip init and only request
                        // page_ads.dio_placement_id.
                        if(!StaticData.displayio_init){
                            Controller.getInstance().init(c, page_ads.dio_apps_id);
                            StaticData.displayio_init = true;
                        }
                        Controller.getInstance().showAd(c, page_ads.dio_placement_id);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The Facebook ad is shown as soon as it loads, because loadAd below only
                        // starts the request.
                        ads.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }
                });
                ads.loadAd();
            }

            @Override
            public void onAdLoaded() {
                // The dialog is dismissed here right after show, and again in onAdOpened.
                interstitial.show();
                p.dismiss();
            }

            @Override
            public void onAdClosed() {
                // Finishing on close rather than on load keeps the Activity alive behind the ad
                // until the user dismisses it.
                if(is_end) {
                    a.finish();
                }
            }

            @Override
            public void onAdOpened() {
                p.dismiss();
            }
        });
        // Loading is asynchronous. show() returns before any ad appears, and every later step
        // happens in the listener callbacks above.
        interstitial.loadAd(adRequest);
    }

}
