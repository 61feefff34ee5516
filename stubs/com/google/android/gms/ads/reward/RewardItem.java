// Stand-in for the Google Mobile Ads reward item, which is not served here; the app reads none of
// its members.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
