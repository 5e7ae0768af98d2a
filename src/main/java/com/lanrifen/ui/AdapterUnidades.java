/*
 * Renders each UnidadMedida as a list row with its measure type and quantity. It inflates its own
 * item layout instead of the resource given to the constructor.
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
import com.lanrifen.modelo.UnidadMedida;

import java.util.ArrayList;

public class AdapterUnidades extends ArrayAdapter<UnidadMedida> {
	
	public AdapterUnidades(Context ctx, int resource,
			ArrayList<UnidadMedida> objects) {
		super(ctx, resource, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		
		// Inflation and the font override happen only when no recycled view is offered. Both texts
		// are set on every call.
		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.getContext());
			v = vi.inflate(R.layout.lista_creador_receta_item, null);
			Fuentes
					.overrideFonts(this.getContext(), v, LanriFenAplication.GetTypeFace());
		}
		
		TextView tvNombre = (TextView) v
				.findViewById(R.id.textView_Nombre);
		TextView tvCantidad = (TextView) v.findViewById(R.id.textView_Cantidad);

		// The quantity below is shown as its stored text. The "-999" test is an exact string
		// match, so a text such as "-999.0" is shown unchanged.
		tvNombre.setText(this.getItem(position).getStringField(
				UnidadMedida.TIPOMEDIDA));

		// "-999" indica cantidad sin definir; se muestra 1
		tvCantidad.setText((this.getItem(position).getStringField(
				UnidadMedida.CANTIDAD).equals("-999")) ? "1" : this.getItem(
				position).getStringField(UnidadMedida.CANTIDAD));
		
		return v;
	}
}
