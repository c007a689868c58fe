package com.google.android.gms.ads.reward;

/**
 * Stand-in for the Mobile Ads SDK's reward of a watched video, which is not served here.
 */
public class RewardItem {
}
