/*
 * Manages AdMob ads for the main activity through static calls: one top banner, one bottom banner
 * and one interstitial, each held in a static field shared by every caller. The prepare methods
 * build a view or ad inside a runnable posted through runOnUiThread, attach it and start a load.
 * Show and hide only toggle a banner that was already prepared, and do nothing before that. An
 * interstitial is shown only once loaded; closing it reports the stored ids to native code and
 * starts the next load at once, and a flag stops show requests from starting a second load while
 * one is running.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdAdMobAdaptor extends BaseAdaptor{
	private static final String TAG = "AdAdMobAdaptor";
	static AdView adViewTop = null;
	static AdView adViewBottom = null;

	/**
	 * The top banner is built only while adViewTop is null, so once it exists later calls only
	 * trace.
	 */
	public static void prepareAdMobBannerTop(final String id) {
		trace(TAG, "prepareAdMobBannerTop id=" + id);
		if (adViewTop == null) {
			final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
			AdAdMobAdaptor.runOnUiThread(new Runnable() {
				public void run() {
					adViewTop = new AdView(activity);

					adViewTop.setAdUnitId(id);
					adViewTop.setAdSize(AdSize.BANNER);

				    // 画面上部に表示するよう調整
				    DisplayMetrics metrics = new DisplayMetrics();
				    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				    wm.getDefaultDisplay().getMetrics(metrics);
				    final float density = metrics.density;
					// Converts the 50 dp banner height to pixels, rounded to nearest: density 2.0
					// gives 100.5, cast to 100 px, and density 1.5 gives 75 px.
					final int heightInPixels = (int)(50 * density + 0.5f);
				    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				    		heightInPixels	);
				    lp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
					// The view is attached before any ad is requested, so it stays in the layout
					// whether or not an ad arrives.
					activity.addContentView(adViewTop, lp);

					// AdMob広告リクエストを作成
					AdRequest adRequest = (new AdRequest.Builder()).build();

					// 広告取得時のリスナを登録
					adViewTop.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							trace(TAG, "adViewTop onAdLoaded");
							// Children added later to the content frame draw above earlier ones,
							// so raising the banner on each load keeps it in front of them.
							adViewTop.bringToFront();	// 画面手前に表示するようにする。
						}
					});
					adViewTop.loadAd(adRequest);
				}
			});
		}
	}

	/**
	 * Same steps as prepareAdMobBannerTop, but pinned to the bottom edge and stored in
	 * adViewBottom.
	 */
	public static void prepareAdMobBannerBottom(final String id) {
		trace(TAG, "prepareAdMobBannerBottom id=" + id);
		if (adViewBottom == null) {
			final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
			AdAdMobAdaptor.runOnUiThread(new Runnable() {
				public void run() {
					adViewBottom = new AdView(activity);
					adViewBottom.setAdUnitId(id);
					adViewBottom.setAdSize(AdSize.BANNER);

				    // 画面下部に表示するよう調整
				    DisplayMetrics metrics = new DisplayMetrics();
				    WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				    wm.getDefaultDisplay().getMetrics(metrics);
				    final float density = metrics.density;
				    final int heightInPixels = (int)(50 * density + 0.5f);
				    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 
				    		heightInPixels	);
				    lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
					activity.addContentView(adViewBottom, lp);

					// AdMob広告リクエストを作成
					AdRequest adRequest = (new AdRequest.Builder()).build();

					// 広告取得時のリスナを登録
					adViewBottom.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							trace(TAG, "adViewBottom onAdLoaded");
							adViewBottom.bringToFront();	// 画面手前に表示するようにする。
						}
					});
					adViewBottom.loadAd(adRequest);
				}
			});
		}
	}

	/**
	 * Does nothing if the top banner was never prepared.
	 */
	public static void showTop() {
		trace(TAG, "showTop");
		if (adViewTop != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					adViewTop.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	public static void hideTop() {
		trace(TAG, "hideTop");
		if (adViewTop != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					// INVISIBLE keeps the banner attached and loaded, so showTop brings it back
					// without a new request.
					adViewTop.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	public static void showBottom() {
		trace(TAG, "showBottom");
		if (adViewBottom != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					adViewBottom.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	public static void hideBottom() {
		trace(TAG, "hideBottom");
		if (adViewBottom != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					adViewBottom.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	//
	// AdMob Interstitial
	private static InterstitialAd interstitial = null;
	private static AdListenerInterstitial interstitialListener = null;
	/**
	 * True from a load request until onAdLoaded or onAdFailedToLoad; showInterstitial checks it so
	 * an unready ad has at most one request pending.
	 */
	private static boolean isLoadingInterstitial = false;
	/**
	 * The null check runs inside the runnable, so only the first call creates and loads the ad and
	 * later calls reuse it.
	 */
	public static void prepareInterstitial(final String id) {
		trace(TAG, "prepareInterstitial");
		final Activity activity = (Activity)jp.co.zenrerix.capella.StarsMainActivity.getContext();
		AdAdMobAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				// イステンシャル広告インスタンス生成
				if (interstitial == null) {
					interstitial = new InterstitialAd(activity);
					interstitial.setAdUnitId(id);
					interstitialListener = new AdListenerInterstitial();
					interstitial.setAdListener(interstitialListener);
					// 広告リクエストを作成
					AdRequest adRequest = (new AdRequest.Builder()).build();
					interstitial.loadAd(adRequest);
					isLoadingInterstitial = true;
				}
			}
		});
	}

    public static class AdListenerInterstitial extends AdListener {
    	/**
    	 * Both ids start at -1, meaning no caller has asked to show the ad yet.
    	 */
    	public int selfid = -1;
    	public int listenerid = -1;
        @Override
        public void onAdClosed() {
            trace(TAG, "InterstitialAd onAdClosed");
        	// The native callback fires only after showInterstitial has set both ids.
        	if (selfid != -1 && listenerid != -1) {
                onClosedInterstitial(selfid, listenerid);
        	}

    		// 広告リクエストを作成
    		AdRequest adRequest = (new AdRequest.Builder()).build();
    		// Starts loading the next ad right away so it can be ready for the next
    		// showInterstitial.
    		interstitial.loadAd(adRequest);
    		isLoadingInterstitial = true;
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            trace(TAG, "InterstitialAd onAdFailedToLoad errorCode=" + errorCode);
            // Clearing the flag lets the next showInterstitial request a fresh load.
            isLoadingInterstitial = false;
        }
        @Override
        public void onAdLeftApplication() {
            trace(TAG, "InterstitialAd onAdLeftApplication");
        }
        @Override
        public void onAdOpened() {
            trace(TAG, "InterstitialAd onAdOpened");
        }
        @Override
        public void onAdLoaded() {
            trace(TAG, "InterstitialAd onAdLoaded");
            isLoadingInterstitial = false;
        }
    }
    /**
     * Implemented in native code; it receives the ids given to showInterstitial so the native side
     * can match the close to its request.
     */
    static public native void onClosedInterstitial(int selfid, int callerid);

	/**
	 * A loaded ad gets the caller ids and is shown. Otherwise a load starts only if none is
	 * running, and the caller gets no callback for that attempt. If prepareInterstitial was never
	 * called, nothing happens.
	 */
	public static void showInterstitial(final int selfid, final int listenerid) {
		trace(TAG, "showInterstitial selfid=" + selfid + " listenerid=" + listenerid);
		AdAdMobAdaptor.runOnUiThread(new Runnable() {
			public void run() {
				if (interstitial != null) {
					if (interstitial.isLoaded()) {
						interstitialListener.selfid = selfid;
						interstitialListener.listenerid = listenerid;
						interstitial.show();
					}
					else {
						if (isLoadingInterstitial == false) {
							// 広告リクエストを作成
							AdRequest adRequest = (new AdRequest.Builder()).build();
							interstitial.loadAd(adRequest);
							isLoadingInterstitial = true;
						}
					}
				}
			}
		});
    }
}
