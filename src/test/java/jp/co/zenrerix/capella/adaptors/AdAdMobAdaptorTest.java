/*
 * Tests the AdMob adaptor's top and bottom banners and its interstitial against the activity's
 * content frame. The adaptor's static fields outlive each test, so setUp resets them before
 * launching, the private ones through reflection. Loads are counted from the adaptor's log lines,
 * and closes are checked through the calls that NativeLayer records.
 */
package jp.co.zenrerix.capella.adaptors;

import static jp.co.zenrerix.capella.NativeLayer.calls;
import static jp.co.zenrerix.capella.NativeLayer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;

import jp.co.zenrerix.capella.NativeLayer;
import jp.co.zenrerix.capella.StarsMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdAdMobAdaptorTest {
	private StarsMainActivity activity;

	@Before
	public void setUp() {
		// Without this reset, a banner or an interstitial from an earlier test could carry over
		// into this one.
		AdAdMobAdaptor.adViewTop = null;
		AdAdMobAdaptor.adViewBottom = null;
		ReflectionHelpers.setStaticField(AdAdMobAdaptor.class, "interstitial", null);
		ReflectionHelpers.setStaticField(AdAdMobAdaptor.class, "isLoadingInterstitial", false);
		activity = NativeLayer.launch().get();
	}

	@Test
	public void bannersArePlacedLoadedBroughtToFrontShownAndHidden() {
		// Showing or hiding before any prepare must not create a banner.
		AdAdMobAdaptor.showTop();
		AdAdMobAdaptor.hideBottom();
		assertNull(AdAdMobAdaptor.adViewTop);

		AdAdMobAdaptor.prepareAdMobBannerTop("top");
		AdAdMobAdaptor.prepareAdMobBannerBottom("bottom");
		AdAdMobAdaptor.prepareAdMobBannerTop("other");
		ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
		// The three children are the root frame plus one top and one bottom banner, so a second
		// top prepare adds no view.
		assertEquals(3, content.getChildCount());
		// Adds a view after the banners, then lets the loads finish. The order check below shows
		// the banners end up above this view.
		activity.addContentView(new View(activity), new ViewGroup.LayoutParams(10, 10));
		idle();
		// 50 dp in pixels, rounded by adding 0.5 before truncating. Example: density 1.5 gives
		// 75.5, which becomes 75.
		int height = (int)(50 * activity.getResources().getDisplayMetrics().density + 0.5f);
		AdView[] banners = {AdAdMobAdaptor.adViewTop, AdAdMobAdaptor.adViewBottom};
		int[] gravities = {Gravity.TOP|Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL};
		for (int i = 0; i < 2; i++) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)banners[i].getLayoutParams();
			assertEquals(height, lp.height);
			assertEquals(gravities[i], lp.gravity);
			assertSame(content, banners[i].getParent());
		}
		// With four children, an index above 1 for both banners means both now sit above the added
		// view and the root frame.
		assertTrue(content.indexOfChild(banners[0]) > 1 && content.indexOfChild(banners[1]) > 1);

		AdAdMobAdaptor.hideTop();
		assertEquals(View.INVISIBLE, banners[0].getVisibility());
		assertEquals(View.VISIBLE, banners[1].getVisibility());
		AdAdMobAdaptor.showTop();
		AdAdMobAdaptor.hideBottom();
		assertEquals(View.VISIBLE, banners[0].getVisibility());
		assertEquals(View.INVISIBLE, banners[1].getVisibility());
		AdAdMobAdaptor.showBottom();
		assertEquals(View.VISIBLE, banners[1].getVisibility());
	}

	@Test
	public void interstitialShowsClosesWithItsIdsAndLoadsAgain() {
		AdAdMobAdaptor.prepareInterstitial("interstitial");
		// A close before any show still starts a new load. With the first load also pending, idle
		// then reports two loads.
		new AdAdMobAdaptor.AdListenerInterstitial().onAdClosed();
		AdAdMobAdaptor.showInterstitial(1, 2);
		idle();
		// When showInterstitial ran, no load had been reported yet, because loads report only once
		// the looper runs, so no dialog appeared.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(2, loads());

		AdAdMobAdaptor.showInterstitial(1, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// A second show while the dialog is up must report nothing. The close below must still
		// carry the first ids, 1 and 2, not 7 and 8.
		AdAdMobAdaptor.showInterstitial(7, 8);
		idle();
		assertEquals(3, loads());
		assertEquals(Collections.emptyList(), calls);

		dialog.dismiss();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("onClosedInterstitial 1 2"), calls);
		// Closing the interstitial starts one more load, the fourth.
		assertEquals(4, loads());
	}

	@Test
	public void failedInterstitialLoadIsAskedForAgain() {
		AdAdMobAdaptor.prepareInterstitial("interstitial");
		// Reaches the private listener to fire a failed load by hand. The assertion below expects
		// that failure to start another load, so two loads are reported.
		ReflectionHelpers.<AdAdMobAdaptor.AdListenerInterstitial>getStaticField(AdAdMobAdaptor.class,
				"interstitialListener").onAdFailedToLoad(2);
		AdAdMobAdaptor.showInterstitial(1, 2);
		idle();
		assertEquals(2, loads());
	}

	/** How many loads the interstitial has reported. */
	private static int loads() {
		// Counts the adaptor's log lines rather than listener calls, so the count follows this
		// exact message under the adaptor's tag.
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdAdMobAdaptor")) {
			if (item.msg.equals("InterstitialAd onAdLoaded")) {
				count++;
			}
		}
		return count;
	}
}
