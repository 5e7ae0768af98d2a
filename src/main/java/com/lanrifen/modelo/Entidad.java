/*
 * Base class for model rows: each column value is kept as a string in diccionario under its column
 * name, typed getters parse it on read, and extras holds derived objects. Subclasses declare their
 * own static NOMBRETABLA and ID, which hide these.
 */
package com.lanrifen.modelo;

import java.util.HashMap;

public class Entidad {
	
	protected HashMap<String, String> diccionario;
	protected HashMap<String, Object> extras;
	
	public static String ID = "Id";
	/**
	 * Resolves to "Entidad"; a static field is not set per subclass, so each subclass redeclares
	 * its own.
	 */
	public static String NOMBRETABLA =  Entidad.class.getSimpleName();
	
	public Entidad(){
		diccionario = new HashMap<String, String>();
		extras = new HashMap<String, Object>();
	}

	public HashMap<String, String> getDiccionario() {
		return diccionario;
	}

	public HashMap<String, Object> getExtras() {
		return extras;
	}


	public void setDiccionario(HashMap<String, String> diccionario) {
		this.diccionario = diccionario;
	}

	public void setExtras(HashMap<String, Object> extras) {
		this.extras = extras;
	}
	
	/**
	 * Integer, Double and Long parse the stored string, and String returns it unchanged. Any other
	 * class returns the stored value, or first stores parametros as a default; a missing key with
	 * parametros "0" is inserted as "0".
	 */
	public Object getField(Class<?> clase, String field, String parametros){
		Object valor = null;
		if(clase.equals(Integer.class))
			valor = Integer.valueOf(diccionario.get(field).toString());
		else if(clase.equals(Double.class))
			valor = Double.valueOf(diccionario.get(field).toString());
		else if(clase.equals(Long.class))
			valor = Long.valueOf(diccionario.get(field).toString());
		else if(clase.equals(String.class))
			valor = diccionario.get(field);
		else{
			if(diccionario.containsKey(field))
				valor = diccionario.get(field);
			else {
				diccionario.put(field, parametros);
				valor = diccionario.get(field);
			}
		}
		
		return valor;
	}
	
	/**
	 * A missing key throws NullPointerException and a non-numeric string throws
	 * NumberFormatException; getStringField returns null instead.
	 */
	public int getIntField(String field){
		return Integer.valueOf(diccionario.get(field).toString());
	}
	
	public long getLongField(String field){
		return Long.valueOf(diccionario.get(field).toString());
	}
	
	public double getDoubleField(String field){		
		return Double.valueOf(diccionario.get(field).toString());
	}
	
	public String getStringField(String field){
		return (diccionario.containsKey(field) ? diccionario.get(field).toString() : null);
	}
		
}
