/*
 * ArrayAdapter for AlimentoCantidad entries that draws each row in one of two layouts, chosen by
 * the tipo field. Normal mode shows the food name and its grams on alternating backgrounds.
 * Recipe-creation mode reuses a history header layout to show only the name.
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
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.AlimentoCantidad;

import java.util.ArrayList;

public class AdapterAlimentoIngredientes extends
		ArrayAdapter<AlimentoCantidad> {
	public static int VISTA_NORMAL = 1;
	public static int VISTA_CREACION_RECETAS = 2;
	
	/**
	 * No constructor sets tipo, so it stays VISTA_NORMAL unless assigned directly. With any value
	 * other than the two constants, getView returns null.
	 */
	int tipo = VISTA_NORMAL;
	Context ctx;
	public AdapterAlimentoIngredientes(Context context, int textViewResourceId,
			ArrayList<AlimentoCantidad> ingredientes) {
		super(context, textViewResourceId, ingredientes);
		ctx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		View toReturn = null;
		// Reusing convertView assumes tipo does not change while rows are on screen, because each
		// branch looks up view ids from its own layout.
		if(tipo == VISTA_NORMAL){
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(ctx);
				v = vi.inflate(R.layout.lista_detalle_item, null);

				Fuentes.overrideFonts(ctx,v, LanriFenAplication.GetTypeFaceCustom());
			}
			
			// Set on every call, because a recycled view keeps the previous row's color: even
			// positions are grey and odd positions are green.
			if(position%2==0)
				v.setBackgroundColor(ctx.getResources().getColor(R.color.color_gris));
			else
				v.setBackgroundColor(ctx.getResources().getColor(R.color.color_verde));

			TextView tvNombre = (TextView) v
					.findViewById(R.id.textView_Ingrediente);
			TextView tvCantidad = (TextView) v
					.findViewById(R.id.textView_Cantidad);

			tvNombre.setText(getItem(position).getAlimento().getStringField(
					Alimento.NOMBRE));
			// Shows the stored quantity string with "g" appended, so "150" becomes "150g".
			tvCantidad.setText(getItem(position).getStringField(
					AlimentoCantidad.CANTIDAD) + "g");
			toReturn = v;
		}else if(tipo == VISTA_CREACION_RECETAS){
			if (v == null) {
				LayoutInflater vi = LayoutInflater.from(ctx);
				v = vi.inflate(R.layout.lista_detalle_historico_cabecera, null);
			}

			// Stretches the first header part to full width and hides the second part, leaving
			// only the food name visible.
			LinearLayout ll_Detalle_Historico_Cabecera_Parte1= (LinearLayout) v.findViewById(R.id.ll_Detalle_Historico_Cabecera_Parte1);
			ll_Detalle_Historico_Cabecera_Parte1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			View ll_Detalle_Historico_Cabecera_Parte2 = v.findViewById(R.id.ll_Detalle_Historico_Cabecera_Parte2);
			ll_Detalle_Historico_Cabecera_Parte2.setVisibility(View.GONE);
			
			TextView tvNombre = (TextView) v
					.findViewById(R.id.textView_lista_detalle_historico_cabecera_comida);
			
			tvNombre.setText(getItem(position).getAlimento().getStringField(
					Alimento.NOMBRE));
			toReturn = v;
		}
		return toReturn;
	}

}
