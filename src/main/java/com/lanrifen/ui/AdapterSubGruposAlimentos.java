/*
 * Lists food subgroups as groups and their foods as children of an expandable list, optionally
 * narrowed by a search text fixed at construction. getChildrenCount and getChild apply the same
 * test on busqueda, so counts and indexed items come from the same GetAlimentos variant. Ids come
 * from the CODIGO fields, and child rows alternate background colors.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.SubGrupoAlimentos;

import java.util.ArrayList;

public class AdapterSubGruposAlimentos extends BaseExpandableListAdapter {

	private Context ctx;
	private ArrayList<SubGrupoAlimentos> subgrupos;
	/**
	 * Null or empty means no filtering. There is no setter, so a new search needs a new adapter.
	 */
	private String busqueda;

	public AdapterSubGruposAlimentos(Context ctx,
			ArrayList<SubGrupoAlimentos> subgrupos, String busqueda) {
		super();
		this.ctx = ctx;
		this.subgrupos = subgrupos;
		this.busqueda = busqueda;
	}

	/**
	 * Calls GetAlimentos on every lookup and indexes the returned list, so childPosition must be
	 * below the matching getChildrenCount.
	 */
	@Override
	public Alimento getChild(int groupPosition, int childPosition) {

		// Con texto de búsqueda se filtran los alimentos del subgrupo
		if (busqueda != null && busqueda.length() != 0)
			return subgrupos.get(groupPosition)
					.GetAlimentos(this.ctx, this.busqueda).get(childPosition);
		else
			return subgrupos.get(groupPosition).GetAlimentos(this.ctx).get(
					childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are the food's CODIGO, read through getLongField, rather than its position in
		// the list.
		return this.getChild(groupPosition, childPosition).getLongField(
				Alimento.CODIGO);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.ctx);
			convertView = vi.inflate(R.layout.lista_grupos_item, null);
			Fuentes.overrideFonts(ctx, convertView,
					LanriFenAplication.GetTypeFace());
		}

		RelativeLayout r = (RelativeLayout) convertView
				.findViewById(R.id.RelativeLayout_Fondo);
		// Even rows are gray and odd rows green, e.g. positions 0 and 2 gray, 1 and 3 green. The
		// color is set on every bind because a recycled row may carry the other color.
		if (childPosition % 2 == 0) {
			r.setBackgroundColor(ctx.getResources()
					.getColor(R.color.color_gris));
		} else {
			r.setBackgroundColor(ctx.getResources().getColor(
					R.color.color_verde));
		}

		TextView tvNombre = (TextView) convertView
				.findViewById(R.id.textView_Nombre);

		tvNombre.setText(this.getChild(groupPosition, childPosition)
				.getStringField(SubGrupoAlimentos.NOMBRE));

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This must use the same condition as getChild. If the two disagreed, the list could ask
		// for an index that the other GetAlimentos result does not have.
		if (busqueda != null && busqueda.length() != 0)
			return subgrupos.get(groupPosition).GetAlimentos(this.ctx,
					this.busqueda).size();
		else
			return subgrupos.get(groupPosition).GetAlimentos(this.ctx).size();
	}

	@Override
	public SubGrupoAlimentos getGroup(int groupPosition) {
		return subgrupos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return subgrupos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the subgroup's CODIGO, not its position.
		return this.getGroup(groupPosition)
				.getLongField(SubGrupoAlimentos.CODIGO);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater vi;
			vi = LayoutInflater.from(this.ctx);
			convertView = vi.inflate(R.layout.lista_grupos_cabecera, null);
			Fuentes.overrideFonts(ctx, convertView,
					LanriFenAplication.GetTypeFaceNegrita());
		}

		TextView tv = (TextView) convertView
				.findViewById(R.id.textView_Grupo_Nombre);

		tv.setText(this.getGroup(groupPosition).getStringField(
				SubGrupoAlimentos.NOMBRE));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so taps on food rows reach the list's child click handling.
		return true;
	}

}
