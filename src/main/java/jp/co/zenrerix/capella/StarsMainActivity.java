package jp.co.zenrerix.capella;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import net.talterel.sdk.AdcController;

/**
 * The app's activity and its start. The game's own view belongs to the native layer, so the
 * content is an empty frame that the adaptors add their views to.
 */
public class StarsMainActivity extends Activity {
	private static Context context = null;
	private OnResumeListener onResumeListener = null;

	/**
	 * Called once, at the next resume after it was set.
	 */
	public interface OnResumeListener {
		void onResume();
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Replaces the listener set before.
	 */
	public void setOnResumeListener(OnResumeListener listener) {
		onResumeListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first in onCreate, so getContext returns this activity to everything after it,
		// including every adaptor call; a newer activity replaces it.
		context = this;
		setContentView(new FrameLayout(this));
		AdcController.setup(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before the call, so a listener fires at one resume only, and one set from inside
		// its own onResume waits for the next resume.
		OnResumeListener listener = onResumeListener;
		onResumeListener = null;
		if (listener != null) {
			listener.onResume();
		}
	}
}
