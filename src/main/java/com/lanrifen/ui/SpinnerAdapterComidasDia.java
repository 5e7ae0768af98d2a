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
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

/**
 * Spinner of the day's meals. Both the closed spinner and the open list show the meal's display
 * name (GetTextoIdiomaComida), so Almuerzo reads "Tentempié".
 */
public class SpinnerAdapterComidasDia extends ArrayAdapter<ComidaDia> {

	public SpinnerAdapterComidasDia(Context context, int resource,
			ArrayList<ComidaDia> objects) {
		// resource is not used by either view here. Both overrides inflate their own layouts.
		super(context, resource, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.getContext());
			view = vi.inflate(R.layout.spinner_item_comida_drop_down_view, null);
			Fuentes
					.overrideFonts(this.getContext(), view, LanriFenAplication.GetTypeFace());
		}

		TextView tv = (TextView) view
				.findViewById(R.id.textView_Comida_Nombre);

		tv.setText(UtilidadesDietas.GetTextoIdiomaComida(this.getItem(position).getStringField(ComidaDia.NOMBRE)));

		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.getContext());
			v = vi.inflate(R.layout.spinner_item_comida_view, null);
			Fuentes
					.overrideFonts(this.getContext(), v, LanriFenAplication.GetTypeFace());
		}

		TextView tv = (TextView) v
				.findViewById(R.id.textView_Comida_Nombre);

		tv.setText(UtilidadesDietas.GetTextoIdiomaComida(this.getItem(position).getStringField(ComidaDia.NOMBRE)));

		return v;
	}

	/**
	 * The same meal may come as another object (the day's meals are reloaded after each change),
	 * so a meal is found by its Id. Returns -1 when the day has no such meal.
	 */
	@Override
	public int getPosition(ComidaDia item) {
		for (int i = 0; i < getCount(); i++)
			if (getItem(i).getStringField(ComidaDia.ID).equals(item.getStringField(ComidaDia.ID)))
				return i;
		return -1;
	}
}
