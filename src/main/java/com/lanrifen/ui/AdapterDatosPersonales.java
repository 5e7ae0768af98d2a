/*
 * Renders each DatosPersonales record as one list row showing its date, weight, height and CDR.
 * getView reuses a recycled row or inflates a new one, then rewrites the stored date by reversing
 * its slash-separated parts. It reads the weight and height unit preferences from
 * PreferenciasDietas on every call. Those preferences decide whether the stored text is shown as
 * it is or converted to a number with two decimals. The adapter keeps no state beyond what
 * ArrayAdapter holds.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterDatosPersonales extends ArrayAdapter<DatosPersonales> {

	public AdapterDatosPersonales(Context context, int textViewResourceId,
			ArrayList<DatosPersonales> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
        // A fresh formatter is built on each call, using the default locale and fixed at two
        // decimals, so 1.8 shows as "1.80", or "1,80" in locales that use a decimal comma.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        
    	// Fonts are overridden only on a new inflation, because a recycled row already carries
    	// them.
    	if (v == null)
        {
            v = LayoutInflater.from(getContext()).inflate(R.layout.lista_historico_datos_personales_item, null);
            Fuentes.overrideFonts(getContext(), v, LanriFenAplication.GetTypeFace());
        }

        TextView tvFecha = (TextView) v.findViewById(R.id.textView_datos_fecha);
        TextView tvAltura = (TextView) v.findViewById(R.id.textView_datos_altura);
        TextView tvPeso = (TextView) v.findViewById(R.id.textView_datos_peso);
        TextView tvCdr = (TextView) v.findViewById(R.id.textView_datos_cdr);
        
        // The stored date must split into at least three slash-separated parts, or partes[2]
        // throws ArrayIndexOutOfBoundsException.
        String[] partes = getItem(position).getStringField(DatosPersonales.FECHA).split("/");
        
        // The part order is reversed, so a stored "x/y/z" is shown as "z/y/x".
        tvFecha.setText(new StringBuilder().append(partes[2]).append("/").append(partes[1]).append("/").append(partes[0]).toString());
        
        //Control de las diferentes unidades de medida de peso
        if (PreferenciasDietas.getPrefencia(getContext(), "Dietas_PesoPreferencias") == PreferenciasDietas.Unidades_Peso_Kg)
        {
        	// In kilogram mode the stored weight text is shown unchanged, followed by the unit
        	// label for the current preference.
        	tvPeso.setText(new StringBuilder().append(getItem(position).getStringField(DatosPersonales.PESO)).append(PreferenciasDietas.UnidadPesoToString(PreferenciasDietas.getPrefencia(getContext(), "Dietas_PesoPreferencias"))).toString());
        }
        else
        {
        	// In any other weight unit, the stored value is divided by PreferenciasDietas.LbsKg
        	// and shown with two decimals.
        	double peso = getItem(position).getDoubleField(DatosPersonales.PESO) / PreferenciasDietas.LbsKg;
        	tvPeso.setText(new StringBuilder().append(nf.format(peso)).append(PreferenciasDietas.UnidadPesoToString(PreferenciasDietas.getPrefencia(getContext(), "Dietas_PesoPreferencias"))).toString());
        }
        
        //Controlamos las diferentes unidades de medida de altura
        if (PreferenciasDietas.getPrefencia(getContext(), "Dietas_AlturaPreferencias") == PreferenciasDietas.Unidades_Altura_CM)
        {
        	// In centimetre mode the stored height text is shown unchanged, followed by its unit
        	// label.
        	tvAltura.setText(new StringBuilder().append(getItem(position).getStringField(DatosPersonales.ALTURA)).append(PreferenciasDietas.UnidadAlturaToString(PreferenciasDietas.getPrefencia(getContext(), "Dietas_AlturaPreferencias"))).toString()); 
        }
        else
        {
        	// In any other height unit the stored value is divided by 100, so a stored 175 is
        	// shown as 1.75 before the unit label.
        	double altura = getItem(position).getDoubleField(DatosPersonales.ALTURA) / 100;
        	tvAltura.setText(new StringBuilder().append(nf.format(altura)).append(PreferenciasDietas.UnidadAlturaToString(PreferenciasDietas.getPrefencia(getContext(), "Dietas_AlturaPreferencias"))).toString());
        }
        
        // CDR is shown as the raw stored text, with no unit or formatting.
        tvCdr.setText(getItem(position).getStringField(DatosPersonales.CDR));
        
		return v;
	}

}
