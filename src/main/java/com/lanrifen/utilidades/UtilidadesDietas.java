/*
 * Nutrition helpers for a diet app. They estimate basal metabolism, daily calorie needs and body
 * mass index, and look up a reference daily energy intake from a database table. GenerarConsulta
 * builds a plain-text consultation report from personal data, stored preferences and the recent
 * days' meals and activities, and returns it wrapped in an ActionConfirmation. String codes are
 * turned back into the Sexo and TipoActividad enums. A nested span draws text in a typeface loaded
 * from the app assets, with loaded typefaces cached in a shared static LRU cache.
 */
package com.lanrifen.utilidades;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Log;

import com.applica2v2.Calendario;
import com.applica2v2.Numeric;
import com.applica2v2.R;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.ActividadDia;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.Entidad;
import com.lanrifen.modelo.Ingrediente;
import com.lanrifen.modelo.Receta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class UtilidadesDietas
{
	/**
	 * The codes H, M, ML, M1 and M2 used by CalculoCDR and GetSexoFromString map to these
	 * constants. Only Hombre and Mujer have metabolism formulas; the other values yield 0 from
	 * both energy calculations.
	 */
	public enum Sexo
	{
		Hombre,
		Mujer,
		MujerLactancia,
		
		MujerGestante1,
		MujerGestante2
	}
	
	/**
	 * GetTipoActividadFromString matches these constant names exactly through toString, so
	 * renaming a constant changes which stored strings are recognised.
	 */
	public enum TipoActividad
	{
		Actividad_Ligera,
		Actividad_Media,
		Actividad_Intensa
	}
	
	public enum TiposComida
	{
		Desayuno,
		Almuerzo,
		Comida,
		Merienda,
		Cena,
		Otros
	}
	
	/**
	 * The input is compared against the TiposComida constant names. Almuerzo is shown as
	 * "Tentempié" and Comida as "Comida central", and any unrecognised value gives an empty
	 * string.
	 */
	public static String GetTextoIdiomaComida(String comida)
	{
		if(comida.equals(TiposComida.Desayuno.toString())) return "Desayuno";
		if(comida.equals(TiposComida.Almuerzo.toString())) return "Tentempié";
		if(comida.equals(TiposComida.Comida.toString())) return "Comida central";
		if(comida.equals(TiposComida.Merienda.toString())) return "Merienda";
		if(comida.equals(TiposComida.Cena.toString())) return "Cena";
		if(comida.equals(TiposComida.Otros.toString())) return "Otros";
		
		return "";
	}
	
	//Datos médicos relevantes: enfermedades, intervenciones quirúrgicas, alergias y datos analíticos
	public enum DatosMedico
	{
		Enfermedades,
		Intervenciones,
		Alergias,
		DatosAnaliticos
	}
	public static String Alimento_Alimento="A";
	public static String Alimento_Receta="R";
	public static String Alimento_RecetaCustom="C";
	
	/*************** INICIO CALCULOS ****************/
	public static double CalculoMetabolismoBasal(Sexo sexo,double pesoKilogramos,double tallaCentimetros, int edadanios)
	{
		// MB stays 0 for any Sexo other than Hombre or Mujer, because neither branch runs. Example
		// for a man of 70 kg, 175 cm and 30 years: 66.473 + 962.612 + 875.5775 − 202.65 ≈ 1702.01
		// kcal.
		double MB=0;
		
		if(sexo.equals(Sexo.Hombre))
			MB= 66.4730+(13.7516*(pesoKilogramos))+(5.0033*(tallaCentimetros))-(6.7550*edadanios);
		
		if(sexo.equals(Sexo.Mujer))
			MB= 655.0955+(9.5634*(pesoKilogramos))+(1.8496*(tallaCentimetros))-(4.6756*edadanios);
		
		
		
		
		return MB;
	}
	
	public static double CalculoRequerimientoCalorico(Sexo sexo,double pesoKilogramos,double tallaCentimetros ,Calendar fechanac,TipoActividad ejerciciofisico )
	{
		double KcalDia=0;	
		// The age in whole years runs from the birth date to the current moment, so the same
		// inputs give a different result after a birthday.
		int edadanios = ((int)Calendario.GetDiferencia(fechanac, Calendar.getInstance(), Calendario.IntervaloTiempo.anos));
		
		// Each activity level multiplies basal metabolism by a fixed factor: 1.6, 1.78 or 2.1 for
		// men, and 1.5, 1.64 or 1.9 for women. The 30-year-old man above with light activity gets
		// 1702.01 × 1.6 ≈ 2723.2 kcal per day.
		if(sexo.equals(Sexo.Hombre))
		{
			if(ejerciciofisico==TipoActividad.Actividad_Ligera)
				KcalDia=UtilidadesDietas.CalculoMetabolismoBasal(Sexo.Hombre, pesoKilogramos, tallaCentimetros, edadanios)*1.6;
			
			if(ejerciciofisico==TipoActividad.Actividad_Media)
				KcalDia=UtilidadesDietas.CalculoMetabolismoBasal(Sexo.Hombre, pesoKilogramos, tallaCentimetros, edadanios)*1.78;
			
			
			if(ejerciciofisico==TipoActividad.Actividad_Intensa)
				KcalDia=UtilidadesDietas.CalculoMetabolismoBasal(Sexo.Hombre, pesoKilogramos, tallaCentimetros, edadanios)*2.1;
		}
		
		if(sexo.equals(Sexo.Mujer))
		{
			if(ejerciciofisico==TipoActividad.Actividad_Ligera)
				KcalDia=UtilidadesDietas.CalculoMetabolismoBasal(Sexo.Mujer, pesoKilogramos, tallaCentimetros, edadanios)*1.5;
			
			if(ejerciciofisico==TipoActividad.Actividad_Media)
				KcalDia=UtilidadesDietas.CalculoMetabolismoBasal(Sexo.Mujer, pesoKilogramos, tallaCentimetros, edadanios)*1.64;
			
			
			if(ejerciciofisico==TipoActividad.Actividad_Intensa)
				KcalDia=UtilidadesDietas.CalculoMetabolismoBasal(Sexo.Mujer, pesoKilogramos, tallaCentimetros, edadanios)*1.9;
		}
		
		
		
		return KcalDia;
	}
	
	/**
	 * The age is bound twice, so the matching row is the one whose range edadr1..edadr2 contains
	 * the age, for the given sex category.
	 */
	private static String SQL_GetCDR	="SELECT energia FROM 'ingestasrecomendadas' WHERE sexocat=? AND edadr1<=? AND edadr2>=?";
	
	public static double CalculoCDR(Sexo sexo, int edadanios)
	{
		
		String iSexo="";
		String iEdad=String.valueOf(edadanios);
		if(sexo.equals(Sexo.Hombre))
			iSexo="H";

		if(sexo.equals(Sexo.Mujer))
			iSexo="M";
		
		if(sexo.equals(Sexo.MujerLactancia))
			iSexo="ML";
		
		if(sexo.equals(Sexo.MujerGestante1))
			iSexo="M1";
		
		if(sexo.equals(Sexo.MujerGestante2))
			iSexo="M2";
		
		// Below 10 years the sex code is replaced by "N", so children share one category whatever
		// Sexo was passed.
		if(edadanios<10)
			iSexo="N";
		ArrayList<Entidad> entidades=(ArrayList<Entidad>) DAO_DB.getInstance().getEntidadesSql(Entidad.class, SQL_GetCDR, new String[]{iSexo,iEdad,iEdad});
		double KcalDia=0;
		
		// Only the first matching row is read. No row, or an energia value that does not parse as
		// a double, leaves the result at 0.
		if(entidades!=null && entidades.size()>0)
		{
			try {KcalDia=Double.valueOf(entidades.get(0).getDiccionario().get("energia"));}catch(Exception ex){}
		}
		return KcalDia;
	}
	
	public static double CalculoIndiceMasaCorporal(double pesoKilogramos,double tallaCentimetros)
	{
		//indice de masa corporal (IMC)= peso(en kilogramos)/altura(en metros al cuadrado).
		double altura=tallaCentimetros/100;
		// Example: 70 kg at 175 cm gives 70 / (1.75 × 1.75) ≈ 22.86.
		double IMC=pesoKilogramos/(altura*altura);
		
		return IMC;
	}
	
	
	/******************************************************
	 * GENERAR CONSULTA
	 ******************************************************/
	
	public static  ActionConfirmation GenerarConsulta(Context context,DatosPersonales datos, String descripcion)
	{
	
		String consulta="";
		
		// The BMI is computed before the try block, so an exception while reading weight or height
		// reaches the caller instead of producing a failure confirmation.
		double IMC=CalculoIndiceMasaCorporal(datos.getDoubleField(DatosPersonales.PESO),datos.getDoubleField(DatosPersonales.ALTURA));
		
		try
		{
		
			consulta+="Edad:\t";
			consulta+=Calendario.GetDiferencia(Calendario.ConvertirStringFormatAndroidToDate(datos.getStringField(DatosPersonales.FECHANAC)), Calendar.getInstance(), Calendario.IntervaloTiempo.anos)+"años";
			consulta+="\n";
			
			consulta+="Sexo:\t";
			
			// Sex is taken from the stored preference "Dietas_SexoPreferencias", not from
			// DatosPersonales.
			consulta+=PreferenciasDietas.ValorSexoToString(context,PreferenciasDietas.getPrefencia(context, "Dietas_SexoPreferencias"));
			consulta+="\n";
			
			consulta+="Altura:\t";
			consulta+=datos.getStringField(DatosPersonales.ALTURA);
			consulta+="cm\n";
			
			consulta+="Peso:\t";
			consulta+=datos.getStringField(DatosPersonales.PESO);
			consulta+="kg\n";
			
			consulta+="IMC:\t";
			consulta+=Numeric.Redondear(IMC, 2);
			consulta+="\n";
			
			consulta+="\n\n";
			consulta+="Enfermedades relevantes:\t";
			// Newlines inside each medical entry become semicolons, so each category stays on a
			// single report line.
			consulta+=PreferenciasDietas.getDatoMedico(context, UtilidadesDietas.DatosMedico.Enfermedades).replace("\n",";");
			consulta+="\n";
			
			consulta+="Intervenciones quirúrgicas:\t";
			consulta+=PreferenciasDietas.getDatoMedico(context, UtilidadesDietas.DatosMedico.Intervenciones).replace("\n",";");
			consulta+="\n";
			
			
			consulta+="Alergias:\t";
			consulta+=PreferenciasDietas.getDatoMedico(context, UtilidadesDietas.DatosMedico.Alergias).replace("\n",";");
			consulta+="\n";
			
			consulta+="Datos analíticos:\t";
			consulta+=PreferenciasDietas.getDatoMedico(context, UtilidadesDietas.DatosMedico.DatosAnaliticos).replace("\n",";");
			consulta+="\n";
			
			consulta+="Otros/preguntas:\t";
			consulta+=descripcion;
			consulta+="\n";
			
			consulta+="\n";
			
			// Only days that have activities or meals are written to the report. Each day lists
			// its general, vitamin, mineral and fatty-acid totals, then its meals and activities.
			ArrayList<Dia> dias=ConfiguracionFecha.GetInstance(context).GetUltimosDias(context, Calendar.getInstance(), LanriFenAplication.NUMDIASCONSULTA);
			
			for(Dia d:dias)
			{
				if(d.TieneActividades() || d.TieneComidas())
				{
				consulta+="\n\n";
				consulta+=d.getStringField(Dia.FECHA);
				consulta+="\n\tGeneral:";
				for(Map.Entry<String, Double> comp :d.GetComposicionGeneral(context).entrySet())
				{
					consulta+="\n\t\t";
					consulta+=comp.getKey() + "\t" +  Numeric.Redondear(comp.getValue(), 2);
					
				}
				
				consulta+="\n\tVitaminas:";
				for(Map.Entry<String, Double> comp : d.GetComposicionVitaminas(context).entrySet())
				{
					consulta+="\n\t\t";
					consulta+=comp.getKey() + "\t" +  Numeric.Redondear(comp.getValue(), 2);
					
				}
				
				consulta+="\n\tMinerales:";
				for(Map.Entry<String, Double> comp : d.GetComposicionMinerales(context).entrySet())
				{
					consulta+="\n\t\t";
					consulta+=comp.getKey() + "\t" +  Numeric.Redondear(comp.getValue(), 2);
					
				}
				
				consulta+="\n\tÁcidos grasos:";
				for(Map.Entry<String, Double> comp : d.GetComposicionAcidosGrasos(context).entrySet())
				{
					consulta+="\n\t\t";
					consulta+=comp.getKey() + "\t" +  Numeric.Redondear(comp.getValue(), 2);
					
				}
				
				consulta+="\n\tComidas:";
				for(ComidaDia comida:d.GetComidas())
				{
					
					for(ComidaAlimento comidaAlim:comida.GetAlimentos())
					{
						if(comidaAlim.GetAlimento().isReceta())
						{
							String listaingred="";
							
							Receta receta=Receta.GetReceta(comidaAlim.GetAlimento().getStringField(Alimento.CODIGO));
							
							int numingred=0;
							// The ratio scales the recipe's per-ration ingredient amounts to the
							// amount actually eaten. For example, 300 g eaten of a 200 g ration
							// gives 1.5, so a 40 g ingredient counts as 60 g.
							double ratios=(comidaAlim.getDoubleField("CantidadTotal")/receta.GetCantidadTotalRacion(context));
							int totalingred=receta.GetIngredientes(context).size();
							for(AlimentoCantidad ingred:receta.GetIngredientes(context))
							{
								
								double cantidad=ingred.getDoubleField(AlimentoCantidad.CANTIDAD)*ratios;
								// The edible amount is the scaled quantity times the ingredient's
								// edible factor, used directly as stored; 60 g with a factor of
								// 0.9 gives 54 g. The kcal then follow as edible grams / 100 ×
								// kcal per 100 g.
								double cantidadcomestible=ingred.getDoubleField(Ingrediente.PORCENTAJE_COMESTIBLE) * cantidad;
								double Kcal100=ingred.getAlimento().GetKcal100g(context);
								double KCalCantidad=(cantidadcomestible/100)*Kcal100;
								

								// The first ingredient opens the parenthesis and the last one
								// closes it. A single-ingredient recipe closes it right away, and
								// middle ingredients end with a comma and a newline.
								if(numingred==0)
								{
									listaingred+="\t \t \t(" + cantidad + "g (" + cantidadcomestible + "g comest, " + Numeric.Redondear(KCalCantidad, 2) + "kcal) de " + ingred.getAlimento().getStringField(Alimento.NOMBRE) ;
									listaingred+=totalingred==1 ? ") " : ", \n";
								}
								else if(numingred==totalingred-1)
								{
						
									listaingred+="\t \t \t" + cantidad + "g ("+ cantidadcomestible + "g comest, " + Numeric.Redondear(KCalCantidad, 2)+ "kcal) de " + ingred.getAlimento().getStringField(Alimento.NOMBRE) ;
									listaingred+=") ";
								}	
								else 
								{
									listaingred+="\t \t \t" + cantidad + "g ("+ cantidadcomestible + "g comest, " + Numeric.Redondear(KCalCantidad, 2)+ "kcal) de " + ingred.getAlimento().getStringField(Alimento.NOMBRE) ;
									listaingred+=", \n";
									
								}
								
								numingred++;
							}
							
							consulta+="\n\t\t";
							consulta+=comidaAlim.GetAlimento().getStringField(Alimento.NOMBRE) +"\n ";
							consulta+= listaingred;
							// Total grams come from the "CantidadTotal" string in the dictionary.
							// The ratio above reads the same key through getDoubleField.
							consulta+=	"\t" + Numeric.Redondear(Double.valueOf(comidaAlim.getDiccionario().get("CantidadTotal")))+"gramos ";
							consulta+=	Numeric.Redondear(comidaAlim.GetKcal(context), 2)+"kcal";
							
						}
						else
						{
							// A plain food, not a recipe, takes a single line with its name, total
							// grams and kcal.
							consulta+="\n\t\t";
							consulta+=comidaAlim.GetAlimento().getStringField(Alimento.NOMBRE) + "\t" + Numeric.Redondear(Double.valueOf(comidaAlim.getDiccionario().get("CantidadTotal")))+"gramos ";
							consulta+=	Numeric.Redondear(comidaAlim.GetKcal(context), 2)+"kcal";
						}
						
					}
					
				}
				
				
				consulta+="\n\tActividades:";
				for(ActividadDia act:d.GetActividades())
				{
					
					consulta+="\n\t\t";
					// Each activity line shows its name, minutes and total kcal spent, using the
					// stored string values as they are.
					consulta+=act.GetActividad(false).getStringField(Actividad.NOMBRE) + "\t";
					
					consulta+=act.getStringField(ActividadDia.MINUTOS)+"min\t";
					consulta+=act.getStringField(ActividadDia.KcalTotalGastada)+"kcal";
					
				}
				}	
				
			}
		
			return ActionConfirmation.CreateSuccessConfirmation("OK",consulta);
		}
		catch(Exception ex)
		{
			// Any exception while building the report is logged under the app name. The method
			// then falls through to a failure confirmation, and the partial text is discarded.
			Log.e(context.getString(R.string.app_name), ex.toString());
		}
		
		
		return ActionConfirmation.CreateFailureConfirmation("Fallo al crear la consulta");
	}
	
	
	/**
	 * Matching ignores case, so "H" and "h" both give Hombre. An unknown code returns null, and a
	 * null argument throws NullPointerException at toLowerCase.
	 */
	public static Sexo GetSexoFromString(String s)
	{
		if(s.toLowerCase().equals("h"))
			return Sexo.Hombre;
		if(s.toLowerCase().equals("m"))
			return Sexo.Mujer;
		if(s.toLowerCase().equals("ml"))
			return Sexo.MujerLactancia;
		if(s.toLowerCase().equals("m1"))
			return Sexo.MujerGestante1;
		if(s.toLowerCase().equals("m2"))
			return Sexo.MujerGestante2;
		
		return null;
	}
	
	/**
	 * Unlike GetSexoFromString, this comparison is case-sensitive. Any string other than an exact
	 * constant name returns null.
	 */
	public static TipoActividad GetTipoActividadFromString(String s)
	{
		if(s.equals(TipoActividad.Actividad_Ligera.toString()))
			return TipoActividad.Actividad_Ligera;		
		if(s.equals(TipoActividad.Actividad_Media.toString()))
			return TipoActividad.Actividad_Media;		
		if(s.equals(TipoActividad.Actividad_Intensa.toString()))
			return TipoActividad.Actividad_Intensa;		
			
		return null;
	}
	

	/**
	 * Span that sets a typeface loaded from an asset file.
	 */
	public static class TypefaceSpan extends MetricAffectingSpan {
	    /** An <code>LruCache</code> for previously loaded typefaces. */
	    private static LruCache<String, Typeface> sTypefaceCache =
	            new LruCache<String, Typeface>(12);

	    /**
	     * The typeface for this span, either shared from the cache or loaded once in the
	     * constructor.
	     */
	    private Typeface mTypeface;

	    /**
	     * Load the {@link Typeface} from the assets, or take it from the cache.
	     */
	    public TypefaceSpan(Context context, String typefaceName) {
	        // The lookup uses the asset name as the key. A miss loads the file through the
	        // application context and stores it, so later spans with the same name reuse the same
	        // Typeface. Only the 12 most recently used entries are kept.
	        mTypeface = sTypefaceCache.get(typefaceName);

	        if (mTypeface == null) {
	            mTypeface = Typeface.createFromAsset(context.getApplicationContext()
	                    .getAssets(), String.format("%s", typefaceName));

	            // Cache the loaded Typeface
	            sTypefaceCache.put(typefaceName, mTypeface);
	        }
	    }

	    @Override
	    public void updateMeasureState(TextPaint p) {
	        p.setTypeface(mTypeface);

	        // The typeface is set the same way when measuring and when drawing, so measured widths
	        // match the drawn glyphs. The subpixel flag is OR-ed in, so flags already on the paint
	        // are kept.
	        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	    }

	    @Override
	    public void updateDrawState(TextPaint tp) {
	        tp.setTypeface(mTypeface);

	        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	    }
	}
}
