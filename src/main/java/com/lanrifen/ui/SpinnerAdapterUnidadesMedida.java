/*
 * Supplies a spinner of UnidadMedida entries with two looks. The closed spinner shows the measure
 * type with its gram amount in parentheses, and each drop-down row shows type and amount in
 * separate texts. Both views ignore the constructor's resource and inflate their own layouts.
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
import com.lanrifen.modelo.UnidadMedida;

import java.util.ArrayList;

public class SpinnerAdapterUnidadesMedida extends ArrayAdapter<UnidadMedida> {

	public SpinnerAdapterUnidadesMedida(Context context, int resource,
			ArrayList<UnidadMedida> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.getContext());
			view = vi.inflate(R.layout.spinner_item_unidad_drop_down_view, null);
			Fuentes
					.overrideFonts(this.getContext(), view, LanriFenAplication.GetTypeFace());
		}

		TextView tv = (TextView) view
				.findViewById(R.id.textView_Grupo_Nombre);
		
		TextView tvC = (TextView) view
				.findViewById(R.id.textView_Unidad_Cantidad);

		tv.setText(this.getItem(position).getStringField(UnidadMedida.TIPOMEDIDA));
		
		// Drop-down rows put the amount, passed through Numeric.Redondear with 2, in its own
		// TextView, followed by "g".
		tvC.setText(String.valueOf(Numeric.Redondear(
				this.getItem(position).getDoubleField(UnidadMedida.CANTIDAD), 2))
				+ "g");

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Both layouts use the textView_Grupo_Nombre id. Texts are reset on each call because
		// views are recycled.
		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.getContext());
			v = vi.inflate(R.layout.spinner_item_unidad_view, null);
			Fuentes
					.overrideFonts(this.getContext(), v, LanriFenAplication.GetTypeFace());
			
		}
		
		TextView tv = (TextView) v
				.findViewById(R.id.textView_Grupo_Nombre);
		
		// The closed spinner has a single TextView, so type and amount are joined as the type, a
		// space, then the amount with "g" inside parentheses.
		tv.setText(this.getItem(position).getStringField(UnidadMedida.TIPOMEDIDA) + " (" + String.valueOf(Numeric.Redondear(
				this.getItem(position).getDoubleField(UnidadMedida.CANTIDAD), 2))
				+ "g)");
		
		return v;
	}
}
