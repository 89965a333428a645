// Stand-in for the AMoAd SDK's wall screen (no registry here serves that SDK): a plain screen
// naming the appKey it was started with; Back closes it.
package com.amoad.amoadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AMoAdSdkWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView view = new TextView(this);
		view.setText("AMoAd wall: " + getIntent().getStringExtra("appKey"));
		setContentView(view);
	}
}
