package com.applica2v2;

import java.util.Calendar;

/**
 * Conversiones de fechas. El formato "Android" es el texto con que se guardan las fechas en la
 * base de datos: yyyy/MM/dd (2014/03/05). Los textos para mostrar van en castellano.
 */
public class Calendario {

	public static enum IntervaloTiempo{anos};

	private static final String[] MESES = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
		"Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

	// Indexado por Calendar.DAY_OF_WEEK (1 = domingo)
	private static final String[] DIAS = {"", "Domingo", "Lunes", "Martes", "Miércoles", "Jueves",
		"Viernes", "Sábado"};

	/**
	 * Nombre del mes de la fecha: "Marzo".
	 */
	public static String ConvertMonth(Calendar c) {
		return MESES[c.get(Calendar.MONTH)];
	}

	/**
	 * Texto yyyy/MM/dd: 2014/03/05.
	 */
	public static String ConvertirDateToFormatAndroidString(Calendar c) {
		return c.get(Calendar.YEAR) + "/" + DosCifras(c.get(Calendar.MONTH) + 1) + "/" + DosCifras(c.get(Calendar.DATE));
	}

	/**
	 * Fecha corta dd/MM/yyyy: 05/03/2014.
	 */
	public static String ConvertirDateToShortString(Calendar c) {
		return DosCifras(c.get(Calendar.DATE)) + "/" + DosCifras(c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
	}

	/**
	 * Fecha larga: "Miércoles, 5 de marzo de 2014".
	 */
	public static String ConvertirDateToString(Calendar c) {
		return DIAS[c.get(Calendar.DAY_OF_WEEK)] + ", " + c.get(Calendar.DATE) + " de "
				+ MESES[c.get(Calendar.MONTH)].toLowerCase() + " de " + c.get(Calendar.YEAR);
	}

	/**
	 * Lee un texto yyyy/MM/dd y devuelve ese día a las 00:00:00.
	 */
	public static Calendar ConvertirStringFormatAndroidToDate(String fecha) {
		String[] partes = fecha.split("/");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(partes[0].trim()), Integer.parseInt(partes[1].trim()) - 1, Integer.parseInt(partes[2].trim()));
		return c;
	}

	/**
	 * Texto yyyy/MM/dd pasado a fecha larga, como ConvertirDateToString.
	 */
	public static String ConvertirStringFormatAndroidtoDateToString(String fecha) {
		return ConvertirDateToString(ConvertirStringFormatAndroidToDate(fecha));
	}

	/**
	 * Tiempo transcurrido desde "desde" hasta "hasta", en unidades completas del intervalo. En
	 * años es la edad: no se cuenta el año hasta llegar al mismo mes y día.
	 */
	public static long GetDiferencia(Calendar desde, Calendar hasta, IntervaloTiempo intervalo) {
		long anos = hasta.get(Calendar.YEAR) - desde.get(Calendar.YEAR);
		if (hasta.get(Calendar.MONTH) < desde.get(Calendar.MONTH)
				|| (hasta.get(Calendar.MONTH) == desde.get(Calendar.MONTH) && hasta.get(Calendar.DATE) < desde.get(Calendar.DATE)))
			anos--;
		return anos;
	}

	private static String DosCifras(int valor) {
		return valor < 10 ? "0" + valor : String.valueOf(valor);
	}
}
