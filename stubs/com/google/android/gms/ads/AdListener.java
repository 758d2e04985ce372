// Stand-in for the Google ads SDK's ad listener: the banner's owner overrides what it hears.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
