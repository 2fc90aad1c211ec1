// Plain stand-in for the display.io SDK: no ad is ever available.
package io.display.sdk;

public abstract class EventListener {

    public abstract void onInitError(String message);

    public abstract void onNoAds(String placementId);

    public abstract void onAdShown(String placementId);

    public abstract void onAdClose(String placementId);
}
