// Stand-in for the MobileCore SDK's callback (an ad service, not rebuilt).
package com.ironsource.mobilcore;

public interface CallbackResponse {

    enum TYPE { INTERSTITIAL_CLOSED }

    void onConfirmation(TYPE type);
}
