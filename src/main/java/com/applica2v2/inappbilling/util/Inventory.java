package com.applica2v2.inappbilling.util;

import java.util.HashMap;

/**
 * Compras que tiene el usuario, por producto (sku).
 */
public class Inventory {

	private HashMap<String, Purchase> mCompras = new HashMap<String, Purchase>();

	/**
	 * Devuelve null si el producto no está comprado.
	 */
	public Purchase getPurchase(String sku) {
		return mCompras.get(sku);
	}

	void addPurchase(Purchase p) {
		mCompras.put(p.getSku(), p);
	}
}
