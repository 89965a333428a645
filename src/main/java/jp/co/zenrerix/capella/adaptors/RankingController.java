/*
 * Bridges the game's native ranking calls to Android: native code calls the static entry points,
 * and results go back through the native methods declared at the end. A score is first kept as a
 * local high score in private preferences, then sent to a ranking service by an intent. A player
 * name is asked for once and stored in the same preferences. Showing the ranking opens a web page
 * and reports back when the main activity resumes. Each UI step runs on the UI thread through
 * runOnUiThread.
 */
package jp.co.zenrerix.capella.adaptors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;

import jp.co.zenrerix.capella.StarsMainActivity;
import jp.co.zenrerix.capella.ranking.RankPlatDataManager;
import jp.co.zenrerix.capella.ranking.RankPlatService;

public class RankingController extends BaseAdaptor {
    private static final String TAG = "RankingController";
    /**
     * Preferences file name. The name and the high score are both stored in it, so every method
     * reads the same state.
     */
    private static final String PREF_KEY = "RankPlat";
    private static final String PREF_KEY_NAME = "username";
    private static final String PREF_KEY_HIGHSCORE = "highscore";

    /**
     * Reports success to native code at once. The key is only logged and no setup is done here.
     */
    public static void prepare(final String rankPlatKey) {
        trace(TAG, "prepare id=" + rankPlatKey);
        rankingPrepared(true);
    }

    public static void showRanking(final String rankPlatKey, final int listenerid) {
        trace(TAG, "showRanking id=" + rankPlatKey);
        // The context is cast to Activity here, on the caller's thread, and then used inside the
        // posted Runnable.
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            public void run() {
                __showRanking(rankPlatKey, activity, listenerid);
            }
        });
    }

    /**
     * The local high score only goes up: with 120 stored, a score of 150 saves 150, while a score
     * of 120 or 90 leaves it unchanged. The score is posted to the ranking either way.
     */
    public static void postScore(final String rankPlatKey, final int score) {
        trace(TAG, "postScore id=" + rankPlatKey + " score=" + score);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences pref = activity.getSharedPreferences(PREF_KEY,
                        Context.MODE_PRIVATE);
                int highscore = pref.getInt(PREF_KEY_HIGHSCORE, 0);
                if (highscore < score) {
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt(PREF_KEY_HIGHSCORE, score);
                    // commit writes synchronously, so a fetchHighScore that runs right after sees
                    // the new value.
                    editor.commit();
                    trace(TAG, "updateHighscore " + highscore + " -> " + score);
                }
                __postRanking(rankPlatKey, activity, score);
            }
        });
    }

    /**
     * Returns the locally stored best score, not a server value, to the native listener. It is 0
     * when nothing has been saved yet.
     */
    public static void fetchHighScore(final String rankPlatKey, final int listenerid) {
        trace(TAG, "fetchHighScore id=" + rankPlatKey);
        final Activity activity = (Activity) StarsMainActivity.getContext();
        runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences pref = activity.getSharedPreferences(PREF_KEY,
                        Context.MODE_PRIVATE);
                int highscore = pref.getInt(PREF_KEY_HIGHSCORE, 0);
                rankingFetchHighScore(listenerid, highscore);
            }
        });
    }

    /**
     * Hands the post to RankPlatService as an intent. The score is widened to long and sent with
     * an empty comment. The application context starts the service, so the service is not tied to
     * the activity.
     */
    private static void __doPostRanking(final String rankPlatKey, final String name, 
            final int score) {
        final Activity activity = (Activity) StarsMainActivity.getContext();
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, RankPlatService.class);
        intent.putExtra("appKey", rankPlatKey);
        intent.putExtra("userName", name);
        intent.putExtra("mode", 1L);
        intent.putExtra("score", (long) score);
        intent.putExtra("comment", "");
        context.startService(intent);
    }

    /**
     * Opens the ranking page URL for the key in an external viewer. It then registers a resume
     * listener so native code hears onClosedRanking with the same listener id when the main
     * activity comes back. The cast requires the context to be a StarsMainActivity.
     */
    private static void __showRanking(final String rankPlatKey, Context activity, int listenerid) {
        RankPlatDataManager rpdm = RankPlatDataManager.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW, 
                Uri.parse(rpdm.getRankingPageUrl(rankPlatKey, 1)));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
      
        StarsMainActivity sma = (StarsMainActivity) activity;
        sma.setOnResumeListener(new StarsMainActivity.OnResumeListener() {
            public void onResume() {
                onClosedRanking(listenerid);
            }
        });
    }

    private static void __postRanking(final String rankPlatKey, final Context activity, 
            final int score) {
        SharedPreferences pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        String name = pref.getString(PREF_KEY_NAME, "");
        // With no stored name, a dialog asks for one. The score is posted only if the player
        // presses the positive button, and Cancel drops this post. Whatever text is entered is
        // saved and used for later posts without asking again.
        if (name == null || name.equals("")) {
            final EditText editView = new EditText(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("名前登録");
            builder.setMessage("ランキングに登録する名前を入力してください");
            builder.setView(editView);
            builder.setPositiveButton("登録", new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                    final String name = editView.getText().toString();
                    SharedPreferences pref = activity.getSharedPreferences(PREF_KEY,
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(PREF_KEY_NAME, name);
                    editor.commit();
                    __doPostRanking(rankPlatKey, name, score);
                }
            });
            builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
         } else {
             __doPostRanking(rankPlatKey, name, score);
         }
    }

    /**
     * Implemented in native code; these carry the results back to the game.
     */
    public static native void rankingPrepared(boolean success);
    public static native void rankingFetchHighScore(int listenerid, int score);
    public static native void onClosedRanking(int listenerid);
}
