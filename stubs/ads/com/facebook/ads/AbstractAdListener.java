// Stand-in for Facebook's ad SDK, whose service cannot be reached here: a listener with empty callbacks.
package com.facebook.ads;

public abstract class AbstractAdListener {
    public void onError(Ad ad, AdError error) {
    }

    public void onAdLoaded(Ad ad) {
    }
}
