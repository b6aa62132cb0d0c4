/*
 * Darkens the button's image while it is pressed by reacting to every drawable state change, so
 * the layout needs no separate pressed-state drawable.
 */
package it.aim.wiredwifi4.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton che mostra da solo lo stato premuto: l'immagine si scurisce finché è premuta.
 */
public class CustomAutoBgButton extends ImageButton {

	public CustomAutoBgButton(Context context) {
		super(context);
	}

	public CustomAutoBgButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAutoBgButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isPressed()) {
			// Black at alpha 100 of 255, about 39 %; SRC_ATOP paints it only where the image has
			// pixels, so transparent areas stay clear.
			setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		} else {
			clearColorFilter();
		}
	}
}
