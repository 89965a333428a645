// Stand-in for the AdMob SDK's ad size (no registry here serves that SDK): only the banner size.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
