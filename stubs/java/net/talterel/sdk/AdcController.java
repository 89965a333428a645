// Stand-in for the Talterel ad SDK's controller (no registry here serves that SDK): it pages
// through its own placeholder offers instead of asking the Talterel server.
package net.talterel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.listener.AdcNetworkNotifyListener;
import net.talterel.sdk.listener.AdcXMLRequestListener;
import net.talterel.sdk.util.AdcUtils;

public final class AdcController {
	/** The placeholder offers: more than one page of them. */
	private static final int OFFER_COUNT = 15;
	private static AdcController instance = null;
	private final Context context;
	private final List<AdcAdData> adDataList = new ArrayList<AdcAdData>();
	private Activity activity = null;

	private AdcController(Context context) {
		this.context = context;
	}

	public static void setup(Context context) {
		instance = new AdcController(context.getApplicationContext());
	}

	public static boolean isInstance() {
		return instance != null;
	}

	public static Context getContext() {
		return instance.context;
	}

	public static void setActivity(Activity activity) throws AdcInitNotReachableNextworkExcepsion {
		if (!isConnected()) {
			throw new AdcInitNotReachableNextworkExcepsion("no connected network");
		}
		instance.activity = activity;
	}

	public static List<AdcAdData> getAdDataList() {
		return instance.adDataList;
	}

	/**
	 * Appends the next page to the list and the adapter on the UI thread, then reports to the
	 * activity, which implements both listeners.
	 */
	public static void requestDataList(final Activity activity, final ArrayAdapter<AdcAdData> adapter, final ProgressBar progress) {
		if (!isConnected()) {
			((AdcNetworkNotifyListener)activity).onAdcRequestNotReachableStatusError();
			return;
		}
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				List<AdcAdData> list = instance.adDataList;
				int end = Math.min(list.size() + AdcUtils.getAppListCount(), OFFER_COUNT);
				for (int i = list.size(); i < end; i++) {
					AdcAdData data = new AdcAdData(i + 1);
					list.add(data);
					adapter.add(data);
				}
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
				((AdcXMLRequestListener)activity).onAdcXMLRequestSucceful();
			}
		});
	}

	public static boolean isNextAdData() {
		return instance.adDataList.size() < OFFER_COUNT;
	}

	public static void resetDataList() {
		instance.adDataList.clear();
	}

	public static void onClick(String url) {
		instance.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static boolean isConnected() {
		NetworkInfo info = ((ConnectivityManager)instance.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
