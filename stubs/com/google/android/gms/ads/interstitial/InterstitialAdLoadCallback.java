// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): told when an InterstitialAd
// loads.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
