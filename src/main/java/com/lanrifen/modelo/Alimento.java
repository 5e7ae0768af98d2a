/*
 * Models a row of the food table that is either a recipe or a plain ingredient, as told by its
 * TIPO field. Nutrition and portion questions are answered by loading a Receta or an Ingrediente
 * with the same code and delegating to it; a new query runs on each call. The static searches
 * return foods that match a name fragment, or those most recently used in ComidaAlimento.
 * Measurement units are loaded once into extras, and some stored quantities are rewritten on load.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.LanriFenAplication;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

public class Alimento extends Entidad
{
	public static String  NOMBRETABLA          = "alimentoreceta",
						  NOMBRE               = "descripcion",
						  TIPO                 = "tipo",
						  CODIGO               = "codigo",
						  CODIGOGRUPO          = "codgrupo",
						  PORCENTAJE_COMESTIBLE= "por_comestible";
	
	/**
	 * Key in extras for the cached list of units. Being protected, subclasses can share it.
	 */
	protected static final String UNIDADES = "Unidades";
	
	/**
	 * The recent query applies DISTINCT on the food code and orders by ComidaAlimento.Id
	 * descending, so the most recently logged foods come first. The full list is sorted by
	 * description ignoring case.
	 */
	private static String SQLRECIENTES  = "select distinct(alimentoreceta.codigo), alimentoreceta.* from alimentoreceta, ComidaAlimento where ComidaAlimento.FK_Alimento = alimentoreceta.codigo AND alimentoreceta.descripcion COLLATE NOCASE LIKE ? ORDER BY ComidaAlimento.Id desc Limit " + LanriFenAplication.NUMERORECIENTES,
						  SQLALIMENTOS  = "select alimentoreceta.* from alimentoreceta  WHERE alimentoreceta.descripcion COLLATE NOCASE LIKE ? ORDER BY " + Alimento.NOMBRETABLA + "." + Alimento.NOMBRE + " COLLATE NOCASE",
						  SQLMEDIDAS    = "select * from alimentorecetatipomedida where codalimentoreceta = ?";

	
	public static ArrayList<Alimento> GetAlimentos(String alimento)
	{   
		if (alimento == null)
			alimento = "";
		// A null filter becomes "%%", which matches every food.
		return (ArrayList<Alimento>) DAO_DB.getInstance().getEntidadesSql(Alimento.class, SQLALIMENTOS, new String[]{"%" + alimento + "%"});
	}
	
	public static ArrayList<Alimento> GetRecientes(String alimento)
	{   
		if (alimento == null)
			alimento = "";
		return (ArrayList<Alimento>) DAO_DB.getInstance().getEntidadesSql(Alimento.class, SQLRECIENTES, new String[]{"%" + alimento + "%"});
	}

	/**
	 * On the first call the units are read by food code, and each unit whose quantity is stored as
	 * -999 is rewritten. A "gramos" unit gets 1; any other unit gets the total portion amount. For
	 * example, with a portion total of 250, the quantity becomes "250.0". The rewrite happens only
	 * on the cached objects, and later calls return the cached list without querying again.
	 */
	public ArrayList<UnidadMedida> GetUnidades(Context context)
	{
		if (!extras.containsKey(UNIDADES))
		{
			extras.put(UNIDADES, (ArrayList<UnidadMedida>)DAO_DB.getInstance(context).getEntidadesSql(UnidadMedida.class, SQLMEDIDAS, new String[]{getStringField(CODIGO)}));	
			for (UnidadMedida unidadmedida: (ArrayList<UnidadMedida>) extras.get(UNIDADES))
			{
				if (unidadmedida.getDiccionario().get(UnidadMedida.CANTIDAD).equals("-999"))
				{
					if (unidadmedida.getDiccionario().get(UnidadMedida.TIPOMEDIDA).equals("gramos"))			
						unidadmedida.getDiccionario().put(UnidadMedida.CANTIDAD, String.valueOf(1));					
					else					
						unidadmedida.getDiccionario().put(UnidadMedida.CANTIDAD, String.valueOf(GetCantidadTotalRacion(context)));						
				}
			}
		}
		return (ArrayList<UnidadMedida>)extras.get(UNIDADES);	
	}
	
	/**
	 * Both recipe types count as recipes; every other TIPO is treated as an ingredient.
	 */
	public boolean isReceta()
	{
		return getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom);  
	}

	
	/**
	 * Each call loads the matching Receta or Ingrediente from the database and returns its own
	 * kcal per 100 g.
	 */
	public double GetKcal100g(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetKcal100g(context);
		}
		else
		{
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetKcal100g(context);
		}
	}
	
	public double GetCantidadTotalRacion(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetCantidadTotalRacion(context);
		}
		else
		{		
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetCantidadTotalRacion(context);
		}
	}
	
	public double GetCantidadComestibleRacion(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetCantidadComestibleRacion(context);
		}
		else
		{
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetCantidadComestibleRacion(context);
		}
	}
	
	/**
	 * For recipes, the grams are scaled per 100 g: 250 g at 80 edible grams per 100 g gives 2.5 ×
	 * 80 = 200. For ingredients, por_comestible is multiplied directly, so 250 g with a value of
	 * 0.8 gives 200.
	 */
	public double GetCantidadComestible(Context context, double gramos)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return gramos/100 * receta.GetCantidadComestible100g(context);
		}
		else
		{
			return gramos * getDoubleField(PORCENTAJE_COMESTIBLE);
		}
	}
	
	/**
	 * Replaces the cached list. GetUnidades then returns it as given, skipping its -999 rewrite.
	 */
	public void setUnidades(ArrayList<UnidadMedida> unidades)
	{
		extras.put(UNIDADES, unidades);	
	}
	
	/**
	 * This method and the three that follow share one pattern: the TIPO check picks Receta or
	 * Ingrediente, which is loaded by code and computes the composition list itself.
	 */
	public ArrayList<CompuestoGeneral> GetComposicionGeneral(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetComposicionGeneral(context);
		}
		else
		{
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetComposicionGeneral(context);
		}
	}
	
	public ArrayList<CompuestoGeneral> GetComposicionMineral(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetComposicionMineral(context);
		}
		else
		{
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetComposicionMineral(context);
		}
	}
	
	public ArrayList<CompuestoGeneral> GetComposicionVitaminas(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetComposicionVitaminas(context);
		}
		else
		{
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetComposicionVitaminas(context);
		}
	}
	
	public ArrayList<CompuestoGeneral> GetComposicionAcidosGrasos(Context context)
	{
		if (getStringField(TIPO).equals(UtilidadesDietas.Alimento_Receta) || getStringField(TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom))
		{
			Receta receta = (Receta)DAO_DB.getInstance().getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + getStringField(Receta.CODIGO) + "'", false);
			return receta.GetComposicionAcidosGrasos(context);
		}
		else
		{
			Ingrediente ingrediente = (Ingrediente)DAO_DB.getInstance().getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO + "='" + getStringField(Ingrediente.CODIGO) + "'", false);
			return ingrediente.GetComposicionAcidosGrasos(context);
		}
	}
}
