// Stand-in for Facebook's ad SDK, whose service cannot be reached here: a full-screen ad. The network is
// out of reach, so no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private AbstractAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(AbstractAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onError(this, AdError.NETWORK_ERROR);
    }

    public boolean show() {
        return false;
    }
}
