// Stand-in for the ads SDK's RewardItem (an ad service is not rebuilt): the reward of a watched video.
package com.google.android.gms.ads.reward;

/**
 * Carries no type or amount, unlike the SDK's getType and getAmount.
 */
public class RewardItem {
}
