/*
 * Measurement-unit entity over the alimentorecetatipomedida table, with one static query that
 * lists each unit type once through the DAO_DB singleton.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;

public class UnidadMedida extends Entidad {

	public static String NOMBRETABLA = "alimentorecetatipomedida";
	public static String TIPOMEDIDA = "tipomedida";
	public static String CANTIDAD = "cantidad";
	public static String CODIGORECETA = "codalimentoreceta";
	
	/**
	 * GROUP BY tipomedida returns one row per unit. cantidad is a bare column here, so SQLite
	 * takes it from one row of each group. A stored -999 is reported as 1.
	 */
	public static String SQLTIPOSMEDIDA = "select "+TIPOMEDIDA+", " +
			"CASE WHEN "+CANTIDAD+"=-999 THEN 1 ELSE "+CANTIDAD+" END AS "+CANTIDAD +" " +
			" from alimentorecetatipomedida group by "+TIPOMEDIDA;
	
	public static ArrayList<UnidadMedida> GetUnidadesMedida(Context ctx) {
		return (ArrayList<UnidadMedida>) DAO_DB.getInstance(ctx).getEntidadesSql(UnidadMedida.class, 
				SQLTIPOSMEDIDA, new String[]{});
	}
	
	

}
