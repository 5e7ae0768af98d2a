/*
 * Looks up food groups and the foods linked to them through the alimentosgrupos join table,
 * keeping only alimentoreceta rows of tipo 'A' in the food queries. Instance methods bind this
 * group's CODIGO field as the first query parameter, while the static methods work across all
 * groups. Every call goes through the DAO_DB instance for the given Context.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;

public class GrupoAlimentos extends Entidad {
	public static String NOMBRETABLA = "grupoalimentos";
	public static String CODIGO = "codigo";
	public static String NOMBRE = "descripcion";
	
	/**
	 * The bound parameter is the group code, and foods come back sorted by name ignoring case.
	 */
	private static String SqlAlimentosGruposTodos =  "select alimentoreceta.*  from alimentoreceta, alimentosgrupos WHERE alimentoreceta.tipo = 'A' AND alimentosgrupos.codgrupo=?" +
			" AND alimentoreceta.codigo = alimentosgrupos.codalimento  ORDER BY alimentoreceta.descripcion COLLATE NOCASE";
	private static String SqlAlimentosGrupos =  "select alimentoreceta.*  from alimentoreceta, alimentosgrupos WHERE alimentoreceta.tipo = 'A' AND " +
			" alimentosgrupos.codgrupo=? AND alimentoreceta.codigo = alimentosgrupos.codalimento AND alimentoreceta.descripcion LIKE ?" +
			" ORDER BY alimentoreceta.descripcion COLLATE NOCASE";
	/**
	 * Returns each group holding at least one food whose name matches the LIKE pattern; GROUP BY
	 * on the group code keeps a group from repeating when several of its foods match.
	 */
	public static String SQLGRUPOSCONALIMENTOS =  "select grupoalimentos.*  from alimentoreceta, alimentosgrupos, grupoalimentos WHERE " +
			" alimentoreceta.tipo = 'A' AND alimentoreceta.codigo = alimentosgrupos.codalimento AND grupoalimentos.codigo = alimentosgrupos.codgrupo" +
			" AND alimentoreceta.descripcion LIKE ? GROUP BY alimentosgrupos.codgrupo ORDER BY alimentosgrupos.desgrupo  COLLATE NOCASE";
	
	public ArrayList<Ingrediente> GetAlimentos(Context ctx)
	{
		return DAO_DB.getInstance(ctx).getEntidadesSql(Ingrediente.class, SqlAlimentosGruposTodos , new String[]{getStringField(CODIGO)});
	}
	
	/**
	 * cadena goes straight into LIKE, so the caller supplies any % wildcards; without them only
	 * exact names match.
	 */
	public ArrayList<Ingrediente> GetAlimentos(Context ctx, String cadena)
	{
		return DAO_DB.getInstance(ctx).getEntidadesSql(Ingrediente.class, SqlAlimentosGrupos , new String[]{getStringField(CODIGO),cadena});
	}
	
	public static ArrayList<GrupoAlimentos> GetGruposConAlimento(Context ctx, String busqueda)
	{
		return DAO_DB.getInstance(ctx).getEntidadesSql(GrupoAlimentos.class, SQLGRUPOSCONALIMENTOS , new String[]{busqueda});
	}
	
	public static ArrayList<GrupoAlimentos> GetGrupos(Context ctx)
	{
		// An empty where string is passed and results are sorted by descripcion.
		return DAO_DB.getInstance(ctx).getEntidades(GrupoAlimentos.class, NOMBRETABLA, "", NOMBRE);
	}
}
