/*
 * Sends HTTP POST requests and either returns the response body as UTF-8 text or saves it to a
 * file. Enviar opens the connection and writes the whole request body: multipart when there are
 * files to send, a URL-encoded form otherwise. PostString and PostFile then check the status, read
 * the body through Copiar and disconnect in a finally block. Enviar returns the connection without
 * reading anything, so the caller must read the response and disconnect.
 */
package com.applica2v2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Peticiones POST por HTTP. Los parámetros van como formulario (UTF-8); si hay ficheros, como
 * multipart/form-data. Ante un error o una respuesta distinta de 200 se devuelve null.
 */
public class Comunicaciones {

	/**
	 * Separates the multipart parts. Each part opens with "--" plus this value on its own line,
	 * and the body ends with "--" plus this value plus "--".
	 */
	private static final String FRONTERA = "----FronteraComunicaciones7d4a6d158c9";

	public static String PostString(String url, HashMap<String, Object> parametros) {
		// Passing null files makes Enviar take the URL-encoded branch.
		return PostString(url, parametros, null);
	}

	public static String PostString(String url, HashMap<String, Object> parametros, HashMap<String, String> ficheros) {
		HttpURLConnection conexion = null;
		try {
			// By now Enviar has written and closed the request body, so getResponseCode sends the
			// request and waits for the status line.
			conexion = Enviar(url, parametros, ficheros);
			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream entrada = conexion.getInputStream();
			ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
			// The whole body is buffered before decoding, so a UTF-8 character split across two
			// 8192-byte reads is still decoded correctly.
			Copiar(entrada, respuesta);
			entrada.close();
			return respuesta.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path out of the try: success, the non-200 return and any exception.
			if (conexion != null)
				conexion.disconnect();
		}
	}

	/**
	 * Guarda el cuerpo de la respuesta en rutaDestino y devuelve esa ruta, o null si no se pudo
	 * descargar. Con sobrescribir a false un fichero ya existente no se toca y se devuelve null.
	 */
	public static String PostFile(String url, String rutaDestino, boolean sobrescribir, HashMap<String, Object> parametros) {
		File destino = new File(rutaDestino);
		// Checked before any network traffic, so skipping an existing file costs no request.
		if (destino.exists() && !sobrescribir)
			return null;

		HttpURLConnection conexion = null;
		try {
			conexion = Enviar(url, parametros, null);
			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream entrada = conexion.getInputStream();
			// FileOutputStream truncates an existing file, which is how sobrescribir true replaces
			// it.
			OutputStream salida = new FileOutputStream(destino);
			try {
				Copiar(entrada, salida);
			} finally {
				// Both streams close even if the copy fails; the exception then reaches the catch
				// below, which deletes the partial file.
				salida.close();
				entrada.close();
			}
			return rutaDestino;
		} catch (Exception e) {
			// no se deja un fichero a medio descargar
			destino.delete();
			return null;
		} finally {
			if (conexion != null)
				conexion.disconnect();
		}
	}

	/**
	 * Returns as soon as the body is written. The response is neither read nor checked here.
	 */
	private static HttpURLConnection Enviar(String url, HashMap<String, Object> parametros, HashMap<String, String> ficheros) throws Exception {
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		conexion.setRequestMethod("POST");
		conexion.setDoOutput(true);
		conexion.setUseCaches(false);

		// A null or empty file map uses the URL-encoded branch. A null parametros map is allowed
		// in both branches.
		if (ficheros != null && !ficheros.isEmpty()) {
			conexion.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + FRONTERA);
			OutputStream salida = conexion.getOutputStream();
			if (parametros != null) {
				for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
					Escribir(salida, "--" + FRONTERA + "\r\n");
					Escribir(salida, "Content-Disposition: form-data; name=\"" + parametro.getKey() + "\"\r\n\r\n");
					// Each part is a boundary line, a Content-Disposition header, a blank line,
					// then the value and CRLF. String.valueOf turns a null value into the text
					// "null".
					Escribir(salida, String.valueOf(parametro.getValue()) + "\r\n");
				}
			}
			for (Map.Entry<String, String> fichero : ficheros.entrySet()) {
				// The map value is a local path, and only its last component is sent as filename:
				// "/sdcard/a/b.zip" sends "b.zip".
				File f = new File(fichero.getValue());
				Escribir(salida, "--" + FRONTERA + "\r\n");
				Escribir(salida, "Content-Disposition: form-data; name=\"" + fichero.getKey() + "\"; filename=\"" + f.getName() + "\"\r\n");
				Escribir(salida, "Content-Type: application/octet-stream\r\n\r\n");
				InputStream entrada = new FileInputStream(f);
				try {
					Copiar(entrada, salida);
				} finally {
					entrada.close();
				}
				Escribir(salida, "\r\n");
			}
			Escribir(salida, "--" + FRONTERA + "--\r\n");
			salida.close();
		} else {
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder cuerpo = new StringBuilder();
			if (parametros != null) {
				for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
					// '&' goes only before the second and later pairs. {a=1, b="x y"} gives
					// "a=1&b=x+y" or "b=x+y&a=1", because pairs follow HashMap iteration order.
					if (cuerpo.length() > 0)
						cuerpo.append('&');
					cuerpo.append(URLEncoder.encode(parametro.getKey(), "UTF-8"));
					cuerpo.append('=');
					cuerpo.append(URLEncoder.encode(String.valueOf(parametro.getValue()), "UTF-8"));
				}
			}
			// With no parameters an empty body is still written and closed.
			OutputStream salida = conexion.getOutputStream();
			Escribir(salida, cuerpo.toString());
			salida.close();
		}
		return conexion;
	}

	private static void Escribir(OutputStream salida, String texto) throws Exception {
		salida.write(texto.getBytes("UTF-8"));
	}

	private static void Copiar(InputStream entrada, OutputStream salida) throws Exception {
		// Reads until -1. Closes neither stream; callers do that.
		byte[] buffer = new byte[8192];
		int leidos;
		while ((leidos = entrada.read(buffer)) != -1)
			salida.write(buffer, 0, leidos);
	}
}
