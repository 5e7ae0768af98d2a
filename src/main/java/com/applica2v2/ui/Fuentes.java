package com.applica2v2.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Cambio de la fuente de los textos de una vista.
 */
public class Fuentes {

	/**
	 * Pone el tipo de letra a la vista, si es un TextView (o Button, EditText...), y a todos los
	 * TextView que contenga, a cualquier profundidad.
	 */
	public static void overrideFonts(Context ctx, View v, Typeface fuente) {
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				overrideFonts(ctx, vg.getChildAt(i), fuente);
		} else if (v instanceof TextView) {
			((TextView) v).setTypeface(fuente);
		}
	}
}
