// Stand-in for the reward a Google Mobile Ads rewarded video grants; its callers read nothing
// from it.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
