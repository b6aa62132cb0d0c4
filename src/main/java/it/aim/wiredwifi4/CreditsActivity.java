/*
 * Shows a credits screen where five image buttons each open a link, taken from a string resource,
 * in whatever app handles ACTION_VIEW for that URI. When the custom title feature is granted, it
 * also gets a bar with two back buttons and an advertising WebView, set up as on the other
 * screens. The fields url and uriUrl are shared by all five click handlers, and each click
 * overwrites them before use.
 */
package it.aim.wiredwifi4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

public class CreditsActivity extends Activity {
	/**
	 * Both fields hold the link of the button tapped last; no handler reads a value left by
	 * another, since each assigns both first.
	 */
	String url;
	Uri uriUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The feature request has to precede setContentView, and a false result means no title bar
		// and no banner.
		boolean titled = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.credits);
		if (titled) {
			// Inflates the title layout, so the idPrev, idImgTitle and banner lookups inside this
			// block depend on it.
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

			v = ((CustomAutoBgButton) findViewById(R.id.idImgTitle));
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			
			RelativeLayout layoutWebViewTitlebar = (RelativeLayout) findViewById(R.id.layoutWebViewTitlebar);
			// If actionBarSize is not a theme attribute, the banner height is MATCH_PARENT
			// and its width is 0. Otherwise the width is 1.3 times the height, e.g. 96 px gives
			// 124 px.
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

			// Banner URL plus a "d" parameter from Utility.getDimension, loaded in the title-bar
			// WebView.
			String url = getText(R.string.URL_PUBBLICITA_BAR).toString();
			url = UrlManager.addParameter(url, "d",
					Utility.getDimension(CreditsActivity.this));
			WebView webView = (WebView) findViewById(R.id.webViewTitleBar);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webView.setWebViewClient(new Callback());
			webView.loadUrl(url);
		}

		// Each of the five buttons follows the same steps: read a string resource, parse it into a
		// Uri, start an ACTION_VIEW intent.
		CustomAutoBgButton greenButton = (CustomAutoBgButton) findViewById(R.id.imgCreditsGreenGeek);
		greenButton.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View view) {

				// getText returns a CharSequence; the cast holds only while the resource is plain
				// text, which is returned as a String.
				url = (String) getResources().getText(R.string.URL_GREENGEEK);
				uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW,
						uriUrl);
				// If no installed app can handle the URI, startActivity throws
				// ActivityNotFoundException, and nothing here catches it.
				startActivity(launchBrowser);

			}
		});
		
		// Same steps as the first button, with the URL_VERTISE resource.
		CustomAutoBgButton vertiseButton = (CustomAutoBgButton) findViewById(R.id.imgCreditsVertise);
		vertiseButton.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View view) {

				url = (String) getResources().getText(R.string.URL_VERTISE);
				uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW,
						uriUrl);
				startActivity(launchBrowser);

			}
		});
		
		// Same steps, with URL_KMZERO.
		CustomAutoBgButton kmzeroButton = (CustomAutoBgButton) findViewById(R.id.imgCreditsKmzero);
		kmzeroButton.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View view) {

				url = (String) getResources().getText(R.string.URL_KMZERO);
				uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW,
						uriUrl);
				startActivity(launchBrowser);

			}
		});
		
		// Same steps, with URL_AIM.
		CustomAutoBgButton aimButton = (CustomAutoBgButton) findViewById(R.id.imgCreditsAim);
		aimButton.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View view) {

				url = (String) getResources().getText(R.string.URL_AIM);
				uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW,
						uriUrl);
				startActivity(launchBrowser);

			}
		});
		
		// Same steps, with URL_GUGLIELMO.
		CustomAutoBgButton guglielmoButton = (CustomAutoBgButton) findViewById(R.id.imgCreditsGuglielmo);
		guglielmoButton.setOnClickListener(new View.OnClickListener() {

			
			public void onClick(View view) {

				url = (String) getResources().getText(R.string.URL_GUGLIELMO);
				uriUrl = Uri.parse(url);
				Intent launchBrowser = new Intent(android.content.Intent.ACTION_VIEW,
						uriUrl);
				startActivity(launchBrowser);

			}
		});

	}

	/**
	 * Called by both title-bar buttons; default back handling closes the credits screen.
	 */
	public void goBack() {
		// Destroy the activity
		super.onBackPressed();
	}

}
