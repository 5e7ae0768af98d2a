// Stand-in for the comScore analytics library (com.comscore.analytics.Census), not the real
// library: it collects and sends nothing.
package com.comscore.analytics;

import android.content.Context;

public class Census {

	private static final Census instancia = new Census();

	public static Census getInstance() {
		return instancia;
	}

	/** The real library starts measuring the app here; the stand-in does nothing. */
	public void notifyStart(Context context, String customerId, String secret) {
	}
}
