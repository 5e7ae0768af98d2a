/*
 * Pairs a compound category type with its Spanish display name.
 */
package com.lanrifen.modelo;

public class CompuestoCategoria {

	public static enum TipoCompuesto{
		GENERAL,MINERALES,VITAMINAS,ACIDOS_GRASOS
	}
	
	String nombre = "";
	TipoCompuesto compuesto;
	/**
	 * Each of the four enum values sets its own name; a null type throws on the first equals call.
	 */
	public CompuestoCategoria(TipoCompuesto tipo){
		compuesto=tipo;
		if(compuesto.equals(TipoCompuesto.GENERAL)){
			nombre="General";
		}
		if(compuesto.equals(TipoCompuesto.MINERALES)){
			nombre="Minerales";
		}
		if(compuesto.equals(TipoCompuesto.VITAMINAS)){
			nombre="Vitaminas";
		}
		if(compuesto.equals(TipoCompuesto.ACIDOS_GRASOS)){
			nombre="Ácidos grasos";
		}
	}
	
	public String getNombre(){
		return nombre;
	}
	
}
