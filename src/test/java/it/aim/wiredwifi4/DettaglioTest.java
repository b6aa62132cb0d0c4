/*
 * Exercises the hotspot detail screen under Robolectric against ServerStandIn. prepara sets up the
 * device at a fixed position and builds the home page before each test. tocca then taps a list row
 * by title and builds the detail from the intent that tap started. Each test checks the views, the
 * rows DatabaseHandler reads back and what the server received. Work done off the UI thread is
 * awaited with Dispositivo.attendi. Holding the server's monitor keeps its answer back, so a test
 * can check the screen before the answer arrives.
 */
package it.aim.wiredwifi4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import it.aim.wiredwifi4.manager.DatabaseHandler;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ServerStandIn;

/**
 * The hotspot detail, opened by a tap in the Trova list, and the screens it leads to: favourites,
 * vote, report, note, share, map and sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DettaglioTest {

	/**
	 * The application, cast to the app's own class so tests can set the map type and read
	 * activities started with the application as context.
	 */
	private ApplicationDatas dataApp;
	/**
	 * Returned by Dispositivo.prepara; used as a lock to hold back answers and to read the votes
	 * and reports it received.
	 */
	private ServerStandIn server;

	@Before
	public void prepara() throws Exception {
		// Must come first: it grants the location and phone permissions, sets the device id
		// checked in voto and starts the server before any activity sends a request.
		server = Dispositivo.prepara();
		// Distances are measured from this point. For example, Bar Duomo at 45.4641, 9.1919 lies
		// about 11 m south and 148 m east of it, about 148 m in all, shown as 0.15 km.
		Dispositivo.posizione(45.4642, 9.1900);
		dataApp = (ApplicationDatas) RuntimeEnvironment.getApplication();
		// Builds and sets up the home page before any tab is opened; the test keeps no reference
		// to it.
		Robolectric.buildActivity(HomePageActivity.class).setup();
	}

	/** Taps the row with that title in a list and opens the activity the tap started. */
	private DettaglioHotspotActivity tocca(final ListView lista, String titolo) throws Exception {
		// The adapter can still be null when the tab opens, so the looper runs until one is set.
		Dispositivo.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return lista.getAdapter() != null;
			}
		});
		ListAdapter adapter = lista.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched on the ItemHotSpot title and every match is clicked, so a title
			// should appear once. A title that is not found leaves no started intent, and avvia
			// then fails.
			if (titolo.equals(((ItemHotSpot) adapter.getItem(i)).getTitolo())) {
				// A fresh row view comes from the adapter, so the click does not depend on which
				// rows the ListView has laid out. The position is passed as the id too.
				lista.performItemClick(adapter.getView(i, null, lista), i, i);
			}
		}
		// The detail is started with the application as context, so its intent is read from the
		// application's shadow rather than the tab's.
		return avvia(DettaglioHotspotActivity.class, shadowOf(dataApp).getNextStartedActivity());
	}

	private DettaglioHotspotActivity apriDettaglio(String titolo) throws Exception {
		// Tab "0" holds the listHotSpot list that the detail is opened from.
		return tocca((ListView) Dispositivo.apriTab("0").findViewById(R.id.listHotSpot), titolo);
	}

	private static <T extends Activity> T avvia(Class<T> classe, Intent intent) {
		// Checking the target class before building makes a wrong start fail here, with both class
		// names.
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	private static String testo(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger's tap: down and up, as the touch system delivers it. */
	private static void tap(View view) {
		// Both events share the same down time, as one gesture does. The up event comes 50 ms
		// later, well under the long-press timeout, so it counts as a click.
		long ora = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(ora, ora, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(ora, ora + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// A View delivers the click that follows ACTION_UP by posting it, so the looper must idle
		// before its effect is checked. Unlike performClick, this goes through touch handling, so
		// a disabled or non-clickable view does not react.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dettaglio() throws Exception {
		DettaglioHotspotActivity d = apriDettaglio("Bar Duomo");
		assertEquals("Bar Duomo", testo(d, R.id.text1));
		assertEquals("BarDuomo-Free", testo(d, R.id.textGestore));
		assertEquals("gratis", testo(d, R.id.textPrezzo));
		assertEquals(Color.parseColor("#44AAC5"), ((TextView) d.findViewById(R.id.textPrezzo)).getCurrentTextColor());
		assertEquals(R.drawable.pin_free, Dispositivo.immagine(d, R.id.imgPrezzo));
		assertEquals(R.drawable.ico_pub, Dispositivo.immagine(d, R.id.imgTipologia));
		assertEquals("pubblica", testo(d, R.id.textTipoConnessione));
		assertEquals("0.15 km", testo(d, R.id.textDistanza));
		assertEquals(Color.parseColor("#1CBB9B"), ((TextView) d.findViewById(R.id.textDistanza)).getCurrentTextColor());
		assertEquals("Piazza del Duomo 12, Milano", testo(d, R.id.textIndirizzo));
		// A free hotspot shows the empty sign-in image; compare Stazione Centrale in accedi, whose
		// price is wired.
		assertEquals(R.drawable.bottone_accedi_vuoto, Dispositivo.immagine(d, R.id.imgAccedi));
	}

	@Test
	public void preferiti() throws Exception {
		TabsCustomActivity tabs = Dispositivo.apriTab("1");
		ListView lista = (ListView) tabs.findViewById(R.id.listaPreferiti);
		assertEquals(0, lista.getAdapter().getCount());
		// The favourites list starts empty, so its empty view is shown.
		assertEquals(View.VISIBLE, lista.getEmptyView().getVisibility());

		DettaglioHotspotActivity d = apriDettaglio("Hotel Brera");
		d.findViewById(R.id.bntPreferiti).performClick();
		// The button switches to the remove image at once, before the tab is reopened.
		assertEquals(R.drawable.bottoni_info_rimuovi_txt, Dispositivo.immagine(d, R.id.bntPreferiti));

		// A new tab activity is built, so the list is read again from the saved favourites.
		tabs = Dispositivo.apriTab("1");
		lista = (ListView) tabs.findViewById(R.id.listaPreferiti);
		assertEquals(1, lista.getAdapter().getCount());
		ItemHotSpot salvato = (ItemHotSpot) lista.getAdapter().getItem(0);
		assertEquals("Hotel Brera", salvato.getTitolo());
		// Hotel Brera, at 45.4720, 9.1870, is about 867 m north and 234 m west of the device,
		// about 898 m in all, shown as 0.9 km.
		assertEquals("0.9 km", salvato.getTextDistanza());

		d = tocca(lista, "Hotel Brera");
		// Opened from favourites, the detail knows the hotspot is saved and offers removal.
		assertEquals(R.drawable.bottoni_info_rimuovi_txt, Dispositivo.immagine(d, R.id.bntPreferiti));
		d.findViewById(R.id.bntPreferiti).performClick();
		assertEquals(R.drawable.bottoni_info_aggiungi_txt, Dispositivo.immagine(d, R.id.bntPreferiti));
		// Removing deletes the database row, not just the button's state.
		assertEquals(0, new DatabaseHandler(dataApp).selectAll().size());
	}

	@Test
	public void voto() throws Exception {
		DettaglioHotspotActivity d = apriDettaglio("Internet Point Navigli");
		// The dialogs are counted before the tap, so any dialog shown while the answer is held
		// back shows up as a difference.
		int dialoghi = ShadowDialog.getShownDialogs().size();
		// While the server holds its answer, the tap returns at once: the vote is posted off the UI
		// thread.
		synchronized (server) {
			d.findViewById(R.id.imgValutazioneStar3).performClick();
			assertEquals(dialoghi, ShadowDialog.getShownDialogs().size());
		}
		// Choosing star 3 lights stars 1 to 3 with the on image, while star 4 and above stay off.
		assertEquals(R.drawable.vota_star_on_singola, Dispositivo.immagine(d, R.id.imgValutazioneStar1));
		assertEquals(R.drawable.vota_star_on_singola, Dispositivo.immagine(d, R.id.imgValutazioneStar3));
		assertEquals(R.drawable.vota_star_off, Dispositivo.immagine(d, R.id.imgValutazioneStar4));
		// This runs after the lock is released and the server has answered; the local rating is
		// read only once the message has appeared.
		Dispositivo.attendiMessaggio("La votazione è stata inviata con successo");
		// The local rating row has the hotspot's id, 5, the same id under which the server records
		// the vote.
		assertEquals(Integer.valueOf(3), new DatabaseHandler(dataApp).selectRatingWhere("_ID = 5").get(0).getRate());
		// One vote only: another star or the report icon no longer answers on this screen.
		tap(d.findViewById(R.id.imgValutazioneStar1));
		tap(d.findViewById(R.id.imgValutazioneAlert));
		assertEquals(Integer.valueOf(3), new DatabaseHandler(dataApp).selectRatingWhere("_ID = 5").get(0).getRate());
		// The report spinner stays hidden, so the tap on the alert icon was ignored.
		assertEquals(View.GONE, d.findViewById(R.id.spinTipoSegnalazione).getVisibility());
		// The server got exactly one vote for hotspot 5, with the chosen rating and the device id
		// set in Dispositivo.prepara.
		List<Map<String, String>> voti = server.getVoti("5");
		assertEquals(1, voti.size());
		assertEquals("3", voti.get(0).get("rating"));
		assertEquals("356938035643809", voti.get(0).get("id_utente"));

		// On reopening, the stored rating brings back the label and the first three stars. A tap
		// on star 5 neither lights it nor posts a second vote.
		d = apriDettaglio("Internet Point Navigli");
		assertEquals("Hai valutato questo hotspot", testo(d, R.id.textValutazione));
		assertEquals(R.drawable.vota_star_on_singola, Dispositivo.immagine(d, R.id.imgValutazioneStar3));
		assertEquals(R.drawable.vota_star_off, Dispositivo.immagine(d, R.id.imgValutazioneStar4));
		tap(d.findViewById(R.id.imgValutazioneStar5));
		assertEquals(R.drawable.vota_star_off, Dispositivo.immagine(d, R.id.imgValutazioneStar5));
		assertEquals(1, server.getVoti("5").size());
	}

	@Test
	public void segnalazione() throws Exception {
		DettaglioHotspotActivity d = apriDettaglio("Parco Sempione");
		Spinner spinner = (Spinner) d.findViewById(R.id.spinTipoSegnalazione);
		assertEquals(View.GONE, spinner.getVisibility());
		// Before the report icon is tapped, the spinner is hidden and has no selected item.
		assertNull(spinner.getSelectedItem());
		d.findViewById(R.id.imgValutazioneAlert).performClick();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		// The looper runs before and after setSelection, so any selection callback the spinner
		// posts gets delivered. Position 2 must give the reason checked below.
		shadowOf(Looper.getMainLooper()).idle();
		spinner.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();

		Dispositivo.attendiMessaggio("La segnalazione è stata inviata con successo");
		// Once reported, the hotspot hides its stars and shows the reported label.
		assertEquals(View.GONE, d.findViewById(R.id.imgValutazioneStar1).getVisibility());
		assertEquals("Hai segnalato questo hotspot", testo(d, R.id.textValutazione));
		Map<String, String> segnalazione = server.getVoti("6").get(0);
		// A report reaches the server as a vote with rating "0" and the chosen reason as
		// notes_text. Locally, the row with _ID 6 is flagged as reported.
		assertEquals("0", segnalazione.get("rating"));
		assertEquals("Rete non funzionante", segnalazione.get("notes_text"));
		assertTrue(new DatabaseHandler(dataApp).selectRatingWhere("_ID = 6").get(0).isReported());

		d = apriDettaglio("Parco Sempione");
		assertEquals("Hai segnalato questo hotspot", testo(d, R.id.textValutazione));
		// On reopening, the report icon shows its on image.
		assertEquals(R.drawable.vota_segnala_on, Dispositivo.immagine(d, R.id.imgValutazioneAlert));
	}

	private AlertDialog apriNota(DettaglioHotspotActivity d) {
		d.findViewById(R.id.bntNote).performClick();
		// The note dialog is taken as the latest AlertDialog, the one the tap created.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void nota(DettaglioHotspotActivity d, String testo, int bottone) {
		AlertDialog dialogo = apriNota(d);
		((EditText) dialogo.findViewById(R.id.editTextDialogUserInput)).setText(testo);
		// The looper idles after the button click, so the dialog's click handling ends before the
		// database is read.
		dialogo.getButton(bottone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nota() throws Exception {
		DettaglioHotspotActivity d = apriDettaglio("Bar Duomo");
		DatabaseHandler db = new DatabaseHandler(dataApp);
		nota(d, "non scordare", DialogInterface.BUTTON_NEGATIVE);
		// Cancel stores nothing, so there is still no note for the hotspot.
		assertNull(db.selectNoteWhere("_ID = 1"));
		nota(d, "password al banco", DialogInterface.BUTTON_POSITIVE);
		assertEquals("password al banco", db.selectNoteWhere("_ID = 1"));
		// Reopening the dialog fills the field with the saved note.
		assertEquals("password al banco", ((EditText) apriNota(d).findViewById(R.id.editTextDialogUserInput)).getText().toString());
		nota(d, "", DialogInterface.BUTTON_POSITIVE);
		// An empty note is saved as an empty string; the row is not removed.
		assertEquals("", db.selectNoteWhere("_ID = 1"));
	}

	@Test
	public void condividi() throws Exception {
		final DettaglioHotspotActivity d = apriDettaglio("Bar Duomo");
		// While the server holds its answer, the tap returns at once: the short link is asked for
		// off the UI thread.
		synchronized (server) {
			d.findViewById(R.id.bntCondividi).performClick();
			// No chooser yet: the share intent starts only after the short link has come back.
			assertNull(shadowOf(d).peekNextStartedActivity());
		}
		// This waits for the chooser once the lock is released and the server has answered.
		Dispositivo.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(d).peekNextStartedActivity() != null;
			}
		});
		Intent chooser = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is in the intent that the chooser wraps, and it ends with the short link
		// after its last space.
		String testo = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(testo, testo.startsWith("Ho trovato l'hotspot wifi BarDuomo-Free "));
		String link = testo.substring(testo.lastIndexOf(' ') + 1);
		HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
		// Redirects are not followed, so the 302 and its Location can be checked. The link leads
		// to a maps query with Bar Duomo's coordinates and title.
		conn.setInstanceFollowRedirects(false);
		assertEquals(302, conn.getResponseCode());
		assertEquals("http://maps.google.com/?q=45.4641,9.1919(HotSpot%20WiFi:%20Bar%20Duomo%20)", conn.getHeaderField("Location"));
	}

	@Test
	public void mappa() throws Exception {
		// The map type is set before the detail opens, and the map must use it.
		dataApp.setTipoMappa(TipoMappa.SATELLITE);
		DettaglioHotspotActivity d = apriDettaglio("Hotel Brera");
		d.findViewById(R.id.bntTrova).performClick();
		MapsFragmentActivity maps = avvia(MapsFragmentActivity.class, shadowOf(d).getNextStartedActivity());
		GoogleMap mappa = ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map_dettaglio)).getMap();
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mappa.getMapType());
		// Exactly one marker, the paid pin, at Hotel Brera's latitude; the camera is zoomed to 14
		// over its longitude.
		Marker marker = mappa.getMarkers().get(0);
		assertEquals(1, mappa.getMarkers().size());
		assertEquals(R.drawable.pin_pay, marker.getIcon().getResourceId());
		assertEquals(45.4720, marker.getPosition().latitude, 1e-9);
		assertEquals(14f, mappa.getCamera().getZoom(), 0);
		assertEquals(9.1870, mappa.getCamera().getTarget().longitude, 1e-9);

		maps.findViewById(R.id.abForwardHoloLight).performClick();
		// With no navigation app installed, the forward button reports this in a dialog.
		assertEquals("Applicazione Google Maps Navigator non trovata", Dispositivo.messaggioUltimoDialogo());

		// A launcher activity is registered with the package manager, so the next attempt finds a
		// navigation app.
		ResolveInfo navigatore = new ResolveInfo();
		navigatore.activityInfo = new ActivityInfo();
		navigatore.activityInfo.packageName = "com.navigatore";
		navigatore.activityInfo.name = "com.navigatore.DestinationActivity";
		shadowOf(dataApp.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), navigatore);
		// The new map screen gets a bare intent, yet the navigation still uses Hotel Brera's
		// coordinates, so they do not come from this intent's extras.
		maps = avvia(MapsFragmentActivity.class, new Intent(d, MapsFragmentActivity.class));
		maps.findViewById(R.id.abForwardHoloLight).performClick();
		// The navigation intent is started with the application as context; its data is a
		// google.navigation query for the hotspot.
		assertEquals("google.navigation:q=45.4720,9.1870", shadowOf(dataApp).getNextStartedActivity().getDataString());

		maps.findViewById(R.id.idPrev).performClick();
		// The back arrow closes the map screen.
		assertTrue(maps.isFinishing());
	}

	@Test
	public void accedi() throws Exception {
		DettaglioHotspotActivity d = apriDettaglio("Hotel Brera");
		// Tapped rather than clicked, so a sign-in image that takes no clicks starts nothing;
		// Hotel Brera offers no sign-in.
		tap(d.findViewById(R.id.imgAccedi));
		assertNull(shadowOf(d).getNextStartedActivity());

		d = apriDettaglio("Stazione Centrale");
		assertEquals("wired", testo(d, R.id.textPrezzo));
		// A wired hotspot shows the active sign-in image, and a tap on it opens AccediConWired.
		assertEquals(R.drawable.bottone_accedi, Dispositivo.immagine(d, R.id.imgAccedi));
		tap(d.findViewById(R.id.imgAccedi));
		AccediConWired accedi = avvia(AccediConWired.class, shadowOf(dataApp).getNextStartedActivity());
		// The sign-in page gets the hotspot's id as its id parameter, 4 for Stazione Centrale.
		assertEquals(accedi.getString(R.string.URL_ACCEDI_CON_WIRED) + "?id=4",
				shadowOf((WebView) accedi.findViewById(R.id.webViewWired)).getLastLoadedUrl());
		// The title image closes the sign-in screen, and the back arrow then closes the detail.
		accedi.findViewById(R.id.idImgTitle).performClick();
		assertTrue(accedi.isFinishing());
		d.findViewById(R.id.idPrev).performClick();
		assertTrue(d.isFinishing());
	}
}
