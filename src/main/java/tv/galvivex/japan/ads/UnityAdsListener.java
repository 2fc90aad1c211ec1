package tv.galvivex.japan.ads;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import tv.galvivex.japan.data.StaticData;

/**
 * Handed to UnityAds.initialize by the splash. An error marks Unity as unusable, so every
 * interstitial chain passes over it.
 */
public class UnityAdsListener implements IUnityAdsListener {

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        StaticData.unity_init_error = true;
    }
}
