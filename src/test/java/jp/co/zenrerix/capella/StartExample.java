package jp.co.zenrerix.capella;

import static org.robolectric.Shadows.shadowOf;

import jp.co.zenrerix.capella.adaptors.AdAdMobAdaptor;
import jp.co.zenrerix.capella.adaptors.AdTalterelAdaptor;
import jp.co.zenrerix.capella.adaptors.RankingController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric launches the app, and this example, in the native layer's place, calls
 * the bridge and prints what comes back. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		// Sends Log output to stdout, so the adaptors' traces print beside the example's own
		// lines.
		ShadowLog.stream = System.out;
		StarsMainActivity activity = NativeLayer.launch().get();
		System.out.println("started: " + StarsMainActivity.getContext());
		RankingController.prepare("capella");
		RankingController.fetchHighScore("capella", 1);
		AdAdMobAdaptor.prepareAdMobBannerTop("banner-top");
		AdTalterelAdaptor.show();
		// Runs the posted tasks, such as the banner load, before the callbacks are printed.
		NativeLayer.idle();
		System.out.println("native callbacks: " + NativeLayer.calls);
		// Gives only the earliest activity started, which need not be the only one.
		System.out.println("activity started: " + shadowOf(activity).getNextStartedActivity());
	}
}
