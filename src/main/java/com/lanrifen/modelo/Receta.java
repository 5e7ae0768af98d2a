/*
 * Models a recipe as a list of ingredient quantities stored in the recetas table, computes its
 * totals and its nutrient profile per 100 g, and writes custom recipes back to the database.
 * Ingredient lists, nutrient lists and kcal are loaded lazily and cached in the inherited extras
 * map. The nutrient queries sum what each ingredient contributes, and the Java side divides by the
 * edible weight, so every nutrient getter depends on GetIngredientes. SaveOrUpdate needs units and
 * ingredients already present in extras, then rebuilds the recipe's rows from one list of SQL
 * statements.
 */
package com.lanrifen.modelo;

import android.content.Context;

import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class Receta extends Alimento {
	private static String SQLRECETASPORNOMBRE = "SELECT * FROM alimentoreceta WHERE descripcion=? COLLATE NOCASE";
	private static String SQLRECETAS = "SELECT * FROM alimentoreceta WHERE (tipo='" + UtilidadesDietas.Alimento_Receta + "' OR tipo='" + UtilidadesDietas.Alimento_RecetaCustom
			+ "') AND descripcion COLLATE NOCASE LIKE ? ORDER BY descripcion COLLATE NOCASE";
	private static String SQLRECETASPERSONALIZADAS  = "SELECT * FROM alimentoreceta WHERE tipo='" + UtilidadesDietas.Alimento_RecetaCustom + "' AND descripcion COLLATE NOCASE LIKE ?";
	/**
	 * The inner join with alimentoporcioncomestible drops any ingredient without an edible-portion
	 * row, and the largest quantities come first.
	 */
	private static String SQLINGREDIENTESRECETA = "select alimentoreceta.codigo, recetas.canalimento, alimentoporcioncomestible.por_comestible " +
			" from alimentoreceta,recetas, alimentoporcioncomestible where codreceta =?  and recetas.codalimento=alimentoreceta.codigo " +
			" and alimentoporcioncomestible.codalimento=recetas.codalimento ORDER BY canalimento DESC";
	
	/**
	 * For each GENERAL component, sums canalimento/100 × cancomponente × por_comestible over the
	 * ingredients, rounded to 2 decimals: 200 g at factor 0.5 with 10 per 100 g, plus 100 g at
	 * factor 1 with 4 per 100 g, gives 10 + 4 = 14. The next three queries repeat this for their
	 * own component type.
	 */
	private static String SQLCOMPUESTOSRECETA = "SELECT round(Sum(recetas.canalimento*1.0/100*composiciones.cancomponente*alimentoporcioncomestible.por_comestible),2) cancomponente, composiciones.descomponente FROM " +
			" recetas INNER JOIN composiciones ON (recetas.codalimento = composiciones.codalimento)  INNER JOIN alimentoporcioncomestible ON (composiciones.codalimento = alimentoporcioncomestible.codalimento) WHERE       " +
			"(composiciones.tipocomponente='GENERAL') AND (recetas.codreceta=? )GROUP BY        composiciones.descomponente, composiciones.tipocomponente, recetas.codreceta ORDER BY composiciones.orden";
	
	private static String SQLMINERALESRECETA = "SELECT round(Sum(recetas.canalimento*1.0/100*composiciones.cancomponente*alimentoporcioncomestible.por_comestible),2) cancomponente, composiciones.descomponente FROM " +
			" recetas INNER JOIN composiciones ON (recetas.codalimento = composiciones.codalimento)  INNER JOIN alimentoporcioncomestible ON (composiciones.codalimento = alimentoporcioncomestible.codalimento) WHERE       " +
			"(composiciones.tipocomponente='MINERALES') AND (recetas.codreceta=? )GROUP BY        composiciones.descomponente, composiciones.tipocomponente, recetas.codreceta ORDER BY composiciones.orden";
	
	private static String SQLVITAMINASRECETA = "SELECT round(Sum(recetas.canalimento*1.0/100*composiciones.cancomponente*alimentoporcioncomestible.por_comestible),2) cancomponente, composiciones.descomponente FROM " +
			" recetas INNER JOIN composiciones ON (recetas.codalimento = composiciones.codalimento)  INNER JOIN alimentoporcioncomestible ON (composiciones.codalimento = alimentoporcioncomestible.codalimento) WHERE       " +
			"(composiciones.tipocomponente='VITAMINAS') AND (recetas.codreceta=? )GROUP BY        composiciones.descomponente, composiciones.tipocomponente, recetas.codreceta ORDER BY composiciones.orden";
	
	private static String SQLACIDOS_GRASOSRECETA = "SELECT round(Sum(recetas.canalimento*1.0/100*composiciones.cancomponente*alimentoporcioncomestible.por_comestible),2) cancomponente, composiciones.descomponente FROM " +
			" recetas INNER JOIN composiciones ON (recetas.codalimento = composiciones.codalimento)  INNER JOIN alimentoporcioncomestible ON (composiciones.codalimento = alimentoporcioncomestible.codalimento) WHERE       " +
			"(composiciones.tipocomponente='ACIDOS_GRASOS') AND (recetas.codreceta=? )GROUP BY        composiciones.descomponente, composiciones.tipocomponente, recetas.codreceta ORDER BY composiciones.orden";
	
	/**
	 * String.format in SaveOrUpdate fills the %s slots; quoted slots receive text escaped by
	 * escaparSql, while the unquoted last slot of SQLNUEVOINGREDIENTE and SQLNUEVAUNIDADRECETA
	 * receives a value checked by numeroSql.
	 */
	private static String SQLNUEVARECETA = "INSERT INTO  alimentoreceta (codigo, descripcion, tipo) VALUES ( '%s', '%s', '"+ UtilidadesDietas.Alimento_RecetaCustom + "')";
	private static String SQLACTUALIZACIONRECETA = "UPDATE alimentoreceta SET descripcion='%s' WHERE codigo='%s'";
	private static String SQLBORRADOINGREDIENTES = "DELETE FROM recetas WHERE codreceta = '%s'";
	private static String SQLNUEVOINGREDIENTE = "INSERT INTO recetas VALUES ('%s', '%s', '%s', %s)";
	private static String SQLBORRADOUNIDADESRECETA = "DELETE FROM alimentorecetatipomedida WHERE codalimentoreceta = '%s'";
	private static String SQLNUEVAUNIDADRECETA = "INSERT INTO alimentorecetatipomedida VALUES ( '%s', '%s', %s)";
	private static String SQLNUEVAUNIDADPREDEF = "INSERT INTO UnidadIngredienteRecetaCustom (IdReceta,IdIngrediente, TipoMedida,Cantidad) VALUES ('%s', '%s', '%s','%s')";
	private static String SQLBORRARUNIDADPREDEF = "DELETE FROM UnidadIngredienteRecetaCustom WHERE IdReceta= '%s' AND IdIngrediente='%s'";
	
	/**
	 * These are keys into the inherited extras map for cached values.
	 */
	private final String INGREDIENTES = "Ingredientes";
	private final String COMPOSICION = "Composicion";
	private final String COMPOSICIONMINERAL = "ComposicionMineral";
	
	public ArrayList<AlimentoCantidad> GetIngredientes(Context ctx)
	{		
		// Once the list is cached, whether here or by setIngredientes, it is not reloaded for this
		// instance, so the totals always work from that list.
		if(!extras.containsKey(INGREDIENTES))
		{
			extras.put(INGREDIENTES, DAO_DB.getInstance(ctx).getEntidadesSql(AlimentoCantidad.class, SQLINGREDIENTESRECETA, new String[]{getStringField(CODIGO)}));
		}
		return (ArrayList<AlimentoCantidad>) extras.get(INGREDIENTES);
	}
	
	@Override
	public double GetCantidadTotalRacion(Context ctx)
	{
		double cantidad = 0;
		
		// Sums raw ingredient quantities; an empty list yields 0.
		for (AlimentoCantidad alimentoCantidad : GetIngredientes(ctx)) {
			cantidad+=alimentoCantidad.getDoubleField(AlimentoCantidad.CANTIDAD);
		}
		
		return cantidad;
	}
	
	@Override
	public double GetCantidadComestibleRacion(Context ctx)
	{
		double cantidad = 0;
		
		for (AlimentoCantidad alimentoCantidad : GetIngredientes(ctx)) {
			cantidad+=alimentoCantidad.getDoubleField(AlimentoCantidad.CANTIDAD) * alimentoCantidad.getDoubleField(Alimento.PORCENTAJE_COMESTIBLE);
		}
		
		return cantidad;
	}
	
	public double GetCantidadComestible100g(Context ctx)
	{
		// Gives the edible share as a percentage: 200 edible out of 300 total gives 66.67. With no
		// ingredients both totals are 0 and the double division gives NaN.
		return  100f * GetCantidadComestibleRacion(ctx) / GetCantidadTotalRacion(ctx);
	}
	
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionGeneral(Context ctx)
	{
		// This factor is computed on every call, even when the list is cached. In the
		// SQLCOMPUESTOSRECETA example the edible weight is 200, so the factor is 2 and the summed
		// 14 becomes 7 per 100 g edible. An edible weight of 0 makes the division give Infinity or
		// NaN.
		double partes100gReceta = GetCantidadComestibleRacion(ctx)/100d;
		
			if(!extras.containsKey(COMPOSICION))
			{
				ArrayList<CompuestoGeneral> compuestos = DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLCOMPUESTOSRECETA, new String[]{getStringField(CODIGO)});
				for (CompuestoGeneral cg : compuestos) {
					double cantidad = cg.getDoubleField(CompuestoGeneral.CANTIDAD);
					// Overwrites the stored amount in place as text, so the cached list already
					// holds values per 100 g and is not divided again.
					cg.getDiccionario().put(CompuestoGeneral.CANTIDAD, String.valueOf(cantidad/partes100gReceta));
				}
				extras.put(COMPOSICION, compuestos);
			}			
			return (ArrayList<CompuestoGeneral>) extras.get(COMPOSICION);
	}		
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionMineral(Context ctx)
	{
		if(!extras.containsKey(COMPOSICIONMINERAL))
		{
			// Por 100 g comestibles, como la composición general
			ArrayList<CompuestoGeneral> compuestos = DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLMINERALESRECETA, new String[]{getStringField(CODIGO)});
			// Divides by the same edible factor as GetComposicionGeneral, recomputed for each row.
			for (CompuestoGeneral cg : compuestos)
				cg.getDiccionario().put(CompuestoGeneral.CANTIDAD, String.valueOf(cg.getDoubleField(CompuestoGeneral.CANTIDAD)/(GetCantidadComestibleRacion(ctx)/100d)));
			extras.put(COMPOSICIONMINERAL, compuestos);
		}
		
		return (ArrayList<CompuestoGeneral>) extras.get(COMPOSICIONMINERAL);
	}
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionVitaminas(Context ctx)
	{
		if(!extras.containsKey("composicionvitaminas"))
		{
			// Por 100 g comestibles, como la composición general
			ArrayList<CompuestoGeneral> compuestos = DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLVITAMINASRECETA, new String[]{getStringField(CODIGO)});
			for (CompuestoGeneral cg : compuestos)
				cg.getDiccionario().put(CompuestoGeneral.CANTIDAD, String.valueOf(cg.getDoubleField(CompuestoGeneral.CANTIDAD)/(GetCantidadComestibleRacion(ctx)/100d)));
			extras.put("composicionvitaminas", compuestos);
		}
		
		return (ArrayList<CompuestoGeneral>) extras.get("composicionvitaminas");
	}
	
	@Override
	public ArrayList<CompuestoGeneral> GetComposicionAcidosGrasos(Context ctx)
	{
		if(!extras.containsKey("composicionacidosgrasos"))
		{
			// Por 100 g comestibles, como la composición general
			ArrayList<CompuestoGeneral> compuestos = DAO_DB.getInstance(ctx).getEntidadesSql(CompuestoGeneral.class, SQLACIDOS_GRASOSRECETA, new String[]{getStringField(CODIGO)});
			for (CompuestoGeneral cg : compuestos)
				cg.getDiccionario().put(CompuestoGeneral.CANTIDAD, String.valueOf(cg.getDoubleField(CompuestoGeneral.CANTIDAD)/(GetCantidadComestibleRacion(ctx)/100d)));
			extras.put("composicionacidosgrasos", compuestos);
		}
		
		return (ArrayList<CompuestoGeneral>) extras.get("composicionacidosgrasos");
	}
	
	@Override
	public double GetKcal100g(Context ctx)
	{
		// Matches any component whose name contains "(kcal)", a looser match than the exact name
		// used for a single food. The value is already per 100 g because GetComposicionGeneral
		// normalised it, and 0 is cached if nothing matches.
		if(!extras.containsKey("Kcal100"))
		{
			ArrayList<CompuestoGeneral> compuestos = GetComposicionGeneral(ctx);
			double kcalciengramos = 0;
			for (CompuestoGeneral compuesto : compuestos) {
				if(compuesto.getStringField(CompuestoGeneral.NOMBRE).contains("(kcal)")){
					kcalciengramos = compuesto.getDoubleField(CompuestoGeneral.CANTIDAD);
					break;
				}
			}
			extras.put("Kcal100",kcalciengramos);
		}
		return (double) extras.get("Kcal100");
	}
	
	public void setNombre(String nombre)
	{
		diccionario.put(NOMBRE, nombre);
	}
	
	public void setIngredientes(ArrayList<AlimentoCantidad> ingredientes)
	{
		// Replaces the cached ingredient list so that SaveOrUpdate stores exactly these rows; any
		// cached nutrient lists and kcal keep their earlier values.
		extras.put(INGREDIENTES, ingredientes);
	}

	public static ArrayList<Alimento> GetRecetasPorNombre(String nombreReceta)
	{
		// Null becomes an empty string so the bound parameter is never null; matching is exact
		// equality, ignoring case.
		if(nombreReceta==null)
			nombreReceta="";
		return DAO_DB.getInstance().getEntidadesSql(Receta.class, SQLRECETASPORNOMBRE , new String[]{nombreReceta});
	}

	public static ArrayList<Alimento> GetRecetasPersonalizadas(String busqueda)
	{
		if(busqueda==null)
			busqueda="";
		// Wraps the search in % so any substring of the name matches; an empty search lists every
		// custom recipe.
		return DAO_DB.getInstance().getEntidadesSql(Receta.class, SQLRECETASPERSONALIZADAS , new String[]{"%"+busqueda+"%"});
	}
	
	// Escapes single quotes so text values can be embedded in the formatted SQL literals
	private static String escaparSql(String valor)
	{
		// Doubling each quote keeps it inside the SQL literal: pan d'ajo becomes pan d''ajo. Null
		// passes through unchanged, and String.format then writes the text null.
		return valor == null ? null : valor.replace("'", "''");
	}
	
	// Checks that a value is a plain number before it is embedded unquoted in the formatted SQL
	private static String numeroSql(String valor)
	{
		if (valor == null)
			return null;
		String numero = valor.trim();
		// The BigDecimal is built only so that text such as "12,5" throws NumberFormatException;
		// the method returns the trimmed string, for example "12.5" from " 12.5 ". The exception
		// reaches the catch in SaveOrUpdate.
		new BigDecimal(numero);
		return numero;
	}
	
	public  ActionConfirmation SaveOrUpdate(Context ctx)
	{
		ActionConfirmation confirmation;
		boolean nueva = false;
		// Units are checked first, then ingredients. Each check fails when the list was never put
		// in extras or is empty, and in that case nothing is written.
		if(!extras.containsKey("Unidades") || GetUnidades(ctx).size()==0){
			confirmation = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.creador_receta_mensajes_unidades_cero));
		}
		else if(!extras.containsKey(INGREDIENTES) || GetIngredientes(ctx).size()==0){
			confirmation = ActionConfirmation.CreateFailureConfirmation(ctx.getString(R.string.creador_receta_mensajes_ingredientes_cero));
		}
		else
		{
			ArrayList<String> sentencias = new ArrayList<String>();
			
			try {
				// An existing code means the recipe row already exists, so only its name is
				// updated. Otherwise a code is made from the current time in milliseconds, the
				// type is set to custom and the row is inserted.
				if(diccionario.containsKey(CODIGO)){
					sentencias.add(String.format(SQLACTUALIZACIONRECETA, escaparSql(diccionario.get(NOMBRE)),escaparSql(diccionario.get(CODIGO))));
				}else{
					nueva= true;
					diccionario.put(CODIGO, String.valueOf(Calendar.getInstance().getTimeInMillis()));
					diccionario.put(TIPO, UtilidadesDietas.Alimento_RecetaCustom);
					sentencias.add(String.format(SQLNUEVARECETA, escaparSql(diccionario.get(CODIGO)), escaparSql(diccionario.get(NOMBRE))));
				}
				
				// This is read after the branch above so that a new recipe uses the code just
				// generated.
				String codigoReceta = escaparSql(getStringField(CODIGO));
				
				// All ingredient rows are deleted and then reinserted, so after a successful save
				// the stored list matches GetIngredientes. The same delete-then-insert pattern is
				// used for each ingredient's predefined unit and for the recipe's units.
				sentencias.add(String.format(SQLBORRADOINGREDIENTES, codigoReceta));
				
				for (AlimentoCantidad alimento : GetIngredientes(ctx)){
					sentencias.add(String.format(SQLNUEVOINGREDIENTE, codigoReceta,
							escaparSql(alimento.getAlimento().getStringField(CODIGO)),
							escaparSql(alimento.getAlimento().getStringField(NOMBRE)),
							numeroSql(alimento.getStringField(AlimentoCantidad.CANTIDAD))));
					
					sentencias.add(String.format(SQLBORRARUNIDADPREDEF, codigoReceta,
							escaparSql(alimento.getAlimento().getStringField(CODIGO))));
					// Each ingredient's selected unit is looked up with this recipe's code and
					// stored with its TIPOMEDIDA and CANTIDAD.
					sentencias.add(String.format(SQLNUEVAUNIDADPREDEF, codigoReceta,
							escaparSql(alimento.getAlimento().getStringField(CODIGO)),
							escaparSql(alimento.getUnidadMedidaSeleccionada(getStringField(CODIGO)).getStringField(UnidadMedida.TIPOMEDIDA)),
							escaparSql(alimento.getUnidadMedidaSeleccionada(getStringField(CODIGO)).getStringField(UnidadMedida.CANTIDAD))));
				}
				
				sentencias.add(String.format(SQLBORRADOUNIDADESRECETA, codigoReceta));
				
				for (UnidadMedida unidadMedida : GetUnidades(ctx)) {
					sentencias.add(String.format(SQLNUEVAUNIDADRECETA, codigoReceta,escaparSql(unidadMedida.getStringField(UnidadMedida.TIPOMEDIDA)),numeroSql(unidadMedida.getStringField(UnidadMedida.CANTIDAD))));
				}
				
				// Every statement is built before any of them runs, and all are passed to DAO_DB
				// as one list; an exception while formatting or executing lands in the catch
				// below.
				DAO_DB.getInstance(ctx).ExcecSentencia(sentencias);
			} catch (Exception e) {
				// Una receta nueva que no se ha guardado vuelve a no tener código, para que el
				// siguiente intento la inserte
				if (nueva)
					diccionario.remove(CODIGO);
				// This failure carries an empty message, unlike the validation failures above.
				return ActionConfirmation.CreateFailureConfirmation("");
			}

			return nueva? ActionConfirmation.CreateSuccessConfirmation(ctx.getString(R.string.creador_receta_mensaje_receta_creada)):
			ActionConfirmation.CreateSuccessConfirmation(ctx.getString(R.string.creador_receta_mensaje_receta_actualizada));
		}
		
		return confirmation;
	}
	
	public static Receta GetReceta(String codigo)
	{
		// Builds the where clause by joining CODIGO, '=' and the given code as it stands, without
		// quotes or a bound parameter.
		return (Receta) DAO_DB.getInstance().getEntidad(Receta.class,Alimento.NOMBRETABLA, CODIGO+ '='+ codigo, false);
	}
	
	public static ArrayList<Alimento> GetRecetas(String subcadena)
	{
		if(subcadena==null)
			subcadena="";
		// A null search becomes empty, so the pattern %% matches every stock or custom recipe,
		// sorted by name ignoring case.
		return DAO_DB.getInstance().getEntidadesSql(Receta.class, SQLRECETAS,  new String[]{'%'+subcadena+'%'});
	}
	
	public Receta()
	{

	}
}
