/*
 * Shows AMoAd app-promotion wall and image trigger ads over the main activity. disp opens the wall
 * as a separate activity and registers a resume listener on the main activity, so returning from
 * the wall reports the caller's ids to native code. Trigger views are made once per trigger id,
 * placed at pixel coordinates and kept in a static map that the show and hide calls look up.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.HashMap;
import java.util.Map;

import jp.co.zenrerix.capella.StarsMainActivity;

public class AdAppliPromotionWallAdaptor extends BaseAdaptor{
	private static final String TAG = "AdAppliPromotionWallAdaptor";
	/**
	 * Keyed by trigger id; dispTrigger adds entries and nothing removes them, so show and hide act
	 * only on ids already created.
	 */
	private static Map<String, APSDKAdView> viewMap = new HashMap<String, APSDKAdView>();

	/**
	 * Only traces the media id; nothing is set up here.
	 */
	public static void prepare(final String mediaId) {
		trace(TAG, "prepare mediaId=" + mediaId);
	}

	public static void disp(final String mediaId, final int selfid, final int listenerid) {
		trace(TAG, "disp mediaId=" + mediaId);
		final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
		AdAppliPromotionWallAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				StarsMainActivity starsActivity = (StarsMainActivity)activity;
				// The main activity resumes once the wall activity finishes, and that resume is
				// taken as the wall closing.
				starsActivity.setOnResumeListener(new StarsMainActivity.OnResumeListener() {
					public void onResume() {
            			trace(TAG, "wall closed.");
                        onClosedAdAppliPromotionWall(selfid, listenerid);
            		}
				});

				Intent intent = new Intent(activity, AMoAdSdkWallActivity.class);
				intent.putExtra("appKey", mediaId);
				activity.startActivity(intent);
			}
		});
	}
	static public native void onClosedAdAppliPromotionWall(int selfid, int callerid);

	public static void dispTrigger(final String mediaId, final String triggerId, final int x, final int y, final int width, final int height) {
		trace(TAG, "dispTrigger mediaId=" + mediaId + " triggerId=" + triggerId + " x=" + x + " y=" + y + " width=" + width + " height=" + height);
		final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
		AdAppliPromotionWallAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				APSDKAdView view = viewMap.get(triggerId);
				// An existing view for this trigger id is left as it is, so repeated calls with a
				// new position or size change nothing.
				if (view == null) {
					HashMap<String, String> params = new HashMap<String, String>();
			        params.put("app_key", mediaId);         // 媒体KEY
			        params.put("trigger_key", triggerId); // トリガー広告KEY
			        params.put("ad_type", "Trigger");
			        params.put("trigger_fail_image", "aplpro_trigger_failure.png");

			        // px値をdp値に変換してsdkに渡す
				    float dpi = activity.getResources().getDisplayMetrics().density;
			        // The SDK takes dp while the layout params take pixels: width 320 px at
			        // density 2.0 gives 160.5, cast to 160 dp.
			        int wdp = (int)(width / dpi + 0.5f);
			        int hdp = (int)(height / dpi + 0.5f);
			        params.put("AdView_width_dp", String.valueOf(wdp));
			        params.put("AdView_height_dp", String.valueOf(hdp));

					// トリガー広告作成
					view = AMoAdSdk.createImgTrigger(params, activity);
					FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(width, height);
					layoutParam.gravity = Gravity.TOP|Gravity.LEFT;
					// x and y are pixel offsets from the top-left of the content area, applied as
					// margins under top-left gravity.
					layoutParam.setMargins(x, y, 0, 0);
					activity.addContentView(view, layoutParam);
					viewMap.put(triggerId, view);
				}
			}
		});
	}

	/**
	 * mediaId is only traced; an unknown trigger id does nothing.
	 */
	public static void showTrigger(final String mediaId, final String triggerId) {
		trace(TAG, "showTrigger mediaId=" + mediaId + " triggerId=" + triggerId);
		AdAppliPromotionWallAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				APSDKAdView view = viewMap.get(triggerId);
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public static void hideTrigger(final String mediaId, final String triggerId) {
		trace(TAG, "hideTrigger mediaId=" + mediaId + " triggerId=" + triggerId);
		AdAppliPromotionWallAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				APSDKAdView view = viewMap.get(triggerId);
				if (view != null) {
					view.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
