/*
 * Represents one food entry of a day meal as a row map of the ComidaAlimento table, and loads its
 * food and calories on demand. Loaded values are cached in the inherited extras map, so GetKcal
 * keeps returning the stored value until actualizarKcal is called again.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;
import java.util.HashMap;

public class ComidaAlimento extends Entidad{
	
	public static final String NOMBRETABLA = "ComidaAlimento";
	public static final String ID = "Id";
	public static final String FK_COMIDADIA = "FK_ComidaDia";
	public static final String FK_ALIMENTO = "FK_Alimento";
	public static final String UNIDAD = "Unidad";
	public static final String CANTIDAD = "Cantidad";
	public static final String CANTIDADTOTAL = "CantidadTotal";

	private final String ALIMENTO = "Alimento";
	private final String KCAL = "kcal";
	
	public ComidaAlimento(){
        SQLMEDIDACOMIDAALIMENTO = "SELECT * FROM alimentorecetatipomedida" +
                " WHERE codalimentoreceta=? AND tipomedida=?";

        SQLGETALIMENTO = "SELECT alimentoreceta.*, alimentoporcioncomestible.por_comestible FROM alimentoreceta LEFT JOIN "+
                "alimentoporcioncomestible ON alimentoreceta.codigo = alimentoporcioncomestible.codalimento WHERE "+
                "codigo = ?";
    }

	/**
	 * Both queries are assigned before the row map is stored and GetAlimento is called, because
	 * that call needs SQLGETALIMENTO; rows built from a map load their food right away.
	 */
	public ComidaAlimento(HashMap<String, String> cur){
        SQLMEDIDACOMIDAALIMENTO = "SELECT * FROM alimentorecetatipomedida" +
                " WHERE codalimentoreceta=? AND tipomedida=?";

        SQLGETALIMENTO = "SELECT alimentoreceta.*, alimentoporcioncomestible.por_comestible FROM alimentoreceta LEFT JOIN "+
                "alimentoporcioncomestible ON alimentoreceta.codigo = alimentoporcioncomestible.codalimento WHERE "+
                "codigo = ?";
        diccionario = cur;
        GetAlimento();
    }
	
	/**
	 * The food is fetched by the FK_Alimento value on the first call only and cached under the
	 * Alimento key; its edible portion comes from the LEFT JOIN, so a food without that row still
	 * loads.
	 */
	public Alimento GetAlimento(){
		if(!extras.containsKey(ALIMENTO)){
			extras.put(ALIMENTO, (Alimento) DAO_DB.getInstance().getEntidad(Alimento.class, SQLGETALIMENTO, new String[]{getStringField(FK_ALIMENTO)}));
		}
		return (Alimento)extras.get(ALIMENTO);
	}
	
	private String SQLMEDIDACOMIDAALIMENTO;
	/**
	 * Unlike the food, the unit is queried on every call, matching FK_Alimento and Unidad; the
	 * first match wins and null is returned when none exist.
	 */
	public UnidadMedida GetUnidadMedida(){
		
        ArrayList<UnidadMedida> unidadesMedida = (ArrayList<UnidadMedida>) DAO_DB.getInstance().getEntidadesSql(UnidadMedida.class,SQLMEDIDACOMIDAALIMENTO, new String[]{getStringField(FK_ALIMENTO),getStringField(UNIDAD)});
		return unidadesMedida.size() > 0 ? unidadesMedida.get(0) : null;
	}
	
	/**
	 * Once cached, the value does not follow later changes to CantidadTotal until actualizarKcal
	 * runs again.
	 */
	public double GetKcal(Context contexto){
		if(!extras.containsKey(KCAL)){
			actualizarKcal(contexto);
		}
		return (Double)extras.get(KCAL);
	}
	
	public void actualizarKcal(Context contexto){
		// Calories are the edible part of CantidadTotal scaled per 100 g: if GetCantidadComestible
		// gives 150 and GetKcal100g gives 80, the stored value is 150 / 100 × 80 = 120.
		extras.put(KCAL, (GetAlimento().GetCantidadComestible(contexto, this.getDoubleField(CANTIDADTOTAL)) / 100.0) * GetAlimento().GetKcal100g(contexto));
	}
	private String SQLGETALIMENTO;
}
