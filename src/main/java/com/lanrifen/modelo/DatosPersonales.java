/*
 * Models one record of personal data such as birth date, height, weight, CDR, sex and activity
 * level from the DatosPersonales table. Static queries return the newest record up to a date, the
 * first record, or all records.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;

public class DatosPersonales extends Entidad{
	public static String NOMBRETABLA = "DatosPersonales";
	public static String ID = "Id";
	public static String FECHA = "Fecha";
	public static String FECHANAC = "FechaNac";
	public static String ALTURA = "Altura";
	public static String PESO = "Peso";
	public static String CDR = "CDR";
	public static String SEXO = "Sexo";
	public static String TIPOACTIVIDAD = "IntensidadActividad";

	/**
	 * Among rows whose Fecha is not after the given date, the one with the highest Id wins, so it
	 * is the last inserted, not necessarily the latest date; a null or empty result gives null.
	 */
	public static DatosPersonales GetUltimosDatos(Context contexto, String fecha) {
		
		ArrayList<DatosPersonales> datosPersonales = (ArrayList<DatosPersonales>) DAO_DB.getInstance(contexto).getEntidadesSql(DatosPersonales.class, SQLUltimosDatos, new String[] { fecha });
		// Ultimos datos registrados hasta la fecha indicada; null si no hay ninguno
		return datosPersonales == null || datosPersonales.size() == 0 ? null : datosPersonales.get(0);
	}
	
	/**
	 * Returns the row with the lowest Id, or null when the table is empty.
	 */
	public static DatosPersonales GetPrimerDato(Context contexto){
		ArrayList<DatosPersonales> datosPersonales = (ArrayList<DatosPersonales>) DAO_DB.getInstance(contexto).getEntidadesSql(DatosPersonales.class, SQLPrimerDatos, new String[]{});
		return datosPersonales == null || datosPersonales.size() == 0 ? null : datosPersonales.get(0);
	}
	
	private static String SQLUltimosDatos = "SELECT * FROM " + DatosPersonales.NOMBRETABLA + " WHERE " + DatosPersonales.FECHA + "<=? " + "ORDER BY " + DatosPersonales.ID + " DESC LIMIT 1";
	private static String SQLPrimerDatos = "SELECT * FROM "+NOMBRETABLA + " ORDER BY " + DatosPersonales.ID + " ASC LIMIT 1";

	/**
	 * Rows are sorted by Fecha descending, so the most recent dates come first.
	 */
	public static ArrayList<DatosPersonales> GetTodosDatosPersonales(Context contexto){
		return (ArrayList<DatosPersonales>)DAO_DB.getInstance(contexto).getEntidades(DatosPersonales.class, NOMBRETABLA, "", FECHA+" desc");
	}
	
}
