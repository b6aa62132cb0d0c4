/*
 * Checks with Robolectric how the hotspot detail screen shows a selected hotspot, and how
 * DatabaseHandler stores and reads hotspots, ratings and notes. The detail case wraps a Wifi in an
 * ItemHotSpot and stores it as the selected position in the application object. Only then does it
 * build DettaglioHotspotActivity, so the selection must exist before the activity is created. The
 * database tests each open their own DatabaseHandler on the application. Each one expects the
 * tables to hold only what it wrote itself.
 */
package it.aim.wiredwifi4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Color;
import android.widget.TextView;

import it.aim.wiredwifi4.manager.DatabaseHandler;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.ValutazioneWifi;
import it.aim.wiredwifi4.util.Wifi;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the detail rests on: its price, distance and address branches, and DatabaseHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class RegoleDettaglioTest {

	/**
	 * Only the price, the address and the distance drawable change between cases; the id 40, the
	 * title and the default type icon stay fixed. The item is stored through setSelectedPosition
	 * before setup() runs create, start and resume, since the views are expected to be filled by
	 * the time setup() returns.
	 */
	private static DettaglioHotspotActivity dettaglio(String prezzo, int imgDistanza, String indirizzo) {
		Wifi wif = new Wifi();
		wif.setId(40);
		wif.setPrezzo_connessione(prezzo);
		wif.setIndirizzo(indirizzo);
		ItemHotSpot punto = new ItemHotSpot();
		punto.setWifiDatas(wif);
		punto.setTitolo("Prova");
		punto.setImgTipologia(R.drawable.ico_default);
		punto.setImgDistanza(imgDistanza);
		((ApplicationDatas) RuntimeEnvironment.getApplication()).setSelectedPosition(punto);
		return Robolectric.buildActivity(DettaglioHotspotActivity.class).setup().get();
	}

	private static TextView testo(DettaglioHotspotActivity d, int id) {
		return (TextView) d.findViewById(id);
	}

	@Test
	public void prezzoDistanzaEIndirizzo() {
		// A paid hotspot in the distance3 band. The price text is shown as given, in the colour
		// the test expects. The literal text "null" as address gives an empty address view, and
		// the login image is not clickable.
		DettaglioHotspotActivity d = dettaglio("a pagamento", R.drawable.distance3, "null");
		assertEquals("a pagamento", testo(d, R.id.textPrezzo).getText().toString());
		assertEquals(Color.parseColor("#D56168"), testo(d, R.id.textPrezzo).getCurrentTextColor());
		assertEquals(Color.parseColor("#86C881"), testo(d, R.id.textDistanza).getCurrentTextColor());
		assertEquals("", testo(d, R.id.textIndirizzo).getText().toString());
		assertFalse(d.findViewById(R.id.imgAccedi).isClickable());

		// A "wired" price makes the login image clickable, and the upper-case "NULL" address is
		// blanked as well, so both spellings count as no address.
		d = dettaglio("wired", R.drawable.distance10, "NULL");
		assertEquals(Color.parseColor("#0DB19B"), testo(d, R.id.textPrezzo).getCurrentTextColor());
		assertEquals(Color.parseColor("#CE4343"), testo(d, R.id.textDistanza).getCurrentTextColor());
		assertEquals("", testo(d, R.id.textIndirizzo).getText().toString());
		assertTrue(d.findViewById(R.id.imgAccedi).isClickable());

		// A null price falls back to the text "nd" with its own colour. A real address is shown
		// unchanged, and distance6 gets a third distance colour.
		d = dettaglio(null, R.drawable.distance6, "Via Roma 1");
		assertEquals("nd", testo(d, R.id.textPrezzo).getText().toString());
		assertEquals(Color.parseColor("#C0CAB9"), testo(d, R.id.textPrezzo).getCurrentTextColor());
		assertEquals(Color.parseColor("#EABC67"), testo(d, R.id.textDistanza).getCurrentTextColor());
		assertEquals("Via Roma 1", testo(d, R.id.textIndirizzo).getText().toString());
	}

	@Test
	public void tabellaDeiPreferiti() {
		// Rows 7 and 8 get every text column set to its lower-case name plus the id, e.g. "ssid8",
		// so a column read into the wrong field shows as a mismatched value.
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		String[] colonne = { "INDIRIZZO", "LATITUDINE", "LONGITUDINE", "LOCATION", "PREZZO_CONNESSIONE", "PROVIDER", "SSID", "TIPOLOGY",
				"ID_DEVICE", "ID_UTENTE", "NAME" };
		for (int id = 7; id <= 8; id++) {
			ContentValues values = new ContentValues();
			values.put("_ID", id);
			for (String colonna : colonne) {
				values.put(colonna, colonna.toLowerCase() + id);
			}
			// insertWifi is expected to return the new row id, which here equals the _ID that was
			// passed in.
			assertEquals(id, db.insertWifi(values));
		}
		// selectWhere takes a raw SQL WHERE clause without arguments.
		List<Wifi> righe = db.selectWhere("_ID = 8");
		assertEquals(1, righe.size());
		Wifi wif = righe.get(0);
		// The getters follow the order of colonne, so index i pairs a column with the field it
		// must fill.
		String[] letti = { wif.getIndirizzo(), wif.getLatitudine(), wif.getLongitudine(), wif.getLocation(), wif.getPrezzo_connessione(),
				wif.getProvider(), wif.getSssid(), wif.getTipology(), wif.getIdDevice(), wif.getIdUtente(), wif.getName() };
		for (int i = 0; i < colonne.length; i++) {
			assertEquals(colonne[i].toLowerCase() + 8, letti[i]);
		}
		// deleteWifi takes a clause with ? placeholders plus its arguments, and returns how many
		// rows it removed.
		assertEquals(1, db.deleteWifi("_ID = ? ", new String[] { "7" }));
		assertEquals(1, db.selectAll().size());
		assertEquals(Integer.valueOf(8), db.selectAll().get(0).getId());
	}

	@Test
	public void valutazioniENote() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// The test starts by checking that there is no rating for id 2.
		assertEquals(0, db.selectRatingWhere("_ID = 2").size());
		ContentValues voto = new ContentValues();
		voto.put("_ID", 2);
		voto.put("NUM_STARS", 0);
		voto.put("IS_REPORTED", 1);
		// insertRating takes the row and a WHERE clause. The second call below, with the same
		// clause, returns 1, and the row then reads 4 stars.
		db.insertRating(voto, "_ID = 2");
		ValutazioneWifi valutazione = db.selectAllRating().get(0);
		// IS_REPORTED 1 reads back as true, and NUM_STARS 0 reads back as a rate of 0, not null.
		assertTrue(valutazione.isReported());
		assertEquals(Integer.valueOf(0), valutazione.getRate());
		voto.put("NUM_STARS", 4);
		voto.put("IS_REPORTED", 0);
		assertEquals(1, db.insertRating(voto, "_ID = 2"));
		assertEquals(Integer.valueOf(4), db.selectRatingWhere("_ID = 2").get(0).getRate());

		// selectNoteWhere gives null, not an empty string, when no note matches.
		assertNull(db.selectNoteWhere("_ID = 2"));
		ContentValues nota = new ContentValues();
		nota.put("_ID", 2);
		nota.put("NOTE_TEXT", "prima");
		db.insertNote(nota);
		nota.put("NOTE_TEXT", "dopo");
		// updatetNote returns how many rows it changed: 1 for the stored note and 0 for an id that
		// has no note.
		assertEquals(1, db.updatetNote(nota, "_ID = 2"));
		assertEquals(0, db.updatetNote(nota, "_ID = 3"));
		assertEquals("dopo", db.selectNoteWhere("_ID = 2"));
	}
}
