/*
 * Queries the gastoenergeticoactividad table for activity categories, and for the activities
 * within one category, optionally filtered by a LIKE pattern on the activity name. Category rows
 * come back as GrupoActividades holding the categoria column, and the instance methods bind that
 * value as the first parameter. Values are passed to getEntidadesSql through ? placeholders.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.datos.DAO_DB;

import java.util.ArrayList;

public class GrupoActividades extends Entidad{
	public static String NOMBRETABLA = "grupoalimentos";
	public static String CATEGORIA = "categoria";
	
	/**
	 * COLLATE NOCASE merges categories that differ only in letter case; a group's activities are
	 * looked up the same way, so they include those filed under every spelling.
	 */
	public static String SqlGruposActividades = "SELECT categoria FROM gastoenergeticoactividad GROUP BY categoria COLLATE NOCASE";
	/**
	 * The pattern is bound exactly as given, so callers add their own % wildcards, unlike
	 * GetActividades(ctx, param).
	 */
	public static String SqlGruposConActividad = "SELECT categoria FROM gastoenergeticoactividad WHERE actividad LIKE ? GROUP BY categoria COLLATE NOCASE";
		
	private static String SqlActividadesGrupo = "SELECT * FROM gastoenergeticoactividad Where categoria = ? COLLATE NOCASE ORDER BY actividad COLLATE NOCASE";
	/**
	 * Orders by activity without COLLATE NOCASE, so filtered lists sort case-sensitively, unlike
	 * SqlActividadesGrupo.
	 */
	private static String SqlActividadesGrupoConActividad = "SELECT * FROM gastoenergeticoactividad Where categoria = ? COLLATE NOCASE AND actividad LIKE ? ORDER BY actividad";
	 
	public ArrayList<Actividad> GetActividades (Context ctx){
		return ((ArrayList<Actividad>) DAO_DB.getInstance(ctx).getEntidadesSql(Actividad.class, SqlActividadesGrupo, new String[]{getStringField(CATEGORIA)}));
	}
	
	public ArrayList<Actividad> GetActividades (Context ctx, String param){
		// Wraps the text for a substring match; for example "run" becomes "%run%".
		param = "%"+param+"%";
		return ((ArrayList<Actividad>) DAO_DB.getInstance(ctx).getEntidadesSql(Actividad.class, SqlActividadesGrupoConActividad, new String[]{getStringField(CATEGORIA), param}));
	}

	public static ArrayList<GrupoActividades> GetGruposConActividad (Context ctx, String param){		
		return ((ArrayList<GrupoActividades>) DAO_DB.getInstance(ctx).getEntidadesSql(GrupoActividades.class, SqlGruposConActividad, new String[]{param}));
	}	
	
	/**
	 * Passes an empty argument array because SqlGruposActividades has no placeholders.
	 */
	public static ArrayList<GrupoActividades> GetGrupos(Context ctx) {
		return (ArrayList<GrupoActividades>) DAO_DB.getInstance(ctx).getEntidadesSql(GrupoActividades.class, SqlGruposActividades, new String[]{});		
	}
}
