/*
 * Holds preference keys and integer codes for a diet profile, turns unit and sex codes into
 * display strings, and reads and writes values through Preferencias. Every read and write uses the
 * same group name, com.applica2v2's app_name string, so all keys share one namespace. Medical data
 * uses private keys that can be reached only through setDatoMedico and getDatoMedico, which map
 * each DatosMedico constant to its own key.
 */
package com.lanrifen.utilidades;

import android.content.Context;

import com.applica2v2.Preferencias;
import com.lanrifen.controldietas.R;

public class PreferenciasDietas {
	/**
	 * Public keys are passed as nombre to setPreferencias and getPrefencia.
	 */
	public static final String PREFERENCIASPESO="Dietas_PesoPreferencias"; 
	public static final String PREFERENCIASALTURA="Dietas_AlturaPreferencias"; 
	public static final String PREFERENCIASSEXO="Dietas_SexoPreferencias"; 
	public static final String PREFERENCIASACTIVIDAD="Dietas_TipoActividadPreferencias"; 
	public static final String PREFERENCIASVALIDADO="Dietas_Validado"; 
	public static final String PREFERENCIASPASS="Dietas_Pass"; 
	public static final String PREFERENCIASEMAIL="Dietas_Email"; 
	public static final String PREFERENCIASPREMIUM="Dietas_Premium";
	public static final String PREFERENCIASACEPTADOCONDICIONES = "Dietas_AceptadoCondicioens";
	public static final String PREFERENCIASSINALIMIENTOSNIACTIVIDAD= "Dietas_SinAlimentosNiActividad";
	
	private static final String PREFERENCIAS_ENFERMEDADES = "Dietas_Enfermedades";
	private static final String PREFERENCIAS_INTERVENCIONES = "Dietas_Intervenciones";
	private static final String PREFERENCIAS_ALERGIAS = "Dietas_Alergias";
	private static final String PREFERENCIAS_ANALITICA = "Dietas_DatosAnaliticos";
	
	/**
	 * Activity codes run from 0 to 2, and each unit pair uses 0 and 1, matching the string helpers
	 * below.
	 */
	public static final int CondicionesAceptadas = 1;
	public static final int AyudaInicial = 1;
	public static final int TipoActividad_Ligera = 0;
	public static final int TipoActividad_Moderada = 1;
	public static final int TipoActividad_Intensa = 2;
	public static final int Unidades_Altura_CM = 0;
	public static final int Unidades_Altura_M = 1;
	public static final int Unidades_Peso_Kg = 0;
	public static final int Unidades_Peso_Lb = 1;
	/**
	 * Kilograms per pound, so 10 Lb × 0.4535 = 4.535 Kg.
	 */
	public static final double LbsKg = 0.4535;
	
	
	/**
	 * Returns null for any code other than the two height units, and UnidadPesoToString does the
	 * same for weight.
	 */
	public static String UnidadAlturaToString(int unidad)
	{
		if(unidad == Unidades_Altura_CM)
		{
			return "cm";
		}
		if(unidad == Unidades_Altura_M)
		{
			return "m";
		}
		return null;
	}
	
	public static String UnidadPesoToString(int unidad)
	{
		if(unidad == Unidades_Peso_Kg)
		{
			return "Kg";
		}
		if(unidad == Unidades_Peso_Lb)
		{
			return "Lb";
		}
		return null;
	}
	
	/**
	 * Uses the code directly as an index into the sexos string array, and codes at or past its
	 * length give null.
	 */
	public static String ValorSexoToString(Context ctx,int unidad)
	{
	   
		String []sexos = ctx.getResources().getStringArray(R.array.sexos);
		if(unidad < sexos.length)
		{
			return sexos[unidad];
		}
		return null;
	}
	
	/**
	 * Stores every value as a string, and numeric values are read back through getPrefencia.
	 */
	public static void setPreferencias(Context ctx,String nombre, String valor )
	{
		Preferencias.SetAtributo(ctx, ctx.getString(com.applica2v2.R.string.app_name), nombre, valor);
	}
	
	/**
	 * A missing value and a non-numeric value both read as 0, so 0 cannot be told apart from
	 * unset; for example, "2" gives 2 and "abc" gives 0.
	 */
	public static int getPrefencia(Context ctx,String nombre)
	{
		String valor = Preferencias.GetAtributoString(ctx, ctx.getString(com.applica2v2.R.string.app_name), nombre);	
		int i = 0;
		if (valor!=null)
		{
			try
			{
			i =	Integer.parseInt(valor);
			}
			catch (Exception e)
			{
				i = 0;
			}
		}
		return i;
		
	}
	
	/**
	 * Checks each constant in turn, so a value matching none of the four writes nothing.
	 */
	static public void setDatoMedico(Context ctx,UtilidadesDietas.DatosMedico datoMedico, String valor)
	{
	 if(datoMedico.equals(UtilidadesDietas.DatosMedico.Enfermedades))
	 {
		 Preferencias.SetAtributo(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_ENFERMEDADES, valor);
	 }
	 if(datoMedico.equals(UtilidadesDietas.DatosMedico.Intervenciones))
	 {
		 Preferencias.SetAtributo(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_INTERVENCIONES, valor);
	 }
	 if(datoMedico.equals(UtilidadesDietas.DatosMedico.Alergias))
	 {
		 Preferencias.SetAtributo(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_ALERGIAS, valor);
	 }
	 if(datoMedico.equals(UtilidadesDietas.DatosMedico.DatosAnaliticos))
	 {
		 Preferencias.SetAtributo(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_ANALITICA, valor);
	 }
	}
	
	static public String getDatoMedico(Context ctx,UtilidadesDietas.DatosMedico datoMedico)
	{
	
	 if(datoMedico.equals(UtilidadesDietas.DatosMedico.Enfermedades))
	 {
		return Preferencias.GetAtributoString(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_ENFERMEDADES);
	 }
    if(datoMedico.equals(UtilidadesDietas.DatosMedico.Intervenciones))
	 {
		 return Preferencias.GetAtributoString(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_INTERVENCIONES);
	 }
    if(datoMedico.equals(UtilidadesDietas.DatosMedico.Alergias))
	 {
		 return Preferencias.GetAtributoString(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_ALERGIAS);
	 }
    if(datoMedico.equals(UtilidadesDietas.DatosMedico.DatosAnaliticos))
    {
		 return Preferencias.GetAtributoString(ctx, ctx.getString(com.applica2v2.R.string.app_name), PREFERENCIAS_ANALITICA);
    }
	 // Reached for a constant that matches none of the four keys.
	 return null;
	}
}
