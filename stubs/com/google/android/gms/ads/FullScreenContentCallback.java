// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): told as a full screen ad is
// shown and dismissed.
package com.google.android.gms.ads;

/**
 * Lacks onAdImpression.
 */
public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
