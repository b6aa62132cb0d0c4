/*
 * Exercises the Trova tab (tab 0) against the server object from Dispositivo.prepara(), with the
 * device placed at the same point before every test. Results arrive asynchronously, so tests poll
 * through Dispositivo.attendi until the ListView holds a different adapter object. Every search is
 * expected to install a new adapter, which is how attendiLista tells one set of results from the
 * next. A search starts from the device position, from an address confirmed with Enter, or from
 * search3Image, which goes back to the position. The forward action bar button switches between
 * the list and the Google Maps view, and a tap on a row or an info window opens
 * DettaglioHotspotActivity.
 */
package it.aim.wiredwifi4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import it.aim.wiredwifi4.fragment.MainFragment;
import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.TipoOrdinamento;
import it.aim.wiredwifi4.util.TipoVista;
import it.aim.wiredwifi4.util.adapter.ItemHotSpot;
import it.dorlador.wired.wiredwifi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ServerStandIn;

/**
 * The Trova tab: hotspot search by position and by address, as a list and as a map.
 */
@RunWith(RobolectricTestRunner.class)
public class TrovaTest {

	/**
	 * This is the address the search field must show for the fixed device position.
	 */
	private static final String DUOMO = "Piazza del Duomo, 20122 Milano MI, Italia";
	private ApplicationDatas dataApp;
	private TabsCustomActivity activity;
	private ServerStandIn server;

	@Before
	public void prepara() throws Exception {
		server = Dispositivo.prepara();
		// Every test starts at this point, and the expected address, result order and distances
		// depend on it.
		Dispositivo.posizione(45.4642, 9.1900);
		dataApp = (ApplicationDatas) RuntimeEnvironment.getApplication();
	}

	private void apriTrova() {
		activity = Dispositivo.apriTab("0");
	}

	private ListView lista() {
		return (ListView) activity.findViewById(R.id.listHotSpot);
	}

	/** Waits for the list to get a new adapter, other than the one given. */
	private ListAdapter attendiLista(final ListAdapter prima) throws Exception {
		// The comparison is by identity: an adapter counts as new only if it is a different
		// object, and passing null waits for the first one.
		Dispositivo.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return lista().getAdapter() != null && lista().getAdapter() != prima;
			}
		});
		return lista().getAdapter();
	}

	private static String titolo(ListAdapter adapter, int i) {
		return ((ItemHotSpot) adapter.getItem(i)).getTitolo();
	}

	/**
	 * Sets the text, then sends only a key-down Enter event, which is enough to start the search.
	 */
	private void premiInvio(EditText campo, String testo) {
		campo.setText(testo);
		campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void listaPerPosizione() throws Exception {
		apriTrova();
		// The first search runs by itself when the tab opens, and it writes the resolved address
		// into the search field.
		ListAdapter adapter = attendiLista(null);
		assertEquals(DUOMO, ((EditText) activity.findViewById(R.id.cercaIndirizzo)).getText().toString());
		// By default there are six results, ordered by distance.
		assertEquals(6, adapter.getCount());
		assertEquals("Bar Duomo", titolo(adapter, 0));
		assertEquals("Parco Sempione", titolo(adapter, 3));
		assertEquals("Stazione Centrale", titolo(adapter, 5));
		// getView is called directly to check one row. A long title is cut short and ends with
		// "...", and the distance shows two decimals followed by km.
		View riga = adapter.getView(1, null, lista());
		assertEquals("Biblioteca Sormani W...", ((TextView) riga.findViewById(R.id.titoloText)).getText().toString());
		assertEquals("0.84 km", ((TextView) riga.findViewById(R.id.distanzaText)).getText().toString());
		assertEquals(R.drawable.ico_row_free, shadowOf(((ImageView) riga.findViewById(R.id.imgPrezzo)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.ico_spazi_pubblici, ((ItemHotSpot) adapter.getItem(1)).getImgTipologia());
		assertEquals(R.drawable.ico_row_wired, ((ItemHotSpot) adapter.getItem(5)).getImgPrezzo());
	}

	@Test
	public void listaPerNome() throws Exception {
		// The order is set before the tab opens, so the first search already sorts by name.
		dataApp.setTipoOrdinamento(TipoOrdinamento.NOME);
		apriTrova();
		ListAdapter adapter = attendiLista(null);
		assertEquals("Internet Point Navigli", titolo(adapter, 3));
		assertEquals("Parco Sempione", titolo(adapter, 4));
	}

	@Test
	public void listaPerIndirizzo() throws Exception {
		apriTrova();
		ListAdapter adapter = attendiLista(null);
		EditText cerca = (EditText) activity.findViewById(R.id.cercaIndirizzo);

		// An address search replaces the list and also moves the stored position to the address
		// the search resolved.
		premiInvio(cerca, "Via Brera Milano");
		adapter = attendiLista(adapter);
		assertEquals("Hotel Brera", titolo(adapter, 0));
		assertEquals("Via Brera, 20121 Milano MI, Italia", dataApp.getMyPosition().getIndirizzo());

		// A blank query starts no search: after idling, the list still holds the very same adapter
		// object.
		premiInvio(cerca, "   ");
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(adapter, lista().getAdapter());

		// An address with no results still installs a new, empty adapter, and the empty-list
		// layout becomes visible.
		premiInvio(cerca, "Via Inesistente Zzz");
		adapter = attendiLista(adapter);
		assertEquals(0, adapter.getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyListLayout).getVisibility());

		// The search field is a view: only the UI thread may change its text.
		final List<Thread> fili = new ArrayList<Thread>();
		// The watcher records the thread behind every text change; each one is checked below
		// against the main looper's thread.
		cerca.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				fili.add(Thread.currentThread());
			}

			public void afterTextChanged(Editable s) {
			}
		});
		// search3Image searches again from the device position and puts its address back into the
		// field.
		activity.findViewById(R.id.search3Image).performClick();
		adapter = attendiLista(adapter);
		assertEquals("Bar Duomo", titolo(adapter, 0));
		assertEquals(DUOMO, cerca.getText().toString());
		for (Thread filo : fili) {
			assertSame(Looper.getMainLooper().getThread(), filo);
		}
	}

	@Test
	public void reteNonDisponibile() throws Exception {
		apriTrova();
		attendiLista(null);
		// The search server does not answer within the time-out: the search's worker thread ends
		// with false, and the message shows on the UI thread.
		final boolean[] esito = { true };
		// getTrovaAction runs on a plain thread with null as its second argument. esito starts at
		// true, so the check passes only when the call itself returns false.
		Thread ricerca = new Thread(new Runnable() {
			public void run() {
				esito[0] = new MainFragment().getTrovaAction(dataApp, null, activity);
			}
		});
		// Errors on this thread are printed instead of reaching the default handler.
		ricerca.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread filo, Throwable e) {
				e.printStackTrace();
			}
		});
		// The join waits up to 30 seconds inside the block on the server's monitor. Idling
		// afterwards runs the dialog posted to the UI thread.
		synchronized (server) {
			ricerca.start();
			ricerca.join(30000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(esito[0]);
		assertEquals("Rete non disponibile", Dispositivo.messaggioUltimoDialogo());
	}

	@Test
	public void tocco() throws Exception {
		apriTrova();
		ListAdapter adapter = attendiLista(null);
		// A click on position 2 stores that same item as the selected position. It then starts the
		// detail screen, which the test reads from the application.
		lista().performItemClick(adapter.getView(2, null, lista()), 2, 2);
		assertSame(adapter.getItem(2), dataApp.getSelectedPosition());
		Intent dettaglio = shadowOf(dataApp).getNextStartedActivity();
		assertEquals(DettaglioHotspotActivity.class.getName(), dettaglio.getComponent().getClassName());
	}

	@Test
	public void mappaDopoLaRotazione() throws Exception {
		// recreate() rebuilds the activity as a configuration change would. The list must fill
		// again, and the map must still receive its markers.
		ActivityController<TabsCustomActivity> controller = Dispositivo.controllerTab("0");
		activity = controller.get();
		attendiLista(null);
		activity = controller.recreate().get();
		attendiLista(null);
		activity.findViewById(R.id.abForwardHoloLight).performClick();
		final SupportMapFragment mappa = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
		assertNotNull(mappa);
		// The test polls until the map has a camera before counting the markers.
		Dispositivo.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return mappa.getMap().getCamera() != null;
			}
		});
		// The map holds seven markers: the six hotspots of the list plus the device's own pin.
		assertEquals(7, mappa.getMap().getMarkers().size());
	}

	@Test
	public void mappa() throws Exception {
		// Satellite is chosen before the tab opens, so the map uses that type from the start.
		dataApp.setTipoMappa(TipoMappa.SATELLITE);
		apriTrova();
		attendiLista(null);
		activity.findViewById(R.id.abForwardHoloLight).performClick();
		assertEquals(TipoVista.MAPPA, dataApp.getTipoVista());
		final GoogleMap mappa = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		Dispositivo.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return mappa.getCamera() != null;
			}
		});
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mappa.getMapType());
		List<Marker> marker = mappa.getMarkers();
		assertEquals(7, marker.size());
		// Marker 0 is the device's pin_me. The hotspot markers carry a pin that depends on their
		// price type.
		assertEquals(R.drawable.pin_me, marker.get(0).getIcon().getResourceId());
		assertEquals("Stazione Centrale", marker.get(6).getTitle());
		assertEquals(R.drawable.pin_wired, marker.get(6).getIcon().getResourceId());
		assertEquals(R.drawable.pin_free, marker.get(1).getIcon().getResourceId());

		// The info window listener is called directly. The hotspot of the clicked marker becomes
		// the selected position, and the detail screen starts.
		mappa.getOnInfoWindowClickListener().onInfoWindowClick(marker.get(3));
		assertEquals("Hotel Brera", dataApp.getSelectedPosition().getTitolo());
		Intent dettaglio = shadowOf(dataApp).getNextStartedActivity();
		assertEquals(DettaglioHotspotActivity.class.getName(), dettaglio.getComponent().getClassName());

		EditText cerca = (EditText) activity.findViewById(R.id.cercaIndirizzoMappa);
		premiInvio(cerca, "Piazza della Rotonda Roma");
		// The search is started from the map's own field. Polling stops once the camera target
		// lies south of latitude 42.
		Dispositivo.attendi(new Callable<Boolean>() {
			public Boolean call() {
				return mappa.getCamera().getTarget().latitude < 42;
			}
		});
		// The second search's markers replace the first's.
		assertEquals(4, mappa.getMarkers().size());
		// After this search the first marker is titled "Search from here", and the camera target
		// is checked to within 1e-6 degrees.
		assertEquals("Search from here", mappa.getMarkers().get(0).getTitle());
		assertEquals(41.8986, mappa.getCamera().getTarget().latitude, 1e-6);
		assertEquals("Caffè Pantheon", mappa.getMarkers().get(1).getTitle());

		// A second press of the forward button goes back to the list view, which searches again
		// from the device position.
		activity.findViewById(R.id.abForwardHoloLight).performClick();
		assertEquals(TipoVista.LISTA, dataApp.getTipoVista());
		assertEquals("Bar Duomo", titolo(attendiLista(null), 0));
	}
}
