// Stand-in for the Talterel ad SDK's popup (no registry here serves that SDK): a plain placeholder
// that closes when tapped.
package net.talterel.interstitial.activity;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TalterelPopUpWindow extends PopupWindow {
	public TalterelPopUpWindow(Activity activity) {
		super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView view = (TextView)getContentView();
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0xFFD84315);
		view.setPadding(64, 96, 64, 96);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** Shows the popup in the middle of parent; n is the number that its text shows. */
	public void show(View parent, int n) {
		((TextView)getContentView()).setText("Talterel " + n);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
