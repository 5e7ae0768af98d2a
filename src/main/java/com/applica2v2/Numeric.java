package com.applica2v2;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Redondeo de valores numéricos.
 */
public class Numeric {

	/**
	 * Redondea al entero más próximo (las mitades hacia arriba).
	 */
	public static long Redondear(double valor) {
		return Math.round(valor);
	}

	/**
	 * Redondea a "decimales" cifras decimales (las mitades se alejan del cero).
	 */
	public static double Redondear(double valor, int decimales) {
		if (Double.isNaN(valor) || Double.isInfinite(valor))
			return valor;
		return new BigDecimal(Double.toString(valor)).setScale(decimales, RoundingMode.HALF_UP).doubleValue();
	}
}
