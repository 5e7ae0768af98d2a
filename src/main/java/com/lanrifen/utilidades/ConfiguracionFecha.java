/*
 * Keeps one shared selected date and its Dia, preloading a window of recent days when built. The
 * constructor caches the last N days, with N set by the Premium or Free version, loading each
 * day's activities and meals and pointing diaActual at today. diaCustom and diaSiguienteAnterior
 * move the date only after ComprobacionesFecha approves it, then take the Dia from the cache or
 * build a new one. GetInstance builds the singleton once, and UpdateInstance rebuilds it.
 */
package com.lanrifen.utilidades;

import android.content.Context;
import android.os.Environment;

import com.applica2v2.Calendario;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.Dia;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ConfiguracionFecha {
	static public enum DiaProximo{anterior,siguiente};
	/**
	 * Static, so every new instance resets it to the current moment.
	 */
	private static Calendar fecha;
	private Dia diaActual;
	private static ConfiguracionFecha configuracionFecha;
	private Context ctx;
	/**
	 * Lookups by Calendario.ConvertirDateToFormatAndroidString hit only when that string equals a
	 * cached Dia's FECHA field.
	 */
	private HashMap<String , Dia> dias = new HashMap<String , Dia>(); 
	   
	private ConfiguracionFecha(Context ctx) 
	{
	 this.ctx = ctx; 
	 fecha =  java.util.Calendar.getInstance();
	 ArrayList<Dia> dias;
	 // GetUltimosDias moves fecha back N days and then forward N, so fecha ends on now. this.dias
	 // is still empty here, so every day is built new.
	 if( LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
	 {
		  dias = GetUltimosDias(ctx, fecha, LanriFenAplication.NUMDIASVERSIONPREMIUM);
	 }
	 else
	 {
		 dias = GetUltimosDias(ctx, fecha, LanriFenAplication.NUMDIASVERSIONFREE);
	 }
	 
	  for(Dia dia : dias)
	  {
	    dia.GetActividades();
		dia.GetComidas();
		this.dias.put(dia.getStringField(Dia.FECHA),dia);  
	  }
	  // Null if no loaded day's FECHA equals today's converted string.
	  diaActual = this.dias.get(Calendario.ConvertirDateToFormatAndroidString(fecha));
	}
	
	/**
	 * Always rebuilds, discarding any date the user had moved to.
	 */
	public static ConfiguracionFecha UpdateInstance(Context ctx)
	{
		configuracionFecha = new ConfiguracionFecha(ctx);
		
		return configuracionFecha;
	}

    /**
     * Not synchronized, and ctx is used only on the first call.
     */
    public static ConfiguracionFecha GetInstance(Context ctx)
    {
        if (configuracionFecha == null)
        {
			configuracionFecha = new ConfiguracionFecha(ctx);
		}
	 
		return configuracionFecha;
	}
    
	/**
	 * Returns the live shared Calendar, so mutating it moves the date without validation or
	 * updating diaActual.
	 */
	public Calendar getFecha() {
		return fecha;
	}
    
	public ActionConfirmation diaCustom(Calendar c)
	{
	  ActionConfirmation checks = ComprobacionesFecha(c);
	  if (checks.isCorrecto())
      {
		 // Keeps the caller's Calendar object, so later day steps mutate it in place.
		 fecha = c;
		 if(dias.containsKey(Calendario.ConvertirDateToFormatAndroidString(fecha)))
	     {
	        	diaActual = dias.get(Calendario.ConvertirDateToFormatAndroidString(fecha));
	     }
	     else
		  {
		    diaActual = new Dia(ctx,Calendario.ConvertirDateToFormatAndroidString(fecha));
	      }
	  }
		return checks;
	}
    
	public ActionConfirmation diaSiguienteAnterior(DiaProximo dia)
	{
    	if(dia.equals(DiaProximo.anterior))
   	        return diaAnterior();
    	
		if(dia.equals(DiaProximo.siguiente))
			return diaSiguiente();
		
		return ActionConfirmation.CreateFailureConfirmation("");
	}
	
	private ActionConfirmation diaSiguiente()
	{   
	  
	  // Checks a copy, so fecha is untouched when the check fails.
	  Calendar c = Calendar.getInstance(); 
	  c.setTime(this.fecha.getTime()); 
	  c.add(Calendar.DAY_OF_YEAR, 1);
	  ActionConfirmation checks = ComprobacionesFecha(c);
		
		if(checks.isCorrecto())
		{
			this.fecha.add(Calendar.DAY_OF_YEAR, 1);	
				if(this.dias.containsKey(Calendario.ConvertirDateToFormatAndroidString(this.fecha)))
				{
					diaActual = this.dias.get(Calendario.ConvertirDateToFormatAndroidString(fecha));
				}
				else
				{
					// Uncached days are not stored in dias, so revisiting one builds it again.
					diaActual = new Dia(ctx,Calendario.ConvertirDateToFormatAndroidString(fecha));
				}
		}
		return checks;
	}
    
	private ActionConfirmation diaAnterior()
	{
	  Calendar c = Calendar.getInstance(); 
	  c.setTime(this.fecha.getTime()); 
	  c.add(Calendar.DAY_OF_YEAR, -1);
	  ActionConfirmation checks = ComprobacionesFecha(c);
		if(checks.isCorrecto())
		{
			this.fecha.add(Calendar.DAY_OF_YEAR, -1);
				if(this.dias.containsKey(Calendario.ConvertirDateToFormatAndroidString(fecha)))
				{
					diaActual = this.dias.get(Calendario.ConvertirDateToFormatAndroidString(fecha));   
	     
				}
				else
				{
				  diaActual = new Dia(ctx,Calendario.ConvertirDateToFormatAndroidString(fecha));   
				
				}
		}
		
		return checks;
	}
	
	public Dia getDia()
	{
	 return diaActual;
	}
    
	/**
	 * Checks run in order and the first failure wins: no personal data, a date before the first
	 * entry, a moment after now, then, for Free only, a date past the free window.
	 */
	private ActionConfirmation ComprobacionesFecha(Calendar c)
	{
		 ActionConfirmation confirmation;
		 DatosPersonales primerdato = DatosPersonales.GetPrimerDato(ctx);
		 if(primerdato == null)
         {
        	confirmation = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.aviso_fecha_sin_configuracion));
         }
		 else if(primerdato.getStringField(DatosPersonales.FECHA).compareTo(Calendario.ConvertirDateToFormatAndroidString(c))> 0)
         {
        	 confirmation = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.aviso_fecha_anterior_a_datos));
         }
		 else
		 {
	         // Holds the current time of day, so the comparison is by instant, not by calendar
	         // day.
	         Calendar hoy = Calendar.getInstance();
	         if(c.after(hoy))
	         {
	        	 confirmation = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.aviso_fecha_posterior_hoy)); 
	         }
		     else
		     {
              if(LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Free))
              {
            	// Fails when the date plus NUMDIASVERSIONFREE is still before now; for example,
            	// with a limit of 7, a date 8 days ago gives 1 day ago and fails.
            	Calendar temp = Calendar.getInstance(); 
  	            temp.setTime(c.getTime()); 
	            temp.add(Calendar.DAY_OF_YEAR, LanriFenAplication.NUMDIASVERSIONFREE);  
            	if(temp.before(hoy))
                confirmation = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.aviso_fecha_anterior_dias_prueba));
            	else
            		confirmation = ActionConfirmation.CreateSuccessConfirmation("");
              }
            else
            	confirmation = ActionConfirmation.CreateSuccessConfirmation("");
		     }
		 }
		 return confirmation;
	}
    
	
	 /**
	  * Returns the numdias days ending on c's date, oldest first, and leaves c on its starting
	  * moment; for example, 3 days from the 10th gives the 8th, 9th and 10th.
	  */
	 public  ArrayList<Dia> GetUltimosDias(Context ctx,Calendar c, int numdias)
	  {
		    NumberFormat nf = NumberFormat.getNumberInstance();
		    nf.setMinimumIntegerDigits(2);
		    c.add(Calendar.DAY_OF_YEAR, -numdias);
		    ArrayList<Dia> dias = new  ArrayList<Dia>();
		    for(int i= 0; i< numdias;i++)
		    {
		  	 c.add(Calendar.DAY_OF_YEAR, 1);
		  	
		  	 // Month is shifted from Calendar's zero base, and month and day are padded to two
		  	 // digits, so March 5 becomes year/03/05.
		  	 if(this.dias.containsKey(c.get(Calendar.YEAR) +"/"+ nf.format(c.get(Calendar.MONTH) + 1) +"/"+ nf.format(c.get(Calendar.DATE))))
		  	 {
		  	 	 dias.add(this.dias.get(c.get(Calendar.YEAR) +"/"+ nf.format(c.get(Calendar.MONTH) + 1) +"/"+ nf.format(c.get(Calendar.DATE))));
		  	 }
		  	 else
		  	 {
		  	 	  dias.add(new Dia(ctx,c.get(Calendar.YEAR) +"/"+ nf.format(c.get(Calendar.MONTH) + 1) +"/"+ nf.format(c.get(Calendar.DATE))));
		  	 }
		    }
		    return dias;
		  
	}
	
	/**
	 * With mounted storage it returns a Backups path that ends in a slash and creates the folder
	 * if it is missing. Otherwise it returns the app data directory, which has no trailing slash.
	 */
	public static String GetPathBackups(Context ctx)
	{
	  String path;
	  String estado = Environment.getExternalStorageState();

      if ( Environment.MEDIA_MOUNTED.equals(estado) ) {
    	  path = Environment.getExternalStorageDirectory().getAbsolutePath().concat("/ControlDietas/Backups/");
    	  File file = new File(path);  
    	  // si no existe lo creamos
    	  if (!file.exists()) 
    		  file.mkdirs();
      }
      else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals(estado) ) {
    	  path = ctx.getApplicationInfo().dataDir;
      } else  {
    	  path = ctx.getApplicationInfo().dataDir;
      }  
      
	  return path; 
	}
}
