// Plain stand-in for the Ogury Presage SDK: no ad is ever found.
package io.presage.utils;

public interface IADHandler {

    void onAdFound();

    void onAdNotFound();

    void onAdClosed();

    void onAdDisplayed();

    void onAdError(int code);
}
