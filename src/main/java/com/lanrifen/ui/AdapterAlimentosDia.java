/*
 * Expandable list adapter: each group is a ComidaDia from the list passed in, and its children are
 * the ComidaAlimento items returned by that meal's GetAlimentos(). Group headers show the
 * translated meal name, the meal's total kcal, and an add button. The button stores the meal as
 * current in the ConfiguracionFecha singleton and then opens BuscadorAlimentos. Child rows show
 * the food name, grams and kcal, formatted with exactly two decimals by the shared NumberFormat.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.BuscadorAlimentos;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterAlimentosDia extends BaseExpandableListAdapter {

	private ArrayList<ComidaDia> comidas;
	private Context ctx;
	private NumberFormat nf;

	public AdapterAlimentosDia(Context ctx, ArrayList<ComidaDia> comidas) {
		this.comidas = comidas;
		this.ctx = ctx;
		// Uses the locale's separators with exactly two decimals, so 3.5 prints as "3.50", or
		// "3,50" in a locale that uses a decimal comma.
		nf = NumberFormat.getNumberInstance();
		// Establecemos el mínimo de decimales deseados a 2.
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
	}

	@Override
	public ComidaAlimento getChild(int groupPosition, int childPosition) {
		// GetAlimentos() is called on every lookup, so getChild and getChildrenCount stay
		// consistent only if it returns the same list contents between calls.
		return this.getGroup(groupPosition).GetAlimentos().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The int "Id" field is widened to long. Because hasStableIds returns true, these ids are
		// expected to identify the same item across refreshes.
		return this.getChild(groupPosition, childPosition).getIntField("Id");
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.lista_alimentos_item, null);
			Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFace());
		}

		TextView tvNombre = (TextView) v
				.findViewById(R.id.textView_NombreComida);
		TextView tvCantidad = (TextView) v.findViewById(R.id.textView_Cantidad);
		TextView tvKcal = (TextView) v.findViewById(R.id.textView_TotalKcal);
		// The separator is hidden on the last child so no line appears under a meal's final food.
		// It is shown again otherwise, because recycled views may have hidden it.
		LinearLayout ll_Separador = (LinearLayout) v.findViewById(R.id.ll__Cantidad);
		
		tvNombre.setText((this.getChild(groupPosition, childPosition)
				.GetAlimento().getStringField(Alimento.NOMBRE)));
		// The grams come from the CantidadTotal field, passed through Numeric.Redondear and then
		// formatted with two decimals plus "g".
		tvCantidad
				.setText(nf.format(Numeric.Redondear((this.getChild(groupPosition, childPosition)
						.getDoubleField("CantidadTotal")))) + "g");
		// kcal is computed per call through GetKcal(ctx) and then formatted with two decimals; for
		// example, 123.4 becomes "123.40kcal".
		tvKcal.setText(nf.format(Numeric.Redondear((this.getChild(groupPosition, childPosition).GetKcal(ctx)),2)) + "kcal");
		
		if(isLastChild){
			ll_Separador.setVisibility(View.GONE);
		}else{
			ll_Separador.setVisibility(View.VISIBLE);
		}

		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.getGroup(groupPosition).GetAlimentos().size();
	}

	@Override
	public ComidaDia getGroup(int groupPosition) {
		return comidas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return comidas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return this.getGroup(groupPosition).getLongField(ComidaDia.ID);
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.lista_alimentos_cabecera, null);
			Fuentes.overrideFonts(ctx, v,
					LanriFenAplication.GetTypeFaceNegrita());
		}

		TextView tvNombre = (TextView) v
				.findViewById(R.id.textView_NombreComida);
		TextView tvKcal = (TextView) v.findViewById(R.id.textView_TotalKcal);

		ImageView imageView = (ImageView) v
				.findViewById(R.id.imageView_anadir_Alimento);
		// A meal with foods gets the darker grey background, and an empty meal gets the lighter
		// one.
		if (this.getChildrenCount(groupPosition) > 0) {
			// setBackground exists only from API 16 (Jelly Bean), so older devices use
			// setBackgroundDrawable with the same drawable.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackgroundDrawable(ctx
						.getResources()
						.getDrawable(
								R.drawable.background_redondeado_fondo_gris_borde_verde));
			} else {
				v.setBackground(ctx
						.getResources()
						.getDrawable(
								R.drawable.background_redondeado_fondo_gris_borde_verde));
			}
		} else {
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackgroundDrawable(ctx
						.getResources()
						.getDrawable(
								R.drawable.background_redondeado_fondo_gris_claro_borde_verde));
			} else {
				v.setBackground(ctx
						.getResources()
						.getDrawable(
								R.drawable.background_redondeado_fondo_gris_claro_borde_verde));
			}
		}
		// The stored meal name is passed through UtilidadesDietas.GetTextoIdiomaComida before
		// display.
		tvNombre.setText(UtilidadesDietas.GetTextoIdiomaComida(this.getGroup(
				groupPosition).getStringField(ComidaDia.NOMBRE)));
		tvKcal.setText(nf
				.format(Numeric.Redondear(this.getGroup(groupPosition)
						.GetTotalKcalConsumidas(ctx),2))
				+ "kcal");
		// A new listener is attached on each bind so a recycled header captures its current
		// groupPosition, not the one it was first built for.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, BuscadorAlimentos.class);
				// The meal is stored as current before startActivity, so the value is already in
				// place when the search screen starts.
				ConfiguracionFecha.GetInstance(ctx).getDia()
						.setComidaDiaActual(getGroup(groupPosition));

				ctx.startActivity(intent);
			}
		});

		return v;
	}

	@Override
	public boolean hasStableIds() {
		// Declares that the ids from getGroupId and getChildId identify the same meal or food
		// across data changes.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
