/*
 * ArrayAdapter that shows ActividadDia entries, one row each, with the activity name, total kcal
 * and minutes. A row view is inflated and given the app typeface only when the list offers no
 * recycled view. Otherwise the recycled view is refilled in place.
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
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.ActividadDia;

import java.util.ArrayList;

public class AdapterActividadesDia extends ArrayAdapter<ActividadDia>{
	Context ctx;
	public AdapterActividadesDia(Context context, int textViewResourceId,
			ArrayList<ActividadDia> objects) {
		super(context, textViewResourceId, objects);
		ctx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views already carry the overridden fonts, so inflating and applying fonts
		// happen only for new rows.
		View v = convertView;
        if (v == null) {
            // normal list item
        	LayoutInflater vi = LayoutInflater.from(ctx);
            v = vi.inflate(R.layout.lista_actividades_item, null);
            Fuentes.overrideFonts(ctx,v, LanriFenAplication.GetTypeFace());
        }

		TextView tvNombre = (TextView) v.findViewById(R.id.textView_NombreComida);
		TextView tvKcal = (TextView) v.findViewById(R.id.textView_TotalKcal);
		TextView tvMin = (TextView) v.findViewById(R.id.textView_Minutos);
		
		// The name comes from the linked Actividad, while kcal and minutes come from the
		// ActividadDia itself. For example, kcal 150.0 prints as "150.0Kcal" through
		// String.valueOf, and a minutes field of "30" prints as "30min".
		Actividad a = getItem(position).GetActividad(false);
		tvNombre.setText(a.getStringField(Actividad.NOMBRE));
		tvKcal.setText(String.valueOf(getItem(position).getDoubleField(ActividadDia.KcalTotalGastada)) + "Kcal");
		tvMin.setText(getItem(position).getStringField(ActividadDia.MINUTOS) + "min");
		
		return v;
	}

}
