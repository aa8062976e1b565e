// Stand-in for the ads SDK (not served here; the ads service is not rebuilt): told when a rewarded ad
// hands its reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
