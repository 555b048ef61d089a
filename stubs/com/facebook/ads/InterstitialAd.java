// Stand-in for the Facebook Audience Network SDK, which is not part of this project: there is no
// ad network here, so every load reports an error and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails inside this call; the real SDK loads over the network and calls back later.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError(1000, "Network Error"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
