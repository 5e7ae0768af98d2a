/*
 * Backs a fixed four-group expandable list of nutrient amounts: general composition, minerals,
 * vitamins and fatty acids. The constructor turns each name-to-amount map into a list of
 * CompuestoGeneral entries. getGroup maps positions 0 to 3 onto those lists, and getChildrenCount,
 * getChild and getChildView all go through it. Group headers show a localized title per position,
 * and child rows show the nutrient name with its amount.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.CompuestoGeneral;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterHistoricoComposicion extends BaseExpandableListAdapter {

	/**
	 * Used to inflate rows, apply fonts and load the group title strings.
	 */
	private Context mContext;

	/**
	 * Each list holds one entry per key of the matching constructor map, in that HashMap's
	 * iteration order, which is neither sorted nor insertion order.
	 */
	private ArrayList<CompuestoGeneral> general = new ArrayList<CompuestoGeneral>();
	private ArrayList<CompuestoGeneral> vitaminas = new ArrayList<CompuestoGeneral>();
	private ArrayList<CompuestoGeneral> minerales = new ArrayList<CompuestoGeneral>();
	private ArrayList<CompuestoGeneral> acgrasos = new ArrayList<CompuestoGeneral>();

	/**
	 * The parameter order (general, minerales, vitaminas, acidosgrasos) differs from the field
	 * order. Each map is copied into its own list here, so later changes to the maps never reach
	 * the adapter.
	 */
	public AdapterHistoricoComposicion(Context context,
			HashMap<String, Double> general,
			HashMap<String, Double> minerales,
			HashMap<String, Double> vitaminas,
			HashMap<String, Double> acidosgrasos) {

		super();
		this.mContext = context;
		
		for (String key : general.keySet())
		{
			CompuestoGeneral c = new CompuestoGeneral();
			c.getDiccionario().put(CompuestoGeneral.NOMBRE, key);
			// The amount is kept as its Double.toString text, e.g. 12.5 becomes "12.5", and
			// getChildView reads it back with getDoubleField. A null map value throws here.
			c.getDiccionario().put(CompuestoGeneral.CANTIDAD, general.get(key).toString());
			this.general.add(c);
		}
		
		for (String key : minerales.keySet())
		{
			CompuestoGeneral c = new CompuestoGeneral();
			c.getDiccionario().put(CompuestoGeneral.NOMBRE, key);
			c.getDiccionario().put(CompuestoGeneral.CANTIDAD, minerales.get(key).toString());
			this.minerales.add(c);
		}
		
		for (String key : vitaminas.keySet())
		{
			CompuestoGeneral c = new CompuestoGeneral();
			c.getDiccionario().put(CompuestoGeneral.NOMBRE, key);
			c.getDiccionario().put(CompuestoGeneral.CANTIDAD, vitaminas.get(key).toString());
			this.vitaminas.add(c);
		}
		
		for (String key : acidosgrasos.keySet())
		{
			CompuestoGeneral c = new CompuestoGeneral();
			c.getDiccionario().put(CompuestoGeneral.NOMBRE, key);
			c.getDiccionario().put(CompuestoGeneral.CANTIDAD, acidosgrasos.get(key).toString());
			this.acgrasos.add(c);
		}

	}

	@Override
	public CompuestoGeneral getChild(int groupPosition, int childPosition) {
		// The group position picks one of the four lists, and the child position indexes into it.
		return getGroup(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just the row index, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Inflation and the font override happen only for new rows. Recycled rows keep their
		// typeface and only get their texts reset below.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater
					.inflate(
							R.layout.lista_destallehistorico_alimentos_item,
							null);
			Fuentes.overrideFonts(mContext, convertView,
					LanriFenAplication.GetTypeFaceCustom());
		}

		TextView tvNombre = (TextView) convertView
				.findViewById(R.id.textView_detallehistorico_alimentos_nombre);

		TextView tvKcal = (TextView) convertView
				.findViewById(R.id.textView_detallehistorico_alimentos_kcal);

		tvNombre
				.setText(getChild(groupPosition, childPosition)
						.getStringField(
								CompuestoGeneral.NOMBRE));

		// The stored amount is read back as a double and passed through Numeric.Redondear with 2
		// before being shown.
		tvKcal.setText(String
				.valueOf(Numeric.Redondear(getChild(groupPosition,
						childPosition).getDoubleField(
								CompuestoGeneral.CANTIDAD), 2)));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).size();
	}

	@Override
	public ArrayList<CompuestoGeneral> getGroup(int groupPosition) {
		// Positions 0 to 3 are the only ones with a list, matching getGroupCount's fixed 4. This
		// order must stay in step with the titles chosen in getGroupView.
		switch (groupPosition) {
		case 0:
			return general;
		case 1:
			return minerales;
		case 2:
			return vitaminas;
		case 3:
			return acgrasos;
		}
		return null;
	}

	@Override
	public int getGroupCount() {
		return 4;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					R.layout.lista_destallehistorico_alimentos_cabecera,
					null);
			Fuentes.overrideFonts(mContext, convertView,
					LanriFenAplication.GetTypeFaceNegrita());
		}

		TextView tvNombre = (TextView) convertView
				.findViewById(R.id.textView_detallehistorico_alimentos_nombre);

		TextView tvKcal = (TextView) convertView
				.findViewById(R.id.textView_detallehistorico_alimentos_kcal);

		String titulo = "";

		switch (groupPosition) {
		case 0:
			titulo = mContext
					.getString(R.string.detalle_alimento_composicion);
			break;
		case 1:
			titulo = mContext.getString(R.string.detalle_alimento_minerales);
			break;
		case 2:
			titulo = mContext.getString(R.string.detalle_alimento_vitaminas);
			break;
		case 3:
			titulo = mContext
					.getString(R.string.detalle_alimento_acidosgrasos);
			break;
		}

		tvNombre.setText(titulo);
		// Headers reuse the item layout's kcal TextView id but show no amount, so it is cleared on
		// every bind.
		tvKcal.setText("");

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Nutrient rows are display-only and cannot be selected.
		return false;
	}

}
