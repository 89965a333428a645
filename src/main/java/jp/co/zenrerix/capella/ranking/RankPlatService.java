/*
 * Runs on the IntentService worker thread. It turns the intent's extras into a form-encoded body,
 * writes that body to the post-score address with HttpURLConnection, and then logs either the
 * response status or the IOException.
 */
package jp.co.zenrerix.capella.ranking;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one score, from the extras that RankingController puts, to the ranking server as a form.
 */
public class RankPlatService extends IntentService {
	private static final String TAG = "RankPlatService";

	public RankPlatService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A missing long extra becomes 0. Example: key, "taro yamada", mode 1, score 42 and an
		// empty comment give appKey=key&userName=taro%20yamada&mode=1&score=42&comment=.
		String form = new Uri.Builder()
				.appendQueryParameter("appKey", intent.getStringExtra("appKey"))
				.appendQueryParameter("userName", intent.getStringExtra("userName"))
				.appendQueryParameter("mode", String.valueOf(intent.getLongExtra("mode", 0)))
				.appendQueryParameter("score", String.valueOf(intent.getLongExtra("score", 0)))
				.appendQueryParameter("comment", intent.getStringExtra("comment"))
				.build().getEncodedQuery();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					RankPlatDataManager.getInstance().getPostScoreUrl()).openConnection();
			// Enabling output turns HttpURLConnection's default GET into a POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Reading the response code waits for the server's answer after the body stream is
			// closed, so the log shows the outcome of this post.
			Log.d(TAG, "posted: " + connection.getResponseCode() + " " + connection.getResponseMessage());
		} catch (IOException e) {
			Log.w(TAG, "post failed: " + e);
		}
	}
}
