/*
 * Runs a place search off the UI thread and draws the results on a Google map. The user's own
 * position gets its own pin, and each hotspot gets a pin chosen by its connection price. The
 * camera zoom depends on how far the hotspots reach. The host must pass in the root view, the
 * activity and the map fragment through the setters before calling drawMap. drawMap puts the
 * current address in the search field and makes the GPS button and the Enter key start new
 * searches. A progress dialog covers each search, and tapping a hotspot's info window opens its
 * detail screen.
 */
package it.aim.wiredwifi4.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.aim.wiredwifi4.DettaglioHotspotActivity;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.TipologiaPunto;
import it.aim.wiredwifi4.util.Wifi;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

public class TrovaMappaFragment extends TrovaFragment {
	ApplicationDatas dataApp;

	View rootView;
	EditText trovaMap;
	String stringaTrova;

	ProgressDialog dialog;

	Activity myAct;
	SupportMapFragment mapFragment;

	/**
	 * dataApp is assigned first because getMyDataLocation reads it. The first search runs at once
	 * only if the current position yields a non-blank address.
	 */
	public void drawMap() {
		this.dataApp = (ApplicationDatas) myAct.getApplication();
		this.dataApp.setTipoVista(TipoVista.MAPPA);
		getMyDataLocation(myAct.getApplicationContext());

		trovaMap = (EditText) rootView.findViewById(R.id.cercaIndirizzoMappa);
		runSearch();

		ImageView gpsButton = (ImageView) rootView
				.findViewById(R.id.search3ImageMappa);
		gpsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-reads the location, shows its address in the field and reruns the search,
				// which also installs the Enter-key listener again.
				getMyDataLocation(myAct.getApplicationContext());
				trovaMap.setText(dataApp.getMyPosition().getIndirizzo());
				runSearch();
			}

		});
		hideSoftKeyboard(this.trovaMap, myAct);
	}

	/**
	 * Lets the superclass refresh the position stored in dataApp, then keeps its address as the
	 * text the next runSearch checks before searching.
	 */
	private void getMyDataLocation(Context myContesto) {
		super.getMyDataLocation(dataApp, myContesto);
		stringaTrova = dataApp.getMyPosition().getIndirizzo();
	}

	/**
	 * The automatic search passes null as the search text, not the field's contents. The listener
	 * set below replaces any earlier one, so repeated calls leave exactly one.
	 */
	public void runSearch() {
		if (this.stringaTrova != null && this.stringaTrova.trim().length() > 0) {
			this.trovaMap.setText(this.stringaTrova);
			this.executeSearch(this.myAct.getApplicationContext(),
					this.trovaMap, null);
		}
		trovaMap.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on key-down even when the field is blank, so the keyboard
				// still hides. Other keys return false and reach the field as usual.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if ((trovaMap.getText() != null)
							&& (trovaMap.getText().toString() != null)
							&& (trovaMap.getText().toString().trim().length() > 0)) {
						executeSearch(v.getContext(), trovaMap, trovaMap
								.getText().toString());
					}
					hideSoftKeyboard(trovaMap, myAct);
					return true;
				} else {
					return false;
				}
			}

		});
	}

	/**
	 * The query runs on a worker thread, and the markers are drawn in a runnable posted back to
	 * the UI thread, where the map must be used. When this method is called on the UI thread, the
	 * posted runnable cannot run before the method returns, so dialog is already set when the
	 * runnable dismisses it.
	 */
	private void executeSearch(final Context myContesto,
			final EditText trovaMap, final String trovaTesto) {

		final Thread workThread = new Thread(new Runnable() {
			@Override
			public void run() {
				dataApp.setIndirizzoTrova(trovaTesto);
				getTrovaAction(dataApp, trovaTesto, myAct);

				// Al termine del Thread possiamo riportare qualcosa in UI
				// ma solo in questa maniera!
				myAct.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						googleMap = mapFragment.getMap();

						try {
							// Each search draws its own markers, so the previous search's go first.
							googleMap.clear();
							if (TipoMappa.SATELLITE.equals(dataApp
									.getTipoMappa())) {
								googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
							} else {
								googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
							}

							Wifi wif = dataApp.getMyPosition();
							// Without an own position that has both coordinates, nothing is drawn
							// and no click listener is set, so the map stays cleared.
							if (wif != null && wif.getLatitudine() != null
									&& wif.getLongitudine() != null) {

								LatLng myLatLng = new LatLng(Double
										.parseDouble(wif.getLatitudine()),
										Double.parseDouble(wif
												.getLongitudine()));
								googleMap.addMarker(new MarkerOptions()
										.position(myLatLng)
										.title(wif.getName()).snippet("")
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.pin_me)));

								// These hold the three largest hotspot distances. A slot stays 0
								// while fewer than three hotspots carry a distance.
								double distanzaMax1 = 0;
								double distanzaMax2 = 0;
								double distanzaMax3 = 0;
								double tmpDistanza;

								if (dataApp.getWifiList() != null
										&& dataApp.getWifiList().size() > 0) {
									for (Wifi wif1 : dataApp.getWifiList()) {
										if (wif1.getDistanza() != null
												&& wif1.getDistanza().trim()
														.length() > 0) {
											// A hotspot with a blank distance is left out of the
											// ranking but still gets a pin. For example, distances
											// 5, 2 and 8 give the top three (5,0,0), then (5,2,0),
											// then (8,5,2).
											tmpDistanza = Double.valueOf(wif1
													.getDistanza());
											// tiene le tre distanze maggiori
											if (tmpDistanza > distanzaMax1) {
												distanzaMax3 = distanzaMax2;
												distanzaMax2 = distanzaMax1;
												distanzaMax1 = tmpDistanza;
											} else if (tmpDistanza > distanzaMax2) {
												distanzaMax3 = distanzaMax2;
												distanzaMax2 = tmpDistanza;
											} else if (tmpDistanza > distanzaMax3) {
												distanzaMax3 = tmpDistanza;
											}
										}
										// An empty name falls back to getSssid. A name whose
										// trimmed length exceeds 20 is cut to its first 20
										// characters plus "...", so a 25-character name shows as
										// 23.
										String labelPunto = wif1.getName();
										if (labelPunto == null
												|| labelPunto.trim().length() == 0) {
											labelPunto = wif1.getSssid();
										} else {
											if (labelPunto != null
													&& labelPunto.trim()
															.length() > 20) {
												labelPunto = labelPunto.substring(0, 20)
														.concat("...");
											}
										}
										LatLng pos = new LatLng(
												Double.parseDouble(wif1
														.getLatitudine()),
												Double.parseDouble(wif1
														.getLongitudine()));
										wif1.setPosition(pos);
										MarkerOptions markerOpt = new MarkerOptions();
										markerOpt.position(pos);
										markerOpt.title(labelPunto);
										markerOpt.snippet("");
										// "gratis", "a pagamento" and "wired" each get their own
										// drawable. Any other value, null included, gets pin_nd.
										if ("gratis"
												.equals(wif1
														.getPrezzo_connessione())) {
											markerOpt
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.pin_free));
										} else if ("a pagamento"
												.equals(wif1
														.getPrezzo_connessione())) {
											markerOpt
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.pin_pay));
										} else if ("wired"
												.equals(wif1
														.getPrezzo_connessione())) {
											markerOpt
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.pin_wired));
										} else {
											markerOpt
													.icon(BitmapDescriptorFactory
															.fromResource(R.drawable.pin_nd));
										}
										// The info-window listener matches against this saved
										// marker id to find the tapped hotspot again.
										wif1.setIdMarker(googleMap
												.addMarker(markerOpt).getId());
									}
								}

								googleMap.getUiSettings()
										.setCompassEnabled(true);
								googleMap.getUiSettings()
										.setZoomControlsEnabled(true);
								googleMap.getUiSettings()
										.setMyLocationButtonEnabled(true);
								// The zoom comes from the third-largest distance, so in the
								// example above getZoomLevel receives 2.
								int zoomLevel = getZoomLevel(distanzaMax3);
								// setto il punto di riferimento della ricerca
								// The camera centres on the user's own position, not on the hotspots.
								googleMap.animateCamera(CameraUpdateFactory
										.newLatLngZoom(myLatLng, zoomLevel));

								googleMap
										.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
											@Override
											public void onInfoWindowClick(
													Marker marker) {
												// Scans the current list. trovato keeps a later
												// hotspot with the same marker id from replacing the
												// first match.
												boolean trovato = false;
												if (dataApp.getWifiList() != null
														&& dataApp
																.getWifiList()
																.size() > 0) {
													for (Wifi wif : dataApp
															.getWifiList()) {
														if (!trovato
																&& marker.getId()
																		.equals(wif.getIdMarker())) {
															trovato = true;
															Location myLoc = dataApp
																	.getMyLocation();
															// Builds the item for the detail screen: distance
															// and arrow from the stored device location, price
															// and type images, and the name as both title and
															// display title.
															TipologiaPunto tp = new TipologiaPunto();
															ItemHotSpot punto = new ItemHotSpot();
															punto.setWifiDatas(wif);
															punto = tp
																	.getDistanza(
																			punto,
																			wif,
																			myLoc);
															punto.setImgFreccia(tp
																	.getImgFreccia());
															punto.setImgPrezzo(tp
																	.getImgPrezzo(wif));
															punto.setImgTipologia(tp
																	.getImgPunto(wif
																			.getTipology()));
															punto.setTitolo(wif
																	.getName());
															punto.setTitoloDisplay(punto
																	.getTitolo());

															dataApp.setSelectedPosition(punto);
														}
													}
												}
												// Starts the detail activity only for a marker that
												// matched a hotspot; the own position's matches none.
												if (trovato) {
													Intent i = new Intent(
															myContesto,
															DettaglioHotspotActivity.class);
													// The context passed in may be the application
													// context, and starting an activity from a
													// non-activity context requires
													// FLAG_ACTIVITY_NEW_TASK.
													i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													myContesto.startActivity(i);
												}
											}
										});
							}
						} catch (Exception e) {
						}
						// Runs whether or not drawing succeeded. Setting dialog to null makes the
						// lifecycle checks below skip it.
						try {
							dialog.dismiss();
							dialog = null;
						} catch (Exception e1) {
						}
					}
				});
			}
		});
		// The dialog is owned by the activity, not by the application context used for the search.
		workThread.start();

		// Tra l'avvio del Thread, ed il Thread stesso,
		// mostriamo un messaggio di attesa, così da creare l'effetto
		// "sono in attesa"
		dialog = ProgressDialog.show(myAct, "","Ricerca in corso...", true);
	}

	private GoogleMap googleMap;

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public void setMyAct(Activity myAct) {
		this.myAct = myAct;
	}

	public void setMapFragment(SupportMapFragment mapFragment) {
		this.mapFragment = mapFragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a search dialog that is still visible so it does not outlive the fragment.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Performs the same check on stop, so a search still running when the fragment leaves the
		// screen does not keep the dialog up.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
}
