package it.aim.wiredwifi4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.dorlador.wired.wiredwifi.R;

public class WiredWifi extends Activity {

	GoogleAnalyticsTracker tracker;
	/**
	 * Splash delay in milliseconds, 3000 ms = 3 s.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 3000;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash);

		tracker = GoogleAnalyticsTracker.getInstance();
		// Start the tracker in manual dispatch mode...
		tracker.start((String) getResources().getText(R.string.ANALYTICS_ACCOUNT), this);

		/* New Handler to start the Menu-Activity and close this Splash-Screen after some seconds. */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				/* Create an intent that will start the main activity. */
				Intent mainIntent = new Intent(WiredWifi.this, WiredWifiAdvertising.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				WiredWifi.this.startActivity(mainIntent);
				// Called right after startActivity so the fade replaces the default transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

				/* Kill the splash activity so it doesn't hang around. */
				WiredWifi.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
		
		// Recorded and dispatched at once, before the delayed switch fires.
		tracker.trackPageView("/WiredWifi_Start_Application");
		tracker.dispatch();
	}
}
