package com.applica2v2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Atributos de texto guardados en las SharedPreferences privadas con el nombre dado.
 */
public class Preferencias {

	public static void SetAtributo(Context ctx, String nombrePreferencias, String atributo, String valor) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE).edit();
		editor.putString(atributo, valor);
		editor.commit();
	}

	/**
	 * Devuelve null si el atributo no se ha guardado nunca.
	 */
	public static String GetAtributoString(Context ctx, String nombrePreferencias, String atributo) {
		return ctx.getSharedPreferences(nombrePreferencias, Context.MODE_PRIVATE).getString(atributo, null);
	}
}
