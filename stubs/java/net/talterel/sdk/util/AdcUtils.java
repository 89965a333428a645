// Stand-in for the Talterel ad SDK's utilities (no registry here serves that SDK).
package net.talterel.sdk.util;

import android.net.Uri;

import java.util.UUID;

public final class AdcUtils {
	private static final String EUID = UUID.randomUUID().toString();

	/** The number of offers in one page. */
	public static int getAppListCount() {
		return 10;
	}

	public static String getInstalledListItemUrl() {
		return "https://example.com/talterel/installed";
	}

	public static String addUrlParam(String url, String key, String value) {
		return url + (url.contains("?") ? "&" : "?") + key + "=" + Uri.encode(value);
	}

	/** This device's id while the app runs. */
	public static String getEuid() {
		return EUID;
	}
}
