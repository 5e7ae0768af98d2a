/*
 * ArrayAdapter that shows CompuestoGeneral entries as name-and-amount rows in the shared detail
 * layout. It alternates grey and green backgrounds and formats amounts with a NumberFormat.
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
import com.lanrifen.modelo.CompuestoGeneral;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterComposicionGeneral extends
		ArrayAdapter<CompuestoGeneral> {

	Context ctx;
	NumberFormat nf;
	public AdapterComposicionGeneral(Context context, int textViewResourceId,
			ArrayList<CompuestoGeneral> compuestos) {
		super(context, textViewResourceId, compuestos);
		ctx = context;
		// Only the minimum is set to two decimals; the maximum keeps the number instance default
		// of three. So 1.5 prints as "1.50", and a value with more decimals prints with up to
		// three.
		nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = LayoutInflater.from(ctx);
			v = vi.inflate(R.layout.lista_detalle_item, null);

			Fuentes.overrideFonts(ctx,v, LanriFenAplication.GetTypeFaceCustom());
		}
		// Reapplied on every call because recycled views keep the previous row's background: even
		// rows are grey and odd rows are green.
		if(position%2==0)
			v.setBackgroundColor(ctx.getResources().getColor(R.color.color_gris));
		else
			v.setBackgroundColor(ctx.getResources().getColor(R.color.color_verde));

		TextView tvNombre = (TextView) v
				.findViewById(R.id.textView_Ingrediente);
		TextView tvCantidad = (TextView) v
				.findViewById(R.id.textView_Cantidad);

		tvNombre.setText(getItem(position).getStringField(CompuestoGeneral.NOMBRE));
		// The amount is rounded through Numeric.Redondear with 2, then formatted. Unlike the
		// ingredient adapter, no unit suffix is appended.
		tvCantidad.setText(nf.format(Numeric.Redondear(getItem(position).getDoubleField(CompuestoGeneral.CANTIDAD),2)));
		return v;
	}

}
