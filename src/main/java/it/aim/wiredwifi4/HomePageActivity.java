/*
 * Shows the home screen: an advertising WebView sized from the display and five tiles that each
 * open TabsCustomActivity on a given tab. Before building the views it makes sure the shared
 * application data is filled, through the inherited initApplicationDatas. Each tile passes its
 * index as the string extra "fragment_id", from "0" to "4", and four of them run an alpha
 * animation before leaving.
 */
package it.aim.wiredwifi4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.dorlador.wired.wiredwifi.R;

public class HomePageActivity extends MainActivity {

	/**
	 * Keeps this activity for the anonymous listeners, which pass it to Utility.runAlphaAnimation
	 * and use it to reach the window manager.
	 */
	Activity act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_home);
		act = this;

		String url = getText(R.string.URL_PUBBLICITA_HOME).toString();
		url = UrlManager.addParameter(url, "d", Utility.getDimension(this));

		// A null view type is taken to mean the shared data has not been loaded yet, so
		// initApplicationDatas fills fonts, preferences and device id first.
		ApplicationDatas datas = (ApplicationDatas) getApplication();
		if(datas == null || datas.getTipoVista() == null)
			this.initApplicationDatas();
		
		RelativeLayout layoutWebViewHomePage = (RelativeLayout) findViewById(R.id.layoutWebViewHomePage);
		Display d = act.getWindowManager().getDefaultDisplay();
		// The banner box takes half the display width and a quarter of its height; on a 720 by
		// 1280 display that is 360 by 320 pixels.
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				d.getWidth() / 2, d.getHeight() / 4);
		layoutWebViewHomePage.setLayoutParams(params);

		WebView webView = (WebView) findViewById(R.id.webViewHomePage);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new Callback());
		webView.loadUrl(url);

		RelativeLayout trovaButton = (RelativeLayout) findViewById(R.id.TrovaLayout);
		trovaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utility.runAlphaAnimation(act, R.id.TrovaLayout);
				
				goToFragment(view.getContext(), "0");
			}
		});

		RelativeLayout preferitiButton = (RelativeLayout) findViewById(R.id.PreferitiLayout);
		preferitiButton.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View view) {
				Utility.runAlphaAnimation(act, R.id.PreferitiLayout);
				goToFragment(view.getContext(), "1");
			}
		});

		RelativeLayout wifiButton = (RelativeLayout) findViewById(R.id.WifiLayout);
		wifiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Utility.runAlphaAnimation(act, R.id.WifiLayout);
				goToFragment(view.getContext(), "2");
			}
		});
		
		RelativeLayout segnalaButton = (RelativeLayout) findViewById(R.id.SegnalaLayout);
		segnalaButton.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View view) {
				Utility.runAlphaAnimation(act, R.id.SegnalaLayout);
				goToFragment(view.getContext(), "3");
			}
		});
		
		RelativeLayout altroButton = (RelativeLayout) findViewById(R.id.AltroLayout);
		altroButton.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View view) {
				// The last tile skips the alpha animation that the other four tiles run.
				goToFragment(view.getContext(), "4");
			}
		});

	}

	/**
	 * Starts the tab screen with the index as "fragment_id"; the system transition is suppressed
	 * by the flag, and the fade pair passed to overridePendingTransition applies to this
	 * activity's switch instead.
	 */
	public void goToFragment(Context ctx, String index) {
		Intent i = new Intent(ctx, TabsCustomActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		i.putExtra("fragment_id", index);
		ctx.startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
		
	
	
}
