/*
 * Builds one Dia for each day of the Calendar's month, each keyed by a year/month/day string.
 */
package com.lanrifen.modelo;

import android.content.Context;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Mes {
	public static ArrayList<Dia> GetDiasMesActual(Context ctx, Calendar c)
	{		
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumIntegerDigits(2);
	
		ArrayList<Dia> dias = new ArrayList<Dia>();
		int diasmax = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		for (int i = 1; i <=diasmax; i++) {
			// Calendar.MONTH counts from 0, hence the +1, and two minimum digits turn month 3 and
			// day 5 into "03" and "05".
			dias.add(new Dia(ctx, c.get(Calendar.YEAR) + "/" + nf.format(c.get(Calendar.MONTH) + 1) + "/" + nf.format(i)));
		}
		return dias;
	}
}
