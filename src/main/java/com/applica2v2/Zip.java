package com.applica2v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Compresión y descompresión de ficheros zip.
 */
public class Zip {

	/**
	 * Comprime los ficheros dados (cada uno con su nombre, sin carpetas) en rutaZip. Devuelve false
	 * si alguno no se pudo añadir.
	 */
	public static boolean zip(String[] ficheros, String rutaZip) {
		ZipOutputStream salida = null;
		try {
			salida = new ZipOutputStream(new FileOutputStream(rutaZip));
			for (String fichero : ficheros) {
				File f = new File(fichero);
				InputStream entrada = new FileInputStream(f);
				try {
					salida.putNextEntry(new ZipEntry(f.getName()));
					Copiar(entrada, salida);
					salida.closeEntry();
				} finally {
					entrada.close();
				}
			}
			salida.close();
			return true;
		} catch (Exception e) {
			try {
				if (salida != null)
					salida.close();
			} catch (Exception ex) {}
			return false;
		}
	}

	/**
	 * Extrae del zip la entrada con nombre "fichero" en la carpeta destino y devuelve la ruta del
	 * fichero extraído. Con sobrescribir a false, si ese fichero ya existe no se toca y se devuelve
	 * su ruta. Lanza una excepción si el zip no se puede leer o no contiene el fichero.
	 */
	public static String unzip(String rutaZip, String destino, String fichero, boolean sobrescribir) throws IOException {
		File salida = new File(destino, fichero);
		if (salida.exists() && !sobrescribir)
			return salida.getAbsolutePath();

		ZipInputStream entrada = new ZipInputStream(new FileInputStream(rutaZip));
		try {
			ZipEntry entradaZip;
			while ((entradaZip = entrada.getNextEntry()) != null) {
				if (!entradaZip.isDirectory() && new File(entradaZip.getName()).getName().equals(fichero)) {
					salida.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(salida);
					try {
						Copiar(entrada, os);
					} finally {
						os.close();
					}
					return salida.getAbsolutePath();
				}
			}
		} finally {
			entrada.close();
		}
		throw new IOException("El zip " + rutaZip + " no contiene " + fichero);
	}

	private static void Copiar(InputStream entrada, OutputStream salida) throws IOException {
		byte[] buffer = new byte[8192];
		int leidos;
		while ((leidos = entrada.read(buffer)) != -1)
			salida.write(buffer, 0, leidos);
	}
}
