// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): told when a RewardedAd loads.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
