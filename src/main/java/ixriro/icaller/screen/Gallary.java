/*
 * Shows no layout of its own: onCreate at once launches the image picker for a result, and
 * onActivityResult writes the returned Uri's string form into the "pref" preferences file, then
 * always finishes, whatever came back.
 */
package ixriro.icaller.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Opens the system's image picker. The picked image's Uri is stored under "Background" for the
 * call screen; a cancelled pick stores nothing.
 */
public class Gallary extends Activity {
	/**
	 * Matched in onActivityResult so that only the answer to this pick is stored.
	 */
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK answer that carries no data Uri is ignored too.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			SavePreferences("Background", data.getData().toString());
			Toast.makeText(this, "Background Set Successfully", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	private void SavePreferences(String key, String value) {
		SharedPreferences sharedPreferences = getSharedPreferences("pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is saved before finish runs.
		editor.commit();
	}
}
