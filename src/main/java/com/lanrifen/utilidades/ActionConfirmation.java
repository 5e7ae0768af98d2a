/*
 * Carries the outcome of an action: a message, a success flag and an optional value. The message
 * and flag are fixed once created, while the value can still be replaced through setValor.
 */
package com.lanrifen.utilidades;

import org.json.JSONObject;

public class ActionConfirmation {
    private String mensaje;
    private boolean correcto;
    private Object valor;

    public Object getValor() {
        return valor;
    }

    public void setValor(Object valor) {
        this.valor = valor;
    }

    public String getMensaje() {
        return mensaje;
    }

    public boolean isCorrecto() {
        return correcto;
    }

    /**
     * Private, so instances come only from the four factory methods or from ConvertFromJson.
     */
    private ActionConfirmation(String mensaje,boolean correcto , Object valor) {
        this.mensaje = mensaje;
        this.correcto = correcto;
        this.valor = valor;
    }

    public static ActionConfirmation CreateSuccessConfirmation(String mensaje){
        return new ActionConfirmation(mensaje,true,null);
    }
    public static ActionConfirmation CreateSuccessConfirmation(String mensaje,Object valor){
        return new ActionConfirmation(mensaje,true,valor);
    }
    public static ActionConfirmation CreateFailureConfirmation(String mensaje){
        return new ActionConfirmation(mensaje,false,null);
    }

    public static ActionConfirmation CreateFailureConfirmation(String mensaje,Object valor){
        return new ActionConfirmation(mensaje,false,valor);
    }

    /**
     * Needs all three keys, mensaje, correcto and value. Any exception, such as malformed JSON or
     * a missing key, is swallowed and null is returned, so callers must check for null.
     */
    public static ActionConfirmation ConvertFromJson(String json){
        ActionConfirmation confirmation = null;
        try{
            JSONObject jObject = new JSONObject(json);
             String mensaje = jObject.getString("mensaje");
             boolean correcto = jObject.getBoolean("correcto");
             Object valor = jObject.get("value");
             confirmation = new ActionConfirmation(mensaje,correcto,valor);
        }catch (Exception e){

        }
        return confirmation;
    }
}
