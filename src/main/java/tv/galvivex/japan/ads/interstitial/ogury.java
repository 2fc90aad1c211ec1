/*
 * Shows one interstitial, trying Ogury's Presage SDK first and falling back through other
 * networks. show starts Presage and asks it to serve an interstitial. Both onAdNotFound and
 * onAdError build the same AdMob request, and an AdMob load failure creates a Facebook
 * interstitial. After a Facebook failure the two chains differ: the onAdNotFound chain tries
 * Display.io before Unity Ads or the in-app MAG screen, while the onAdError chain goes straight to
 * Unity Ads or MAG. On every path the shared ProgressDialog is dismissed when an ad is displayed
 * or handed off, and a true is_end finishes the host activity.
 */
package tv.galvivex.japan.ads.interstitial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.UnityAds;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;
import io.presage.Presage;
import io.presage.utils.IADHandler;

import tv.galvivex.japan.R;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.data.StaticData;

public class ogury {

    /**
     * context is used for Presage, Facebook and Display.io, while activity is used for AdMob,
     * Unity, the MAG screen and finishing.
     */
    Context context;
    Activity activity;

    /**
     * Supplies all ad ids and the MAG ad data. Its admob_interstitial field may be overwritten
     * with the resource default.
     */
    GalvivexAds page_ads;

    /**
     * Unboxed in each if check, so it must not be null. When true, the activity is finished after
     * an ad closes or is handed off.
     */
    Boolean is_end = false;

    String apps_id;

    /**
     * Expected to be showing already; each path that reaches an ad dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Only stores references; no SDK is touched until show.
     */
    public ogury(GalvivexAds mpage_ads, Activity mactivity, Context mcontext, String mapps_id, Boolean mis_end, ProgressDialog mprogressDialog){

        this.page_ads = mpage_ads;

        this.activity = mactivity;

        this.context = mcontext;

        this.apps_id = mapps_id;

        this.is_end = mis_end;

        this.progressDialog = mprogressDialog;

    }

    public void show(){

        // Presage gets the context and the page's ogury_id and is started before the interstitial
        // is requested. Unlike the other ids, ogury_id has no resource default.
        Presage.getInstance().setContext(context);

        Presage.getInstance().setId(page_ads.ogury_id);

        Presage.getInstance().start();

        // The handler's callbacks drive the rest. A missing ad and an error both fall back to
        // AdMob, but through separate code paths.
        Presage.getInstance().adToServe("interstitial", new IADHandler() {
            // Does nothing when an ad is found; the dialog is closed later in onAdDisplayed.
            @Override
            public void onAdFound() {


            }

            @Override
            public void onAdNotFound() {

                // Fallback when Presage has no ad: an AdMob interstitial with the emulator as a
                // test device.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                final InterstitialAd interstitial = new InterstitialAd(activity);

                // A null or empty unit id is replaced with the resource default and stored back in
                // page_ads.
                if (page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals("")) {

                    page_ads.admob_interstitial = activity.getString(R.string.admob_unit_id);
                }

                interstitial.setAdUnitId(page_ads.admob_interstitial);

                // A load failure moves on to Facebook; a successful load shows the ad at once.
                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Uses the page's Facebook placement. On error, this chain tries
                        // Display.io next.
                        final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(context, page_ads.facebook_interstitial_placement);

                        ads.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                                progressDialog.dismiss();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                if(is_end){

                                    activity.finish();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {


                                // The Display.io listener is set before init and showAd so that
                                // their callbacks reach it. onInitError and onNoAds both run the
                                // same Unity-or-MAG step.
                                Controller.getInstance().setEventListener(new EventListener() {
                                    @Override
                                    public void onInitError(String errorMsg) {

                                        // Unity is used only when it has an ad ready and
                                        // StaticData records no Unity init error; otherwise the
                                        // MAG screen opens.
                                        if(UnityAds.isReady() && !StaticData.unity_init_error){

                                            UnityAds.show(activity);

                                            progressDialog.dismiss();

                                            if(is_end){

                                                activity.finish();
                                            }

                                        } else {

                                            // The MAG screen reads image, link and id from
                                            // page_ads.mag_ads_interstitial, which must be set.
                                            // content_id is always 0.
                                            Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                            ads_intent.putExtra("ads_name", page_ads.mag_ads_interstitial.mag_ads_image_src);

                                            ads_intent.putExtra("ads_link", page_ads.mag_ads_interstitial.mag_ads_link);

                                            ads_intent.putExtra("mag_ads_id", page_ads.mag_ads_interstitial.mag_ads_id);

                                            ads_intent.putExtra("apps_id", apps_id);

                                            ads_intent.putExtra("content_id", 0);

                                            activity.startActivity(ads_intent);

                                            progressDialog.dismiss();

                                            if(is_end){

                                                activity.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNoAds(String s) {

                                        // Same Unity-or-MAG step as onInitError, for the case
                                        // where Display.io initialised but had no ad.
                                        if(UnityAds.isReady() && !StaticData.unity_init_error){

                                            UnityAds.show(activity);

                                            progressDialog.dismiss();

                                            if(is_end){

                                                activity.finish();
                                            }

                                        } else {

                                            Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                            ads_intent.putExtra("ads_name", page_ads.mag_ads_interstitial.mag_ads_image_src);

                                            ads_intent.putExtra("ads_link", page_ads.mag_ads_interstitial.mag_ads_link);

                                            ads_intent.putExtra("mag_ads_id", page_ads.mag_ads_interstitial.mag_ads_id);

                                            ads_intent.putExtra("apps_id", apps_id);

                                            ads_intent.putExtra("content_id", 0);

                                            activity.startActivity(ads_intent);

                                            progressDialog.dismiss();

                                            if(is_end){

                                                activity.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdShown(String s) {

                                        // Display.io's shown event is where the dialog closes for
                                        // this provider.
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onAdClose(String s) {

                                        // Display.io's close event is where is_end acts for this
                                        // provider.
                                        if(is_end){

                                            activity.finish();
                                        }
                                    }
                                });

                                // Display.io is initialised at most once per process. The flag is
                                // set right after the init call, not when init succeeds, so later
                                // passes go straight to showAd.
                                if(!StaticData.displayio_init){

                                    Controller.getInstance().init(context, page_ads.dio_apps_id);

                                    StaticData.displayio_init = true;
                                }

                                // Requests the page's Display.io placement; the listener above
                                // handles the outcome.
                                Controller.getInstance().showAd(context, page_ads.dio_placement_id);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                                // Facebook ads are shown as soon as they load.
                                ads.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }
                        });

                        // The listener is attached before loading so that no callback is missed.
                        ads.loadAd();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The dialog is closed both here and in onAdOpened, so dismiss can run
                        // twice.
                        interstitial.show();

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdOpened() {

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdClosed() {

                        // AdMob's close event is where is_end acts for this provider.
                        if(is_end){

                            activity.finish();
                        }
                    }
                });

                // Starts the AdMob load for the not-found path.
                interstitial.loadAd(adRequest);
            }

            @Override
            public void onAdClosed() {

                // Presage's close event finishes the activity when is_end is true.
                if(is_end){

                    activity.finish();
                }
            }

            @Override
            public void onAdDisplayed() {

                // Presage has displayed its ad, so the loading dialog is no longer needed.
                progressDialog.dismiss();
            }

            @Override
            public void onAdError(int i) {

                // Error path from Presage. The error code i is not read, and the AdMob setup
                // matches onAdNotFound.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();

                final InterstitialAd interstitial = new InterstitialAd(activity);

                // Same defaulting of the AdMob unit id as on the not-found path.
                if (page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals("")) {

                    page_ads.admob_interstitial = activity.getString(R.string.admob_unit_id);
                }

                interstitial.setAdUnitId(page_ads.admob_interstitial);

                interstitial.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        // Facebook step of the error chain. On error, this chain skips Display.io.
                        final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(context, page_ads.facebook_interstitial_placement);

                        ads.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                                progressDialog.dismiss();
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                                if(is_end){

                                    activity.finish();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {


                                // Unity is shown only when ready and StaticData records no Unity
                                // init error; otherwise the MAG screen is opened.
                                if(UnityAds.isReady() && !StaticData.unity_init_error){

                                    UnityAds.show(activity);

                                    progressDialog.dismiss();

                                    if(is_end){

                                        activity.finish();
                                    }

                                } else {

                                    // Requires page_ads.mag_ads_interstitial to be set. content_id
                                    // is always 0.
                                    Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                    ads_intent.putExtra("ads_name", page_ads.mag_ads_interstitial.mag_ads_image_src);

                                    ads_intent.putExtra("ads_link", page_ads.mag_ads_interstitial.mag_ads_link);

                                    ads_intent.putExtra("mag_ads_id", page_ads.mag_ads_interstitial.mag_ads_id);

                                    ads_intent.putExtra("apps_id", apps_id);

                                    ads_intent.putExtra("content_id", 0);

                                    activity.startActivity(ads_intent);

                                    progressDialog.dismiss();

                                    if(is_end){

                                        activity.finish();
                                    }
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                                // Facebook ads are shown as soon as they load.
                                ads.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }
                        });

                        // The listener is set before loading so that every outcome reaches it.
                        ads.loadAd();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad is shown on load, and the dialog is closed here and again on
                        // open.
                        interstitial.show();

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdOpened() {

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onAdClosed() {

                        // AdMob's close event is where is_end acts on this path.
                        if(is_end){

                            activity.finish();
                        }
                    }
                });

                // Starts the AdMob load for the Presage error path.
                interstitial.loadAd(adRequest);
            }
        });
    }
}
