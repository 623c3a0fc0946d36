/*
 * Shows a blinking logo for about two seconds, then opens HomeActivityNew and finishes. onCreate
 * picks the portrait or landscape layout, starts the account and download services, and installs a
 * process-wide crash handler. It then launches the Splash task, whose onPostExecute does the
 * navigation.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.service.AccountService;
import com.fensalix.myopencourses.service.DownloadService;

public class SplashScreenActivity extends Activity {

	private ImageView image;
	RelativeLayout spMainLay;
	/**
	 * Milliseconds the Splash task waits before opening the home screen.
	 */
	private int _splashTime = 2000;
	private Splash mSplash;
    
	@Override
	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
           setContentView(R.layout.splash_screen_port);
           
         } else {
           setContentView(R.layout.splash_screen_land);
           
         }
		

		Intent startAccServiceIntent = new Intent(SplashScreenActivity.this,
				AccountService.class);
		startService(startAccServiceIntent);
		startService(new Intent(this, DownloadService.class));
		// A crash anywhere in the app shows its report on the Error screen, in a fresh process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				startActivity(new Intent(getApplicationContext(), Error.class).putExtra("Error", Log.getStackTraceString(ex)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		Log.v("Slpash", "AccountService");
		
		image = (ImageView) findViewById(R.id.load_img);
		// image is looked up in whichever layout was just set, so both layouts must contain
		// load_img.
		Animation myFadeInAnimation = AnimationUtils.loadAnimation(this,
				R.drawable.blink_image);
		image.startAnimation(myFadeInAnimation);

		 
		
		mSplash = new Splash();

		mSplash.execute();

	}
	
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the layout that matches the new orientation. The image field still refers to
        // the view from the earlier layout.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(R.layout.splash_screen_port);
            
	      } else {
	          setContentView(R.layout.splash_screen_land);
	          
	      }
       super.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onDestroy() {
		// Left before the wait ended: the home screen is not opened.
		mSplash.cancel(true);
		super.onDestroy();
	}

	private class Splash extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {

			try {
				// wait needs the task's own monitor, hence the synchronized block. Nothing
				// notifies it, so it returns after the timeout, or early when cancel(true)
				// interrupts the thread.
				synchronized (this) {
					wait(_splashTime);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Not called after the task is cancelled, so navigation happens only when the full
			// wait completes.
			image.clearAnimation();

			try {
				Intent courseList;
				courseList = new Intent(SplashScreenActivity.this,
						HomeActivityNew.class);

				startActivity(courseList);
				finish();

			} catch (RuntimeException err) {
				err.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}

}
