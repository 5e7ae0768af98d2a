/*
 * Represents one logged activity entry whose FK_Actividad column holds an Actividad code.
 * GetActividad loads that Actividad on first use and keeps it in extras.
 */
package com.lanrifen.modelo;

import com.lanrifen.datos.DAO_DB;

import java.util.HashMap;

public class ActividadDia extends Entidad
{
	public static String NOMBRETABLA = "ActividadDia",
			             FECHA           = "Fecha",
			             MINUTOS         = "Minutos",
			             FK_Actividad    = "FK_Actividad",
			             KcalTotalGastada = "KcalTotalGastada";
	
	private final String KEY_Actividad = "Actividad";
	
	public ActividadDia()
	{		
	}

	/**
	 * The given map itself becomes this entity's dictionary.
	 */
	public ActividadDia(HashMap<String, String> _diccionario)
	{
		diccionario = _diccionario;
	}

	public Actividad GetActividad(boolean refresh)
	{
	// Passing refresh as true forces a new lookup even when an Actividad is already cached.
	if (!extras.containsKey(KEY_Actividad) || refresh)		
		extras.put(KEY_Actividad, DAO_DB.getInstance().getEntidad(Actividad.class, Actividad.NOMBRETABLA, Actividad.CODIGO + "='" + getStringField(FK_Actividad) + "'", false));

		return (Actividad) extras.get(KEY_Actividad);
	}
}
