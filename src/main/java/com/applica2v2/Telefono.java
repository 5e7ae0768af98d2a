package com.applica2v2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Datos del teléfono: si hay conexión de red y un identificador estable del dispositivo.
 */
public class Telefono {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		return red != null && red.isConnected();
	}

	/**
	 * ANDROID_ID del dispositivo; si el sistema no lo da, el número de serie de Build.
	 */
	public static String getSerialId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null)
			id = Build.SERIAL;
		return id;
	}
}
