// Stand-in for the Talterel ad SDK's offer (no registry here serves that SDK): a numbered
// placeholder offer.
package net.talterel.sdk.data;

import android.content.pm.PackageManager;

import net.talterel.sdk.AdcController;

public class AdcAdData {
	private final int number;

	public AdcAdData(int number) {
		this.number = number;
	}

	public String getTitle() {
		return "Offer " + number;
	}

	public String getLinkUrl() {
		return "https://example.com/talterel/offer/" + number;
	}

	public String getArticleId() {
		return "article" + number;
	}

	public String getAppId() {
		return "app" + number;
	}

	/** The offered app's package. */
	public String getMarketId() {
		return "com.example.offer" + number;
	}

	public boolean isInstalled() {
		try {
			AdcController.getContext().getPackageManager().getPackageInfo(getMarketId(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return getTitle() + " (" + getMarketId() + ")";
	}
}
