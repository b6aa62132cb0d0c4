/*
 * Serves as the base activity, loading shared settings into the application-wide ApplicationDatas
 * object. initApplicationDatas loads the font once, reads the sort order, map type and view type
 * from "MyPrefsFile" with their defaults, writes them back, and stores the device id. Two helpers
 * hide the soft keyboard for an EditText, and onStop and onDestroy cancel the progress dialog when
 * it is showing.
 */
package it.aim.wiredwifi4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import it.aim.wiredwifi4.util.ApplicationDatas;
import it.aim.wiredwifi4.util.TipoMappa;
import it.aim.wiredwifi4.util.TipoOrdinamento;
import it.aim.wiredwifi4.util.TipoVista;

public class MainActivity extends Activity {

	Location loc = null;
	private ProgressDialog dialog;

	/**
	 * Returns the filled object; each enum valueOf throws IllegalArgumentException if a stored
	 * string is not a constant name.
	 */
	protected ApplicationDatas initApplicationDatas() {
		ApplicationDatas dataApp = (ApplicationDatas) getApplication();
		// A new instance made here is only returned; getApplication still yields the original
		// object.
		if (dataApp == null)
			dataApp = new ApplicationDatas();

		// The font is created only while none is set, so repeat calls reuse it.
		if (dataApp.getHelveticaFont() == null) {
			dataApp.setHelveticaFont(Typeface.createFromAsset(getAssets(),
					"fonts/Roboto_Hinted_20120823/Roboto-Regular.ttf"));
		}

		SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		String ord = settings.getString("ordinamento",
				TipoOrdinamento.DISTANZA.toString());
		dataApp.setTipoOrdinamento(TipoOrdinamento.valueOf(ord));
		// Writing each value back makes sure the key exists after the first run, holding the
		// default when nothing was saved.
		editor.putString("ordinamento", dataApp.getTipoOrdinamento().toString());

		String mappa = settings.getString("tipoMappa",
				TipoMappa.MAPPA.toString());
		dataApp.setTipoMappa(TipoMappa.valueOf(mappa));
		editor.putString("tipoMappa", dataApp.getTipoMappa().toString());
		
		String vista = settings.getString("vista",
				TipoVista.LISTA.toString());
		dataApp.setTipoVista(TipoVista.valueOf(vista));
		editor.putString("vista", dataApp.getTipoVista().toString());
		

		// commit writes synchronously, so the three keys are on disk before the method goes on.
		editor.commit();
		
		
		TelephonyManager tm = (TelephonyManager) getBaseContext().
		        getSystemService(Context.TELEPHONY_SERVICE);

		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony; the value is stored as is.
		String deviceID = tm.getDeviceId();
		
		dataApp.setIdUtenteDevice(deviceID);
		
		
		return dataApp;

	}

	/**
	 * Uses this activity's input service; the overload below uses the one of the activity it is
	 * given.
	 */
	public void hideSoftKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	public void hideSoftKeyboard(EditText editText, Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Cancelling here and in onStop avoids leaving a showing dialog attached to a window that
	    // is going away.
	    if((dialog != null) && dialog.isShowing()) {
	        dialog.cancel();
	    }
	}

	@Override
	public void onStop() {
	    super.onStop();
	    if((dialog != null) && dialog.isShowing()) {
	        dialog.cancel();
	    }
	}

}
