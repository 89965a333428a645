// Stand-in for the AdMob SDK's banner view (no registry here serves that SDK): a plain green
// placeholder whose load always succeeds.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener adListener = new AdListener();

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFF2E9E4F);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/**
	 * Reports onAdLoaded on the UI thread, after the caller's current task.
	 */
	public void loadAd(AdRequest request) {
		// Always loads, unlike AdMob, where loads can fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				adListener.onAdLoaded();
			}
		});
	}
}
