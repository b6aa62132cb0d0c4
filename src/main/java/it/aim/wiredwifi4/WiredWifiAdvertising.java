/*
 * Shows an advertising web page for five seconds and then replaces itself with the home page.
 * onCreate adds a "d" parameter with the value from Utility.getDimension to the ad URL, loads it
 * in the WebView, starts analytics tracking, and schedules the switch to HomePageActivity.
 */
package it.aim.wiredwifi4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.dorlador.wired.wiredwifi.R;

public class WiredWifiAdvertising extends Activity {

	GoogleAnalyticsTracker tracker;
	/**
	 * Delay in milliseconds: 5000 ms keeps the ad on screen for 5 seconds.
	 */
	private final int SPLASH_DISPLAY_LENGHT = 5000;
	private WebView webView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_adv);
        
        String url = getText(R.string.URL_PUBBLICITA).toString();
        String dimension = Utility.getDimension(this);
        url = UrlManager.addParameter(url, "d", dimension);
        
        webView = (WebView)findViewById(R.id.webViewAdv);
	    webView.getSettings().setBuiltInZoomControls(true);
	    webView.setWebViewClient(new Callback());
	    webView.loadUrl(url);
        
        tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start((String)getResources().getText(R.string.ANALYTICS_ACCOUNT), this);
		
        // The Handler is created on the UI thread, so the runnable also runs there after the
        // delay.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent mainIntent = new Intent(WiredWifiAdvertising.this,HomePageActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            	WiredWifiAdvertising.this.startActivity(mainIntent);
                // The fade transition replaces the default one suppressed by
                // FLAG_ACTIVITY_NO_ANIMATION.
                WiredWifiAdvertising.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // Finishing removes the ad from the back stack, so Back from the home page does
                // not return to it.
                WiredWifiAdvertising.this.finish();
                }
        }, SPLASH_DISPLAY_LENGHT);
        tracker.dispatch();    
    }
    
}
