/*
 * Drives the ringtone screen through its eight rows, lout_ring1 to lout_ring8. Each row has a tick
 * ImageView, and tapping a row opens an AlertDialog whose positive button plays that ringtone and
 * whose negative button sets it. The tests assume each one starts with no stored "Ring" value and
 * no copied files, and they read results from the "pref" file, external storage and the system
 * default ringtone.
 */
package ixriro.icaller.screen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.google.common.io.ByteStreams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetringActivityTest {

	private static SetringActivity open() {
		return Robolectric.buildActivity(SetringActivity.class).setup().get();
	}

	private static AlertDialog tapRow(SetringActivity ring, int row) {
		// Row ids are looked up by name, lout_ring plus the 1-based row number, so row 3 is
		// lout_ring3.
		ring.findViewById(ring.getResources().getIdentifier("lout_ring" + row, "id",
				ring.getPackageName())).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertTickOnRow(SetringActivity ring, int row) {
		// Index i holds the tick of row i+1; exactly the given row must be VISIBLE and all others
		// GONE, and the message names the row that failed.
		ImageView[] ticks = { ring.ring1_tick, ring.ring2_tick, ring.ring3_tick, ring.ring4_tick,
				ring.ring5_tick, ring.ring6_tick, ring.ring7_tick, ring.ring8_tick };
		for (int i = 0; i < ticks.length; i++)
			assertEquals("row " + (i + 1), i + 1 == row ? View.VISIBLE : View.GONE,
					ticks[i].getVisibility());
	}

	private static File copied(int row) {
		// Where the screen is expected to copy a row's asset before use: iphone_ring<row>.mp3 in a
		// hidden folder on external storage.
		return new File(Environment.getExternalStorageDirectory(),
				".CallscreenRingtone/iphone_ring" + row + ".mp3");
	}

	@Test
	public void tickShowsStoredRingtoneOrFirstRow() {
		// With no stored value the first row is ticked; storing "ring5" and opening a new screen
		// moves the tick to row 5.
		assertTickOnRow(open(), 1);
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE)
				.edit().putString("Ring", "ring5").commit();
		assertTickOnRow(open(), 5);
	}

	@Test
	public void playCopiesAssetAndHandsItToPlayer() throws Exception {
		// Reaches the screen through StartActivity's button, then builds it from the captured
		// Intent, so that path is covered too.
		StartActivity start = StartActivityTest.start();
		start.setringtone.performClick();
		Intent open = StartActivityTest.nextStarted(start, SetringActivity.class);
		SetringActivity ring = Robolectric.buildActivity(SetringActivity.class, open).setup().get();

		AlertDialog dialog = tapRow(ring, 3);
		// The copy must already exist as soon as the row is tapped, before either button is
		// pressed.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/iphone_ring3.mp3")),
				Files.readAllBytes(copied(3).toPath()));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any work the click posted before the started Intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent play = shadowOf(ring).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(copied(3)), play.getData());
		assertEquals("audio/*", play.getType());
	}

	@Test
	public void setMakesDefaultRingtoneAndMovesTick() throws Exception {
		SetringActivity ring = open();
		tapRow(ring, 6).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Reads back the system default ringtone and compares its content byte for byte with the
		// asset for row 6.
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/iphone_ring6.mp3")),
				ByteStreams.toByteArray(ring.getContentResolver().openInputStream(ringtone)));
		assertEquals("ring6", StartActivityTest.pref("Ring"));
		assertTrue(ring.isFinishing());
		assertTickOnRow(open(), 6);
	}

	@Test
	public void setWithoutCopyLeavesRingtoneAndTick() throws Exception {
		// A plain file takes the folder's name, so no copy can be written inside it; setting must
		// then change nothing and keep the screen open.
		File folder = copied(6).getParentFile();
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		SetringActivity ring = open();
		tapRow(ring, 6).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(ring, RingtoneManager.TYPE_RINGTONE));
		assertNull(StartActivityTest.pref("Ring"));
		assertFalse(ring.isFinishing());
	}

	@Test
	public void backFinishesBeforeInterstitialLoads() {
		SetringActivity ring = open();
		ring.onBackPressed();
		assertTrue(ring.isFinishing());
		// One second covers the delay InterstitialAd.loadAd waits before onAdLoaded, so a show
		// would have been logged by now if it were going to happen.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(StartActivityTest.interstitialShown());
	}
}
