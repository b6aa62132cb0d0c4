/*
 * Shows the map-type, sort-order and view-type choices as three pairs of radio buttons and saves
 * each tap at once. onCreate first tries to install a custom title bar with two back buttons and
 * an advertising web view. It then ticks the buttons from the values held in the application
 * object. Finally it attaches listeners that update that object and write the same value to a
 * private preferences file through one shared editor.
 */
package it.aim.wiredwifi4;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.TipoOrdinamento;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.aim.wiredwifi4.widgets.CustomAutoBgButton;
import it.dorlador.wired.wiredwifi.R;

public class SettingsActivity extends MainActivity {
	/**
	 * Application object read for the current choices and the Helvetica font, and updated by every
	 * listener before its preference is written.
	 */
	ApplicationDatas dataApp;

	RadioButton radio_mappeButton;
	RadioButton radio_satelliteButton;
	RadioButton radio_distanzaButton;
	RadioButton radio_nomeButton;
	RadioButton radio_vista_MappaButton;
	RadioButton radio_vista_listaButton;
	SharedPreferences settings;
	/**
	 * Opened once in onCreate and shared by all six listeners, each of which commits after its
	 * put, so every tap is written immediately rather than when the screen closes.
	 */
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set. When it returns false, the whole branch below is skipped, so neither
		// back button nor the advert is set up.
		boolean titled = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.settings);
		if (titled) {
			// Swaps in the custom title layout; the buttons and web view looked up below come from
			// it, so those lookups only work inside this branch.
			this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_custom);
			/**
			 * b_pre:
			 */
			CustomAutoBgButton abPrevImgLeftHoloLight = (CustomAutoBgButton) this.findViewById(R.id.idPrev);
			abPrevImgLeftHoloLight.setClickable(true);
			abPrevImgLeftHoloLight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			/**
			 * b_img_title:
			 */
			CustomAutoBgButton abImgTitle = (CustomAutoBgButton) this.findViewById(R.id.idImgTitle);
			abImgTitle.setClickable(true);
			abImgTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
			/**
			 * Impostazione pubblicita':
			 */
			RelativeLayout layoutWebViewTitlebar = (RelativeLayout) this.findViewById(R.id.layoutWebViewTitlebar);
			// If the theme has no actionBarSize, the height stays MATCH_PARENT and the width
			// stays 0.
			int actionBarHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
			double actionBarWidth = 0;
			TypedValue tv = new TypedValue();
			if (this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			{
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
				// The advert box is 1.3 times as wide as the bar is tall: a 48 px bar gives 62.4,
				// which the int cast below cuts to 62.
				actionBarWidth = actionBarHeight * 1.3;
			}
			//Impostazione altezza
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) layoutWebViewTitlebar .getLayoutParams();
			param.height = actionBarHeight;
			param.width = (int) actionBarWidth;
			layoutWebViewTitlebar.setLayoutParams(param);
			String url = getText(R.string.URL_PUBBLICITA_BAR).toString();
			//add pozione dimensione dispositvo
			url = UrlManager.addParameter(url,"d", Utility.getDimension(this));
			WebView webView = (WebView) this.findViewById(R.id.webViewTitleBar);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webView.setWebViewClient(new Callback());
			webView.loadUrl(url);
		}

		dataApp = (ApplicationDatas) getApplication();

		// We need an Editor object to make preference changes.
		// All objects are from android.context.Context
		settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editor = settings.edit();

		final TextView titoloTipoMappe = (TextView) findViewById(R.id.titoloTipoMappe);
		titoloTipoMappe.setTypeface(dataApp.getHelveticaFont());
		final TextView titoloOrdinamento = (TextView) findViewById(R.id.titoloOrdinamento);
		titoloOrdinamento.setTypeface(dataApp.getHelveticaFont());
		final TextView titoloVista = (TextView) findViewById(R.id.titoloVista);
		titoloVista.setTypeface(dataApp.getHelveticaFont());
		radio_mappeButton = (RadioButton) findViewById(R.id.radio_mappe);
		radio_mappeButton.setTypeface(dataApp.getHelveticaFont());
		radio_satelliteButton = (RadioButton) findViewById(R.id.radio_satellite);
		radio_satelliteButton.setTypeface(dataApp.getHelveticaFont());
		radio_distanzaButton = (RadioButton) findViewById(R.id.radio_distanza);
		radio_distanzaButton.setTypeface(dataApp.getHelveticaFont());
		radio_nomeButton = (RadioButton) findViewById(R.id.radio_nome);
		radio_nomeButton.setTypeface(dataApp.getHelveticaFont());
		radio_vista_MappaButton = (RadioButton) findViewById(R.id.radio_vista_mappa);
		radio_vista_MappaButton.setTypeface(dataApp.getHelveticaFont());
		radio_vista_listaButton = (RadioButton) findViewById(R.id.radio_vista_lista);
		radio_vista_listaButton.setTypeface(dataApp.getHelveticaFont());

		// Reflect the current settings in the radio buttons.
		if (TipoMappa.MAPPA.equals(dataApp.getTipoMappa())) {
			radio_mappeButton.setChecked(true);
		} else {
			radio_mappeButton.setChecked(false);
		}
		if (TipoMappa.SATELLITE.equals(dataApp.getTipoMappa())) {
			radio_satelliteButton.setChecked(true);
		} else {
			radio_satelliteButton.setChecked(false);
		}
		if (TipoOrdinamento.DISTANZA.equals(dataApp.getTipoOrdinamento())) {
			radio_distanzaButton.setChecked(true);
		} else {
			radio_distanzaButton.setChecked(false);
		}
		if (TipoOrdinamento.NOME.equals(dataApp.getTipoOrdinamento())) {
			radio_nomeButton.setChecked(true);
		} else {
			radio_nomeButton.setChecked(false);
		}
		if (TipoVista.MAPPA.equals(dataApp.getTipoVista())) {
			radio_vista_MappaButton.setChecked(true);
		} else {
			radio_vista_MappaButton.setChecked(false);
		}
		if (TipoVista.LISTA.equals(dataApp.getTipoVista())) {
			radio_vista_listaButton.setChecked(true);
		} else {
			radio_vista_listaButton.setChecked(false);
		}

		// Each listener sets the value on the application object first and then writes that
		// object's getter result, so the stored string always matches what the getter returns.
		radio_mappeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataApp.setTipoMappa(TipoMappa.MAPPA);
				editor.putString("tipoMappa", dataApp.getTipoMappa().toString());
				editor.commit();
			}
		});

		radio_satelliteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataApp.setTipoMappa(TipoMappa.SATELLITE);
				editor.putString("tipoMappa", dataApp.getTipoMappa().toString());
				editor.commit();
			}
		});

		radio_distanzaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataApp.setTipoOrdinamento(TipoOrdinamento.DISTANZA);
				editor.putString("ordinamento", dataApp.getTipoOrdinamento()
						.toString());
				editor.commit();
			}
		});

		radio_nomeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataApp.setTipoOrdinamento(TipoOrdinamento.NOME);
				editor.putString("ordinamento", dataApp.getTipoOrdinamento()
						.toString());
				editor.commit();
			}
		});

		radio_vista_MappaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataApp.setTipoVista(TipoVista.MAPPA);
				// The current view is overwritten only once it has been set; while it is null it
				// stays null, and only the default view changes.
				if(dataApp.getTipoVistaAttuale() != null){
					dataApp.setTipoVistaAttuale(TipoVista.MAPPA);
				}
				editor.putString("vista", dataApp.getTipoVista().toString());
				editor.commit();
			}
		});

		radio_vista_listaButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dataApp.setTipoVista(TipoVista.LISTA);
				if(dataApp.getTipoVistaAttuale() != null){
					dataApp.setTipoVistaAttuale(TipoVista.LISTA);
				}
				editor.putString("vista", dataApp.getTipoVista().toString());
				editor.commit();
			}
		});

	}
	
	/**
	 * Calls the inherited back handling directly; both title-bar buttons end up here.
	 */
	public void goBack(){
		super.onBackPressed();
	}

}
