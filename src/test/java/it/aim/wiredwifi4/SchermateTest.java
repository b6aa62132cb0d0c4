/*
 * Drives the app's screens under Robolectric: the home tiles, the tab activity and its pager, the
 * hotspot report form, the web pages, settings, credits, and the connectivity and location checks
 * in Controlli. Before each test, Dispositivo.prepara() returns the server object that records
 * reported hotspots. The application object is cast to ApplicationDatas so tests can read the
 * state the screens leave there. Several tests start HomePageActivity first. The home test shows
 * that this first start fills the preferences and the user id in ApplicationDatas, and later
 * screens read both.
 */
package it.aim.wiredwifi4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.Controlli;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.TipoOrdinamento;
import it.aim.wiredwifi4.util.TipoVista;
import it.dorlador.wired.wiredwifi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ServerStandIn;

/**
 * Home, tabs, Segnala, Wired Spot, Altro, Settings and Credits screens, and Controlli.
 */
@RunWith(RobolectricTestRunner.class)
public class SchermateTest {

	/**
	 * Tiles are listed in the order of the tab each one opens: tile i sends fragment_id i, and the
	 * tab activity opens on index i.
	 */
	private static final int[] TILES = { R.id.TrovaLayout, R.id.PreferitiLayout, R.id.WifiLayout, R.id.SegnalaLayout, R.id.AltroLayout };
	private ApplicationDatas dataApp;
	private ServerStandIn server;

	@Before
	public void prepara() throws Exception {
		server = Dispositivo.prepara();
		dataApp = (ApplicationDatas) RuntimeEnvironment.getApplication();
	}

	/**
	 * This is the pager that holds the tab pages; its current item and the selected action bar tab
	 * follow each other.
	 */
	private static ViewPager pager(TabsCustomActivity tabs) {
		return (ViewPager) tabs.findViewById(R.id.pager);
	}

	@Test
	public void home() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The first home start writes the defaults to the MyPrefsFile preferences, and it mirrors
		// the view type in ApplicationDatas as well.
		SharedPreferences prefs = dataApp.getSharedPreferences("MyPrefsFile", 0);
		assertEquals("DISTANZA", prefs.getString("ordinamento", null));
		assertEquals("MAPPA", prefs.getString("tipoMappa", null));
		assertEquals("LISTA", prefs.getString("vista", null));
		assertEquals(TipoVista.LISTA, dataApp.getTipoVista());
		assertEquals("356938035643809", dataApp.getIdUtenteDevice());
		assertNotNull(dataApp.getHelveticaFont());
		// The home web view loads the URL_PUBBLICITA_HOME string with ?d=320x470 appended.
		assertEquals(home.getString(R.string.URL_PUBBLICITA_HOME) + "?d=320x470",
				shadowOf((WebView) home.findViewById(R.id.webViewHomePage)).getLastLoadedUrl());

		// Each tile starts TabsCustomActivity with fragment_id as a string. Building that activity
		// from the same intent must select both the action bar tab and the pager page with that
		// index.
		for (int i = 0; i < TILES.length; i++) {
			home.findViewById(TILES[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(String.valueOf(i), intent.getStringExtra("fragment_id"));
			TabsCustomActivity tabs = Robolectric.buildActivity(TabsCustomActivity.class, intent).setup().get();
			assertEquals(i, tabs.getSupportActionBar().getSelectedNavigationIndex());
			assertEquals(i, pager(tabs).getCurrentItem());
		}
	}

	@Test
	public void tabs() throws Exception {
		// On tab 0 the forward action bar button shows img_location_place; tab 1 shows
		// img_location_null.
		TabsCustomActivity tabs = Dispositivo.apriTab("0");
		assertEquals(R.drawable.img_location_place, Dispositivo.immagine(tabs, R.id.abForwardHoloLight));
		// Selecting an action bar tab moves the pager. Moving the pager moves the tab back, and
		// the test idles the main looper before checking that.
		tabs.getSupportActionBar().selectTab(tabs.getSupportActionBar().getTabAt(3));
		assertEquals(3, pager(tabs).getCurrentItem());
		pager(tabs).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, tabs.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(R.drawable.img_location_null, Dispositivo.immagine(tabs, R.id.abForwardHoloLight));
		pager(tabs).setCurrentItem(0);
		assertEquals(R.drawable.img_location_place, Dispositivo.immagine(tabs, R.id.abForwardHoloLight));

		// Both the idPrev control and the title image finish the activity.
		tabs.findViewById(R.id.idPrev).performClick();
		assertTrue(tabs.isFinishing());
		tabs = Dispositivo.apriTab("2");
		tabs.findViewById(R.id.idImgTitle).performClick();
		assertTrue(tabs.isFinishing());

		// A fragment_id outside the tabs, such as "7", falls back to the first tab and page.
		tabs = Dispositivo.apriTab("7");
		assertEquals(0, tabs.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(0, pager(tabs).getCurrentItem());
	}

	/**
	 * Fills in the name and the address, then presses send; every other field keeps whatever the
	 * caller set.
	 */
	private void segnala(TabsCustomActivity tabs, String nome, String indirizzo) {
		((EditText) tabs.findViewById(R.id.nomeHotSpot)).setText(nome);
		((EditText) tabs.findViewById(R.id.indirizzoSpot)).setText(indirizzo);
		tabs.findViewById(R.id.bntSegnalaHotspot).performClick();
	}

	@Test
	public void segnala() throws Exception {
		// The position and the connected SSID set here come back in the proposal: the same
		// coordinates, the SSID in quotes, and gps as provider.
		Dispositivo.posizione(45.0712, 7.6853);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CaffeTorino");
		shadowOf((WifiManager) dataApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Home is started first so that the defaults and the user id exist before the tab opens.
		Robolectric.buildActivity(HomePageActivity.class).setup();
		ActivityController<TabsCustomActivity> controller = Dispositivo.controllerTab("3");
		TabsCustomActivity tabs = controller.get();

		// A name made only of spaces counts as empty, and so does a blank address. Each case stops
		// the send with its own dialog message.
		segnala(tabs, "  ", "Via Po 1");
		assertEquals("Devi inserire il nome dell'HotSpot prima di procedere.", Dispositivo.messaggioUltimoDialogo());
		segnala(tabs, "Caffè Po", " ");
		assertEquals("Devi inserire l'indirizzo in cui si trova l'HotSpot.", Dispositivo.messaggioUltimoDialogo());

		((EditText) tabs.findViewById(R.id.luogoHotSpot)).setText("Centro");
		((Spinner) tabs.findViewById(R.id.spinnerTipoHotSpot)).setSelection(15);
		((CheckBox) tabs.findViewById(R.id.checkGratis)).setChecked(true);
		// With the place, spinner entry 15 and the free check box set, the send succeeds. The type
		// goes out as its label and the check box as gratis, while tipoconnessione is privata.
		segnala(tabs, "Caffè Po", "Via Po 1, Torino");
		Dispositivo.attendiMessaggio("Segnalazione inviata correttamente");
		// The server keeps each proposal as a map of the form fields it received.
		assertEquals(1, server.getProposte().size());
		Map<String, String> proposta = server.getProposte().get(0);
		assertEquals("45.0712", proposta.get("latitude"));
		assertEquals("7.6853", proposta.get("longitude"));
		assertEquals("Caffè Po", proposta.get("location"));
		assertEquals("Via Po 1, Torino", proposta.get("address"));
		assertEquals("Centro", proposta.get("zona"));
		assertEquals("Pub / Bar / Ristorante", proposta.get("tipologia"));
		assertEquals("gratis", proposta.get("prezzoconnessione"));
		assertEquals("privata", proposta.get("tipoconnessione"));
		assertEquals("\"CaffeTorino\"", proposta.get("ssid"));
		assertEquals("gps", proposta.get("provider"));
		assertEquals("3", proposta.get("id_device"));
		// id_utente is the same id that the home screen stored.
		assertEquals("356938035643809", proposta.get("id_utente"));

		// The user leaves the screen while a proposal is being sent: the send still ends cleanly.
		Thread.UncaughtExceptionHandler acra = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler is swapped for one that collects uncaught exceptions from any
		// thread. The finally block restores the previous handler so that later tests keep it.
		final List<Throwable> errori = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread filo, Throwable e) {
				errori.add(e);
			}
		});
		try {
			// These are the threads alive before the send, so that the ones it starts can be
			// picked out afterwards.
			Set<Thread> prima = Thread.getAllStackTraces().keySet();
			// The send starts and the activity is paused, stopped and destroyed, all while the
			// test holds the server's monitor. The screen is therefore gone before the server can
			// be reached.
			synchronized (server) {
				segnala(tabs, "Bar Po", "Via Po 2, Torino");
				controller.pause().stop().destroy();
			}
			// Each new non-daemon thread is joined for up to 20 seconds. Idling the main looper
			// then runs any UI work the send posted after the activity was destroyed.
			for (Thread filo : Thread.getAllStackTraces().keySet()) {
				if (!prima.contains(filo) && !filo.isDaemon()) {
					filo.join(20000);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// The second proposal still reaches the server, and no thread threw anything.
			assertEquals(2, server.getProposte().size());
			assertEquals(new ArrayList<Throwable>(), errori);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(acra);
		}
	}

	@Test
	public void segnalaSenzaPosizione() throws Exception {
		// No position and no connection info are set in this test, so the report is refused with a
		// dialog before anything reaches the server.
		TabsCustomActivity tabs = Dispositivo.apriTab("3");
		segnala(tabs, "Caffè Po", "Via Po 1");
		assertEquals("rete WiFi non registrata", Dispositivo.messaggioUltimoDialogo());
		assertEquals(0, server.getProposte().size());
	}

	@Test
	public void wiredSpot() throws Exception {
		// Tab 2 loads the URL_ACCEDI_CON_WIRED page into its web view.
		TabsCustomActivity tabs = Dispositivo.apriTab("2");
		assertEquals(tabs.getString(R.string.URL_ACCEDI_CON_WIRED),
				shadowOf((WebView) tabs.findViewById(R.id.webVieWiredSpot)).getLastLoadedUrl());
	}

	@Test
	public void altro() throws Exception {
		// The two buttons on tab 4 each start their own screen with an explicit intent.
		TabsCustomActivity tabs = Dispositivo.apriTab("4");
		tabs.findViewById(R.id.bottoneImpostazioni).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		tabs.findViewById(R.id.bottoneCredits).performClick();
		assertEquals(CreditsActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void impostazioni() throws Exception {
		// Settings shows the stored choices through its radio buttons, so home runs first to write
		// the defaults.
		Robolectric.buildActivity(HomePageActivity.class).setup();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_mappe)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_distanza)).isChecked());
		assertTrue(((RadioButton) settings.findViewById(R.id.radio_vista_lista)).isChecked());
		assertFalse(((RadioButton) settings.findViewById(R.id.radio_satellite)).isChecked());

		// Each click is saved at once, both to ApplicationDatas and to the preferences, with no
		// separate save step.
		settings.findViewById(R.id.radio_satellite).performClick();
		settings.findViewById(R.id.radio_nome).performClick();
		settings.findViewById(R.id.radio_vista_mappa).performClick();
		assertEquals(TipoMappa.SATELLITE, dataApp.getTipoMappa());
		SharedPreferences prefs = dataApp.getSharedPreferences("MyPrefsFile", 0);
		assertEquals("SATELLITE", prefs.getString("tipoMappa", null));
		assertEquals("NOME", prefs.getString("ordinamento", null));
		assertEquals("MAPPA", prefs.getString("vista", null));

		// A new start of the app: its data is empty again and is read back from the preferences.
		dataApp.setTipoMappa(null);
		dataApp.setTipoOrdinamento(null);
		dataApp.setTipoVista(null);
		// With the three values nulled, a new home start reads them back from the preferences
		// instead of writing the defaults, so the saved choices survive a restart.
		Robolectric.buildActivity(HomePageActivity.class).setup();
		assertEquals(TipoMappa.SATELLITE, dataApp.getTipoMappa());
		assertEquals(TipoOrdinamento.NOME, dataApp.getTipoOrdinamento());
		assertEquals(TipoVista.MAPPA, dataApp.getTipoVista());
	}

	@Test
	public void credits() throws Exception {
		// Logos and URL strings are paired by index. Each click opens its URL through an
		// ACTION_VIEW intent.
		CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
		int[] loghi = { R.id.imgCreditsGreenGeek, R.id.imgCreditsVertise, R.id.imgCreditsKmzero, R.id.imgCreditsAim, R.id.imgCreditsGuglielmo };
		int[] url = { R.string.URL_GREENGEEK, R.string.URL_VERTISE, R.string.URL_KMZERO, R.string.URL_AIM, R.string.URL_GUGLIELMO };
		for (int i = 0; i < loghi.length; i++) {
			credits.findViewById(loghi[i]).performClick();
			Intent intent = shadowOf(credits).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(credits.getString(url[i]), intent.getDataString());
		}
	}

	@Test
	public void controlli() throws Exception {
		Activity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Controlli controlli = new Controlli();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CasaWifi");
		shadowOf((WifiManager) dataApp.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		// Connection info carrying an SSID is enough for isWifiConnected to return true.
		assertTrue(controlli.isWifiConnected(activity));

		ConnectivityManager cm = (ConnectivityManager) dataApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, isAPNConnected is false. An active, connected mobile network
		// then makes isGeorefConnectedByAPN true.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(controlli.isAPNConnected(activity));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(controlli.isGeorefConnectedByAPN(activity));

		LocationManager lm = (LocationManager) dataApp.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider on, isGeorefConnectedByWifi returns true. Even so,
		// isGeorefConnected returns false below, with GPS off and no position known.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertTrue(controlli.isGeorefConnectedByWifi(activity));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The boolean argument decides whether a dialog is shown: false leaves none, and true
		// shows MESSAGGIO_GPS.
		assertFalse(controlli.isGeorefConnected(activity, false));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(controlli.isGeorefConnected(activity, true));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.MESSAGGIO_GPS), shadowOf(dialogo).getMessage().toString());
		// The positive button leads to the location source settings. The test idles the main
		// looper before reading the started intent.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		Dispositivo.posizione(45.0, 9.0);
		// Once a position is known, isGeorefConnected returns true even though GPS is still off.
		assertTrue(controlli.isGeorefConnected(activity, true));
	}
}
