/*
 * Builds the ranking server's addresses from a base that is read from the string resource on every
 * call, through the main activity's static context. That context is set in onCreate, so none of
 * these methods works before the activity exists.
 */
package jp.co.zenrerix.capella.ranking;

import android.net.Uri;

import jp.co.zenrerix.capella.R;
import jp.co.zenrerix.capella.StarsMainActivity;

/**
 * The addresses on the ranking server, whose base is the setting R.string.rankplat_server_url.
 */
public class RankPlatDataManager {
	private static final RankPlatDataManager instance = new RankPlatDataManager();

	public static RankPlatDataManager getInstance() {
		return instance;
	}

	/**
	 * Example: appKey "a b" and page 1 give base + "/ranking?appKey=a%20b&page=1". Uri.encode
	 * percent-encodes the key, and the page is appended as a plain decimal.
	 */
	public String getRankingPageUrl(String appKey, int page) {
		return getServerUrl() + "/ranking?appKey=" + Uri.encode(appKey) + "&page=" + page;
	}

	public String getPostScoreUrl() {
		return getServerUrl() + "/score";
	}

	private String getServerUrl() {
		return StarsMainActivity.getContext().getString(R.string.rankplat_server_url);
	}
}
