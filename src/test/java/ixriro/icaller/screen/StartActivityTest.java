/*
 * Drives StartActivity and the screens it opens: the splash hand-off, the two call-screen
 * switches, interstitial timing, the rating prompt, the background picker and the exit screen.
 * Every launch goes through start() with no network, while preferences persist across launches
 * within a test, which is what the launch counting and stored switch values rely on. Its static
 * helpers are also used by SetringActivityTest.
 */
package ixriro.icaller.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	/** Starts StartActivity offline, so that it looks no app-list server up. */
	static StartActivity start() {
		Context context = RuntimeEnvironment.getApplication();
		// No active network info, so the activity sees itself offline; each call builds a fresh
		// activity on the same preferences.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.getString(key, null);
	}

	static Intent nextStarted(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails the test when the next Intent targets another class; if nothing was started,
		// getComponent is called on null and throws.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static boolean interstitialShown() {
		// InterstitialAd.show() logs under this tag, so any entry means show() was called.
		return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
	}

	@Test
	public void splashOpensStartActivityAndFinishes() throws Exception {
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		assertNotNull(shadowOf(splash.get()).getContentView());
		Intent next = null;
		// Polls up to 100 times at 50 ms, about 5 s, idling the main looper each time so that
		// whatever the splash schedules gets to run.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	private static void assertShows(int drawable, View view) {
		// Compares the drawable resource the background came from, so the on and off states are
		// told apart by id.
		assertEquals(drawable, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void callScreenSwitchesFlipAndAreStored() {
		StartActivity start = start();
		// Both switches start on with nothing stored; one tap stores "No" and shows the off
		// drawable, and a second tap stores "Yes".
		assertShows(R.drawable.incoming_on, start.incoming);
		assertShows(R.drawable.outgoing_on, start.outgoing);
		start.incoming.performClick();
		assertShows(R.drawable.incoming_off, start.incoming);
		assertEquals("No", pref("in_Enable"));
		start.incoming.performClick();
		assertShows(R.drawable.incoming_on, start.incoming);
		assertEquals("Yes", pref("in_Enable"));
		start.outgoing.performClick();
		assertEquals("No", pref("out_Enable"));

		// A new activity reads the stored values back: incoming was set back to Yes, while
		// outgoing was left at No.
		StartActivity again = start();
		assertShows(R.drawable.incoming_on, again.incoming);
		assertShows(R.drawable.outgoing_off, again.outgoing);
	}

	@Test
	public void interstitialShownOnceLoadedWhileUserStays() {
		start();
		assertFalse(interstitialShown());
		// Nothing shows before the ad loads; after the one-second load delay, the ad is expected
		// to show because the user stayed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(interstitialShown());
	}

	@Test
	public void interstitialNotShownAfterUserOpenedRingtoneScreen() {
		StartActivity start = start();
		// Leaving for the ringtone screen before the load finishes must stop the show.
		start.setringtone.performClick();
		nextStarted(start, SetringActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(interstitialShown());
	}

	@Test
	public void ratingPromptAtThirdLaunchAndRateOpensStore() {
		// Two launches give no prompt and the third does; AppRate counts launches in its own
		// "apprate" preferences file.
		start();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		StartActivity third = start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// Rate is expected to open the store page for this app's own package.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=ixriro.icaller.screen",
				shadowOf(third).getNextStartedActivity().getDataString());
	}

	@Test
	public void noThanksEndsRatingPrompt() {
		start();
		start();
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// reset clears the recorded dialog, so a null on the fourth launch proves no new prompt
		// appeared; No thanks stored DONE, which makes AppRate.init return early.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backgroundButtonPicksAndStoresImage() {
		StartActivity start = start();
		start.backroundchange.performClick();
		Intent open = nextStarted(start, Gallary.class);

		Gallary gallary = Robolectric.buildActivity(Gallary.class, open).setup().get();
		ShadowActivity.IntentForResult pick = shadowOf(gallary).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		// Any content Uri will do; its string form must be stored unchanged.
		Uri image = Uri.parse("content://media/external/images/media/7");
		shadowOf(gallary).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
		assertEquals(image.toString(), pref("Background"));
		assertTrue(gallary.isFinishing());

		// A second picker built from the same Intent is cancelled with null data; the earlier
		// value must stay, and the screen must still finish.
		Gallary cancelled = Robolectric.buildActivity(Gallary.class, open).setup().get();
		shadowOf(cancelled).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		assertEquals(image.toString(), pref("Background"));
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void backOpensExitScreenWhereYesLeavesAndNoReturns() {
		StartActivity start = start();
		start.onBackPressed();
		// Back opens Activity_Exit and finishes StartActivity.
		Intent exit = nextStarted(start, Activity_Exit.class);
		assertTrue(start.isFinishing());

		Activity_Exit yes = Robolectric.buildActivity(Activity_Exit.class, exit).setup().get();
		yes.findViewById(R.id.btn_yes_dialog).performClick();
		assertTrue(yes.isFinishing());
		// Yes starts nothing, so with StartActivity already finished no screen is left open.
		assertNull(shadowOf(yes).getNextStartedActivity());

		// A separate instance is used to test No, which must bring StartActivity back.
		Activity_Exit no = Robolectric.buildActivity(Activity_Exit.class, exit).setup().get();
		no.findViewById(R.id.btn_no_dialog).performClick();
		nextStarted(no, StartActivity.class);
		assertTrue(no.isFinishing());
	}
}
