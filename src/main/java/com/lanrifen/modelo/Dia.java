/*
 * Models one calendar day of a diet log. The constructor reads the day's meals and logged
 * activities from the database into the extras map, and creates six empty meals when the date has
 * none. Add, update and delete methods write through DAO_DB first, and they change the cached
 * lists and calorie totals only when that write succeeds. Calorie totals are cached under
 * "kcalConsumidas" and "kcalGastadas" and recomputed after each change, while nutrient totals are
 * summed on demand for every food. The energy formulas take personal data from the DatosPersonales
 * row with the highest Id dated on or before the day.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.applica2v2.Calendario;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.utilidades.PreferenciasDietas;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class Dia extends Entidad{
	public static String NOBMRETABLA = "Dia";
	public static String FECHA = "Fecha";
	/**
	 * Key that the four GetComposicion methods check in extras before they sum nutrients.
	 */
	private final String COMPOSICION = "Composicion";
	Context ctx;
	NumberFormat nf;
	/**
	 * Meal set by the caller through setComidaDiaActual; no other method here reads it.
	 */
	ComidaDia comidaDiaActual;
	
	/**
	 * Dia's own cache map, declared here and therefore separate from the extras map inherited from
	 * Entidad and returned by getExtras; it holds "Comidas", "Actividades", "kcalConsumidas" and
	 * "kcalGastadas".
	 */
	HashMap<String, Object> extras = new HashMap<String, Object>();
	DAO_DB db;
	
	public Dia(Context ctx, String fecha){
		super();
		this.ctx = ctx;
		// Runs before LoadComidas, which then uses the no-argument DAO_DB.getInstance() after this
		// call has supplied the context.
		db = DAO_DB.getInstance(ctx);
		
		diccionario.put(FECHA, fecha);
		// Cargar los datos del día, las comidas y ejercicios realizados.
		LoadComidas();
		LoadActividades();
		
		// Formats calorie values that are stored as strings: the UK locale gives a '.' decimal
		// separator and grouping is off, so 1234.5 becomes "1234.50", a form that Double.valueOf
		// in getDoubleField can parse back when actualizarCaloriasGastadas sums them.
		nf = NumberFormat.getNumberInstance(Locale.UK);
	    nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		nf.setGroupingUsed(false);
	}
	
	// Duplica las comillas simples para usar el valor dentro de un literal SQL
	private static String escaparSql(String valor){
		// Used where the date or an activity code is pasted into a WHERE clause; for example
		// O'Neil becomes O''Neil, so the quote does not end the literal.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	private void LoadComidas(){
		// Cargamos los alimentos tomados en las comidas de un día determinadas		
		ArrayList<ComidaDia> comidas = ComidaDia.GetComidasDias(ctx, getStringField(FECHA));
		
		// se inserta la comida si esta no existe
		if(comidas == null || comidas.size() == 0){
			if(comidas == null)
				comidas = new ArrayList<ComidaDia>();
			ComidaDia desayuno = new ComidaDia(getStringField(FECHA), UtilidadesDietas.TiposComida.Desayuno);
			ComidaDia almuerzo = new ComidaDia(getStringField(FECHA), UtilidadesDietas.TiposComida.Almuerzo);
			ComidaDia comida = new ComidaDia(getStringField(FECHA), UtilidadesDietas.TiposComida.Comida);
			ComidaDia merienda = new ComidaDia(getStringField(FECHA), UtilidadesDietas.TiposComida.Merienda);
			ComidaDia cena = new ComidaDia(getStringField(FECHA), UtilidadesDietas.TiposComida.Cena);
			ComidaDia otros = new ComidaDia(getStringField(FECHA), UtilidadesDietas.TiposComida.Otros);
			
			DAO_DB.getInstance().SaveOrUpdate(desayuno, ComidaDia.NOMBRETABLA, ComidaDia.ID);
			DAO_DB.getInstance().SaveOrUpdate(almuerzo, ComidaDia.NOMBRETABLA, ComidaDia.ID);
			DAO_DB.getInstance().SaveOrUpdate(comida, ComidaDia.NOMBRETABLA, ComidaDia.ID);
			DAO_DB.getInstance().SaveOrUpdate(merienda, ComidaDia.NOMBRETABLA, ComidaDia.ID);
			DAO_DB.getInstance().SaveOrUpdate(cena, ComidaDia.NOMBRETABLA, ComidaDia.ID);			
			DAO_DB.getInstance().SaveOrUpdate(otros, ComidaDia.NOMBRETABLA, ComidaDia.ID);
			comidas.add(desayuno);
			comidas.add(almuerzo);
			comidas.add(comida);
			comidas.add(merienda);
			comidas.add(cena);
			comidas.add(otros);
		}
		
		// GetAlimentos is called on every meal up front, whether the meal was loaded or just
		// created; its return value is discarded here.
		for(ComidaDia comida : comidas)
			comida.GetAlimentos();
		
		// Replaces any earlier list, which is how actualizarDia refreshes the cache.
		this.extras.put("Comidas", comidas);
	}	
	
	private void LoadActividades(){
		// Loads the activities of this exact date, ordered by Id, with the date escaped into the
		// literal, and then calls GetActividad(false) on each.
		ArrayList<ActividadDia> actividades = (ArrayList<ActividadDia>) this.db.getEntidades(ActividadDia.class, ActividadDia.FECHA +"='"+ escaparSql(getStringField(FECHA)) + "'", ActividadDia.ID);		
		for(ActividadDia actividad : actividades)
			actividad.GetActividad(false);
		this.extras.put("Actividades", actividades);
	}
	
	public void setComidaDiaActual(ComidaDia _comidaDia){
		this.comidaDiaActual = _comidaDia;
	}
	
	public ComidaDia getComidaDiaActual(){
		return this.comidaDiaActual;
	}
	
	public ArrayList<ActividadDia> GetActividades(){
		// The constructor already fills both keys, so this method and GetComidas normally return
		// the lists loaded there.
		if(!extras.containsKey("Actividades"))
			LoadActividades();
		return (ArrayList<ActividadDia>) extras.get("Actividades");
	}
	
	public ArrayList<ComidaDia> GetComidas(){
		if(!extras.containsKey("Comidas"))
			LoadComidas();
		return (ArrayList<ComidaDia>) extras.get("Comidas");
	}
	
	public boolean TieneActividades(){
		return (GetActividades() != null && GetActividades().size() > 0);
	}
		
	/**
	 * Returns true as soon as any meal has at least one food; the empty meals created by
	 * LoadComidas do not count.
	 */
	public boolean TieneComidas(){
		for (ComidaDia comidaDia : GetComidas())
			if(comidaDia.GetAlimentos() != null && comidaDia.GetAlimentos().size() > 0)
				return true;		
		
		return false;
	}
	
	public void DeleteAlimentoComida(int id){		
		ArrayList<ComidaDia> comidasdia = GetComidas();
		
		// Searches every meal for the food row with the given Id; the food is removed from the
		// cached list and consumed calories are recomputed only if the database delete succeeds.
		for (ComidaDia comidaDia : comidasdia) {
			for (ComidaAlimento comidaAlimento : comidaDia.GetAlimentos()) {
				if(comidaAlimento.getIntField("Id") == id){
					if(db.Delete("ComidaAlimento", "Id="+id)){
					// Quitamos el alimento de la comida y actualizamos la suma de calorias
						comidaDia.GetAlimentos().remove(comidaAlimento);
						actualizarCaloriasConsumidas();
						
					}
						// Leaves the inner loop right after a match, so iteration stops on a list
						// that was just modified; the outer loop still visits the remaining meals.
						break;
				}
			}			
		}		
	}
	
	public void DeleteActividad(int id){
		ArrayList<ActividadDia> actividades = GetActividades();
		for (ActividadDia actividadDia : actividades) {
			if(actividadDia.getIntField(ActividadDia.ID) == id){
				// The cached activity is removed and spent calories are recomputed only after the
				// row delete succeeds; the break that follows ends the loop in either case.
				if(db.Delete(ActividadDia.NOMBRETABLA, ActividadDia.ID+"="+id)){
					actividades.remove(actividadDia);
					actualizarCaloriasGastadas();
				}
				break;
			}
		}		
	}
	
	/**
	 * Finds the cached food by Id, overwrites its quantity, unit, total and meal, recomputes its
	 * kcal and saves it. CantidadTotal is the unit's CANTIDAD times cantidad, so a unit of 30 with
	 * cantidad 2 stores "60.0". Returns false when no cached food has that Id.
	 */
	public boolean UpdateComida(ComidaAlimento comAlimento, ComidaDia comDia, double cantidad, UnidadMedida unidad){
		ArrayList<ComidaDia> comidasdia = GetComidas();
		boolean resultado; 
		
		for (ComidaDia comidaDia : comidasdia) {
			for (ComidaAlimento comidaAlimento : comidaDia.GetAlimentos()) {
				if(comidaAlimento.getIntField("Id") == comAlimento.getIntField("Id")){
					comidaAlimento.diccionario.put("Cantidad", String.valueOf(cantidad));
					comidaAlimento.diccionario.put("Unidad", unidad.getStringField(UnidadMedida.TIPOMEDIDA));
					comidaAlimento.diccionario.put("CantidadTotal", String.valueOf(unidad.getDoubleField(UnidadMedida.CANTIDAD) * cantidad));
					comidaAlimento.diccionario.put("FK_ComidaDia", comDia.getStringField(ComidaDia.ID));
					comidaAlimento.actualizarKcal(ctx);
					resultado = db.SaveOrUpdate(comidaAlimento, "ComidaAlimento", "Id");
					// The whole day is reloaded rather than patched, because FK_ComidaDia may now
					// point to another meal while the cached object still sits in its old meal's
					// list.
					if(resultado){
						// recargar todo
						actualizarDia();
					}					
					return resultado;
				}
			}			
		}
		return false;
	}
	
	/**
	 * Re-reads meals and activities from the database, then recomputes consumed calories only; the
	 * spent total stays as it was.
	 */
	private void actualizarDia(){
		LoadComidas();
		LoadActividades();				
		actualizarCaloriasConsumidas();
	}
		
	/**
	 * Energy is KCALMIN × minutes × weight from getDatosPersonalesDia; for example 0.1 × 30 × 70 =
	 * 210, stored as "210.00". Returns false if no cached activity has the Id.
	 */
	public boolean UpdateActividad(int idActividad,int minutos){	
		boolean resultado;
		ArrayList<ActividadDia> actividadesDia = GetActividades();
		
		for (ActividadDia actividadDia : actividadesDia) {
			if(actividadDia.getIntField(ActividadDia.ID) == idActividad){
				Actividad actividad = actividadDia.GetActividad(true);
				DatosPersonales datosActuales = getDatosPersonalesDia();
				double kcal = actividad.getDoubleField(Actividad.KCALMIN)*minutos*datosActuales.getDoubleField(DatosPersonales.PESO);
				actividadDia.diccionario.put(ActividadDia.MINUTOS, String.valueOf(minutos));
				actividadDia.diccionario.put(ActividadDia.KcalTotalGastada, nf.format(kcal));
				
				resultado = db.SaveOrUpdate(actividadDia, ActividadDia.NOMBRETABLA, ActividadDia.ID);
				if(resultado)
					actualizarCaloriasGastadas();				
				return resultado;
			}			
		}
		return false;
	}
	
	/**
	 * Inserts a new ComidaAlimento row with no Id, linked to the meal and the food. On success the
	 * row is appended to that meal's cached list, consumed calories are recomputed and
	 * Dietas_SinAlimentosNiActividad is set to "1". CantidadTotal follows the same
	 * unit-times-quantity rule as UpdateComida.
	 */
	public boolean AddComida(ComidaDia comida, String idAlimento, double cantidad, UnidadMedida unidad){
		boolean exito = true;
		HashMap<String, String> mapa = new HashMap<String,String>();
		
		mapa.put("FK_Alimento", idAlimento);
		mapa.put("FK_ComidaDia", String.valueOf(comida.getStringField(ComidaDia.ID)));
		mapa.put("Cantidad", String.valueOf(cantidad));
		mapa.put("Unidad", unidad.getStringField(UnidadMedida.TIPOMEDIDA));
		
		mapa.put("CantidadTotal", String.valueOf(unidad.getDoubleField(UnidadMedida.CANTIDAD) * cantidad));
				
		ComidaAlimento ca = new ComidaAlimento(mapa);
		if(db.SaveOrUpdate(ca, "ComidaAlimento", "Id")){
			comida.GetAlimentos().add(ca);			
			actualizarCaloriasConsumidas();
			PreferenciasDietas.setPreferencias(ctx, "Dietas_SinAlimentosNiActividad", String.valueOf(1));
		}else
			exito = false;
		
		return exito;
	}
	
	public boolean AddActividad(String idActividad, int minutos){
		boolean exito = true;

		// The activity is looked up by CODIGO, so idActividad is a code, and the same value is
		// stored as FK_Actividad.
		Actividad actividad = (Actividad) db.getEntidad(Actividad.class, Actividad.NOMBRETABLA, Actividad.CODIGO +"='" +escaparSql(idActividad) + "'", false);
		DatosPersonales datosActuales = getDatosPersonalesDia();		
		double kcal = actividad.getDoubleField(Actividad.KCALMIN)*minutos*datosActuales.getDoubleField(DatosPersonales.PESO);
		
		HashMap<String, String> mapa = new HashMap<String,String>();		
		mapa.put(ActividadDia.FK_Actividad, idActividad);
		mapa.put(ActividadDia.FECHA, getStringField(ActividadDia.FECHA));
		mapa.put(ActividadDia.MINUTOS, String.valueOf(minutos));
		mapa.put(ActividadDia.KcalTotalGastada, nf.format(kcal));		
				
		ActividadDia ad = new ActividadDia(mapa);		
		// Follows the same success path as AddComida: append to the cache, recompute spent
		// calories, set the preference flag. On failure nothing cached changes and the method
		// returns false.
		if(db.SaveOrUpdate(ad, ActividadDia.NOMBRETABLA, ActividadDia.ID)){
			GetActividades().add(ad);			
			actualizarCaloriasGastadas();
			PreferenciasDietas.setPreferencias(ctx, "Dietas_SinAlimentosNiActividad", String.valueOf(1));
		}else
			exito = false; 		
		
		return exito;
	}
	
	/**
	 * Computed on first use, then cached until an add, modify or delete recomputes it.
	 */
	public double getTotalKcalConsumidasDia(){
		if (!extras.containsKey("kcalConsumidas"))
			actualizarCaloriasConsumidas();
		// The cached value is a boxed Double, which is unboxed on return.
		return (Double) extras.get("kcalConsumidas");
	}

	public double getTotalKcalGastadasDiaActividades(){
		if (!extras.containsKey("kcalGastadas"))
			actualizarCaloriasGastadas();
		return (Double) extras.get("kcalGastadas");
	}
	/**
	 * Only activity energy counts toward the day's spent calories; this method simply delegates.
	 */
	public double getTotalKcalGastadasDia(){
		return getTotalKcalGastadasDiaActividades();
	}	
	
	/**
	 * Returns 0 when no DatosPersonales row is dated on or before the day. Otherwise sex, weight,
	 * height, birth date and activity type are parsed from that row's strings and passed to
	 * CalculoRequerimientoCalorico.
	 */
	public double getRequerimientoCalorico(){
		double requerimiento;
		DatosPersonales dp = getDatosPersonalesDia();
		if(dp != null){
			UtilidadesDietas.Sexo sexo = UtilidadesDietas.GetSexoFromString(dp.getDiccionario().get(DatosPersonales.SEXO));
			double peso = Double.valueOf(dp.getDiccionario().get(DatosPersonales.PESO));
			double altura = Double.valueOf(dp.getDiccionario().get(DatosPersonales.ALTURA));
			Calendar fechaNac = Calendario.ConvertirStringFormatAndroidToDate(dp.getDiccionario().get(DatosPersonales.FECHANAC));
			
			String actividad = dp.getDiccionario().get(DatosPersonales.TIPOACTIVIDAD).toString();
			UtilidadesDietas.TipoActividad tipo = UtilidadesDietas.GetTipoActividadFromString(actividad);
			requerimiento = UtilidadesDietas.CalculoRequerimientoCalorico(sexo, peso, altura, fechaNac, tipo);
		}else
			requerimiento = 0;
		
		return requerimiento;
	}
	
	public DatosPersonales getDatosPersonalesDia(){
		// "Id desc" puts the most recently inserted row first among those dated on or before this
		// day; the method returns null when there are none.
		ArrayList<DatosPersonales> datos = (ArrayList<DatosPersonales>) db.getEntidades(DatosPersonales.class, DatosPersonales.NOMBRETABLA,  DatosPersonales.FECHA + "<='"+escaparSql(getStringField(FECHA))+"'", "Id desc");
		return (datos != null && datos.size() != 0 ? datos.get(0) : null);
	}
	
	/**
	 * Sums GetTotalKcalConsumidas over all meals of the day and caches the result.
	 */
	private void actualizarCaloriasConsumidas(){
		ArrayList<ComidaDia> comidas = GetComidas();
		double kcal = 0;			
		for (int i=0;i<comidas.size();i++) {			
			kcal += comidas.get(i).GetTotalKcalConsumidas(ctx);
		}	
		extras.put("kcalConsumidas", kcal);
	}	
	
	/**
	 * Sums the stored KcalTotalGastada strings instead of recomputing them from minutes and
	 * weight, so each entry keeps the weight that applied when it was saved.
	 */
	private void actualizarCaloriasGastadas(){
		
		ArrayList<ActividadDia> actividades = GetActividades();
		double kcal = 0;			
		for (int i=0;i<actividades.size();i++) {			
			kcal += actividades.get(i).getDoubleField(ActividadDia.KcalTotalGastada);			
		}
		extras.put("kcalGastadas", kcal);
	}

	
	
	/**
	 * Builds nutrient totals across all foods of the day, keyed by compound NOMBRE: the first
	 * occurrence stores a value and later ones add to it. A fresh map is built on each call.
	 */
	public HashMap<String, Double> GetComposicionGeneral(Context ctx){
		HashMap<String, Double> compuestoTotal = new HashMap<String, Double>();

		if(!extras.containsKey(COMPOSICION)){
			for (ComidaDia comida : GetComidas())
				if(comida.GetAlimentos() != null && comida.GetAlimentos().size() > 0)			
					for (ComidaAlimento alimento : comida.GetAlimentos()) {
						ArrayList<CompuestoGeneral> compos = alimento.GetAlimento().GetComposicionGeneral(ctx);
						
						// Si no tiene cargado su contenido, se pasa al siguiente
						if(compos == null)
							continue;
						
						for (CompuestoGeneral comp : compos) {
							// A new name stores CANTIDAD × (GetCantidadComestible of
							// CantidadTotal) / 100; for example, a CANTIDAD of 10 with an edible
							// quantity of 150 gives 10 × 1.5 = 15.
							if(!compuestoTotal.containsKey(comp.getStringField(CompuestoGeneral.NOMBRE)))
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), comp.getDoubleField(CompuestoGeneral.CANTIDAD)*(alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal"))/100));
							else
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), compuestoTotal.get(comp.getStringField(CompuestoGeneral.NOMBRE)) + (comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100)));
						}
					}
					
			return compuestoTotal;
		}else
			return compuestoTotal;
	}
	
	/**
	 * Does the same accumulation over GetComposicionMineral, with each amount equal to CANTIDAD ×
	 * GetCantidadComestible(CantidadTotal / 100); if that call returns 1.5 for a CANTIDAD of 10,
	 * the method adds 15.
	 */
	public HashMap<String, Double> GetComposicionMinerales(Context ctx){
		HashMap<String, Double> compuestoTotal = new HashMap<String, Double>();

		if(!extras.containsKey(COMPOSICION)){
			for (ComidaDia comida : GetComidas())
				if(comida.GetAlimentos() != null && comida.GetAlimentos().size() > 0)
					for (ComidaAlimento alimento : comida.GetAlimentos()) {
						ArrayList<CompuestoGeneral> compos = alimento.GetAlimento().GetComposicionMineral(ctx);
						
						// Si no tiene cargado su contenido, se pasa al siguiente
						if(compos == null)
							continue;
						
						for (CompuestoGeneral comp : compos) {
							if(!compuestoTotal.containsKey(comp.getStringField(CompuestoGeneral.NOMBRE)))
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100));
							else
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), compuestoTotal.get(comp.getStringField(CompuestoGeneral.NOMBRE)) + (comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100)));
						}
					}
			return compuestoTotal;
		}else
			return compuestoTotal;
	}
	
	/**
	 * Does the same name-keyed accumulation over GetComposicionVitaminas, using the same CANTIDAD
	 * × GetCantidadComestible(CantidadTotal / 100) amount.
	 */
	public HashMap<String, Double> GetComposicionVitaminas(Context ctx){
		HashMap<String, Double> compuestoTotal = new HashMap<String, Double>();

		if(!extras.containsKey(COMPOSICION)){
			for (ComidaDia comida : GetComidas())
				if(comida.GetAlimentos() != null && comida.GetAlimentos().size() > 0)
					for (ComidaAlimento alimento : comida.GetAlimentos()) {
						ArrayList<CompuestoGeneral> compos = alimento.GetAlimento().GetComposicionVitaminas(ctx);
						
						// Si no tiene cargado su contenido, se pasa al siguiente
						if(compos == null)
							continue;
						
						for (CompuestoGeneral comp : compos) {
							if(!compuestoTotal.containsKey(comp.getStringField(CompuestoGeneral.NOMBRE)))
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100));
							else
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), compuestoTotal.get(comp.getStringField(CompuestoGeneral.NOMBRE)) + (comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100)));
						}
					}
			return compuestoTotal;
		}else
			return compuestoTotal;
	}
	
	/**
	 * Does the same name-keyed accumulation over GetComposicionAcidosGrasos, and skips foods whose
	 * composition is null.
	 */
	public HashMap<String, Double> GetComposicionAcidosGrasos(Context ctx){
		HashMap<String, Double> compuestoTotal = new HashMap<String, Double>();

		if(!extras.containsKey(COMPOSICION)){
			for (ComidaDia comida : GetComidas())
				if(comida.GetAlimentos() != null && comida.GetAlimentos().size() > 0)
					for (ComidaAlimento alimento : comida.GetAlimentos()) {
						ArrayList<CompuestoGeneral> compos = alimento.GetAlimento().GetComposicionAcidosGrasos(ctx);
						
						// Si no tiene cargado su contenido, se pasa al siguiente
						if(compos == null)
							continue;
						
						for (CompuestoGeneral comp : compos) {
							if(!compuestoTotal.containsKey(comp.getStringField(CompuestoGeneral.NOMBRE)))
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100));
							else
								compuestoTotal.put(comp.getStringField(CompuestoGeneral.NOMBRE), compuestoTotal.get(comp.getStringField(CompuestoGeneral.NOMBRE)) + (comp.getDoubleField(CompuestoGeneral.CANTIDAD)*alimento.GetAlimento().GetCantidadComestible(ctx, alimento.getDoubleField("CantidadTotal")/100)));
						}
					}
			return compuestoTotal;
		}else
			return compuestoTotal;
	}
	
	
}
