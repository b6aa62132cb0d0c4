package it.aim.wiredwifi4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServerStandIn;

/**
 * Test helper: the device as a user's would be (permissions granted, a phone id, a position) and
 * the stand-in server up; waits for the app's worker threads.
 */
public class Dispositivo {

	public static ServerStandIn prepara() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		return ServerStandIn.avvia();
	}

	public static void posizione(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
	}

	/** Opens a tab of TabsCustomActivity as the home tiles do. */
	public static TabsCustomActivity apriTab(String id) {
		return controllerTab(id).get();
	}

	/** The same, giving the controller that can recreate or destroy the activity. */
	public static ActivityController<TabsCustomActivity> controllerTab(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabsCustomActivity.class).putExtra("fragment_id", id);
		return Robolectric.buildActivity(TabsCustomActivity.class, intent).setup();
	}

	/** The drawable an ImageView of the activity shows. */
	public static int immagine(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static String messaggioUltimoDialogo() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Waits for the dialog that gives that message. */
	public static void attendiMessaggio(final String messaggio) throws Exception {
		attendi(new Callable<Boolean>() {
			public Boolean call() {
				return messaggio.equals(messaggioUltimoDialogo());
			}
		});
	}

	/**
	 * Runs the main looper until the condition holds, for 30 s at most: under Robolectric, Android's
	 * Geocoder answers a search by address only after its 15 s time-out.
	 */
	public static void attendi(Callable<Boolean> condizione) throws Exception {
		long limite = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condizione.call()) {
				return;
			}
			assertTrue("attesa scaduta", System.currentTimeMillis() < limite);
			Thread.sleep(20);
		}
	}
}
