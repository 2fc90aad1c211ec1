/*
 * Shows one interstitial for a screen, trying Unity Ads first with a synchronous readiness check.
 * If Unity is ready and StaticData records no Unity init error, it is shown and nothing else runs.
 * Otherwise, when is_end is true, the IronSource SDK is loaded first and its load or show failure
 * falls back to AdMob, then Facebook Audience Network, then Unity again or the in-house
 * InterstitialMAGAds screen. When is_end is false the chain starts directly at AdMob. None of
 * these paths use display.io. Whichever ad appears dismisses the shared progress dialog, and
 * is_end makes the host activity finish.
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

import tv.galvivex.japan.R;
import tv.galvivex.japan.ads.GalvivexAds;
import tv.galvivex.japan.ads.InterstitialMAGAds;
import tv.galvivex.japan.data.StaticData;

/**
 * Bundles the host activity, ad ids, progress dialog and finish flag needed for one interstitial
 * attempt.
 */
public class unity
{
    Activity activity;
    Context context;
    int ads_shown=0;
    /**
     * Supplies the unit, placement and in-house ad data for every network; show() may write a
     * default AdMob id back into it.
     */
    GalvivexAds page_ads;
    /**
     * Shown by the caller beforehand; whichever ad reaches the screen dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Forwarded to the in-house ad screen as the "apps_id" extra.
     */
    String apps_id;
    /**
     * Picks the branch in show(), and when true finishes the host activity after an ad closes or
     * right after a Unity or in-house ad is launched.
     */
    Boolean is_end=false;

    /**
     * Stores the references only; the ad is requested when show() runs.
     */
    public unity(GalvivexAds page_ads,Activity activity,Context context,String apps_id,Boolean is_end,ProgressDialog progressDialog)
    {
        this.page_ads=page_ads;
        this.activity=activity;
        this.context=context;
        this.apps_id=apps_id;
        this.is_end=is_end;
        this.progressDialog=progressDialog;
    }

    /**
     * Chooses one of three paths at call time: Unity immediately, IronSource first when is_end is
     * set, or AdMob first otherwise. Later steps run in SDK callbacks after this method returns.
     */
    public void show()
    {
        // Unity is used only when it reports ready and StaticData.unity_init_error is false; both
        // are read once, at call time.
        if (UnityAds.isReady() && !StaticData.unity_init_error)
        {
            UnityAds.show(activity);
            // The dialog is dismissed and, with is_end, the activity finished straight after the
            // show call, not when the Unity ad closes.
            progressDialog.dismiss();

            if(is_end)
            {
                activity.finish();
            }
        }
        else if(is_end)
        {
            // Reached only when Unity is not usable and is_end is true: the IronSource listener is
            // set here, before loadInterstitial at the end of this branch, so it receives the load
            // result.
            IronSource.setInterstitialListener(new InterstitialListener() {
                /**
                 * Invoked when Interstitial Ad is ready to be shown after load function was called.
                 */
                @Override
                public void onInterstitialAdReady() {
                    // Shows the IronSource ad as soon as it is loaded; the dialog is dismissed in
                    // onInterstitialAdOpened.
                    IronSource.showInterstitial();

                }
                /**
                 * invoked when there is no Interstitial Ad available after calling load function.
                 */
                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    // The error is only logged; any load failure continues with AdMob.
                    Log.e("Supersonic Load Fail",error.getErrorMessage());

                    // The AdMob interstitial is created and loaded on the main thread, so the
                    // fallback is posted to the activity instead of running on the IronSource
                    // callback thread.
                    activity.runOnUiThread(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            // With the emulator registered as a test device, emulator requests get
                            // test ads; real devices are unaffected.
                            AdRequest admob_request = new AdRequest.Builder()
                                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                    .build();

                            // New AdMob instance for this attempt, final so its listener can show
                            // it once loaded.
                            final InterstitialAd admob_interstitial = new InterstitialAd(activity);

                            // A null or empty AdMob id falls back to the resource default, stored
                            // in page_ads for later calls.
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
                                    // Any AdMob load failure, whatever its code, moves on to a
                                    // Facebook interstitial.
                                    final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(context, page_ads.facebook_interstitial_placement);
                                    ads.setAdListener(new InterstitialAdListener()
                                    {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad)
                                        {
                                            // The Facebook ad is visible; the waiting dialog can
                                            // go.
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad)
                                        {
                                            // Ends the host activity once the Facebook ad is
                                            // dismissed.
                                            if(is_end)
                                            {
                                                activity.finish();
                                            }
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError)
                                        {
                                            // Unity is checked again because it may have become
                                            // ready while the other networks were loading; if it
                                            // is still not usable, the in-house screen is shown.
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
                                                // Launches the in-house ad screen with the image,
                                                // link and id from page_ads.mag_ads_interstitial;
                                                // content_id is always 0.
                                                Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                                ads_intent.putExtra("ads_name",page_ads.mag_ads_interstitial.mag_ads_image_src);
                                                ads_intent.putExtra("ads_link",page_ads.mag_ads_interstitial.mag_ads_link);
                                                ads_intent.putExtra("mag_ads_id",page_ads.mag_ads_interstitial.mag_ads_id);
                                                ads_intent.putExtra("apps_id",apps_id);
                                                ads_intent.putExtra("content_id", 0);

                                                // The in-house screen is started before the host may
                                                // finish, so it still opens.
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
                                            // Facebook ads are shown as soon as they load.
                                            ads.show();
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {

                                        }
                                    });

                                    // Starts the Facebook load; onAdLoaded or onError above
                                    // decides what follows.
                                    ads.loadAd();
                                }

                                @Override
                                public void onAdLoaded() {
                                    // Shows the AdMob ad on load and dismisses the dialog without
                                    // waiting for onAdOpened.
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
                                    // Finishes the host activity once the AdMob ad is closed.
                                    if(is_end)
                                    {
                                        activity.finish();
                                    }
                                }
                            });

                            // Starts the AdMob load; the listener above continues the chain.
                            admob_interstitial.loadAd(admob_request);

                        }

                    });
                }
                /**
                 * Invoked when the ad is appears on the screen
                 */
                @Override
                public void onInterstitialAdOpened() {
                    // IronSource reports the ad on screen; dismiss the waiting dialog.
                    progressDialog.dismiss();
                }

                /*
                 * Invoked when the Interstitial Ad closes and the user goes back to the application screen.
                 */
                @Override
                public void onInterstitialAdClosed() {
                    // Leaving the IronSource ad also ends the host activity.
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
                    // A show failure after a successful load runs the same AdMob, Facebook, Unity
                    // or in-house fallback as a load failure.
                    Log.e("Supersonic Show Fail",error.getErrorMessage());

                    // Posted to the main thread, as in the load-failure branch.
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AdRequest admob_request = new AdRequest.Builder()
                                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                    .build();

                            final InterstitialAd admob_interstitial = new InterstitialAd(activity);

                            // Same default-id rule: a null or empty AdMob id is replaced from
                            // resources and stored in page_ads.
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
                                    // An AdMob load failure moves on to Facebook, using the
                                    // placement from page_ads.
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
                                            // Unity is rechecked at this point; if it is still not
                                            // ready or failed to initialise, the in-house screen
                                            // is used.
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
                                                // Same in-house extras as elsewhere, with content_id
                                                // fixed at 0.
                                                Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                                ads_intent.putExtra("ads_name",page_ads.mag_ads_interstitial.mag_ads_image_src);
                                                ads_intent.putExtra("ads_link",page_ads.mag_ads_interstitial.mag_ads_link);
                                                ads_intent.putExtra("mag_ads_id",page_ads.mag_ads_interstitial.mag_ads_id);
                                                ads_intent.putExtra("apps_id",apps_id);
                                                ads_intent.putExtra("content_id", 0);

                                                // Launch first, then finish the host, so the
                                                // in-house screen survives the finish.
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
                                            // Shows the Facebook ad once loaded.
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

            // Must follow setInterstitialListener; the result arrives as onInterstitialAdReady or
            // onInterstitialAdLoadFailed.
            IronSource.loadInterstitial();
        }
        else
        {
            // Reached when Unity is not usable and is_end is false: IronSource is skipped and
            // AdMob is tried first. Because is_end is false here, the finish checks in the
            // callbacks below do not end the activity.
            AdRequest admob_request = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            // Final so the listener can call show() on this instance once it has loaded.
            final InterstitialAd admob_interstitial = new InterstitialAd(activity);

            // A null or empty AdMob id is replaced with the resource default and written back into
            // page_ads.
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
                    // Any AdMob load failure moves on to a Facebook interstitial for the
                    // configured placement.
                    final com.facebook.ads.InterstitialAd ads = new com.facebook.ads.InterstitialAd(context, page_ads.facebook_interstitial_placement);
                    ads.setAdListener(new InterstitialAdListener()
                    {
                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            // The Facebook ad is on screen; dismiss the waiting dialog.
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
                            // Unity is checked once more, since it may have become ready after
                            // show() began; otherwise the in-house screen is shown.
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
                                // In-house fallback with the page_ads.mag_ads_interstitial image,
                                // link and id, and content_id 0.
                                Intent ads_intent = new Intent(activity, InterstitialMAGAds.class);

                                ads_intent.putExtra("ads_name",page_ads.mag_ads_interstitial.mag_ads_image_src);
                                ads_intent.putExtra("ads_link",page_ads.mag_ads_interstitial.mag_ads_link);
                                ads_intent.putExtra("mag_ads_id",page_ads.mag_ads_interstitial.mag_ads_id);
                                ads_intent.putExtra("apps_id",apps_id);
                                ads_intent.putExtra("content_id", 0);

                                // The dialog is dismissed right after the in-house screen is
                                // launched, since no network callback will do it.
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
                    // Shows the AdMob ad when loaded and dismisses the dialog immediately.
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
                    // With is_end false on this path, closing the ad leaves the host activity
                    // open.
                    if(is_end)
                    {
                        activity.finish();
                    }
                }
            });

            // Starts the AdMob load; its listener drives the rest of this path.
            admob_interstitial.loadAd(admob_request);
        }
    }
}
