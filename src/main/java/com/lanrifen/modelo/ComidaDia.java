/*
 * Models one meal of a given date and type as a row of the ComidaDia table. Its food entries are
 * loaded once by the meal Id and cached, and the meal's calorie total is the sum of each entry's
 * cached calories.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

public class ComidaDia extends Entidad {

	public static String NOMBRETABLA = "ComidaDia";
	public static String ID = "Id";
	public static String FECHA = "Fecha";
	public static String NOMBRE = "Nombre";

	public ComidaDia() {
		super();
	}

	/**
	 * The date string and the meal type's toString value become the Fecha and Nombre fields; no Id
	 * is set here.
	 */
	public ComidaDia(String fecha, UtilidadesDietas.TiposComida tipoComida) {
		super();
		this.diccionario.put(FECHA, fecha);
		this.diccionario.put(NOMBRE, tipoComida.toString());
	}

	/**
	 * The inner join with alimentoreceta leaves out entries whose food code has no match there;
	 * each entry's food is loaded right away, and later calls return the same cached list.
	 */
	public ArrayList<ComidaAlimento> GetAlimentos() {
		if (!this.extras.containsKey(ALIMENTOS)) {
			ArrayList<ComidaAlimento> comidaAlimentos = (ArrayList<ComidaAlimento>) DAO_DB.getInstance().getEntidadesSql(ComidaAlimento.class, SQLALIMENTOSCOMIDADIA,
					new String[] { this.getStringField(ComidaDia.ID) });
			this.extras.put(ALIMENTOS, comidaAlimentos);
			for (ComidaAlimento comidaAlimento : comidaAlimentos) {
				comidaAlimento.GetAlimento();
			}
		}
		return (ArrayList<ComidaAlimento>) this.extras.get(ALIMENTOS);
	}

	/**
	 * An empty meal gives 0, and entries that already cached their calories contribute that cached
	 * value.
	 */
	public double GetTotalKcalConsumidas(Context contexto) {

		double totalKcals = 0;

		ArrayList<ComidaAlimento> alimentos = GetAlimentos();

		for (ComidaAlimento comalimento : alimentos) {
			totalKcals += comalimento.GetKcal(contexto);
		}
		return totalKcals;
	}

	private static String SQLALIMENTOSCOMIDADIA = "SELECT ComidaAlimento.* FROM alimentoreceta, " + ComidaAlimento.NOMBRETABLA + " WHERE " + ComidaAlimento.NOMBRETABLA
			+ "." + ComidaAlimento.FK_ALIMENTO + " = alimentoreceta.codigo AND " + ComidaAlimento.NOMBRETABLA + "." + ComidaAlimento.FK_COMIDADIA + "=?";

	private static String ALIMENTOS = "Alimentos";

	/**
	 * Meals are matched by exact Fecha text and ordered by Id; String.valueOf turns a null date
	 * into the text null.
	 */
	public static ArrayList<ComidaDia> GetComidasDias(Context contexto, String fecha) {
		// Se escapan las comillas simples porque la fecha va dentro del literal SQL
		return (ArrayList<ComidaDia>) DAO_DB.getInstance(contexto).getEntidades(ComidaDia.class, FECHA + "='" + String.valueOf(fecha).replace("'", "''") + "'", ComidaDia.ID);
	}
}
