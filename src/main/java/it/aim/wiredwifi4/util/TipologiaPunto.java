/*
 * Turns Wi-Fi hotspot data into drawable resource IDs and display text for list rows. The
 * constructor fills a per-instance table from category labels to icons, which getImgPunto reads.
 * getImgPrezzo picks a price badge from a Wifi's price string. getDistanza uses calculateDistance
 * to measure from the device location to the hotspot, then writes a distance-band icon, the metres
 * and a km label into the given ItemHotSpot.
 */
package it.aim.wiredwifi4.util;

import android.location.Location;
import android.location.LocationManager;

import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

import java.text.DecimalFormat;
import java.util.Hashtable;

public class TipologiaPunto {

	/**
	 * Keys are category labels matched exactly, case and accents included. "Uffici" and "Uffici
	 * governativi" share one icon.
	 */
	Hashtable<String, Integer> hashTipologia = new Hashtable<String, Integer>();

	public TipologiaPunto() {

		if (hashTipologia.size() == 0) {
			hashTipologia.put("Altro", R.drawable.ico_default);
			hashTipologia.put("Aeroporto", R.drawable.ico_aeroporto);
			hashTipologia.put("Area di servizio", R.drawable.ico_area_di_servizio);
			hashTipologia.put("Area esterna", R.drawable.ico_outdoor);
			hashTipologia.put("Area interna", R.drawable.ico_indoor);
			hashTipologia.put("Campeggio", R.drawable.ico_campeggio);
			hashTipologia.put("Centro congressi", R.drawable.ico_centro_congressi);
			hashTipologia.put("Centro sportivo / Stadio / Autodromo", R.drawable.ico_centro_sportivo);
			hashTipologia.put("Cinema / Teatro / Discoteca", R.drawable.ico_cinema);
			hashTipologia.put("Hotel / Residence", R.drawable.ico_hotel);
			hashTipologia.put("Internet Point / Phone Center", R.drawable.ico_internet_point);
			hashTipologia.put("Negozi / Centri commerciali", R.drawable.ico_negozi);
			hashTipologia.put("Palestra / Club / Circolo", R.drawable.ico_palestra);
			hashTipologia.put("Parco", R.drawable.ico_caffe);
			hashTipologia.put("Piazza", R.drawable.ico_ristorante);
			hashTipologia.put("Pub / Bar / Ristorante", R.drawable.ico_pub);
			hashTipologia.put("Scuola / Universit\u00e0", R.drawable.ico_scuola);
			hashTipologia.put("Spazi pubblici / Uffici pubblici", R.drawable.ico_spazi_pubblici);
			hashTipologia.put("Stabilimento balneare", R.drawable.ico_stabilimento_balneare);
			hashTipologia.put("Stazione di servizio", R.drawable.ico_stazione_di_servizio);
			hashTipologia.put("Stazione ferroviaria", R.drawable.ico_stazione_ferroviaria);
			hashTipologia.put("Studio medico / Casa di Cura / Ospedale", R.drawable.ico_studio_medico);
			hashTipologia.put("Turismo", R.drawable.ico_turismo);
			hashTipologia.put("Uffici", R.drawable.ico_uffici_governativi);
			hashTipologia.put("Uffici governativi", R.drawable.ico_uffici_governativi);
			hashTipologia.put("Villaggio / Campeggio / Parco", R.drawable.ico_viaggio);
			hashTipologia.put("Zona industriale", R.drawable.ico_zona_industriale);

		}
	}

	public int getImgFreccia() {
		return R.drawable.ico_arrow_left;
	}

	/**
	 * Exact, case-sensitive match on the price string; null or any other value gets the
	 * not-available badge. "wired" is the value Wifi.deserializeFromObj stores when the JSON extra
	 * field wired is "1".
	 */
	public int getImgPrezzo(Wifi wif) {

		if ("gratis".equals(wif.getPrezzo_connessione())) {
			return R.drawable.ico_row_free;
		} else if ("a pagamento".equals(wif.getPrezzo_connessione())) {
			return R.drawable.ico_row_pag;
		} else if ("wired".equals(wif.getPrezzo_connessione())) {
			return R.drawable.ico_row_wired;
		} else {
			return R.drawable.ico_row_nd;
		}

	}

	/**
	 * A null tipo or a label missing from the table returns ico_default, so callers always get a
	 * usable resource ID.
	 */
	public int getImgPunto(String tipo) {

		// torna l'immagine corrispondente al tipo di hotspot
		int idImg = R.drawable.ico_default;
		if (tipo != null) {
			if (hashTipologia == null || hashTipologia.size() == 0) {
				new TipologiaPunto();
			}
			if (hashTipologia.containsKey(tipo)) {
				idImg = hashTipologia.get(tipo);
			}
		}

		return idImg;
	}

	/**
	 * Fills punto in place and returns the same object. With no location the distance stays at
	 * 10000 m, which falls in the last band and shows "10 km".
	 */
	public ItemHotSpot getDistanza(ItemHotSpot punto, Wifi localWifi, Location loc) {

		float distanzaFloat = 10000;

		if (loc != null)
			distanzaFloat = calculateDistance(localWifi, loc);

		// Bands are 1000 m wide with strict upper bounds: 999 m gets distance1, exactly 1000 m
		// gets distance2, and 9000 m or more gets distance10.
		if (distanzaFloat < 1000) {
			punto.setImgDistanza(R.drawable.distance1);

		} else if (distanzaFloat < 2000) {
			punto.setImgDistanza(R.drawable.distance2);

		} else if (distanzaFloat < 3000) {
			punto.setImgDistanza(R.drawable.distance3);

		} else if (distanzaFloat < 4000) {
			punto.setImgDistanza(R.drawable.distance4);

		} else if (distanzaFloat < 5000) {
			punto.setImgDistanza(R.drawable.distance5);

		} else if (distanzaFloat < 6000) {
			punto.setImgDistanza(R.drawable.distance6);

		} else if (distanzaFloat < 7000) {
			punto.setImgDistanza(R.drawable.distance7);

		} else if (distanzaFloat < 8000) {
			punto.setImgDistanza(R.drawable.distance8);

		} else if (distanzaFloat < 9000) {
			punto.setImgDistanza(R.drawable.distance9);
		} else {
			punto.setImgDistanza(R.drawable.distance10);
		}

		punto.setDistanza(distanzaFloat);

		// Shows kilometres with at most two decimals, so 1234.5 m becomes 1.2345 and is shown as
		// "1.23".
		DecimalFormat f = new DecimalFormat("#.##");
		String km = f.format(distanzaFloat / 1000);
		// DecimalFormat follows the default locale, so an Italian locale yields "1,23"; the
		// replace turns it into "1.23" whatever the locale.
		km = km.replace(",", ".");
		punto.setTextDistanza(km + " km");

		return punto;

	}
	
	/**
	 * Returns metres from loc to the hotspot's stored coordinates through Location.distanceTo; the
	 * provider string only labels the temporary Location.
	 */
	private float calculateDistance(Wifi localWifi, Location loc) {
		Location locElem = new Location(LocationManager.GPS_PROVIDER);
		Double lat = -1.0;
		Double lon = -1.0;
		
		try{
			lat = Double.valueOf(localWifi.getLatitudine());
			lon = Double.valueOf(localWifi.getLongitudine());
		}catch(Exception ex){
			// riprova leggendo la virgola come separatore decimale
			String latN = localWifi.getLatitudine().replace(',', '.');
			String lonN = localWifi.getLongitudine().replace(',', '.');
			lat = Double.valueOf(latN);
			lon = Double.valueOf(lonN);
		}

		
		locElem.setLatitude(lat);
		locElem.setLongitude(lon);
		return loc.distanceTo(locElem);
	}

}
