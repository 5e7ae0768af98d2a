/*
 * ArrayAdapter for Alimento entries with two row layouts, chosen by tipo, and a SectionIndexer
 * over the sections "#" and A–Z. getSections supplies the labels. getPositionForSection scans the
 * items for the first name whose first character matches a section's letter, or a digit for "#".
 * getSectionForPosition maps every position to section 0.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.Ingrediente;
import com.lanrifen.ui.list.StringMatcher;

import java.util.List;

public class AdapterAlimentos extends ArrayAdapter<Alimento> implements SectionIndexer {
	public static int VISTA_NORMAL = 1;
	public static int VISTA_CREACION_RECETA = 2;
	
	/**
	 * This field is public and set by the four-argument constructor or directly. Any value other
	 * than VISTA_NORMAL selects the recipe-creation layout.
	 */
	public int tipo = VISTA_NORMAL;
	
	Context ctx;
	/**
	 * The index into this string equals the section number: section 0 is "#" for names starting
	 * with a digit, and sections 1 to 26 are the letters.
	 */
	private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	public AdapterAlimentos(Context context, int textViewResourceId,
			List<Alimento> alimentos) {
		super(context, textViewResourceId, alimentos);
		ctx = context;
	}
	
	public AdapterAlimentos(Context context, int textViewResourceId,
			List<Alimento> alimentos,int tipo) {
		super(context, textViewResourceId, alimentos);
		ctx = context;
		this.tipo = tipo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		if(tipo==VISTA_NORMAL){
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.lista_busqueda_item, null);
			Fuentes.overrideFonts(ctx,v, LanriFenAplication.GetTypeFace());
		}
		
		// Reapplied on every call so recycled rows alternate correctly, grey for even positions
		// and green for odd.
		if(position%2==0)
			v.setBackgroundColor(ctx.getResources().getColor(R.color.color_gris));
		else
			v.setBackgroundColor(ctx.getResources().getColor(R.color.color_verde));
		
		
		
		TextView tvNombre = (TextView) v.findViewById(R.id.textView_Nombre);

		tvNombre.setText(getItem(position).getStringField(Alimento.NOMBRE));
		}else{
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(ctx);
				v = vi.inflate(R.layout.lista_creador_receta_item, null);
			}
			TextView tvNombre = (TextView) v.findViewById(R.id.textView_Nombre);

			// In this mode the name is read under Ingrediente.NOMBRE, and the quantity block of
			// the layout is hidden.
			tvNombre.setText(getItem(position).getStringField(Ingrediente.NOMBRE));
			LinearLayout ll_Cantidad = (LinearLayout) v.findViewById(R.id.ll_Cantidad);
			ll_Cantidad.setVisibility(View.GONE);
		}
		return v;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Walks down from the requested section and returns the first item matching the nearest
		// section that has any match. For example, if section 3 ('C') has no names but 'B' does,
		// the first 'B' item is returned. Each section scans every item, and a name that is an
		// empty string makes charAt(0) throw.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				// Section 0 ('#') counts an item as a match if its first character matches any
				// digit from 0 to 9.
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if(this.tipo==VISTA_NORMAL){
							if (StringMatcher.match(String.valueOf(getItem(j)
									.getStringField(Alimento.NOMBRE).charAt(0)), String.valueOf(k)))
								return j;
						}else{
							if (StringMatcher.match(String.valueOf(getItem(j)
									.getStringField(Ingrediente.NOMBRE).charAt(0)), String.valueOf(k)))
								return j;
						}
					}
				} else {
					if(this.tipo==VISTA_NORMAL){
						if (StringMatcher.match(String.valueOf(getItem(j)
								.getStringField(Alimento.NOMBRE).charAt(0)), String.valueOf(mSections
								.charAt(i))))
							return j;
					}else{
						if (StringMatcher.match(String.valueOf(getItem(j)
								.getStringField(Ingrediente.NOMBRE).charAt(0)), String.valueOf(mSections
								.charAt(i))))
							return j;
					}
				}
			}
		}
		// Reached when no item matches any section down to "#"; the list is then scrolled to the
		// top.
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns section 0 for every position, so no position is mapped back to its letter.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Builds the 27 one-character labels in the same order as mSections, so the label index
		// equals the section number used above.
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sections[i] = String.valueOf(mSections.charAt(i));
		return sections;
	}
}
