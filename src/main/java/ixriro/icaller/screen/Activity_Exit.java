/*
 * Fills the shared playstore_dialog layout with the app name and an exit question, then wires its
 * two buttons; both end this screen, and only the no button starts another activity first.
 */
package ixriro.icaller.screen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Asks whether to leave the app. Yes finishes this screen, the last one left; no goes back to
 * StartActivity.
 */
public class Activity_Exit extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playstore_dialog);
		((TextView) findViewById(R.id.appname_dialog_exit)).setText(R.string.app_name);
		((TextView) findViewById(R.id.appname_description_dialog_exit))
				.setText("Do you want to exit?");
		findViewById(R.id.btn_yes_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_no_dialog).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Exit.this, StartActivity.class));
				// Finishing after the start keeps this prompt out of the back stack behind
				// StartActivity.
				finish();
			}
		});
	}
}
