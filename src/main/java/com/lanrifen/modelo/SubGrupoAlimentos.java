/*
 * Food subgroup entity backed by the subgrupoalimentos table. Every query goes through the DAO_DB
 * singleton with one of the SQL strings below, and the result is cast to a typed list. The
 * instance methods bind this subgroup's own codsubgrupo value. The static methods search across
 * all subgroups. Any LIKE pattern is passed through unchanged, so callers supply their own
 * wildcards.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;

public class SubGrupoAlimentos extends Entidad {

	public static String NOMBRETABLA = "subgrupoalimentos";
	public static String GRUPO = "codgrupo";
	public static String CODIGO = "codsubgrupo";
	public static String NOMBRE = "descripcion";
	
	/**
	 * Joins type 'A' rows to subgroups through the alimentossubgrupos link table. It keeps only
	 * subgroups that have at least one food whose description matches the single ? pattern. GROUP
	 * BY codsubgrupo makes a subgroup with several matching foods appear once.
	 */
	public static String SQLSUBGRUPOSCONALIMENTOS = "select subgrupoalimentos.* " +
			"FROM " +
			"	alimentoreceta, alimentossubgrupos, subgrupoalimentos " +
			" WHERE " +
			" alimentoreceta.tipo = 'A' " +
			"AND alimentoreceta.codigo = alimentossubgrupos.codalimento " +
			"	AND subgrupoalimentos.codsubgrupo = alimentossubgrupos.codsubgrupo" +
			"	AND alimentoreceta.descripcion " +
			"	LIKE ? GROUP BY subgrupoalimentos.codsubgrupo " +
			" ORDER BY subgrupoalimentos.descripcion COLLATE NOCASE";

	/**
	 * Lists every type 'A' food linked to the subgroup whose code is bound to the single
	 * parameter, sorted by description ignoring case.
	 */
	private static String SqlAlimentosSubGruposTodos = "select alimentoreceta.* " +
			" from alimentoreceta, alimentossubgrupos WHERE alimentoreceta.tipo = 'A' " +
			"AND  alimentossubgrupos.codsubgrupo=? AND alimentoreceta.codigo = alimentossubgrupos.codalimento ORDER BY alimentoreceta.descripcion COLLATE NOCASE";

	/**
	 * Same join with a second parameter, bound in order: subgroup code first, then the LIKE
	 * pattern. This is the order GetAlimentos(ctx, cadena) passes them.
	 */
	private static String SqlAlimentosSubGrupos = "select alimentoreceta.* " +
			" from alimentoreceta, alimentossubgrupos WHERE alimentoreceta.tipo = 'A' " +
			"AND  alimentossubgrupos.codsubgrupo=? AND alimentoreceta.codigo = alimentossubgrupos.codalimento AND alimentoreceta.descripcion LIKE ?  ORDER BY alimentoreceta.descripcion COLLATE NOCASE";


	public ArrayList<Ingrediente> GetAlimentos(Context ctx) {
		return (ArrayList<Ingrediente>) DAO_DB.getInstance(ctx).getEntidadesSql(Ingrediente.class, 
				SqlAlimentosSubGruposTodos, new String[]{this.getStringField(CODIGO)});
	}
	
	public ArrayList<Ingrediente> GetAlimentos(Context ctx, String cadena) {
		return (ArrayList<Ingrediente>) DAO_DB.getInstance(ctx).getEntidadesSql(Ingrediente.class, 
				SqlAlimentosSubGrupos, new String[]{this.getStringField(CODIGO), cadena});
	}
	
	public static ArrayList<SubGrupoAlimentos> GetSubGruposConAlimento(Context ctx, String cadena) {
		return (ArrayList<SubGrupoAlimentos>) DAO_DB.getInstance(ctx).getEntidadesSql(SubGrupoAlimentos.class, 
				SQLSUBGRUPOSCONALIMENTOS, new String[]{cadena});
	}
	
	
	public static ArrayList<SubGrupoAlimentos> GetSubGrupos(Context ctx) {
		return (ArrayList<SubGrupoAlimentos>) DAO_DB.getInstance(ctx).getEntidades(SubGrupoAlimentos.class, NOMBRETABLA, "", NOMBRE);
	}
}
