/*
 * Checks the front-page app strip from request to tap. Each test points StartActivity's link field
 * at a fresh AppListServer on loopback, waits for the answer, then reads the strip's rows keyed by
 * their app-name text. The expected names come from the same applist.txt the server reads, minus
 * this app's own package, so editing that file changes both sides together. Rows are tapped
 * through performClick, and the dialog they open is read from ShadowDialog.
 */
package ixriro.icaller.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import applist.AppListServer;
import ixriro.icaller.screen.item.ExitItem;

@RunWith(RobolectricTestRunner.class)
public class FrontLinkTest {

	/** Starts StartActivity against the app-list stand-in and waits for its answer to be handled. */
	private static StartActivity fetch(String path) throws Exception {
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class);
		// Set before setup() runs onCreate, so the address is already in place when the activity
		// starts up.
		controller.get().link = AppListServer.start() + path;
		StartActivity start = controller.setup().get();
		// Polls up to 200 times at 25 ms, about 5 s. It stops only once something is logged under
		// "Response : " and AsyncTask's pool has no running task; on timeout it carries on anyway.
		// Idling the main looper afterwards lets posted results reach the views.
		for (int i = 0; i < 200 && (ShadowLog.getLogsForTag("Response : ").isEmpty()
				|| ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0); i++)
			Thread.sleep(25);
		shadowOf(Looper.getMainLooper()).idle();
		return start;
	}

	/** The stand-in's apps by name, this app left out. */
	private static Map<String, String> otherApps() throws Exception {
		Map<String, String> apps = new HashMap<String, String>();
		// Each line is name|package|icon; split takes a regex, so the bar is escaped, and app[1]
		// is the package.
		for (String line : Files.readAllLines(Paths.get("stubs/server/applist/applist.txt"))) {
			String[] app = line.split("\\|");
			if (!app[1].equals("ixriro.icaller.screen"))
				apps.put(app[0], app[1]);
		}
		return apps;
	}

	private static Map<String, View> rows(StartActivity start) {
		// Child 0 is the inner row layout; because rows are keyed by app name, two apps sharing a
		// name would collapse into one entry.
		ViewGroup strip = (ViewGroup) ((ViewGroup) start.findViewById(R.id.front_page_horizontallistView))
				.getChildAt(0);
		Map<String, View> rows = new HashMap<String, View>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			View row = strip.getChildAt(i);
			rows.put(((TextView) row.findViewById(R.id.front_page_appname)).getText().toString(), row);
		}
		return rows;
	}

	private static Dialog tap(View row) {
		row.performClick();
		// Returns the latest dialog shown anywhere, so it relies on the tap having just opened
		// one.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void stripShowsServerAppsButThisOne() throws Exception {
		StartActivity start = fetch("/applist.php");
		assertEquals(View.VISIBLE, start.findViewById(R.id.front_page_link).getVisibility());
		assertEquals(otherApps().keySet(), rows(start).keySet());
		// The static link list is expected to hold exactly one entry per app shown.
		assertEquals(otherApps().size(), ExitItem.AllLinkData.getLinkData().size());
	}

	@Test
	public void tapThenYesOpensMarketAndNoCloses() throws Exception {
		StartActivity start = fetch("/applist.php");
		// HashMap order picks an arbitrary app; every row is expected to behave the same way.
		Map.Entry<String, String> app = otherApps().entrySet().iterator().next();
		Dialog dialog = tap(rows(start).get(app.getKey()));
		assertEquals(app.getKey(),
				((TextView) dialog.findViewById(R.id.appname_dialog_exit)).getText().toString());
		dialog.findViewById(R.id.btn_no_dialog).performClick();
		// No must dismiss the dialog; the row is then tapped again to get a fresh one for yes.
		assertFalse(dialog.isShowing());
		tap(rows(start).get(app.getKey())).findViewById(R.id.btn_yes_dialog).performClick();
		Intent market = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + app.getValue(), market.getDataString());
	}

	@Test
	public void withoutMarketAppYesOpensWebPage() throws Exception {
		// With checkActivities on, startActivity fails for an Intent that no registered activity
		// handles. Since only an http browser is registered, the market: Intent finds no handler,
		// and the app is expected to fall back to the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName browser = new ComponentName("example.browser", "example.browser.Browser");
		packageManager.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		// CATEGORY_DEFAULT is needed for an implicit startActivity to resolve to this filter.
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		packageManager.addIntentFilterForActivity(browser, web);

		StartActivity start = fetch("/applist.php");
		Map.Entry<String, String> app = otherApps().entrySet().iterator().next();
		Dialog dialog = tap(rows(start).get(app.getKey()));
		dialog.findViewById(R.id.btn_yes_dialog).performClick();
		assertEquals("http://play.google.com/store/apps/details?id=" + app.getValue(),
				shadowOf(start).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void malformedAnswerShowsNoStrip() throws Exception {
		// The server has no context for /missing.php, so it answers 404 instead of the JSON list;
		// the strip frame must then be hidden and empty.
		StartActivity start = fetch("/missing.php");
		ViewGroup frame = (ViewGroup) start.findViewById(R.id.front_page_link);
		assertEquals(View.GONE, frame.getVisibility());
		assertEquals(0, frame.getChildCount());
	}
}
