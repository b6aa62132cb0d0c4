/*
 * Shows a web page inside a WebView and, when the window grants a custom title bar, adds a bar
 * with two back buttons and a banner WebView. onCreate runs once: it requests the title feature,
 * inflates the layout, wires and sizes the bar when the feature is granted, then loads the main
 * page. The main URL gains an "id" parameter taken from the launching intent's "hotspotId" extra.
 */
package it.aim.wiredwifi4;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.aim.wiredwifi4.widgets.CustomAutoBgButton;
import it.dorlador.wired.wiredwifi.R;

public class AccediConWired extends Activity {

	/**
	 * Holds only the main page view; the banner view further down is a local with the same name,
	 * so this field never refers to it.
	 */
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must run before setContentView, because Android rejects feature requests once content is
		// added; a false result skips the whole title-bar block.
		boolean titled = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.accedi_con_wired);
		
		if (titled) {
			// The title layout is inflated here, so the button and banner lookups below only find
			// their views after this call.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.title_bar_custom);

			CustomAutoBgButton v = ((CustomAutoBgButton) findViewById(R.id.idPrev));
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			// Both title-bar views end this screen through goBack.
			v = ((CustomAutoBgButton) findViewById(R.id.idImgTitle));
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});

			RelativeLayout layoutWebViewTitlebar = (RelativeLayout) findViewById(R.id.layoutWebViewTitlebar);
			// If actionBarSize does not resolve, the height stays MATCH_PARENT and the width
			// stays 0. Example: 48dp at density 2.0 gives h = 96 px and w = 124.8, which the cast
			// truncates to 124.
			int h = RelativeLayout.LayoutParams.MATCH_PARENT;
			double w = 0;
			TypedValue tv = new TypedValue();
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv,
					true)) {
				h = TypedValue.complexToDimensionPixelSize(tv.data,
						getResources().getDisplayMetrics());
				w = h * 1.3;
			}
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layoutWebViewTitlebar
					.getLayoutParams();
			param.height = h;
			param.width = (int) w;
			layoutWebViewTitlebar.setLayoutParams(param);

			// The banner URL gets a "d" parameter set to the value of Utility.getDimension for
			// this activity.
			String url = getText(R.string.URL_PUBBLICITA_BAR).toString();
			url = UrlManager.addParameter(url, "d",
					Utility.getDimension(AccediConWired.this));
			WebView webView = (WebView) findViewById(R.id.webViewTitleBar);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webView.setWebViewClient(new Callback());
			webView.loadUrl(url);
		}

		String url = getText(R.string.URL_ACCEDI_CON_WIRED).toString();
		
		// With no extras the URL is loaded unchanged; with extras but no "hotspotId", getString
		// yields null and that null is what reaches addParameter.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String hotspotId = extras.getString("hotspotId");
			url = UrlManager.addParameter(url, "id", hotspotId);
		}
		
		webView = (WebView) findViewById(R.id.webViewWired);
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webView.setWebViewClient(new Callback());

		webView.loadUrl(url);

	}

	/**
	 * Used by both title-bar buttons; it runs the default back behaviour, which finishes this
	 * activity.
	 */
	public void goBack() {
		// Destroy the activity
		super.onBackPressed();
	}

	

}
