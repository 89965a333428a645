package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.util.Log;

import jp.co.zenrerix.capella.StarsMainActivity;

/**
 * What every adaptor rests on: a trace to Android's log, and the main activity's UI thread.
 */
public class BaseAdaptor {
	protected static void trace(String tag, String message) {
		Log.d(tag, message);
	}

	/**
	 * Throws until StarsMainActivity.onCreate has set the context.
	 */
	protected static void runOnUiThread(Runnable runnable) {
		((Activity)StarsMainActivity.getContext()).runOnUiThread(runnable);
	}
}
