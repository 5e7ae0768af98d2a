/*
 * Represents a food together with its quantity inside a recipe. The Alimento it refers to, and the
 * unit chosen for a given recipe, are each loaded on first request and kept in extras. Later reads
 * come from that cache until a setter replaces the unit.
 */
package com.lanrifen.modelo;

import com.lanrifen.datos.DAO_DB;

public class AlimentoCantidad extends Entidad
{
	/**
	 * IDALIMENTO reads the "codigo" column, whose value is matched against Alimento.CODIGO when
	 * the food is loaded.
	 */
	public static String IDALIMENTO="codigo",
						 CANTIDAD="canalimento";
	
	private final String ALIMENTO               ="Alimento",
			             UNIDADMEDIDA           ="UnidadMedida";
	
	/**
	 * The first query joins the recipe's units with the custom unit entry for this recipe and
	 * ingredient. The second reads that custom entry alone and is used when the join finds
	 * nothing.
	 */
	private final String SQLUNIDADMEDIDASELECCIONADA = "select * from alimentorecetatipomedida INNER JOIN  UnidadIngredienteRecetaCustom ON alimentorecetatipomedida.codalimentoreceta = UnidadIngredienteRecetaCustom.IdReceta WHERE IdReceta = ? AND IdIngrediente = ?",
			             SQLUNIDADPREDEFINIDAINGREDIENTE   = "SELECT * FROM UnidadIngredienteRecetaCustom WHERE IdReceta = ? AND IdIngrediente = ?";

	
	public AlimentoCantidad()
	{

	}
	
	public Alimento getAlimento()
	{
		if (!extras.containsKey(ALIMENTO))
			extras.put(ALIMENTO, (Alimento) DAO_DB.getInstance().getEntidad(Alimento.class, Alimento.NOMBRETABLA, Alimento.CODIGO + "='" + getStringField(IDALIMENTO) + "'", false));
		return (Alimento) extras.get(ALIMENTO);		
	}

	/**
	 * idReceta is used only on the first call. After a unit is cached, later calls return it
	 * whatever recipe id they pass.
	 */
	public UnidadMedida getUnidadMedidaSeleccionada(String idReceta)
	{
		UnidadMedida unidadMedida;
		if (!extras.containsKey(UNIDADMEDIDA))
		{
			unidadMedida = (UnidadMedida) DAO_DB.getInstance().getEntidad(UnidadMedida.class, SQLUNIDADMEDIDASELECCIONADA, new String[]{idReceta, getStringField(IDALIMENTO)});
			if (unidadMedida==null)
			{
				unidadMedida = (UnidadMedida) DAO_DB.getInstance().getEntidad(UnidadMedida.class, SQLUNIDADPREDEFINIDAINGREDIENTE, new String[]{idReceta,getStringField(IDALIMENTO)});
			}
			extras.put(UNIDADMEDIDA, unidadMedida);
		}		
		return (UnidadMedida)extras.get(UNIDADMEDIDA);
	}
	
	/**
	 * Overrides the cached unit, so getUnidadMedidaSeleccionada returns this value without
	 * querying.
	 */
	public void setUnidadMedidaSeleccionada(UnidadMedida unidadMedida)
	{
		extras.put(UNIDADMEDIDA, unidadMedida);
	}
}
