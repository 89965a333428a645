/*
 * Tests the promotion-wall adaptor. disp starts the wall activity with the app key, and the close
 * is reported at the next resume with the last ids given. dispTrigger adds one image trigger per
 * trigger key to the content frame, and hideTrigger and showTrigger toggle it.
 */
package jp.co.zenrerix.capella.adaptors;

import static jp.co.zenrerix.capella.NativeLayer.calls;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.Arrays;
import java.util.Map;

import jp.co.zenrerix.capella.NativeLayer;
import jp.co.zenrerix.capella.StarsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdAppliPromotionWallAdaptorTest {
	@Test
	public void wallOpensWithAppKeyAndItsReturnReportsTheLastIds() {
		ActivityController<StarsMainActivity> controller = NativeLayer.launch();
		AdAppliPromotionWallAdaptor.prepare("media");
		AdAppliPromotionWallAdaptor.disp("media", 1, 2);
		// Two disps before any resume: only the later ids, 3 and 4, are expected to be reported.
		AdAppliPromotionWallAdaptor.disp("media", 3, 4);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(AMoAdSdkWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("media", intent.getStringExtra("appKey"));

		// A second pause and resume shows the close is reported only once, because the resume
		// listener is dropped after it runs.
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(Arrays.asList("onClosedAdAppliPromotionWall 3 4"), calls);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void triggerIsPlacedOncePerIdShownAndHidden() {
		// viewMap is private and static; clearing it before launch keeps triggers from other tests
		// out of this one.
		Map<String, APSDKAdView> viewMap = ReflectionHelpers.getStaticField(AdAppliPromotionWallAdaptor.class, "viewMap");
		viewMap.clear();
		StarsMainActivity activity = NativeLayer.launch().get();
		// The test runs at xhdpi, density 2.0, so this 320 by 101 px trigger is expected as 160 by
		// 51 dp in the params below, with 50.5 sent as 51.
		AdAppliPromotionWallAdaptor.dispTrigger("media", "trigger", 10, 20, 320, 101);
		// A second dispTrigger with the same keys adds no view and leaves the first trigger's
		// bounds, as the checks below show.
		AdAppliPromotionWallAdaptor.dispTrigger("media", "trigger", 0, 0, 1, 1);
		// Hiding an unknown key changes nothing.
		AdAppliPromotionWallAdaptor.hideTrigger("media", "unknown");
		ViewGroup content = (ViewGroup)activity.findViewById(android.R.id.content);
		// The two children are the root frame plus one trigger.
		assertEquals(2, content.getChildCount());

		APSDKAdView view = (APSDKAdView)content.getChildAt(1);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)view.getLayoutParams();
		// The margins and size stay in pixels, placed from the top-left corner.
		assertEquals(Arrays.asList(10, 20, 320, 101, Gravity.TOP|Gravity.LEFT),
				Arrays.asList(lp.leftMargin, lp.topMargin, lp.width, lp.height, lp.gravity));
		Map<String, String> params = view.getParams();
		assertEquals(Arrays.asList("media", "trigger", "Trigger", "aplpro_trigger_failure.png", "160", "51"),
				Arrays.asList(params.get("app_key"), params.get("trigger_key"), params.get("ad_type"),
						params.get("trigger_fail_image"), params.get("AdView_width_dp"), params.get("AdView_height_dp")));

		AdAppliPromotionWallAdaptor.hideTrigger("media", "trigger");
		assertEquals(View.INVISIBLE, view.getVisibility());
		AdAppliPromotionWallAdaptor.showTrigger("media", "trigger");
		assertEquals(View.VISIBLE, view.getVisibility());
	}
}
