/*
 * Models a single base food whose nutrient lists and kcal are read by its food code from the
 * composiciones table. Each composition getter queries once and stores the list in the inherited
 * extras map under its own key, so later calls return that list without touching the database.
 * GetKcal100g builds on the general list and caches its own result too. Ration amounts come from
 * the object's own fields rather than from queries.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;

public class Ingrediente extends Alimento
{	
	/**
	 * The LEFT JOIN keeps foods lacking an edible-portion row; for those, por_comestible comes
	 * back null.
	 */
	public static String SQLTODOSINGREDIENTES = "select alimentoreceta.*, alimentoporcioncomestible.por_comestible from alimentoreceta LEFT JOIN alimentoporcioncomestible ON alimentoreceta.codigo = alimentoporcioncomestible.codalimento where tipo = 'A'";
	public static String SQLCOMPOSICIONGENERAL = "select * from composiciones where tipocomponente='GENERAL' and  codalimento=? ORDER BY orden";
	public static String SQLCOMPOSICIONVITAMINAS = "select * from composiciones where tipocomponente='VITAMINAS' and  codalimento=? ORDER BY orden";
	public static String SQLCOMPOSICIONMINERALES = "select * from composiciones where tipocomponente='MINERALES' and  codalimento=? ORDER BY orden";
	public static String SQLCOMPOSICIONACIDOSGRASOS = "select * from composiciones where tipocomponente='ACIDOS_GRASOS' and  codalimento=? ORDER BY orden";
	public static String CODIGO = "codigo";
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionGeneral(Context ctx)
	{		
		// The cache lives in this object's extras, so a fresh Ingrediente object runs the query
		// again.
		if(!extras.containsKey("composicion general"))
		{
			extras.put("composicion general", DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLCOMPOSICIONGENERAL , new String[]{getStringField(CODIGO)}));		
		}
		return (ArrayList<CompuestoGeneral>) extras.get("composicion general");
	}
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionVitaminas(Context ctx)
	{
		if(!extras.containsKey("vitaminas"))
		{
			extras.put("vitaminas", DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLCOMPOSICIONVITAMINAS , new String[]{getStringField(CODIGO)}));
		}
		return (ArrayList<CompuestoGeneral>) extras.get("vitaminas");
	}
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionAcidosGrasos(Context ctx)
	{
		if(!extras.containsKey("acidos grasos"))
		{
			extras.put("acidos grasos", DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLCOMPOSICIONACIDOSGRASOS , new String[]{getStringField(CODIGO)}));		
		}
		return (ArrayList<CompuestoGeneral>) extras.get("acidos grasos");
	}
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionMineral(Context ctx)
	{		
		if(!extras.containsKey("minerales"))
		{
			extras.put("minerales", DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLCOMPOSICIONMINERALES , new String[]{getStringField(CODIGO)}));		
		}
		return (ArrayList<CompuestoGeneral>) extras.get("minerales");
	}
	
	@Override
	public double GetCantidadTotalRacion(Context ctx)
	{
		return getDoubleField(AlimentoCantidad.CANTIDAD);
	}
	
	@Override
	public double GetCantidadComestibleRacion(Context ctx)
	{
		// Multiplies quantity by the edible factor: for cantidad 150 and por_comestible 0.8 the
		// result is 120.
		return getDoubleField(AlimentoCantidad.CANTIDAD) * getDoubleField(Alimento.PORCENTAJE_COMESTIBLE);
	}
	
	@Override
	public double GetKcal100g(Context ctx)
	{
		if(!extras.containsKey("Kcal100"))
		{
			ArrayList<CompuestoGeneral> compuestos = GetComposicionGeneral(ctx);
			double kcalciengramos = 0;
			for (CompuestoGeneral compuesto : compuestos) {
				// Needs the exact name "Energía (kcal)"; when no row matches, 0 is cached and
				// returned.
				if(compuesto.getStringField(CompuestoGeneral.NOMBRE).equals("Energía (kcal)")){
					kcalciengramos = compuesto.getDoubleField(CompuestoGeneral.CANTIDAD);
					break;
				}
			}
			extras.put("Kcal100",kcalciengramos);
		}
		return (double) extras.get("Kcal100");
	}
	
	
	public static ArrayList<Alimento> getIngredientes(Context ctx)
	{
		return DAO_DB.getInstance(ctx).getEntidadesSql(Ingrediente.class, SQLTODOSINGREDIENTES , new String[]{});
	}
	
	/**
	 * parametrosWhere is passed as the where clause on Alimento.NOMBRETABLA, with results ordered
	 * by Alimento.NOMBRE; unlike the other overload, no edible-portion column is joined.
	 */
	public static ArrayList<Alimento> getIngredientes(Context ctx, String parametrosWhere)
	{
		return DAO_DB.getInstance(ctx).getEntidades(Ingrediente.class, Alimento.NOMBRETABLA , parametrosWhere, Alimento.NOMBRE);
	}
}
