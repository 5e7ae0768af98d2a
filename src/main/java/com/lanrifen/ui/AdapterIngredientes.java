/*
 * Shows each Ingrediente as a single name row. It reuses the history-detail header layout, with
 * its second part hidden and its first part stretched to full width.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Ingrediente;

import java.util.ArrayList;

public class AdapterIngredientes extends ArrayAdapter<Ingrediente> {

	Context ctx;

	/**
	 * The resource goes only to ArrayAdapter. getView ignores it and always inflates the history
	 * header layout.
	 */
	public AdapterIngredientes(Context _ctx, int resource,
			ArrayList<Ingrediente> items) {
		super(_ctx, resource, items);
		ctx = _ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.lista_detalle_historico_cabecera, null);
			Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFace());
		}

		LinearLayout ll_Detalle_Historico_Cabecera_Parte1 = (LinearLayout) v
				.findViewById(R.id.ll_Detalle_Historico_Cabecera_Parte1);
		// Width and visibility are set on every bind, not only on inflation, so a recycled view
		// always ends up with part 1 at full width and part 2 gone.
		ll_Detalle_Historico_Cabecera_Parte1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		View ll_Detalle_Historico_Cabecera_Parte2 = v
				.findViewById(R.id.ll_Detalle_Historico_Cabecera_Parte2);
		ll_Detalle_Historico_Cabecera_Parte2.setVisibility(View.GONE);

		TextView tvNombre = (TextView) v
				.findViewById(R.id.textView_lista_detalle_historico_cabecera_comida);

		tvNombre.setText(getItem(position).getStringField(Ingrediente.NOMBRE));

		return v;
	}
}
