/*
 * Backs an expandable list in which each GrupoAlimentos is a header and its Alimento entries are
 * the children. A non-empty busqueda sends every child lookup and count through the filtered
 * GetAlimentos(ctx, busqueda) overload, otherwise through the unfiltered one. Because getChild and
 * getChildrenCount make the same choice, positions stay in range. Foods are fetched again on each
 * call without caching. Headers show the group name with an expand or collapse icon, and child
 * rows alternate between grey and green.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.GrupoAlimentos;

import java.util.ArrayList;

public class AdapterGruposAlimentos extends BaseExpandableListAdapter {

	private Context ctx;
	private ArrayList<GrupoAlimentos> grupos;
	/**
	 * Search text fixed at construction, where null and "" both mean every food in the group is
	 * listed.
	 */
	private String busqueda;
	
	public AdapterGruposAlimentos(Context ctx, ArrayList<GrupoAlimentos> grupos, String busqueda)
	{
		this.ctx = ctx;
		this.grupos = grupos;
		this.busqueda = busqueda;
	}
	
	@Override
	public Alimento getChild(int groupPosition, int childPosition) {
		// Must match the branch in getChildrenCount, or childPosition could fall outside the list
		// returned here.
		if (busqueda != null && busqueda.length() != 0)
		{
			return grupos.get(groupPosition).GetAlimentos(ctx, busqueda).get(childPosition);
		}
		else
		{
			return grupos.get(groupPosition).GetAlimentos(ctx).get(childPosition);
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is the food's CODIGO field.
		return getChild(groupPosition, childPosition).getLongField(Alimento.CODIGO);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		LayoutInflater li = LayoutInflater.from(ctx);
		View v = convertView;
		
		if(v==null){
			v = li.inflate(R.layout.lista_grupos_item,null);
			Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFace());
		}
		
		RelativeLayout r = (RelativeLayout) v.findViewById(R.id.RelativeLayout_Fondo);
		
		// Even positions, counted from 0 within the group, get grey and odd positions get green,
		// so every group starts with a grey row.
		if (childPosition%2==0)
		{
			r.setBackgroundColor(ctx.getResources().getColor(R.color.color_gris));
		}
		else
		{
			r.setBackgroundColor(ctx.getResources().getColor(R.color.color_verde));
		}
		
		TextView tvNombre = (TextView) v.findViewById(R.id.textView_Nombre);
		// The child name is read with the GrupoAlimentos.NOMBRE field key from the Alimento
		// returned by getChild.
		tvNombre.setText(getChild(groupPosition, childPosition).getStringField(GrupoAlimentos.NOMBRE));
		
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (busqueda != null && busqueda.length() != 0)
			return grupos.get(groupPosition).GetAlimentos(ctx, busqueda).size();
		else
			return grupos.get(groupPosition).GetAlimentos(ctx).size();
	}

	@Override
	public GrupoAlimentos getGroup(int groupPosition) {
		return grupos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return grupos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Unlike the activities adapter, the group id comes from the group's CODIGO rather than
		// its position.
		return grupos.get(groupPosition).getLongField(GrupoAlimentos.CODIGO);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v==null){
			LayoutInflater li = LayoutInflater.from(ctx);
			v = li.inflate(R.layout.lista_grupos_cabecera, null);
            Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFaceNegrita());
		}
		
		TextView tv = (TextView) v.findViewById(R.id.textView_Grupo_Nombre);
		ImageView iv = (ImageView) v.findViewById(R.id.ic_anadir);
		tv.setText(getGroup(groupPosition).getStringField(GrupoAlimentos.NOMBRE));
		
		// The icon is refreshed on every call, since a recycled header may carry the opposite one.
		if(isExpanded){
			iv.setImageResource(R.drawable.ic_contraer);
		}else{
			iv.setImageResource(R.drawable.ic_expander);
		}
		
		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are not declared stable, even though both levels return CODIGO values.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
