package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.ui.list.StringMatcher;

import java.util.List;

/**
 * Search-result adapter for activities with fast-scroll sections, the twin of AdapterAlimentos.
 * Rows show the activity name on alternating grey and green backgrounds.
 */
public class AdapterActividades extends ArrayAdapter<Actividad> implements SectionIndexer {

	Context ctx;
	/**
	 * Section 0 ('#') groups names beginning with a digit. Sections 1 to 26 are the letters.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public AdapterActividades(Context context, int textViewResourceId,
			List<Actividad> actividades) {
		super(context, textViewResourceId, actividades);
		ctx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.lista_busqueda_item, null);
			Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFace());
		}

		if (position % 2 == 0)
			v.setBackgroundColor(ctx.getResources().getColor(R.color.color_gris));
		else
			v.setBackgroundColor(ctx.getResources().getColor(R.color.color_verde));

		TextView tvNombre = (TextView) v.findViewById(R.id.textView_Nombre);

		tvNombre.setText(getItem(position).getStringField(Actividad.NOMBRE));

		return v;
	}

	/**
	 * Walks from the requested section down to 0 and returns the first item whose name starts with
	 * that section's character, so a letter with no activities lands on the previous letter.
	 * Returns 0 if nothing matches. Every name must be non-empty, because its first character is
	 * read.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(String.valueOf(getItem(j)
								.getStringField(Actividad.NOMBRE).charAt(0)), String.valueOf(k)))
							return j;
					}
				} else {
					if (StringMatcher.match(String.valueOf(getItem(j)
							.getStringField(Actividad.NOMBRE).charAt(0)), String.valueOf(mSections
							.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
