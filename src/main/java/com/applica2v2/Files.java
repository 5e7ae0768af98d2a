package com.applica2v2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copia de ficheros y lectura de ficheros de assets.
 */
public class Files {

	/**
	 * Copia el fichero "origen" en "destino" (lo sustituye si existe). Devuelve false si algo falla.
	 */
	public static boolean copyFile(Context ctx, String origen, String destino) {
		InputStream entrada = null;
		OutputStream salida = null;
		try {
			entrada = new FileInputStream(new File(origen));
			salida = new FileOutputStream(new File(destino));
			Copiar(entrada, salida);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			Cerrar(entrada);
			Cerrar(salida);
		}
	}

	/**
	 * Devuelve el contenido del fichero de assets "nombre" leído con el juego de caracteres dado, o
	 * null si no se puede leer.
	 */
	public static String readAssetsFile(Context ctx, String nombre, String charset) {
		InputStream entrada = null;
		try {
			entrada = ctx.getAssets().open(nombre);
			ByteArrayOutputStream contenido = new ByteArrayOutputStream();
			Copiar(entrada, contenido);
			return contenido.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			Cerrar(entrada);
		}
	}

	private static void Copiar(InputStream entrada, OutputStream salida) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		int leidos;
		while ((leidos = entrada.read(buffer)) != -1)
			salida.write(buffer, 0, leidos);
	}

	private static void Cerrar(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (Exception e) {}
	}
}
