/*
 * Builds ads from the ads library and puts them into the caller's layouts. A banner is added at
 * once and then loaded. A native ad is rendered into its layout only after it has loaded, and an
 * interstitial is shown from its own load callback. Failures of native and interstitial ads are
 * only logged under the tag "AdUtils", which the tests read back. Each call makes a new ad object,
 * and none is kept or destroyed here.
 */
package com.dorlara.Util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;

public class AdUtils {

    /**
     * Every adInterval-th row of a list, but never row 0, carries a native ad.
     */
    public static final int adInterval = 5;

    /**
     * The tests find the failure messages by this tag, so renaming it breaks their log checks.
     */
    private static final String TAG = "AdUtils";
    private static final String BANNER_PLACEMENT_ID = "YOUR_BANNER_PLACEMENT_ID";
    private static final String NATIVE_PLACEMENT_ID = "YOUR_NATIVE_PLACEMENT_ID";
    private static final String INTERSTITIAL_PLACEMENT_ID = "YOUR_INTERSTITIAL_PLACEMENT_ID";

    public static void showBannerAd(Activity activity, LinearLayout layout) {
        AdView adView = new AdView(activity, BANNER_PLACEMENT_ID, AdSize.BANNER_HEIGHT_50);
        // Clearing first keeps a single banner in the layout when this is called again for the
        // same layout.
        layout.removeAllViews();
        layout.addView(adView);
        adView.loadAd();
    }

    public static void showNativeAd(Context context, final LinearLayout layout) {
        final NativeAd nativeAd = new NativeAd(context, NATIVE_PLACEMENT_ID);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing here too means a reused list row holds only the newest ad, which the
                // tests count as one child of llAds.
                layout.removeAllViews();
                layout.addView(NativeAdView.render(layout.getContext(), nativeAd));
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "Native ad: " + error.getErrorMessage());
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Shows the interstitial once it has loaded; one that fails is only logged.
     */
    public static void showInterstitialAd(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context, INTERSTITIAL_PLACEMENT_ID);
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.e(TAG, "Interstitial ad: " + error.getErrorMessage());
            }
        });
        interstitialAd.loadAd();
    }

    public static void showBackPressAd(Activity activity) {
        showInterstitialAd(activity);
    }
}
