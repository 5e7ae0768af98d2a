/*
 * Models an energy-expenditure activity stored in the activity table and keyed by its code. The
 * static searches turn a text filter into a bound query parameter and return typed lists from the
 * DAO. Field values live in the inherited dictionary, while the extras map caches per-instance
 * lookups, such as whether the activity is user-defined. SaveOrUpdate first validates the name and
 * kcal value. It then chooses an update when a code is present and two inserts when it is not, and
 * sends all statements to the DAO in a single call.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.utilidades.ActionConfirmation;

import java.util.ArrayList;
import java.util.Calendar;

public class Actividad extends Entidad
{  
	/**
	 * Column and table names are public so other entities can build queries against this table, as
	 * ActividadDia does with NOMBRETABLA and CODIGO.
	 */
	public static String NOMBRETABLA      = "gastoenergeticoactividad",
						 CODIGO           = "codigo",	
						 CATEGORIA        = "categoria",
						 NOMBRE           = "actividad",
						 KCALMIN          = "kcal";
	

	/**
	 * The recent-activities query joins ActividadDia without DISTINCT, so an activity logged
	 * several times can appear more than once within the NUMERORECIENTES limit. Newest entries
	 * come first because rows are ordered by ActividadDia.Id descending.
	 */
	private static String SQLTODASPORNOMBRE    = "select distinct(codigo), * from "         + NOMBRETABLA + " where " + NOMBRE + " = ? COLLATE NOCASE",
						  SQLTODAS             = "select distinct(codigo), * from "         + NOMBRETABLA + " where " + NOMBRE + " COLLATE NOCASE LIKE ?" + " ORDER BY " + NOMBRE + " ASC",
						  SQLACTIVIDADRECIENTES = "select " + NOMBRETABLA + ".* from " + NOMBRETABLA + ", ActividadDia where ActividadDia.FK_Actividad = " + NOMBRETABLA + "." + CODIGO + " AND " + NOMBRETABLA + "." + NOMBRE + " LIKE ?" + " ORDER BY ActividadDia.Id DESC Limit " + LanriFenAplication.NUMERORECIENTES,
						  SQLACTIVIDADESPERSONALIZADAS = "select * from " + NOMBRETABLA + ", ActividadesPersonalizadas WHERE " + Actividad.CODIGO + " = ActividadesPersonalizadas.Id AND " + NOMBRETABLA + "." + Actividad.NOMBRE + " LIKE ?",
						  SQLNUEVAACTIVIDAD    = "INSERT INTO  " + NOMBRETABLA + " (" + Actividad.CODIGO + ", " + Actividad.CATEGORIA + ", " + Actividad.NOMBRE + ", " + Actividad.KCALMIN + ") VALUES ( '%s', '%s', '%s', '%s')",
						  SQLACTUALIZACIONACTIVIDAD = "UPDATE " + NOMBRETABLA + " SET " + Actividad.NOMBRE + "='%s', " + Actividad.KCALMIN + "='%s' WHERE " + Actividad.CODIGO + "='%s'",
						  SQLNUEVAACTIVIDADPERSONALIZADA = "INSERT INTO ActividadesPersonalizadas (Id) VALUES ('%s')";

	/**
	 * PERSONALIZADA is only a key in extras. The second table holds just the Id of each
	 * user-created activity.
	 */
	private final String PERSONALIZADA                   = "Personalizada",
			             NOMBRETABLAPERSONALIZADAS       = "ActividadesPersonalizadas";
	
	public Actividad()
	{				
	} 
	
	public void setNombre(String _nombre)
	{
		getDiccionario().put(NOMBRE, _nombre);
	}
	
	public void setKcalMin(String _kcalmin)
	{
		getDiccionario().put(KCALMIN, _kcalmin);
	}
	
	/**
	 * A null filter becomes an empty one, so the pattern "%%" matches every name. A filter of
	 * "run" becomes "%run%".
	 */
	public static ArrayList<Actividad> GetRecientes(String actividad)
	{
		if (actividad == null)
			actividad = "";
		return (ArrayList<Actividad>) DAO_DB.getInstance().getEntidadesSql(Actividad.class, SQLACTIVIDADRECIENTES, new String[]{"%" + actividad + "%"});
	}
	
	public static ArrayList<Actividad> GetActividades(String actividad)
	{
		if (actividad == null)
			actividad = "";
		return (ArrayList<Actividad>) DAO_DB.getInstance().getEntidadesSql(Actividad.class, SQLTODAS, new String[]{"%" + actividad + "%"});
	}
	
	/**
	 * Unlike the other searches, no wildcards are added, so only a whole name matches, ignoring
	 * case.
	 */
	public static ArrayList<Actividad> GetActividadesPorNombre(String actividad)
	{
		if (actividad == null)
			actividad = "";
		return (ArrayList<Actividad>) DAO_DB.getInstance().getEntidadesSql(Actividad.class, SQLTODASPORNOMBRE, new String[]{actividad});
	}
	
	/**
	 * Returns only activities whose code appears as an Id in the user-defined table.
	 */
	public static ArrayList<Actividad> GetActividadesPersonalizadas(String actividad)
	{
		if (actividad == null)
			actividad = "";
		return (ArrayList<Actividad>) DAO_DB.getInstance().getEntidadesSql(Actividad.class, SQLACTIVIDADESPERSONALIZADAS, new String[]{"%" + actividad + "%"});
	}
	
	/**
	 * The answer is computed once per instance and then read from extras, so a row added to the
	 * user-defined table later is not seen by this object.
	 */
	public boolean isPersonalizada(Context context)
	{
		if (!extras.containsKey(PERSONALIZADA))
		{
			Entidad actividadpersonalizada = DAO_DB.getInstance(context).getEntidad(Entidad.class, NOMBRETABLAPERSONALIZADAS, "Id=" + getStringField(CODIGO), false);
			// A null or empty result counts as not user-defined.
			if (actividadpersonalizada != null && actividadpersonalizada.getDiccionario().size() > 0)
				extras.put(PERSONALIZADA, true);
			else
				extras.put(PERSONALIZADA, false);
		}
		return (Boolean) extras.get(PERSONALIZADA);
	}
	
	/**
	 * A failure carries a message when the name or kcal is missing, empty or not numeric. When the
	 * DAO throws or returns false, the message is empty. The presence of CODIGO in the dictionary
	 * decides between the update path and the insert path.
	 */
	public ActionConfirmation SaveOrUpdate(Context context)
	{
		ArrayList<String> sentencias;
		boolean resultado;
		boolean nuevo;
		
		if(!diccionario.containsKey(NOMBRE) || diccionario.get(NOMBRE).length() == 0)
			return ActionConfirmation.CreateFailureConfirmation(context.getString(R.string.creador_actividad_mensajes_nombre_incorrecto));
				
		if(!diccionario.containsKey(KCALMIN) || diccionario.get(KCALMIN).length() == 0)
			return ActionConfirmation.CreateFailureConfirmation(context.getString(R.string.creador_actividad_mensajes_kcal_incorrecto));
		
		sentencias = new ArrayList<String>();
		nuevo = false;
		
		try
		{
			// The parse only validates the value; the original text is what gets stored. "3.5" is
			// saved as "3.5", while "abc" fails here.
			Double.parseDouble(diccionario.get(KCALMIN));
		}
		catch(Exception e)
		{
			return ActionConfirmation.CreateFailureConfirmation(context.getString(R.string.creador_actividad_mensajes_kcal_incorrecto));
		}
				
		// Single quotes are escaped in every value placed in an SQL literal
		if(diccionario.containsKey(CODIGO))
		{
			// Only the name and kcal are updated; the category and the user-defined table entry
			// stay as they are.
			sentencias.add(String.format(SQLACTUALIZACIONACTIVIDAD, 
										  literalSql(diccionario.get(NOMBRE)),
								 		  literalSql(diccionario.get(KCALMIN)),
								 		  literalSql(diccionario.get(CODIGO))
								 		  ));
		}
		else
		{
			nuevo = true;
			// The code is the current time in milliseconds. If the inserts fail it is removed
			// again, so the next call also takes the insert path.
			diccionario.put(CODIGO, String.valueOf(Calendar.getInstance().getTimeInMillis()));
			diccionario.put(CATEGORIA, context.getString(R.string.buscador_actividades_tipo_personalizadas));
			sentencias.add(String.format(SQLNUEVAACTIVIDAD, 
					  					  literalSql(diccionario.get(CODIGO)),
					  					  literalSql(diccionario.get(CATEGORIA)),
										  literalSql(diccionario.get(NOMBRE)),
								 		  literalSql(diccionario.get(KCALMIN))
								 		  ));

			// Registering the new code in the user-defined table is what lets isPersonalizada and
			// GetActividadesPersonalizadas find the activity.
			sentencias.add(String.format(SQLNUEVAACTIVIDADPERSONALIZADA, 
										  literalSql(diccionario.get(CODIGO))
								 		  ));
		}
			
		try
		{
			resultado = DAO_DB.getInstance(context).ExcecSentencia(sentencias);	
		}
		catch(Exception e)
		{
			return ActionConfirmation.CreateFailureConfirmation("");
		}
		
		if(!resultado)
		{
			if(nuevo)
				diccionario.remove(CODIGO);
			return ActionConfirmation.CreateFailureConfirmation("");
		}
		else if(nuevo)
			return ActionConfirmation.CreateSuccessConfirmation(context.getString(R.string.creador_actividad_mensaje_actividad_creada)); 
		else
			return ActionConfirmation.CreateSuccessConfirmation(context.getString(R.string.creador_actividad_mensaje_actividad_actualizada)); 
	}
	
	private static String literalSql(String valor)
	{
		// Each quote is doubled, so O'Neil becomes O''Neil inside the literal. Null is returned
		// unchanged.
		return valor == null ? null : valor.replace("'", "''");
	}
}
