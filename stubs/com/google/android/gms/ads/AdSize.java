// Stand-in for the ad SDK's banner sizes: BANNER 320x50, FULL_BANNER 468x60, LEADERBOARD 728x90.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(), FULL_BANNER = new AdSize(), LEADERBOARD = new AdSize();
}
