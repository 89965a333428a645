// Stand-in for the AMoAd SDK's ad view (no registry here serves that SDK): a plain purple
// placeholder that keeps the parameters it was made for.
package com.amoad.amoadsdk.view;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public class APSDKAdView extends View {
	private final HashMap<String, String> params;

	public APSDKAdView(Context context, HashMap<String, String> params) {
		super(context);
		this.params = params;
		setBackgroundColor(0xFF7B3FB5);
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
