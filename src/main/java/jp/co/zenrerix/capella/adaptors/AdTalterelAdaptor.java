/*
 * Opens Talterel ad screens for the main activity. show starts the list activity, showInterstitial
 * builds a new pop-up over the activity's window, and startTask and stopTask only trace.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import net.talterel.customize.activity.TalterelCustomizeViewListActivity;
import net.talterel.interstitial.activity.TalterelPopUpWindow;

/**
 * Opens Talterel screens from static calls, always on the UI thread of the main activity.
 */
public class AdTalterelAdaptor extends BaseAdaptor{
	private static final String TAG = "AdTalterelAdaptor";

	public static void show() {
		trace(TAG, "show");
		final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
		AdTalterelAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				Intent intent = new Intent(activity, TalterelCustomizeViewListActivity.class);
				activity.startActivity(intent);
			}
		});
	}
	public static void startTask() {
		trace(TAG, "startTask");
	}
	public static void stopTask() {
		trace(TAG, "stopTask");
	}
	/**
	 * Replaced on each showInterstitial call, so it holds only the latest pop-up.
	 */
	private static TalterelPopUpWindow popUpWindow;

	public static void showInterstitial() {
		trace(TAG, "showInterstitial");
		final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
		AdTalterelAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				popUpWindow = new TalterelPopUpWindow(activity);
				Window window = activity.getWindow();
				View view = window.getDecorView();
				// The decor view is the root of the activity's window, so the pop-up is anchored
				// to the whole window.
				popUpWindow.show(view, 1);
			}
		});
	}
}
