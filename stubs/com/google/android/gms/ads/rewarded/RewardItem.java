// Stand-in for Google Mobile Ads' RewardItem (type only; no reward is ever earned).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
