// Stand-in for the AMoAd SDK's entry point (no registry here serves that SDK).
package com.amoad.amoadsdk;

import android.app.Activity;

import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.HashMap;

public final class AMoAdSdk {
	public static APSDKAdView createImgTrigger(HashMap<String, String> params, Activity activity) {
		return new APSDKAdView(activity, params);
	}
}
