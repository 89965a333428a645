// Stand-in for the AdMob SDK's interstitial (no registry here serves that SDK): its load always
// succeeds, and show() opens a plain placeholder dialog that closes the ad when dismissed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private AdListener adListener = new AdListener();
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * The id is ignored here; AdMob throws when it is set a second time.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * A loaded ad is shown once: it is no longer loaded from here on.
	 */
	public void show() {
		loaded = false;
		adListener.onAdOpened();
		TextView view = new TextView(context);
		view.setText("Interstitial");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFF8E24AA);
		view.setPadding(96, 160, 96, 160);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				adListener.onAdClosed();
			}
		});
		dialog.show();
	}
}
