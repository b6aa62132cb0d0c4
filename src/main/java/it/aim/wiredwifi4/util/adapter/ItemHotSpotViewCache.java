/*
 * Finds the child views of one hot-spot row lazily and keeps them, so repeated binds of a recycled
 * row skip findViewById. Each getter looks up its view by a fixed layout id the first time it is
 * called, then returns the stored reference.
 */
package it.aim.wiredwifi4.util.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.dorlador.wired.wiredwifi.R;

public class ItemHotSpotViewCache {
	private View baseView;
	private TextView distanzaText;
	private TextView titoloText;

	private ImageView imgTipologia;
	private ImageView imgDistanza;
	private ImageView imgPrezzo;
	private ImageView imgFreccia;

	public ItemHotSpotViewCache(View baseView) {
		this.baseView = baseView;
	}

	public TextView getTitoloText() {
		// The lookup repeats on every call while the result is null, for example when the layout
		// lacks this id.
		if (titoloText == null) {

			titoloText = (TextView) baseView.findViewById(R.id.titoloText);
		}
		return titoloText;
	}

	public TextView getDistanzaText() {
		if (distanzaText == null) {
			distanzaText = (TextView) baseView.findViewById(R.id.distanzaText);
		}
		return distanzaText;
	}

	public ImageView getImgTipologia() {
		if (imgTipologia == null) {
			imgTipologia = (ImageView) baseView.findViewById(R.id.imgTipologia);
		}
		return imgTipologia;
	}

	public ImageView getImgDistanza() {
		if (imgDistanza == null) {
			imgDistanza = (ImageView) baseView.findViewById(R.id.imgDistanza);
		}
		return imgDistanza;
	}

	public ImageView getImgFreccia() {
		if (imgFreccia == null) {
			imgFreccia = (ImageView) baseView.findViewById(R.id.imgFreccia);
		}
		return imgFreccia;
	}

	public ImageView getImgPrezzo() {
		if (imgPrezzo == null) {
			imgPrezzo = (ImageView) baseView.findViewById(R.id.imgPrezzo);
		}
		return imgPrezzo;
	}

}
