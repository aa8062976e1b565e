// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): told when an ad has loaded
// or failed to.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
