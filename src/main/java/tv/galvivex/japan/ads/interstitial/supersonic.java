/*
 * Shows one interstitial ad for a screen by trying ad networks in a fixed order, starting with the
 * IronSource mediation SDK. show() registers an IronSource listener and starts a load. If loading
 * or showing fails, the listener builds an AdMob interstitial on the UI thread, and an AdMob load
 * failure moves on to a Facebook Audience Network interstitial. After a load failure, a Facebook
 * error goes to display.io and then to Unity Ads or the in-house InterstitialMAGAds screen; after
 * a show failure, it goes straight to Unity or in-house. Whichever ad appears dismisses the shared
 * progress dialog, and is_end makes the host activity finish.
 */
package tv.galvivex.japan.ads.interstitial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.unity3d.ads.UnityAds;

import io.display.sdk.Controller;
import io.display.sdk.EventListener;

import tv.galvivex.japan.R;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.data.StaticData;

/**
 * Holds what is needed to show one ad: the host activity, the ad ids in page_ads, the progress
 * dialog to dismiss, and whether to finish the activity afterwards.
 */
public class supersonic
{
    Activity activity;
    Context context;
    /**
     * Supplies every network's unit, placement and app ids plus the in-house ad data; its AdMob id
     * may be overwritten by show().
     */
    GalvivexAds page_ads;
    /**
     * Shown by the caller before show(); each network's "ad appeared" callback dismisses it, so it
     * stays up until something is on screen or the in-house screen is launched.
     */
    ProgressDialog progressDialog;
    /**
     * Passed unchanged to the in-house ad screen as the "apps_id" extra.
     */
    String apps_id;
    /**
     * When true, the host activity is finished once the ad is closed, or straight after launching
     * a Unity or in-house ad.
     */
    Boolean is_end=false;

    /**
     * Only stores the references; nothing is loaded until show() is called.
     */
    public supersonic(GalvivexAds page_ads,Activity activity,Context context,String apps_id,Boolean is_end,ProgressDialog progressDialog)
    {
        this.page_ads=page_ads;
        this.activity=activity;
        this.context=context;
        this.apps_id=apps_id;
        this.is_end=is_end;
        this.progressDialog=progressDialog;
    }

    /**
     * Sets the IronSource interstitial listener before asking for a load, so the ready or failed
     * callback reaches it. Returns at once; all later steps run in callbacks.
     */
    public void show()
    {
        IronSource.setInterstitialListener(new InterstitialListener() {
            /**
             * Invoked when Interstitial Ad is ready to be shown after load function was called.
             */
            @Override
            public void onInterstitialAdReady() {
                // Shows the ad as soon as it is loaded; the dialog is dismissed later, in
                // onInterstitialAdOpened.
                IronSource.showInterstitial();
            }
            /**
             * invoked when there is no Interstitial Ad available after calling load function.
             */
            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                // The error message is only logged; the failure code does not change which network
                // is tried next.
                Log.e("Supersonic Load Fail",error.getErrorMessage());
                // The AdMob interstitial is created and loaded on the main thread, so the fallback
                // is posted to the activity instead of running on the IronSource callback thread.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // With the emulator registered as a test device, requests from an emulator
                        // get test ads; real devices are unaffected.
                        AdRequest admob_request = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();

                        // A new AdMob instance is made for each fallback; it is final so the
                        // listener below can call show() on it once it has loaded.
                        final InterstitialAd admob_interstitial = new InterstitialAd(activity);

                        // A null or empty id is replaced with the default from resources and
                        // written back into page_ads, so later calls reuse that value.
                        if(page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals(""))
                        {
                            page_ads.admob_interstitial=activity.getString(R.string.admob_unit_id);
                        }

                        admob_interstitial.setAdUnitId(page_ads.admob_interstitial);
                        admob_interstitial.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int i)
                            {
                                // The AdMob error code is ignored; any load failure moves on to a
                                // Facebook interstitial for the placement in page_ads.
                                final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(context, page_ads.facebook_interstitial_placement);
                                ads.setAdListener(new InterstitialAdListener()
                                {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad)
                                    {
                                        // Facebook reports the ad on screen, so the waiting dialog
                                        // can go.
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad)
                                    {
                                        // Finishing only after the ad is dismissed keeps the host
                                        // activity behind the ad while it is shown.
                                        if(is_end)
                                        {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError)
                                    {
                                        // A Facebook error hands over to display.io; its listener
                                        // is set before showAd so the show, close and no-ad
                                        // callbacks reach this handler.
                                        Controller.getInstance().setEventListener(new EventListener()
                                        {
                                            @Override
                                            public void onAdShown(String s)
                                            {
                                                // The display.io ad is visible; dismiss the waiting
                                                // dialog.
                                                progressDialog.dismiss();

                                            }

                                            @Override
                                            public void onAdClose(String s)
                                            {
                                                // The host activity is finished only once the user
                                                // closes the display.io ad.
                                                if(is_end)
                                                {
                                                    activity.finish();
                                                }
                                            }

                                            @Override
                                            public void onNoAds(String s)
                                            {
                                                // When display.io has no fill, Unity Ads is used
                                                // only if it reports ready and StaticData records no
                                                // Unity init error. Otherwise the in-house ad is
                                                // shown.
                                                if (UnityAds.isReady() && !StaticData.unity_init_error)
                                                {
                                                    // The dialog is dismissed and, with is_end, the
                                                    // activity finished right after the show call, not
                                                    // when the Unity ad closes.
                                                    UnityAds.show(activity);
                                                    progressDialog.dismiss();

                                                    if(is_end)
                                                    {
                                                        activity.finish();
                                                    }
                                                }
                                                else
                                                {
                                                    // Launches the in-house ad screen with the image,
                                                    // link and id from page_ads.mag_ads_interstitial;
                                                    // content_id is always 0 here.
                                                    Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                                    ads_intent.putExtra("ads_name",page_ads.mag_ads_interstitial.mag_ads_image_src);
                                                    ads_intent.putExtra("ads_link",page_ads.mag_ads_interstitial.mag_ads_link);
                                                    ads_intent.putExtra("mag_ads_id",page_ads.mag_ads_interstitial.mag_ads_id);
                                                    ads_intent.putExtra("apps_id",apps_id);
                                                    ads_intent.putExtra("content_id", 0);

                                                    // The in-house screen is started before finish() is
                                                    // called, so it still opens when the host activity
                                                    // ends.
                                                    activity.startActivity(ads_intent);
                                                    progressDialog.dismiss();

                                                    if(is_end)
                                                    {
                                                        activity.finish();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onInitError(String s)
                                            {
                                                // A display.io init error is handled exactly like no
                                                // fill: Unity if ready, else the in-house screen.
                                                if (UnityAds.isReady() && !StaticData.unity_init_error)
                                                {
                                                    UnityAds.show(activity);
                                                    progressDialog.dismiss();

                                                    if(is_end)
                                                    {
                                                        activity.finish();
                                                    }
                                                }
                                                else
                                                {
                                                    Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                                    ads_intent.putExtra("ads_name",page_ads.mag_ads_interstitial.mag_ads_image_src);
                                                    ads_intent.putExtra("ads_link",page_ads.mag_ads_interstitial.mag_ads_link);
                                                    ads_intent.putExtra("mag_ads_id",page_ads.mag_ads_interstitial.mag_ads_id);
                                                    ads_intent.putExtra("apps_id",apps_id);
                                                    ads_intent.putExtra("content_id", 0);

                                                    activity.startActivity(ads_intent);
                                                    progressDialog.dismiss();

                                                    if(is_end)
                                                    {
                                                        activity.finish();
                                                    }
                                                }
                                            }
                                        });

                                        // display.io is initialised at most once per process. The
                                        // static flag is set right after init is called, without
                                        // waiting for its result; a failed init is reported
                                        // through onInitError above.
                                        if (!StaticData.displayio_init)
                                        {
                                            Controller.getInstance().init(context, page_ads.dio_apps_id);
                                            StaticData.displayio_init=true;
                                        }

                                        // Requests the ad; the outcome comes back only through the
                                        // listener set above.
                                        Controller.getInstance().showAd(context,page_ads.dio_placement_id);
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad)
                                    {
                                        // Facebook ads are shown as soon as they finish loading.
                                        ads.show();
                                    }

                                    @Override
                                    public void onAdClicked(Ad ad) {

                                    }
                                });

                                // Starts the Facebook load; onAdLoaded or onError above decides
                                // the next step.
                                ads.loadAd();
                            }

                            @Override
                            public void onAdLoaded() {
                                // AdMob ads are shown as soon as they finish loading, and the
                                // dialog is dismissed without waiting for onAdOpened.
                                admob_interstitial.show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onAdOpened() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed()
                            {
                                // The host activity is finished only after the AdMob ad is closed.
                                if(is_end)
                                {
                                    activity.finish();
                                }
                            }
                        });

                        // Starts the AdMob load; onAdLoaded or onAdFailedToLoad above continues
                        // the chain.
                        admob_interstitial.loadAd(admob_request);
                    }

                });
            }
            /**
             * Invoked when the ad is appears on the screen
             */
            @Override
            public void onInterstitialAdOpened() {
                // IronSource reports the ad on screen, so the waiting dialog is dismissed here.
                progressDialog.dismiss();
            }

            /*
             * Invoked when the Interstitial Ad closes and the user goes back to the application screen.
             */
            @Override
            public void onInterstitialAdClosed() {
                // With is_end, leaving the ad also leaves the host activity.
                if(is_end)
                {
                    activity.finish();
                }
            }

            /**
             * Invoked once the ad was shown to the user
             * */
            @Override
            public void onInterstitialAdShowSucceeded() {
            }

            /**
             * Invoked when there is no Interstitial Ad available after calling show function.
             */
            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // A show failure after a successful load runs the same AdMob then Facebook
                // fallback, but here a Facebook error skips display.io.
                Log.e("Supersonic Show Fail",error.getErrorMessage());
                // Posted to the main thread for the same reason as in the load-failure branch.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AdRequest admob_request = new AdRequest.Builder()
                                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                .build();

                        final InterstitialAd admob_interstitial = new InterstitialAd(activity);

                        // Same default-id rule as above: a null or empty AdMob id becomes the
                        // resource value and is stored in page_ads.
                        if(page_ads.admob_interstitial == null || page_ads.admob_interstitial.equals(""))
                        {
                            page_ads.admob_interstitial=activity.getString(R.string.admob_unit_id);
                        }

                        admob_interstitial.setAdUnitId(page_ads.admob_interstitial);
                        admob_interstitial.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int i)
                            {
                                final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(context, page_ads.facebook_interstitial_placement);
                                ads.setAdListener(new InterstitialAdListener()
                                {
                                    @Override
                                    public void onInterstitialDisplayed(Ad ad)
                                    {
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onInterstitialDismissed(Ad ad)
                                    {
                                        if(is_end)
                                        {
                                            activity.finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Ad ad, AdError adError)
                                    {
                                        // In this branch a Facebook error goes straight to Unity
                                        // Ads if it is ready and initialised without error,
                                        // otherwise to the in-house screen.
                                        if (UnityAds.isReady() && !StaticData.unity_init_error)
                                        {
                                            UnityAds.show(activity);
                                            progressDialog.dismiss();

                                            if(is_end)
                                            {
                                                activity.finish();
                                            }
                                        }
                                        else
                                        {
                                            // Same extras as the other in-house launches;
                                            // content_id is fixed at 0.
                                            Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                            ads_intent.putExtra("ads_name",page_ads.mag_ads_interstitial.mag_ads_image_src);
                                            ads_intent.putExtra("ads_link",page_ads.mag_ads_interstitial.mag_ads_link);
                                            ads_intent.putExtra("mag_ads_id",page_ads.mag_ads_interstitial.mag_ads_id);
                                            ads_intent.putExtra("apps_id",apps_id);
                                            ads_intent.putExtra("content_id", 0);

                                            // The in-house screen is launched before the host
                                            // activity may be finished, so the ad still appears.
                                            activity.startActivity(ads_intent);
                                            progressDialog.dismiss();

                                            if(is_end)
                                            {
                                                activity.finish();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAdLoaded(Ad ad)
                                    {
                                        // Shows the Facebook ad as soon as it has loaded.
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
                                // Shows the AdMob ad on load and clears the dialog at once.
                                admob_interstitial.show();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onAdOpened() {
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onAdClosed()
                            {
                                // Ends the host activity after the AdMob ad closes when is_end is
                                // set.
                                if(is_end)
                                {
                                    activity.finish();
                                }
                            }
                        });

                        // Starts the AdMob load for the show-failure fallback.
                        admob_interstitial.loadAd(admob_request);
                    }

                });

            }
            /*
             * invoked when the user clicks on the interstitial ad
             */
            @Override
            public void onInterstitialAdClicked() {

            }
        });

        // Must come after setInterstitialListener; the load result arrives as
        // onInterstitialAdReady or onInterstitialAdLoadFailed.
        IronSource.loadInterstitial();

    }
}
