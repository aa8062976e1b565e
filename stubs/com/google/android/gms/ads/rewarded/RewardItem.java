// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): the reward of a rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks getAmount and getType.
 */
public interface RewardItem {
}
