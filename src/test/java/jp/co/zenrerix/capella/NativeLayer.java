/*
 * Takes the native layer's place in Robolectric tests. Each shadow class replaces one adaptor's
 * static callback into native code with a method that appends a line to calls. Tests can then
 * assert which callbacks ran, with which ids, and in what order.
 */
package jp.co.zenrerix.capella;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.co.zenrerix.capella.adaptors.AdAdMobAdaptor;
import jp.co.zenrerix.capella.adaptors.AdAppliPromotionWallAdaptor;
import jp.co.zenrerix.capella.adaptors.RankingController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the game's native layer: shadows (listed in robolectric.properties) of the adaptors'
 * native methods record each callback in calls.
 */
public class NativeLayer {
	/**
	 * This list is static and outlives each test, so launch clears it. A test that reads it
	 * without launching sees whatever earlier tests left.
	 */
	public static final List<String> calls = new ArrayList<String>();

	/** Clears the calls and launches the app as Android does. */
	public static ActivityController<StarsMainActivity> launch() {
		calls.clear();
		// setup drives create, start, postCreate, resume and visible, so
		// StarsMainActivity.getContext() is already set and the content frame exists when this
		// returns.
		return Robolectric.buildActivity(StarsMainActivity.class).setup();
	}

	public static void idle() {
		// Runs the tasks queued on the main looper so far, such as the onAdLoaded callbacks that
		// AdView.loadAd posts. Until this runs, those effects cannot be seen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Implements(AdAdMobAdaptor.class)
	public static class AdMob {
		@Implementation
		protected static void onClosedInterstitial(int selfid, int callerid) {
			// Each line is the method name followed by its arguments, separated by spaces, e.g.
			// "onClosedInterstitial 1 2".
			calls.add("onClosedInterstitial " + selfid + " " + callerid);
		}
	}

	@Implements(AdAppliPromotionWallAdaptor.class)
	public static class Wall {
		@Implementation
		protected static void onClosedAdAppliPromotionWall(int selfid, int callerid) {
			calls.add("onClosedAdAppliPromotionWall " + selfid + " " + callerid);
		}
	}

	@Implements(RankingController.class)
	public static class Ranking {
		@Implementation
		protected static void rankingPrepared(boolean success) {
			calls.add("rankingPrepared " + success);
		}

		@Implementation
		protected static void rankingFetchHighScore(int listenerid, int score) {
			calls.add("rankingFetchHighScore " + listenerid + " " + score);
		}

		@Implementation
		protected static void onClosedRanking(int listenerid) {
			calls.add("onClosedRanking " + listenerid);
		}
	}
}
