package com.applica2v2.inappbilling.util;

/**
 * Comprobaciones de las compras.
 */
public class Utilidades {

	/**
	 * La aplicación lanza cada compra con un payload que empieza por el sku del producto (la
	 * versión premium con el sku tal cual; la consulta, con el sku seguido del dispositivo y la
	 * hora). Una compra cuyo payload no empieza así no es válida.
	 */
	public static boolean verifyDeveloperPayload(Purchase p) {
		return p != null && p.getSku() != null && p.getDeveloperPayload() != null
				&& p.getSku().length() > 0 && p.getDeveloperPayload().startsWith(p.getSku());
	}
}
