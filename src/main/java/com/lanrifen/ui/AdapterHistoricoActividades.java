/*
 * Lists the ActividadDia entries of a day, with each row showing the activity name, the kcal spent
 * rounded to two decimals, and the minutes. Rows are recycled when possible. Numbers are added to
 * the text as they are, without a NumberFormat.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.ActividadDia;

import java.util.List;

public class AdapterHistoricoActividades extends ArrayAdapter<ActividadDia> {

	/**
	 * Context passed to the constructor, used for inflation and fonts.
	 */
	Context ctx;
	
	public AdapterHistoricoActividades(Context context, int textViewResourceId, List<ActividadDia> actividades) {
		super(context, textViewResourceId, actividades);
		ctx = context;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;

		if (view == null)
        {
            view = LayoutInflater.from(ctx).inflate(R.layout.lista_destallehistorico_actividades_item, null);
            // Item rows use the custom typeface, not the bold one used in the history list.
            Fuentes.overrideFonts(ctx, view, LanriFenAplication.GetTypeFaceCustom());
        }

		TextView tvNombre = (TextView) view.findViewById(R.id.textView_detallehistorico_actividad_nombre);
		// The name is taken from the Actividad returned by GetActividad(false).
		tvNombre.setText(getItem(position).GetActividad(false).getStringField(Actividad.NOMBRE));
		
		TextView tvTotalKcal = (TextView) view.findViewById(R.id.textView_detallehistorico_actividad_kcal);
		// The rounded value is appended by its default string form, so the decimal separator does
		// not follow the locale.
		tvTotalKcal.setText(new StringBuilder().append(Numeric.Redondear(getItem(position).getDoubleField(ActividadDia.KcalTotalGastada), 2)).append("kcal").toString());
		
		TextView tvTotalMinutos = (TextView) view.findViewById(R.id.textView_detallehistorico_actividad_min);
		// Minutes go through the one-argument Redondear before "min" is added.
		tvTotalMinutos.setText(new StringBuilder().append(Numeric.Redondear(getItem(position).getDoubleField(ActividadDia.MINUTOS))).append("min").toString());
		
		return view;
	}

}
