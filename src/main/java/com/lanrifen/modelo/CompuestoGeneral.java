/*
 * Holds the column names used to read a compound's description, amount and type.
 */
package com.lanrifen.modelo;

public class CompuestoGeneral extends Entidad{
	
	public static String NOMBRE= "descomponente";
	public static String CANTIDAD = "cancomponente";
	public static String TIPO = "tipocomponente";
}
