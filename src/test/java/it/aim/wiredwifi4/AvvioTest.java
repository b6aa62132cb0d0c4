/*
 * Drives the launch chain by moving the main looper's clock forward instead of waiting in real
 * time. prossima advances by each screen's delay and checks that the next started intent names the
 * expected class and that the current screen is finishing. It then builds the next screen from
 * that intent. urlCaricato reads what a screen's WebView was asked to load.
 */
package it.aim.wiredwifi4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import it.dorlador.wired.wiredwifi.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

/**
 * The app's start, as the README runs it: the launcher activity, the splash (3 s), the
 * advertising screen (5 s), then the home page. Prints each screen reached and each URL loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class AvvioTest {

	@Test
	public void avvioDallaSplashAllaHome() throws Exception {
		// Started before the first activity is built, so the screens' requests find a server.
		ServerStandIn.avvia();
		Activity splash = Robolectric.buildActivity(WiredWifi.class).setup().get();
		System.out.println("Schermata: " + splash.getClass().getSimpleName());
		// The launcher screen must already have recorded its start page view with the analytics
		// tracker.
		assertTrue(GoogleAnalyticsTracker.getInstance().getPageViews().contains("/WiredWifi_Start_Application"));

		Activity pubblicita = prossima(splash, Duration.ofSeconds(3), WiredWifiAdvertising.class);
		String urlPubblicita = urlCaricato(pubblicita, R.id.webViewAdv);
		// Only the advertising address and the name of its first parameter are checked; the value
		// after d= is not.
		assertTrue(urlPubblicita, urlPubblicita.startsWith(pubblicita.getString(R.string.URL_PUBBLICITA) + "?d="));

		Activity home = prossima(pubblicita, Duration.ofSeconds(5), HomePageActivity.class);
		urlCaricato(home, R.id.webViewHomePage);
	}

	private static Activity prossima(Activity attuale, Duration attesa, Class<? extends Activity> classe) {
		// idleFor runs every task due within that much simulated time, so the delayed start
		// happens at once.
		shadowOf(Looper.getMainLooper()).idleFor(attesa);
		Intent intent = shadowOf(attuale).getNextStartedActivity();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		// The previous screen must finish, so Back does not lead to it again.
		assertTrue(attuale.isFinishing());
		// Building from the captured intent hands the new screen whatever extras the previous one
		// put in it.
		Activity prossima = Robolectric.buildActivity(classe, intent).setup().get();
		System.out.println("Schermata: " + prossima.getClass().getSimpleName());
		return prossima;
	}

	private static String urlCaricato(Activity activity, int idWebView) {
		String url = shadowOf((WebView) activity.findViewById(idWebView)).getLastLoadedUrl();
		System.out.println("URL caricato: " + url);
		return url;
	}
}
