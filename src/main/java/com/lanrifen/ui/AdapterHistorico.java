/*
 * Renders one row per Dia in a history list, showing the row number, the kcal consumed and the
 * kcal spent. The background is a rounded drawable whose colour comes from comparing the day's
 * consumption with the CDR. That CDR is taken from the personal data of the day currently held by
 * ConfiguracionFecha, not from the row's own Dia. The formatter is shared by all rows of one
 * adapter.
 */
package com.lanrifen.ui;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.Dia;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AdapterHistorico extends ArrayAdapter<Dia> {

	/**
	 * The constructor sets a minimum of two fraction digits, and values are already rounded to two
	 * places, so 12.5 shows as "12.50".
	 */
	NumberFormat nf = NumberFormat.getNumberInstance();
	
	public AdapterHistorico(Context context, int textViewResourceId, ArrayList<Dia> objects) {
		super(context, textViewResourceId, objects);
		nf.setMinimumFractionDigits(2);
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;

		if (view == null)
        {
            view = LayoutInflater.from(getContext()).inflate(R.layout.lista_historico_item, null);
            Fuentes.overrideFonts(getContext(), view, LanriFenAplication.GetTypeFaceNegrita());
        }
		
		TextView tvDia = (TextView) view.findViewById(R.id.textView_Dia);
		TextView tvConsumido = (TextView)  view.findViewById(R.id.textView_Consumido);
		TextView tvGastado = (TextView)  view.findViewById(R.id.textView_Ingerido);
		
		double totalConsumidas = getItem(position).getTotalKcalConsumidasDia();
		double totalActividades = getItem(position).getTotalKcalGastadasDiaActividades();
		
		// The row label is position + 1, so the first day shows "1" and not a date.
		tvDia.setText(String.valueOf(position + 1));		
		// With the default locale's grouping, a consumption of 1234.5 shows as "1,234.50kcal" in
		// English formatting.
		tvConsumido.setText(new StringBuilder().append(nf.format((Numeric.Redondear(getItem(position).getTotalKcalConsumidasDia(), 2)))).append("kcal").toString());
		// The test uses the activity total, but the figure shown comes from
		// getTotalKcalGastadasDia; when the activity total is 0 or less, the fixed text "0,00kcal"
		// is shown in any locale.
		tvGastado.setText(totalActividades > 0 ? new StringBuilder().append(nf.format(Numeric.Redondear(getItem(position).getTotalKcalGastadasDia(), 2))).append("kcal").toString() : "0,00kcal");
		
		// One lookup per row, which gives the same personal data for every row in the list.
		DatosPersonales datos = ConfiguracionFecha.GetInstance(getContext()).getDia().getDatosPersonalesDia();
		
		// A day with no consumption and no activity, or with no personal data available, falls
		// through to the grey background.
		if ((totalConsumidas > 0 || totalActividades > 0) && datos != null)
		{
			// Consumption strictly above the CDR gives red: with a CDR of 2000, 2000 kcal is green
			// and 2000.01 kcal is red.
			if (totalConsumidas > datos.getDoubleField(DatosPersonales.CDR))
			{
				//Superamos el CDR
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_redondeado_fondo_rojo));
				else
					view.setBackground(getContext().getResources().getDrawable(R.drawable.background_redondeado_fondo_rojo));
			}
			else
			{
				//No llegamos al CDR
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_redondeado_fondo_verde));
				else
					view.setBackground(getContext().getResources().getDrawable(R.drawable.background_redondeado_fondo_verde));
			}
		}
		else
		{
			// setBackground exists only from API 16 (Jelly Bean), so older devices use the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_redondeado_fondo_gris_medio));
			else
				view.setBackground(getContext().getResources().getDrawable(R.drawable.background_redondeado_fondo_gris_medio));
		}
		
		return view;
	}
}
