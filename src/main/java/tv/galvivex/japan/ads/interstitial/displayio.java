/*
 * Shows one interstitial ad over the given Activity, starting with display.io and falling back
 * through AdMob, Facebook, and then Unity Ads or the InterstitialMAGAds activity. show() installs
 * an EventListener on the display.io Controller singleton, initialises the Controller once per
 * process through StaticData.displayio_init, and requests page_ads.dio_placement_id. A display.io
 * init error or empty fill each build a fresh AdMob interstitial. A failed AdMob load starts a
 * Facebook interstitial, and a Facebook error picks Unity if it is ready and not flagged by
 * StaticData.unity_init_error, or else the InterstitialMAGAds activity. Each stage dismisses the
 * ProgressDialog when its ad shows, and is_end finishes the Activity when the ad closes.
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

public class displayio {

    GalvivexAds page_ads;
    Activity a;
    Context c;
    String apps_id;
    /**
     * When true, the Activity is finished once the displayed ad is closed, or immediately after
     * the Unity or InterstitialMAGAds fallback is launched.
     */
    Boolean is_end = false;
    ProgressDialog p;
    int ads_shown = 0;

    public displayio(GalvivexAds page_ads, Activity a, Context c, String apps_id, Boolean is_end, ProgressDialog p){
        this.page_ads = page_ads;
        this.a = a;
        this.c = c;
        this.apps_id = apps_id;
        this.is_end = is_end;
        this.p = p;
    }

    public void show(){
        // The listener must be set before init and showAd below, so that the callbacks of this
        // request are delivered to it.
        Controller.getInstance().setEventListener(new EventListener() {
            @Override
            public void onInitError(String error) {
                // Emulator requests are marked as test devices, so they receive AdMob test ads.
                final AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                final InterstitialAd interstitial = new InterstitialAd(a);
                // An absent or empty AdMob unit id is replaced with R.string.admob_unit_id and
                // stored in page_ads for later callers.
                if(page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals("")){
                    page_ads.admob_interstitial = a.getString(R.string.admob_unit_id);
                }
                interstitial.setAdUnitId(page_ads.admob_interstitial);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int error) {
                        // Facebook is tried next on any AdMob load failure, whatever the error
                        // code.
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
                                // Unity is picked only if UnityAds.isReady() and no Unity init
                                // error was recorded in StaticData. Otherwise the
                                // InterstitialMAGAds activity is started. In both branches, is_end
                                // finishes the Activity right away rather than on ad close.
                                if(UnityAds.isReady() && !StaticData.unity_init_error){
                                    UnityAds.show(a);
                                    p.dismiss();
                                    if(is_end) {
                                        a.finish();
                                    }
                                } else {
                                    // The extras are the image source, link and id of
                                    // page_ads.mag_ads_interstitial, plus apps_id and a content_id
                                    // of 0.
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
                            public void onAdLoaded(Ad ad) {
                                // Facebook's loadAd only starts the request, so the ad is shown
                                // from here once it arrives.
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
                        // The dialog is dismissed directly after show, and again when onAdOpened
                        // fires.
                        interstitial.show();
                        p.dismiss();
                    }

                    @Override
                    public void onAdClosed() {
                        // Finishing only on close lets the interstitial be seen over the Activity
                        // before it goes away.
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
            public void onNoAds(String no_ads) {
                final AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                final InterstitialAd interstitial = new InterstitialAd(a);
                // Same unit-id fallback as in onInitError; the value written here is reused by
                // every later interstitial that shares this page_ads.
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
                                // Final step for the no-fill path: Unity if ready and not flagged
                                // in StaticData, else the InterstitialMAGAds activity, with is_end
                                // finishing the Activity immediately.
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
                            public void onAdLoaded(Ad ad) {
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
            public void onAdShown(String s) {
                // display.io filled the placement, so the loading dialog can go.
                p.dismiss();
            }

            @Override
            public void onAdClose(String s) {
                // A display.io ad that closes ends the screen only when is_end was passed as true.
                if(is_end) {
                    a.finish();
                }
            }
        });

        // The static flag limits Controller.init with page_ads.dio_apps_id to the first show that
        // gets here in this process.
        if(!StaticData.displayio_init){
            Controller.getInstance().init(c, page_ads.dio_apps_id);
            StaticData.displayio_init = true;
        }
        // Asynchronous request for page_ads.dio_placement_id; its outcome is reported only through
        // the listener installed above.
        Controller.getInstance().showAd(c, page_ads.dio_placement_id);
    }

}
