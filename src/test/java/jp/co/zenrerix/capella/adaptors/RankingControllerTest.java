/*
 * Tests RankingController's bridge. prepare and fetchHighScore report to the native layer through
 * NativeLayer.calls. postScore keeps the best score and the user name in the RankPlat preferences,
 * asks for a name when needed, and starts RankPlatService for each score. One test runs that
 * service against a local HTTP server, and another checks that showRanking opens page one and
 * reports the return once.
 */
package jp.co.zenrerix.capella.adaptors;

import static jp.co.zenrerix.capella.NativeLayer.calls;
import static jp.co.zenrerix.capella.NativeLayer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;

import jp.co.zenrerix.capella.NativeLayer;
import jp.co.zenrerix.capella.R;
import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.ranking.RankPlatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RankingControllerTest {
	private ActivityController<StarsMainActivity> controller;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		controller = NativeLayer.launch();
		// These are the preferences and keys RankingController uses, so tests can seed or read the
		// saved best score and name.
		prefs = controller.get().getSharedPreferences("RankPlat", Context.MODE_PRIVATE);
	}

	/** The extras of the next RankPlatService start, or null when none was started. */
	private static String posted() {
		// Each call takes the next started service off Robolectric's queue, so consecutive calls
		// read consecutive posts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		assertEquals(RankPlatService.class.getName(), intent.getComponent().getClassName());
		// Example: key, taro, mode 1, score 500 and an empty comment give "key taro 1 500 ''". The
		// quotes make an empty comment visible.
		return intent.getStringExtra("appKey") + " " + intent.getStringExtra("userName") + " " + intent.getLongExtra("mode", 0)
				+ " " + intent.getLongExtra("score", 0) + " '" + intent.getStringExtra("comment") + "'";
	}

	/** Answers the name dialog: the name typed, or null for Cancel. */
	private static void answer(String name) {
		// For null, the field is emptied and Cancel is clicked. The final reset forgets the
		// dialog, so a later null check means no new dialog appeared.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText)shadowOf(dialog).getView()).setText(name == null ? "" : name);
		dialog.getButton(name == null ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ShadowAlertDialog.reset();
	}

	@Test
	public void prepareReportsSuccess() {
		RankingController.prepare("key");
		assertEquals(Arrays.asList("rankingPrepared true"), calls);
	}

	@Test
	public void fetchHighScoreAnswersTheLocalBest() {
		// Before any post the best is 0. After a post of 300 the reply carries 300, and each reply
		// echoes its listener id.
		RankingController.fetchHighScore("key", 7);
		RankingController.postScore("key", 300);
		RankingController.fetchHighScore("key", 8);
		assertEquals(Arrays.asList("rankingFetchHighScore 7 0", "rankingFetchHighScore 8 300"), calls);
	}

	@Test
	public void postScoreKeepsOnlyAHigherBestAndPostsEveryScore() {
		prefs.edit().putInt("highscore", 500).putString("username", "taro").commit();
		// An equal score leaves the best at 500, while a higher one raises it to 501. Both scores
		// are posted, and a saved name means no dialog appears.
		RankingController.postScore("key", 500);
		assertEquals(500, prefs.getInt("highscore", 0));
		assertEquals("key taro 1 500 ''", posted());
		RankingController.postScore("key", 501);
		assertEquals(501, prefs.getInt("highscore", 0));
		assertEquals("key taro 1 501 ''", posted());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void nameIsAskedUntilOneIsSaved() {
		RankingController.postScore("key", 10);
		// Cancel posts nothing. An empty answer is saved and posted, yet the next post asks again.
		// Only once hanako is saved does post 13 go out with no dialog.
		answer(null);
		assertNull(posted());
		RankingController.postScore("key", 11);
		answer("");
		assertEquals("", prefs.getString("username", null));
		assertEquals("key  1 11 ''", posted());
		RankingController.postScore("key", 12);
		answer("hanako");
		assertEquals("key hanako 1 12 ''", posted());
		RankingController.postScore("key", 13);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("key hanako 1 13 ''", posted());
	}

	@Test
	public void serviceSendsTheScoreToTheSettingsAddress() throws IOException {
		// The server binds to the host and port parsed from rankplat_server_url, so the service
		// posts to it.
		Uri address = Uri.parse(controller.get().getString(R.string.rankplat_server_url));
		final String[] received = new String[2];
		HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				received[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
				received[1] = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			prefs.edit().putString("username", "taro yamada").commit();
			RankingController.postScore("key", 42);
			// Builds the service from the intent that postScore started and runs its work on this
			// thread, while the server answers on its own thread.
			Robolectric.buildIntentService(RankPlatService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
					.create().handleIntent();
		} finally {
			// Stopping the server in finally frees the port even when the post throws.
			server.stop(0);
		}
		assertEquals("POST /score", received[0]);
		// The space is sent as %20, and the empty comment still sends its key.
		assertEquals("appKey=key&userName=taro%20yamada&mode=1&score=42&comment=", received[1]);
	}

	@Test
	public void showRankingOpensPageOneAndReportsTheReturnOnce() {
		RankingController.showRanking("key", 9);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(controller.get().getString(R.string.rankplat_server_url) + "/ranking?appKey=key&page=1", intent.getDataString());
		// NEW_TASK must be the only flag set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
		// Two resume cycles give one report, carrying listener id 9.
		controller.pause().resume();
		controller.pause().resume();
		assertEquals(Arrays.asList("onClosedRanking 9"), calls);
	}
}
