/*
 * Unit checks for the helpers behind the Trova tab: the distance bands, distance text and type
 * icons in TipologiaPunto, the ordering of ItemHotSpot, MainFragment.getZoomLevel, and
 * Wifi.deserializeArray on JSON. Only the last test calls Dispositivo.prepara(), because it
 * fetches from a local server URL.
 */
package it.aim.wiredwifi4.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.location.Location;

import it.aim.wiredwifi4.Dispositivo;
import it.aim.wiredwifi4.helpers.ResourceHelper;
import it.aim.wiredwifi4.util.TipologiaPunto;
import it.aim.wiredwifi4.util.Wifi;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the Trova tab rests on: distance bands and text, type icons, zoom level, and the
 * hotspots read from the server's JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class RegoleTrovaTest {

	private static Wifi wifi(String lat, String lon) {
		Wifi wif = new Wifi();
		wif.setLatitudine(lat);
		wif.setLongitudine(lon);
		return wif;
	}

	@Test
	public void fasceETestoDellaDistanza() {
		TipologiaPunto tp = new TipologiaPunto();
		Location qui = new Location("gps");
		qui.setLatitude(45.0);
		qui.setLongitude(9.0);

		// A null location gives the farthest band, distance10, together with the fixed text "10
		// km".
		ItemHotSpot senzaPosizione = tp.getDistanza(new ItemHotSpot(), wifi("45.0", "9.0"), null);
		assertEquals(R.drawable.distance10, senzaPosizione.getImgDistanza());
		assertEquals("10 km", senzaPosizione.getTextDistanza());

		// 0.008 degrees of latitude is about 0.008 × 111.2 ≈ 0.89 km. That falls in distance1 and
		// prints with two decimals.
		ItemHotSpot vicino = tp.getDistanza(new ItemHotSpot(), wifi("45.008", "9.0"), qui);
		assertEquals(R.drawable.distance1, vicino.getImgDistanza());
		assertEquals("0.89 km", vicino.getTextDistanza());

		// 0.0225 degrees is about 2.50 km. That falls in distance3, and the text drops the
		// trailing zero.
		ItemHotSpot medio = tp.getDistanza(new ItemHotSpot(), wifi("45.0225", "9.0"), qui);
		assertEquals(R.drawable.distance3, medio.getImgDistanza());
		assertEquals("2.5 km", medio.getTextDistanza());

		// Coordinates written with a decimal comma land in the same band as those with a point.
		ItemHotSpot virgola = tp.getDistanza(new ItemHotSpot(), wifi("45,0225", "9,0"), qui);
		assertEquals(R.drawable.distance3, virgola.getImgDistanza());
	}

	@Test
	public void ordineADistanzaUguale() {
		// Equal distances compare as 0, and the farther item compares as 1, so an ascending sort
		// puts nearer hotspots first.
		ItemHotSpot a = new ItemHotSpot();
		ItemHotSpot b = new ItemHotSpot();
		a.setDistanza(300);
		b.setDistanza(300);
		assertEquals(0, a.compareTo(b));
		b.setDistanza(200);
		assertEquals(1, a.compareTo(b));
	}

	@Test
	public void iconaDelTipo() {
		TipologiaPunto tp = new TipologiaPunto();
		// Matching is exact and case sensitive: null and the lower-case "parco" fall back to
		// ico_default, while "Parco" maps to ico_caffe.
		assertEquals(R.drawable.ico_default, tp.getImgPunto(null));
		assertEquals(R.drawable.ico_default, tp.getImgPunto("parco"));
		assertEquals(R.drawable.ico_caffe, tp.getImgPunto("Parco"));
		assertEquals(R.drawable.ico_scuola, tp.getImgPunto("Scuola / Universit\u00e0"));
	}

	@Test
	public void zoomDalleDistanze() {
		MainFragment f = new MainFragment();
		// Larger distances give lower zoom levels: 25000 gives 11, 1500 gives 15 and 300 gives 17.
		// A distance of 0 gives 10, not the closest zoom.
		assertEquals(11, f.getZoomLevel(25000));
		assertEquals(15, f.getZoomLevel(1500));
		assertEquals(17, f.getZoomLevel(300));
		assertEquals(10, f.getZoomLevel(0));
	}

	@Test
	public void hotspotDalJsonDelServer() throws Exception {
		Dispositivo.prepara();
		ContentValues values = new ContentValues();
		// The query asks for page 2 with one result per page, and exactly one hotspot comes back.
		values.put("radius", "10");
		values.put("per_page", "1");
		values.put("page", "2");
		values.put("key", "standin");
		values.put("lat", "45.0712");
		values.put("lon", "7.6853");
		ArrayList<Wifi> lista = Wifi.deserializeArray(ResourceHelper.loadManySerialized("http://localhost:8642/hotspot/cerca", values));
		assertEquals(1, lista.size());
		Wifi lingotto = lista.get(0);
		assertEquals(Integer.valueOf(12), lingotto.getId());
		assertEquals("wired", lingotto.getPrezzo_connessione());
		assertEquals("Wired-Lingotto", lingotto.getSssid());
		assertEquals("Via Nizza 262, Torino", lingotto.getIndirizzo());

		// JSON nulls for indirizzo and prezzoconnessione become null fields, not the text "null".
		Wifi sempione = Wifi.deserializeArray("{\"results\":[{\"id\":6,\"name\":\"Parco\",\"distance\":\"10\",\"latitude\":\"45.4\","
				+ "\"longitude\":\"9.1\",\"indirizzo\":null,\"extra\":{\"prezzoconnessione\":null,\"wired\":\"0\"}}]}").get(0);
		assertNull(sempione.getPrezzo_connessione());
		assertNull(sempione.getIndirizzo());
		try {
			// Without the extra object, deserializeArray throws JSONException, and the test fails
			// if it does not.
			Wifi.deserializeArray("{\"results\":[{\"id\":6,\"name\":\"Parco\",\"distance\":\"10\",\"latitude\":\"45.4\",\"longitude\":\"9.1\"}]}");
			fail();
		} catch (JSONException e) {
		}
	}
}
