/*
 * Shows the splash layout for about two seconds, then opens StartActivity and closes itself. A
 * background AsyncTask only sleeps, and its onPostExecute, back on the UI thread, starts the next
 * screen with a "loaded_info" extra of one space before calling finish().
 */
package ixriro.icaller.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

@SuppressLint("NewApi")
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or the request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);
		
		
		BackgroundSplashTask task = new BackgroundSplashTask();
		task.execute();
		
		
	}
	
	
	
	 private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {
	        @Override
	        protected void onPreExecute() {
	            super.onPreExecute();
	        }


	        @Override
	        protected Void doInBackground(Void... params) {
	            try {
	                // An interruption is only logged; the task still returns and the next screen
	                // still opens.
	                Thread.sleep(2000);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	            return null;
	        }


	        @Override
	        protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            Intent intent = new Intent(SplashScreen.this, StartActivity.class);
				intent.putExtra("loaded_info", " ");
				startActivity(intent);
				// Finishing removes the splash so back from StartActivity does not return here.
				finish();
	        }
	    }
}
