/*
 * Shows a day's meals (ComidaDia) as expandable groups, with each meal's ComidaAlimento entries as
 * children. The constructor removes every meal that has no foods from the list it receives, in
 * place, and keeps that same list. The caller therefore sees the removals, and at construction no
 * group is empty. Headers show the meal name, translated by UtilidadesDietas, with the meal's
 * total kcal. Children show the food name and its kcal, and children are reported as not
 * selectable.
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
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

public class AdapterHistoricoAlimentos extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<ComidaDia> mComidas;
	
	public AdapterHistoricoAlimentos(Context ctx, ArrayList<ComidaDia> comidas)
	{
		mContext = ctx;
		
		//Eliminamos aquellas comidas que no tienen contenido
		for (int i = 0; i < comidas.size();)
		{
			if (comidas.get(i).GetAlimentos().size() == 0)
			{
				comidas.remove(i);
			}
			else
				i++;
		}
		// The caller's list object is stored, not a copy, so the adapter and the caller share
		// later changes.
		mComidas = comidas;
	}
	
	@Override
	public ComidaAlimento getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).GetAlimentos().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is read with the literal "Id" field key, and the group id uses
		// ComidaDia.ID.
		return getChild(groupPosition, childPosition).getIntField("Id");
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View v = convertView;
		if(v==null){
			LayoutInflater li = LayoutInflater.from(mContext);
			v = li.inflate(R.layout.lista_destallehistorico_alimentos_item, null);
            Fuentes.overrideFonts(mContext, v, LanriFenAplication.GetTypeFaceCustom());
		}

        TextView tvNombre = (TextView) v.findViewById(R.id.textView_detallehistorico_alimentos_nombre);
        TextView tvKcal = (TextView) v.findViewById(R.id.textView_detallehistorico_alimentos_kcal);
        tvNombre.setText(getChild(groupPosition, childPosition).GetAlimento().getStringField(Alimento.NOMBRE));
        // The kcal figure is computed by GetKcal with the context each time the row is bound, then
        // rounded to two places.
        tvKcal.setText(new StringBuilder().append(Numeric.Redondear(getChild(groupPosition, childPosition).GetKcal(mContext), 2)).append("kcal").toString());
        
        return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).GetAlimentos().size();
	}

	@Override
	public ComidaDia getGroup(int groupPosition) {
		return mComidas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mComidas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return mComidas.get(groupPosition).getIntField(ComidaDia.ID);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
        if(v==null){
            LayoutInflater li = LayoutInflater.from(mContext);
            v = li.inflate(R.layout.lista_destallehistorico_alimentos_cabecera, null);
            Fuentes.overrideFonts(mContext, v, LanriFenAplication.GetTypeFaceNegrita());
        }
        
        TextView tvNombre = (TextView) v.findViewById(R.id.textView_detallehistorico_alimentos_nombre);
        TextView tvKcal = (TextView) v.findViewById(R.id.textView_detallehistorico_alimentos_kcal);
        
        // The stored meal name is passed through GetTextoIdiomaComida before it is displayed.
        tvNombre.setText(UtilidadesDietas.GetTextoIdiomaComida(getGroup(groupPosition).getStringField(ComidaDia.NOMBRE)));
        // The header total comes from GetTotalKcalConsumidas for the whole meal, rounded to two
        // places.
        tvKcal.setText(new StringBuilder().append(Numeric.Redondear(getGroup(groupPosition).GetTotalKcalConsumidas(mContext), 2)).append("kcal").toString());
        
        return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are reported as not selectable, so tapping a food row is not treated as a
		// selection.
		return false;
	}

}
