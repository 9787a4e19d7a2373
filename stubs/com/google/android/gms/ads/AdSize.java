// Stand-in for the ad SDK's banner sizes: i 320x50, j 468x60, l 728x90.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize i = new AdSize(), j = new AdSize(), l = new AdSize();
}
