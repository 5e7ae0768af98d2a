/*
 * Parses the JSON the billing service returns for one purchase. It keeps the raw text for
 * toString, plus the sku, payload and token that IabHelper and Utilidades read.
 */
package com.applica2v2.inappbilling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Una compra, tal como la describe el servicio de compras (INAPP_PURCHASE_DATA, en JSON).
 */
public class Purchase {

	private String mSku;
	private String mDeveloperPayload;
	private String mToken;
	private String mJson;

	public Purchase(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mJson = json;
		mSku = o.optString("productId");
		mDeveloperPayload = o.optString("developerPayload");
		// Reads "token", falling back to "purchaseToken". optString gives an empty string, not
		// null, when a key is missing.
		mToken = o.optString("token", o.optString("purchaseToken"));
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	String getToken() {
		return mToken;
	}

	@Override
	public String toString() {
		return "Purchase: " + mJson;
	}
}
