/*
 * Tests the Talterel offer wall and pop-up that AdTalterelAdaptor opens. Helpers open the wall
 * from the intent that show() starts, cut the network off, and click rows, the header or the
 * footer through the ListView. The tests cover paging, offer links and installed-app links,
 * network error dialogs, the pop-up's window token and the task methods' logging.
 */
package jp.co.zenrerix.capella.adaptors;

import static jp.co.zenrerix.capella.NativeLayer.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zenrerix.capella.NativeLayer;
import jp.co.zenrerix.capella.R;
import jp.co.zenrerix.capella.StarsMainActivity;

import net.talterel.customize.activity.TalterelCustomizeViewListActivity;
import net.talterel.sdk.AdcController;
import net.talterel.sdk.util.AdcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdTalterelAdaptorTest {
	/** Opens the offer wall from the intent that AdTalterelAdaptor.show() sends. */
	private static TalterelCustomizeViewListActivity openWall() {
		AdTalterelAdaptor.show();
		Intent intent = shadowOf((StarsMainActivity)StarsMainActivity.getContext()).getNextStartedActivity();
		// Robolectric records started activities but does not launch them, so the intent from the
		// main activity is replayed into a separately built wall.
		TalterelCustomizeViewListActivity wall = Robolectric.buildActivity(TalterelCustomizeViewListActivity.class, intent).setup().get();
		// Runs the wall's queued work so its first page of offers is in the list before the caller
		// asserts.
		idle();
		return wall;
	}

	private static void disconnect() {
		ConnectivityManager manager = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the wall's start and its later requests take the network-error
		// paths tested below.
		shadowOf(manager).setActiveNetworkInfo(null);
	}

	/** Clicks the row, header or footer with that root id, or else the list's child at position. */
	private static void click(TalterelCustomizeViewListActivity wall, int id, int position) {
		ListView list = wall.getListView();
		// A non-zero id clicks that view, which is how the header and footer are reached.
		// Otherwise the list's child at position is clicked. Either way, position is also passed
		// as the item's position.
		list.performItemClick(id != 0 ? wall.findViewById(id) : list.getChildAt(position), position, 0);
		idle();
	}

	private static String footerText(TalterelCustomizeViewListActivity wall) {
		return ((TextView)wall.findViewById(R.id.talterel_list_view_FooterTextView)).getText().toString();
	}

	/** The offers that the list holds, without its header and footer. */
	private static int offers(TalterelCustomizeViewListActivity wall) {
		// The ListView counts the header and the footer as items, so two are subtracted.
		return wall.getListView().getCount() - 2;
	}

	@Test
	public void wallPagesToTheEndAndHeaderAndReloadStartAgain() {
		NativeLayer.launch();
		TalterelCustomizeViewListActivity wall = openWall();
		assertEquals(AdcUtils.getAppListCount(), offers(wall));
		// The footer text carries the page size taken from AdcUtils.getAppListCount().
		assertEquals("次の" + AdcUtils.getAppListCount() + "件を表示", footerText(wall));
		assertEquals("Offer 1", ((TextView)wall.getListView().getChildAt(1).findViewById(R.id.textView1)).getText().toString());

		// The footer is the last item, at offers + 1. The first footer click adds the remaining
		// five offers. The second adds none and switches the footer to its end text.
		click(wall, R.id.talterel_list_view_footer, offers(wall) + 1);
		assertEquals(15, offers(wall));
		click(wall, R.id.talterel_list_view_footer, offers(wall) + 1);
		assertEquals(15, offers(wall));
		assertEquals("これ以上はありません", footerText(wall));

		// Clicking the header starts over from the first page of 10, and the footer offers the
		// next 10 again.
		click(wall, R.id.talterel_list_view_header, 0);
		assertEquals(10, offers(wall));
		assertEquals("次の10件を表示", footerText(wall));
		click(wall, R.id.talterel_list_view_footer, offers(wall) + 1);
		// After a footer click, button1 reloads the list, which the check below expects to bring
		// it back to one page of 10.
		wall.findViewById(R.id.button1).performClick();
		idle();
		assertEquals(10, offers(wall));
	}

	@Test
	public void rowOpensItsLinkOrTheInstalledLinkAndIsMarkedTapped() {
		NativeLayer.launch();
		TalterelCustomizeViewListActivity wall = openWall();
		// Installs offer 2's package so that its row opens the installed-app link instead of its
		// own link.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.offer2";
		shadowOf(wall.getPackageManager()).installPackage(installed);

		click(wall, 0, 1);
		assertEquals(Intent.ACTION_VIEW + " https://example.com/talterel/offer/1", opened(wall));
		click(wall, 0, 2);
		// The installed link carries the offer's article id, app id, the package as marketId, and
		// the device's euid from AdcUtils.
		assertEquals(Intent.ACTION_VIEW + " https://example.com/talterel/installed?articleId=article2&appId=app2&marketId=com.example.offer2&euid="
				+ AdcUtils.getEuid(), opened(wall));
		ListView list = wall.getListView();
		// Row 1, though clicked, keeps the plain button drawable, while row 2, whose app is
		// installed, shows the tapped one.
		assertEquals(R.drawable.button, drawableOfRow(list, 1));
		assertEquals(R.drawable.button_tapped, drawableOfRow(list, 2));
	}

	private static String opened(TalterelCustomizeViewListActivity wall) {
		Intent intent = shadowOf(wall).getNextStartedActivity();
		return intent.getAction() + " " + intent.getDataString();
	}

	private static int drawableOfRow(ListView list, int position) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so rows can be
		// compared by drawable id.
		return shadowOf(((ImageView)list.getChildAt(position).findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void wallClosesWithoutControllerAndShowsNetworkErrors() {
		// With the controller's private singleton cleared, a wall built directly finishes at once.
		// NativeLayer.launch below runs AdcController.setup again through onCreate.
		ReflectionHelpers.setStaticField(AdcController.class, "instance", null);
		assertTrue(Robolectric.buildActivity(TalterelCustomizeViewListActivity.class).setup().get().isFinishing());

		NativeLayer.launch();
		disconnect();
		TalterelCustomizeViewListActivity wall = openWall();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(wall.getText(R.string.talterel_list_view_error_dialog_msg_init_network), shadowOf(alert).getMessage());
		// Confirming the start-up network error finishes the wall.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void requestFailuresShowTheNetworkDialog() {
		NativeLayer.launch();
		TalterelCustomizeViewListActivity wall = openWall();
		// An error and then a timeout. The latest dialog must show the general network message.
		wall.onAdcXMLRequestError(new Exception("error"));
		wall.onAdcXMLRequestTimeout(new Exception("timeout"));
		idle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(wall.getText(R.string.talterel_list_view_error_dialog_msg_network), shadowOf(alert).getMessage());
		// After a dismiss, a footer click with no network must show this same dialog again and
		// keep the wall open.
		alert.dismiss();
		disconnect();
		click(wall, R.id.talterel_list_view_footer, offers(wall) + 1);
		assertTrue(alert.isShowing());
		assertFalse(wall.isFinishing());
	}

	@Test
	public void popupShowsOverTheActivityAndTasksOnlyLog() {
		StarsMainActivity main = NativeLayer.launch().get();
		AdTalterelAdaptor.showInterstitial();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The pop-up's root view holds its WindowManager params. Its token must be the main
		// activity's window token, so the pop-up is attached over that activity.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams)popup.getContentView().getRootView().getLayoutParams();
		assertNotNull(params.token);
		assertSame(main.getWindow().getDecorView().getWindowToken(), params.token);

		// startTask and stopTask only log. With showInterstitial, these must be the only three
		// lines under the adaptor's tag, in call order.
		AdTalterelAdaptor.startTask();
		AdTalterelAdaptor.stopTask();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdTalterelAdaptor")) {
			messages.add(item.msg);
		}
		assertEquals(Arrays.asList("showInterstitial", "startTask", "stopTask"), messages);
	}
}
