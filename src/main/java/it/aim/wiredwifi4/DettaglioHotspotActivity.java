/*
 * Shows one hotspot taken from the application-wide selection, filling labels, icons and colours
 * from its Wifi data and from the rows DatabaseHandler returns for its id. onCreate does the
 * setup: it wires the title bar, reads the selection, uses the stored rows to decide whether the
 * favourite button adds or removes and whether the stars and report control stay open, and
 * attaches the click handlers. The favourite, note and rating handlers share the db field and the
 * selected item. rateHotspot saves locally, locks the rating controls, posts on a worker thread
 * and reports back through showMessage on the UI thread. Sharing builds its text on a worker
 * thread through getTestoCondividi and getUrlBitLy before the chooser opens.
 */
package it.aim.wiredwifi4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import it.aim.wiredwifi4.helpers.ResourceHelper;
import it.aim.wiredwifi4.manager.DatabaseHandler;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.Constants;
import it.aim.wiredwifi4.util.UrlManager;
import it.aim.wiredwifi4.util.Utility;
import it.aim.wiredwifi4.util.ValutazioneWifi;
import it.aim.wiredwifi4.util.Wifi;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.aim.wiredwifi4.util.adapter.NothingSelectedSpinnerAdapter;
import it.aim.wiredwifi4.widgets.CustomAutoBgButton;
import it.dorlador.wired.wiredwifi.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for the hotspot held as the selected position in ApplicationDatas. From here the
 * user can toggle it as a favourite, rate or report it once, share it, keep a note on it, or open
 * the map. Rating and share make their network calls on worker threads.
 */
public class DettaglioHotspotActivity extends MainActivity {

	/**
	 * Font copied from ApplicationDatas in onCreate and set on each text label of the screen.
	 */
	Typeface helveticaFont;
	/**
	 * The hotspot being shown, read once in onCreate; every handler reads its Wifi data when it
	 * runs, so it must be set before any button can be pressed.
	 */
	ItemHotSpot selectedPosition;

	boolean isReported;
	/**
	 * Kept as a field so the favourite click handler can swap its image after each add or remove.
	 */
	CustomAutoBgButton bntPreferiti;

	/**
	 * True when a stored row with this hotspot's id was found in onCreate; each favourite click
	 * flips it and uses it to choose between delete and insert.
	 */
	boolean isPreferito = false;
	/**
	 * Status label under the stars, rewritten by changeTextValutazione and changeTextSegnalazione.
	 */
	TextView textValutazione;
	Integer rate;
	/**
	 * Application object that holds the selection, the font and the user id sent with ratings.
	 */
	ApplicationDatas dataApp;
	/**
	 * Opened in onCreate and used by the favourite, note and rating code for the whole life of the
	 * screen.
	 */
	DatabaseHandler db;
	
	/**
	 * Reference to this screen passed to hideSoftKeyboard from the note dialog's buttons, where
	 * this would be the listener.
	 */
	Activity myActivity;

	/**
	 * Sets up the whole screen in one pass; the selection must already be in ApplicationDatas,
	 * because its Wifi data is read right after the listeners are attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; its result tells whether the custom title is available,
		// and when it is false all title-bar wiring is skipped.
		boolean withCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		this.setContentView(R.layout.dettaglio_hotspot);
		if (withCustomTitle) {
			// Applies the custom title layout, which must come after setContentView, so the title
			// views found next exist.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_custom);

			// Both the back arrow and the title image call goBack, so either one leaves the
			// screen.
			CustomAutoBgButton btnPrev = (CustomAutoBgButton) findViewById(R.id.idPrev);
			btnPrev.setClickable(true);
			btnPrev.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack();

				}
			});

			CustomAutoBgButton btnImgTitle = (CustomAutoBgButton) findViewById(R.id.idImgTitle);
			btnImgTitle.setClickable(true);
			btnImgTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack();

				}
			});
			
			//gestiamo la grandezza della webview nella barra del titolo
			RelativeLayout layoutWebViewTitlebar = (RelativeLayout)findViewById(R.id.layoutWebViewTitlebar);
			// When the theme has no action bar size, h stays MATCH_PARENT and the
			// width becomes 0. Otherwise the width is 1.3 times the height, e.g. 56 px high gives
			// (int) 72.8 = 72 px wide.
			int h = RelativeLayout.LayoutParams.MATCH_PARENT;
		    double w = 0.0; 
		    TypedValue tv = new TypedValue();
		    if(this.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
		        h = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics()); 
		        w=h*1.3;
		    }
		    // The existing layout params are edited in place rather than replaced, so the other
		    // rules the layout file sets on this view are kept.
		    RelativeLayout.LayoutParams param =(RelativeLayout.LayoutParams) layoutWebViewTitlebar.getLayoutParams();   
			param.height = h;
		    param.width = (int) w;    
		    layoutWebViewTitlebar.setLayoutParams(param);
			
			String url = this.getText(R.string.URL_PUBBLICITA_BAR).toString();
			// The page address comes from a string resource, with a "d" query parameter added from
			// Utility.getDimension for this device.
			url = UrlManager.addParameter(url, "d", Utility.getDimension(this));
			
			WebView webView = (WebView) findViewById(R.id.webViewTitleBar);
			WebSettings webSettings = webView.getSettings();
			webSettings.setBuiltInZoomControls(true);
			webView.setWebViewClient(new Callback());
			webView.loadUrl(url);
		}
		
		// Must be set before the note dialog can open, since its buttons pass it to
		// hideSoftKeyboard.
		myActivity = this;

		// Clickable state and image of this button are set further down from the hotspot's price
		// value; only the "wired" value leaves it clickable.
		final ImageButton accedi = (ImageButton) findViewById(R.id.imgAccedi);
		accedi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(view.getContext(), AccediConWired.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The id is sent as a string extra, so the receiving screen reads it back as text.
				i.putExtra("hotspotId", String.valueOf(selectedPosition.getWifiDatas().getId()));
				view.getContext().startActivity(i);
				// Called right after startActivity so the fade replaces the default transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

			}
		});

		CustomAutoBgButton condividi = (CustomAutoBgButton) findViewById(R.id.bntCondividi);
		condividi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View view) {

				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				// The subject holds the title; the body text is added on the worker thread below.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Wired Wifi: " + selectedPosition.getTitolo());
				// Building the text makes a blocking request for the short link, so it runs on a
				// worker thread, and the chooser opens on the UI thread once that call returns.
				new Thread(new Runnable() {
					public void run() {
						// getTestoCondividi blocks on the short-link request and may return the
						// text without a link; the extra is set before the chooser is built on the
						// UI thread.
						sendIntent.putExtra(Intent.EXTRA_TEXT, getTestoCondividi(view.getContext()));
						runOnUiThread(new Runnable() {
							public void run() {
								startActivity(Intent.createChooser(sendIntent, "Condividi"));
							}
						});
					}
				}).start();

			}
		});

		// RECUPERO I DATI DELLA LISTA
		dataApp = (ApplicationDatas) getApplication();
		// Read after the listeners are attached, which is safe because those listeners only read
		// selectedPosition when clicked; a null selection would throw NullPointerException on the
		// next lines.
		selectedPosition = dataApp.getSelectedPosition();
		helveticaFont = dataApp.getHelveticaFont();

		db = new DatabaseHandler(this);
		// The same id clause selects both the stored favourite rows and the stored ratings for
		// this hotspot.
		String where = "_ID = " + this.selectedPosition.getWifiDatas().getId();

		// Either list may be null; both checks below test for that before iterating.
		List<Wifi> listaWifi = db.selectWhere(where);
		List<ValutazioneWifi> listaValutazioneWifi = db.selectRatingWhere(where);

		ImageView imgTipologia = (ImageView) findViewById(R.id.imgTipologia);
		imgTipologia.setImageResource(selectedPosition.getImgTipologia());

		TextView text1 = (TextView) findViewById(R.id.text1);
		text1.setText(selectedPosition.getTitolo());
		text1.setTypeface(helveticaFont);

		TextView textGestore = (TextView) findViewById(R.id.textGestore);
		textGestore.setText(this.selectedPosition.getWifiDatas().getSssid());
		textGestore.setTypeface(helveticaFont);

		ImageView imgPrezzo = (ImageView) findViewById(R.id.imgPrezzo);
		TextView textPrezzo = (TextView) findViewById(R.id.textPrezzo);
		textPrezzo.setTypeface(helveticaFont);

		// Exact, case-sensitive matches on the price value; any other value, null included, falls
		// to the last branch and shows "nd".
		if ("gratis".equals(this.selectedPosition.getWifiDatas().getPrezzo_connessione())) {
			imgPrezzo.setImageResource(R.drawable.pin_free);
			textPrezzo.setText("gratis");
			textPrezzo.setTextColor(Color.parseColor("#44AAC5"));
			accedi.setImageResource(R.drawable.bottone_accedi_vuoto);
			accedi.setClickable(false);
		} else if ("a pagamento".equals(this.selectedPosition.getWifiDatas().getPrezzo_connessione())) {
			imgPrezzo.setImageResource(R.drawable.pin_pay);
			textPrezzo.setText("a pagamento");
			textPrezzo.setTextColor(Color.parseColor("#D56168"));
			accedi.setImageResource(R.drawable.bottone_accedi_vuoto);
			accedi.setClickable(false);
		} else if ("wired".equals(this.selectedPosition.getWifiDatas().getPrezzo_connessione())) {
			imgPrezzo.setImageResource(R.drawable.pin_wired);
			textPrezzo.setText("wired");
			textPrezzo.setTextColor(Color.parseColor("#0DB19B"));
			accedi.setImageResource(R.drawable.bottone_accedi);
			accedi.setClickable(true);
		} else {
			imgPrezzo.setImageResource(R.drawable.pin_nd);
			textPrezzo.setText("nd");
			textPrezzo.setTextColor(Color.parseColor("#C0CAB9"));
			accedi.setImageResource(R.drawable.bottone_accedi_vuoto);
			accedi.setClickable(false);
		}

		ImageView imgTipoConnessione = (ImageView) findViewById(R.id.imgTipoConnessione);
		TextView textTipoConnessione = (TextView) findViewById(R.id.textTipoConnessione);
		textTipoConnessione.setTypeface(helveticaFont);
		// Any value other than "privata", null included, is shown as "pubblica".
		if ("privata".equals(this.selectedPosition.getWifiDatas().getTipo_connessione())) {
			imgTipoConnessione.setImageResource(R.drawable.area_interna);
			textTipoConnessione.setText("privata");
		} else {
			imgTipoConnessione.setImageResource(R.drawable.area_esterna);
			textTipoConnessione.setText("pubblica");
		}

		TextView textDistanza = (TextView) findViewById(R.id.textDistanza);
		textDistanza.setText(selectedPosition.getTextDistanza());
		textDistanza.setTypeface(helveticaFont);

		ImageView imgDistanza = (ImageView) findViewById(R.id.imgDistanza);
		imgDistanza.setImageResource(this.selectedPosition.getImgDistanza());

		// Each of the ten distance images has its own text colour; if the item carries another
		// image, the label keeps the colour from the layout.
		if (selectedPosition.getImgDistanza() == R.drawable.distance1) {
			textDistanza.setTextColor(Color.parseColor("#1CBB9B"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance2) {
			textDistanza.setTextColor(Color.parseColor("#51C28E"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance3) {
			textDistanza.setTextColor(Color.parseColor("#86C881"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance4) {
			textDistanza.setTextColor(Color.parseColor("#BBCE75"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance5) {
			textDistanza.setTextColor(Color.parseColor("#F0D568"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance6) {
			textDistanza.setTextColor(Color.parseColor("#EABC67"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance7) {
			textDistanza.setTextColor(Color.parseColor("#E4A266"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance8) {
			textDistanza.setTextColor(Color.parseColor("#DE8966"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance9) {
			textDistanza.setTextColor(Color.parseColor("#D87065"));
		} else if (selectedPosition.getImgDistanza() == R.drawable.distance10) {
			textDistanza.setTextColor(Color.parseColor("#CE4343"));
		}

		TextView textIndirizzo = (TextView) findViewById(R.id.textIndirizzo);
		// An address stored as the text "null", in any letter case, is shown as an empty label.
		textIndirizzo.setText(!"null".equalsIgnoreCase(selectedPosition.getWifiDatas().getIndirizzo()) ? selectedPosition
				.getWifiDatas().getIndirizzo() : "");
		textIndirizzo.setTypeface(helveticaFont);

		bntPreferiti = (CustomAutoBgButton) findViewById(R.id.bntPreferiti);
		// CHECK SE è GIà PREFERITO
		bntPreferiti.setImageResource(R.drawable.bottoni_info_aggiungi_txt);

		if (listaWifi != null) {
			// The loop stops at the first row whose id matches, because the condition also tests
			// isPreferito.
			for (Iterator<Wifi> wifiListIterator = listaWifi.iterator(); wifiListIterator.hasNext() && !isPreferito;) {
				Wifi wifi = wifiListIterator.next();

				if (wifi.getId().equals(selectedPosition.getWifiDatas().getId())) {
					isPreferito = true;
					bntPreferiti.setImageResource(R.drawable.bottoni_info_rimuovi_txt);
				}
			}
		}

		bntPreferiti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The delete uses a bound argument for the id, unlike the concatenated clause used
				// for the lookups.
				if (isPreferito) {
					// DELETE a> Rimuovi dai preferiti
					String whereClause = "_ID = ? ";
					String[] whereArgs = { String.valueOf(selectedPosition.getWifiDatas().getId()) };

					db.deleteWifi(whereClause, whereArgs);
					isPreferito = false;
					bntPreferiti.setImageResource(R.drawable.bottoni_info_aggiungi_txt);
				} else {
					// Every Wifi field is copied into the row, so a favourite can be rebuilt from
					// the database without the original list.
					ContentValues values = new ContentValues();
					Wifi temp = selectedPosition.getWifiDatas();

					values.put("_ID", temp.getId());
					values.put("LOCATION", temp.getLocation());
					values.put("INDIRIZZO", temp.getIndirizzo());
					values.put("ZONA", temp.getZona());
					values.put("LATITUDINE", temp.getLatitudine());
					values.put("LONGITUDINE", temp.getLongitudine());
					values.put("TIPO_CONNESSIONE", temp.getTipo_connessione());
					values.put("PREZZO_CONNESSIONE", temp.getPrezzo_connessione());
					values.put("SSID", temp.getSssid());
					values.put("PROVIDER", temp.getProvider());
					values.put("ID_DEVICE", temp.getIdDevice());
					values.put("ID_UTENTE", temp.getIdUtente());
					values.put("TIPOLOGY", temp.getTipology());
					values.put("NAME", temp.getName());

					db.insertWifi(values);

					isPreferito = true;
					bntPreferiti.setImageResource(R.drawable.bottoni_info_rimuovi_txt);
				}
			}
		});

		// Opens the map screen without passing any extras.
		final CustomAutoBgButton bntTrova = (CustomAutoBgButton) findViewById(R.id.bntTrova);
		bntTrova.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(view.getContext(), MapsFragmentActivity.class);
				view.getContext().startActivity(i);

			}
		});

		// This ImageView is never added to the layout; it only loads the drawable so its minimum
		// height can be measured.
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.bottoni_info_aggiungi);

		TextView raw_white = (TextView) findViewById(R.id.raw_white);
		// The spacer's height is half the drawable's minimum height, e.g. 80 px gives 40 px, and
		// integer division drops the half pixel, so 81 px also gives 40 px.
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, iv.getDrawable().getMinimumHeight() / 2);
		raw_white.setLayoutParams(lparams);

		textValutazione = (TextView) findViewById(R.id.textValutazione);

		final ImageView imgValutazioneStar1, imgValutazioneStar2, imgValutazioneStar3, imgValutazioneStar4, imgValutazioneStar5;
		imgValutazioneStar1 = (ImageView) findViewById(R.id.imgValutazioneStar1);
		imgValutazioneStar2 = (ImageView) findViewById(R.id.imgValutazioneStar2);
		imgValutazioneStar3 = (ImageView) findViewById(R.id.imgValutazioneStar3);
		imgValutazioneStar4 = (ImageView) findViewById(R.id.imgValutazioneStar4);
		imgValutazioneStar5 = (ImageView) findViewById(R.id.imgValutazioneStar5);
		final ImageView imgValutazioneAlert = (ImageView) findViewById(R.id.imgValutazioneAlert);

		final Spinner spinner = (Spinner) findViewById(R.id.spinTipoSegnalazione);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			    this, R.array.tipo_segnalazione, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// NothingSelectedSpinnerAdapter wraps the resource-backed adapter and is given its own
			// row layout for the unselected state.
			spinner.setAdapter(new NothingSelectedSpinnerAdapter(
			    adapter,
			    R.layout.contact_spinner_row_nothing_selected,
			    this));
			
		// Kept hidden until the alert icon is tapped; if a rating is already stored, that icon
		// gets no listener, so the spinner never appears.
		spinner.setVisibility(View.GONE);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// Belongs to this listener instance, so it counts selections only for the current
			// screen.
			int count = 0;
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				    // The first onItemSelected comes from the initial selection when the adapter
				    // is attached, not from the user, so count skips it. The first report then
				    // disables the spinner (see rateHotspot).
				    count++;
				    if(count>1){
				    	imgValutazioneAlert.setImageResource(R.drawable.vota_segnala_on);
					    changeTextSegnalazione();
					    // A report is saved with rate 0, and the chosen item's text becomes the
					    // report text sent to the server.
					    rateHotspot(0, spinner.getSelectedItem().toString());
					    imgValutazioneStar1.setVisibility(View.GONE);
						imgValutazioneStar2.setVisibility(View.GONE);
						imgValutazioneStar3.setVisibility(View.GONE);
						imgValutazioneStar4.setVisibility(View.GONE);
						imgValutazioneStar5.setVisibility(View.GONE);
				    }
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		
		
		

		// CHECK Se ha pubblicato un punteggio per quell'hotspot
		boolean found = false;
		boolean foundPointRate = false;
		if (listaValutazioneWifi != null) {
			for (Iterator<ValutazioneWifi> valutazioneListIterator = listaValutazioneWifi.iterator(); valutazioneListIterator
					.hasNext() && !found;) {
				ValutazioneWifi val = valutazioneListIterator.next();

				if (val.getId().equals(selectedPosition.getWifiDatas().getId())) {
					foundPointRate = true;
					// Rate 0 marks a stored report, so the stars are hidden and the alert icon
					// turns on; a positive rate lights that many stars.
					if (val.getRate() == 0) {
						imgValutazioneAlert.setImageResource(R.drawable.vota_segnala_on);
						imgValutazioneStar1.setVisibility(View.GONE);
						imgValutazioneStar2.setVisibility(View.GONE);
						imgValutazioneStar3.setVisibility(View.GONE);
						imgValutazioneStar4.setVisibility(View.GONE);
						imgValutazioneStar5.setVisibility(View.GONE);
						changeTextSegnalazione();
					} else if (val.getRate() > 0) {
						changeTextValutazione();
						// The stars light from the first upward, e.g. rate 3 lights the first
						// three; a rate above 5 changes the label but lights none.
						if (val.getRate() == 1) {
							imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
						} else if (val.getRate() == 2) {
							imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
						} else if (val.getRate() == 3) {
							imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar3.setImageResource(R.drawable.vota_star_on_singola);
						} else if (val.getRate() == 4) {
							imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar3.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar4.setImageResource(R.drawable.vota_star_on_singola);
						} else if (val.getRate() == 5) {
							imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar3.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar4.setImageResource(R.drawable.vota_star_on_singola);
							imgValutazioneStar5.setImageResource(R.drawable.vota_star_on_singola);
						}
					}
					found = true;
				}

			}
		}

		// Any stored row for this id, including one with a negative rate, locks the stars and
		// leaves the alert icon without a listener.
		if (foundPointRate) {
			imgValutazioneStar1.setClickable(false);
			imgValutazioneStar2.setClickable(false);
			imgValutazioneStar3.setClickable(false);
			imgValutazioneStar4.setClickable(false);
			imgValutazioneStar5.setClickable(false);

		} else {
			// Each star lights itself and every star before it, then saves that number;
			// rateHotspot removes all listeners, so the first choice cannot be changed.
			imgValutazioneStar1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
					changeTextValutazione();
					rateHotspot(1, null);
				}
			});
			imgValutazioneStar2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
					changeTextValutazione();
					rateHotspot(2, null);
				}
			});
			imgValutazioneStar3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar3.setImageResource(R.drawable.vota_star_on_singola);
					changeTextValutazione();
					rateHotspot(3, null);
				}
			});
			imgValutazioneStar4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar3.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar4.setImageResource(R.drawable.vota_star_on_singola);
					changeTextValutazione();
					rateHotspot(4, null);
				}
			});
			imgValutazioneStar5.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					imgValutazioneStar1.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar2.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar3.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar4.setImageResource(R.drawable.vota_star_on_singola);
					imgValutazioneStar5.setImageResource(R.drawable.vota_star_on_singola);
					changeTextValutazione();
					rateHotspot(5, null);
				}
			});

			imgValutazioneAlert.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// performClick opens the dropdown at once; a user pick then reaches
					// onItemSelected, which files the report.
					spinner.setVisibility(View.VISIBLE);
					spinner.performClick();
				}
			});
		}

		final CustomAutoBgButton note = (CustomAutoBgButton) findViewById(R.id.bntNote);
		// Kept so code inside the anonymous listener can reach this screen, where this would mean
		// the listener.
		final DettaglioHotspotActivity activity = this;
		
		note.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				LayoutInflater li = LayoutInflater.from(activity);
				// Inflated with no parent because the dialog supplies the container when setView
				// adds it.
				View promptsView = li.inflate(R.layout.note, null);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog));

				alertDialogBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
				
				//IMPOSTO IL TESTO SE E' GIA PRESENTE
				final String where = "_ID = " + selectedPosition.getWifiDatas().getId();

				// Read when the dialog opens; whether it is null decides later whether OK updates
				// the existing note or inserts a new one.
				final String nota = db.selectNoteWhere(where);

				if (nota != null) {
					userInput.setText(nota, BufferType.EDITABLE);
				}

				// set dialog message
				alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// get user input and set it to result
						// edit text
						ContentValues val = new ContentValues();

						// The text is saved as typed; an empty field still writes an empty note.
						val.put("_ID", selectedPosition.getWifiDatas().getId());
						val.put("NOTE_TEXT", userInput.getText().toString());
						

						// Uses the same id clause as the lookup, so the update touches the row
						// that was read when the dialog opened.
						if (nota != null) {
							db.updatetNote(val, where);
						} else {
							db.insertNote(val);
						}
						// hideSoftKeyboard is inherited; it gets the field and the screen so the
						// keyboard closes after the dialog does.
						hideSoftKeyboard(userInput, myActivity);
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						hideSoftKeyboard(userInput, myActivity);
						
						// Dismisses the dialog without writing anything.
						dialog.cancel();
					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			}
		});
	
	}
	

	/**
	 * Saves the vote or report locally first and then posts it from a worker thread. A non-null
	 * segnalazioneString marks a report and is sent as notes_text. The message tells whether the
	 * post got an answer.
	 */
	private void rateHotspot(int voto, final String segnalazioneString) {

		// Si vota o si segnala una volta sola: da qui stelle, avviso e tendina non rispondono più.
		int[] comandi = { R.id.imgValutazioneStar1, R.id.imgValutazioneStar2, R.id.imgValutazioneStar3, R.id.imgValutazioneStar4,
				R.id.imgValutazioneStar5, R.id.imgValutazioneAlert };
		// Each control loses its listener and its clickable state, so later taps do nothing even
		// on views that had no listener.
		for (int id : comandi) {
			View comando = findViewById(id);
			comando.setOnClickListener(null);
			comando.setClickable(false);
		}
		// Disabling the spinner stops further picks from reaching onItemSelected and filing a
		// second report.
		findViewById(R.id.spinTipoSegnalazione).setEnabled(false);

		// Salviamo il valore prima nel DB
		ContentValues val = new ContentValues();

		Wifi temp = selectedPosition.getWifiDatas();

		val.put("_ID", temp.getId());
		// For a report voto is 0, so the row holds no stars and IS_REPORTED is set.
		val.put("NUM_STARS", voto);
		// Vuol dire che si è segnalato qualcosa
		if (segnalazioneString != null) {
			// IS_REPORTED follows whether report text is present, not the value of voto.
			val.put("IS_REPORTED", 1);
		} else {
			val.put("IS_REPORTED", 0);
		}

		final String where = "_ID = " + selectedPosition.getWifiDatas().getId();

		// The local row is written before the network call, so the screen shows as rated on its
		// next open even if the post fails.
		db.insertRating(val, where);

		// Salviamo il valore tramite chiamata REST
		final ContentValues values = new ContentValues();

		// Every value for the post is sent as text, the id and rating included.
		values.put("hotspot_id", String.valueOf(temp.getId()));
		values.put("id_device", Constants.ID_DEVICE);

		values.put("id_utente", dataApp.getIdUtenteDevice());
		values.put("rating", String.valueOf(voto));
		if (segnalazioneString != null) {
			values.put("notes_text", segnalazioneString);
		}
		
		new Thread(new Runnable() {
			public void run() {
				// permitAll lets the blocking post run without a StrictMode penalty. The relaxed
				// policy applies to this worker thread only.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);

				// postHotSpot gives null when the call fails.
				final String risposta = ResourceHelper.postHotSpot((String) getResources().getText(R.string.URL_RATE_HOTSPOT), values);

				// The outcome goes back to the UI thread because dialogs must be shown from there.
				runOnUiThread(new Runnable() {
					public void run() {
						// A screen closed during the post has no window left for the message.
						if (isFinishing()) {
							return;
						}
						if (risposta == null) {
							showMessage("Errore di connessione", "Rete non disponibile");
						} else if (segnalazioneString != null) {
							showMessage("Successo", "La segnalazione è stata inviata con successo");
						} else {
							showMessage("Successo", "La votazione è stata inviata con successo");
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Builds a one-button dialog in the light Holo dialog theme; the OK handler is empty because
	 * pressing an AlertDialog button already dismisses it.
	 */
	private void showMessage(String title, String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Marks the label as rated, using the yellow colour resource.
	 */
	private void changeTextValutazione() {
		textValutazione.setText("Hai valutato questo hotspot");
		textValutazione.setTextColor(getResources().getColor(R.drawable.yellow));
	}

	/**
	 * Marks the label as reported, using the red colour resource.
	 */
	private void changeTextSegnalazione() {
		textValutazione.setText("Hai segnalato questo hotspot");
		textValutazione.setTextColor(getResources().getColor(R.drawable.red));
	}

	/**
	 * Runs on the share button's worker thread, because getUrlBitLy makes a blocking request; the
	 * result is the share text plus a short link when one came back.
	 */
	private String getTestoCondividi(Context con) {

		// Builds a map query from latitude, longitude and trimmed title; the scheme part is
		// already percent-encoded, e.g. lat 45.1, lon 9.2 and title "Bar Roma " give
		// ...?q=45.1,9.2(HotSpot%20WiFi:%20Bar Roma%20).
		String url = "http%3A%2F%2Fmaps.google.com/?q=" + selectedPosition.getWifiDatas().getLatitudine() + ","
				+ selectedPosition.getWifiDatas().getLongitudine() + "(HotSpot%20WiFi:%20" + selectedPosition.getTitolo().trim()
				+ "%20)";

		// Encodes the spaces left in the title, turning "Bar Roma" into "Bar%20Roma"; other
		// characters are passed on unchanged.
		url = url.replaceAll(" ", "%20");

		String testo = "Ho trovato l'hotspot wifi " + selectedPosition.getWifiDatas().getSssid() + " grazie a http://www.wired.it/wifi -";

		// The short link is appended only when getUrlBitLy gave one back.
		String link = this.getUrlBitLy(url, con);
		if (link != null) {
			testo += " " + link;
		}

		return testo;
	}

	/**
	 * Sends login, key and long address from string resources and returns the "url" value inside
	 * the answer's "data" object, or null when there is none.
	 */
	private String getUrlBitLy(String longUrl, Context con) {

		String result = null;
		String url = (String) con.getResources().getText(R.string.URL_BIT_LY);

		ContentValues values = new ContentValues();

		values.put("login", (String) con.getResources().getText(R.string.LOGIN_BIT_LY));
		values.put("apiKey", (String) con.getResources().getText(R.string.APIKEY_BIT_LY));
		values.put("longUrl", longUrl);

		// Same relaxed thread policy as in rateHotspot, for the share button's worker thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// The request runs on the calling thread, so this method must not be called from the UI
		// thread.
		String res = ResourceHelper.loadManySerialized(url, values);
		JSONObject dataObjs;
		try {
			// A failed call gives null, read here as an answer without data.
			dataObjs = new JSONObject(res != null ? res : "{}").getJSONObject("data");

			if (dataObjs != null) {
				result = (String) dataObjs.get("url");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Called by both title-bar buttons; it runs the inherited back handling, which closes this
	 * screen.
	 */
	public void goBack() {
		super.onBackPressed();

	}
}
