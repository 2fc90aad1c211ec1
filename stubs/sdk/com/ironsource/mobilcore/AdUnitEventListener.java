// Plain stand-in for the MobileCore SDK: every ad unit fails to initialise.
package com.ironsource.mobilcore;

public interface AdUnitEventListener {

    enum EVENT_TYPE {
        AD_UNIT_INIT_SUCCEEDED,
        AD_UNIT_INIT_FAILED,
        AD_UNIT_READY,
        AD_UNIT_SHOW,
        AD_UNIT_DISMISSED
    }

    void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE eventType,
                       MobileCore.AD_UNIT_TRIGGER... triggers);
}
