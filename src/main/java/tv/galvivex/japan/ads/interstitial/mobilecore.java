/*
 * Runs one interstitial attempt for a page, with all real work done in SDK callbacks. show
 * registers a MobileCore ad-unit listener. If a process-wide flag in StaticData records an earlier
 * successful init, it loads the interstitial directly; otherwise it initialises MobileCore, and
 * the init-succeeded event starts the load. On fallback, each provider's ad is built only after
 * the previous provider reports failure. The shared ProgressDialog is dismissed once some ad is
 * shown or handed off, and a true is_end finishes the host activity. Empty ad ids in page_ads are
 * filled from string resources and written back.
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
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.unity3d.ads.UnityAds;

import tv.galvivex.japan.R;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.data.StaticData;

/**
 * Shows one interstitial through MobileCore. Any interstitial event other than init-succeeded,
 * ready, show or dismissed starts a fallback chain: AdMob, then Facebook, then Unity Ads, then the
 * in-app MAG ad screen.
 */
public class mobilecore {

    /**
     * Used for MobileCore.init and the Facebook ad, while activity is used for showing, launching
     * the MAG screen and finishing.
     */
    Context context;
    Activity activity;

    /**
     * Supplies every ad id and the MAG ad data. Its admob_interstitial and mobilecore_id fields
     * may be overwritten with resource defaults.
     */
    GalvivexAds page_ads;

    /**
     * Unboxed in each if check, so it must not be null. When true, the host activity is finished
     * once an ad closes or is handed off.
     */
    Boolean is_end = false;

    String apps_id;

    /**
     * Expected to be showing already; every path that ends in an ad dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * Only stores references; nothing is loaded until show is called.
     */
    public mobilecore(GalvivexAds mpage_ads, Activity mactivity, Context mcontext, String mapps_id, Boolean mis_end, ProgressDialog mprogressDialog){

        this.page_ads = mpage_ads;

        this.activity = mactivity;

        this.context = mcontext;

        this.apps_id = mapps_id;

        this.is_end = mis_end;

        this.progressDialog = mprogressDialog;

    }

    public void show(){

        // Registered before init or loadAdUnit at the end of show, so the events those calls
        // produce reach this listener.
        MobileCore.setAdUnitEventListener(new AdUnitEventListener() {

            @Override
            public void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType,
                                      MobileCore.AD_UNIT_TRIGGER... ad_unit_triggers) {

                if(adUnit == MobileCore.AD_UNITS.INTERSTITIAL &&
                        eventType == EVENT_TYPE.AD_UNIT_INIT_SUCCEEDED){

                    // Lets later show calls skip MobileCore.init and go straight to loadAdUnit.
                    StaticData.interstitial_mc_init = true;

                    MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);
                } else

                if (adUnit == MobileCore.AD_UNITS.INTERSTITIAL && eventType == EVENT_TYPE.AD_UNIT_READY) {//checks for the status of ready on Interstitial AdUnit

                    // Each MAIN_MENU trigger shows the ad, and any other trigger only closes the
                    // dialog. With an empty trigger array, neither branch runs and the dialog
                    // stays open.
                    for (MobileCore.AD_UNIT_TRIGGER myTrigger : ad_unit_triggers) {

                        if (myTrigger.equals(MobileCore.AD_UNIT_TRIGGER.MAIN_MENU)) {
                            // No listener is passed, so the dialog is closed and is_end acts right
                            // after the show call rather than when the ad is closed.
                            MobileCore.showInterstitial(activity, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU, null);

                            progressDialog.dismiss();

                            if(is_end){

                                activity.finish();
                            }

                        } else {
                            progressDialog.dismiss();
                        }
                    }
                } else if (adUnit == MobileCore.AD_UNITS.INTERSTITIAL && eventType != EVENT_TYPE.AD_UNIT_SHOW
                        && eventType != EVENT_TYPE.AD_UNIT_DISMISSED) {

                    // First fallback step, an AdMob interstitial; the emulator is registered as a
                    // test device.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();

                    final InterstitialAd interstitial = new InterstitialAd(activity);

                    // A null or empty unit id is replaced with the resource default and kept in
                    // page_ads for later calls.
                    if (page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals("")) {

                        page_ads.admob_interstitial = activity.getString(R.string.admob_unit_id);
                    }

                    interstitial.setAdUnitId(page_ads.admob_interstitial);

                    // A load failure moves the chain on to Facebook; a successful load shows the
                    // ad at once.
                    interstitial.setAdListener(new AdListener() {

                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                            // Second fallback step, using the page's Facebook placement.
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


                                    // Unity is used only when it has an ad ready and StaticData
                                    // records no Unity init error; otherwise the in-app MAG screen
                                    // is opened.
                                    if(UnityAds.isReady() && !StaticData.unity_init_error){

                                        UnityAds.show(activity);

                                        progressDialog.dismiss();

                                        if(is_end){

                                            activity.finish();
                                        }

                                    } else {

                                        // The MAG screen gets its image, link and id from
                                        // page_ads.mag_ads_interstitial, so that object must be
                                        // set. content_id is always 0 here.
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

                                    // Facebook ads are shown as soon as they finish loading.
                                    ads.show();
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }
                            });

                            // The listener is attached before loading so that onError or
                            // onAdLoaded is not lost.
                            ads.loadAd();
                        }

                        @Override
                        public void onAdLoaded() {
                            // The dialog is closed both here and in onAdOpened, so dismiss can run
                            // twice for one ad.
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

                    // Starts the AdMob load; the listener above decides what follows.
                    interstitial.loadAd(adRequest);
                }
            }
        });

        // mobilecore_id must be non-null here, since equals is called on it. An empty value falls
        // back to the resource id.
        if(page_ads.mobilecore_id.equals("")){

            page_ads.mobilecore_id = activity.getString(R.string.mobilecore_id);
        }

        // Either branch ends in an INTERSTITIAL event on the listener: a direct load leads to
        // READY or a failure event, and init leads to INIT_SUCCEEDED, which then loads.
        if(StaticData.interstitial_mc_init){

            MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNIT_TRIGGER.MAIN_MENU);

        } else {

            MobileCore.init(context, page_ads.mobilecore_id, MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL);
        }
    }
}
