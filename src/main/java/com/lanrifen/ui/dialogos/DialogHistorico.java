/*
 * Shows one recorded day in a dialog: its date as the title, the total kcal eaten and burnt, then
 * each meal with its foods and each activity, each with its kcal. The rows are built on a
 * background thread started from onCreateView and handed to the UI thread through mHandler. The
 * handler then switches the view switcher from child 1 to child 0 to reveal the detail. setDia
 * must be called before the view is created. Building the list also removes meals with no foods
 * from the day object itself.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.applica2v2.Calendario;
import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.ActividadDia;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.modelo.Dia;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.text.NumberFormat;

public class DialogHistorico extends DialogFragment
{	
	ViewSwitcher viewSwitcher_DetalleHistorico;
	
	/**
	 * The day whose detail is shown. The background thread reads it and also changes its list of
	 * meals.
	 */
	Dia dia;
	
	public void setDia(Dia dia) {
		this.dia = dia;
	}

	/**
	 * Created without a looper argument, so it posts to the looper of the thread that constructs
	 * the fragment. The worker makes every change to shown views through it.
	 */
	private Handler mHandler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) {
            // Runs on the UI thread once the detail has been built: show the content view
            viewSwitcher_DetalleHistorico.setDisplayedChild(0);
            super.handleMessage(msg);
        }
    };
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.dialog_historico, null);
        
        LinearLayout ll_ControlAncho = (LinearLayout)v.findViewById(R.id.ll_ControlAncho);
        
        ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        TextView tvTitulo = (TextView)v.findViewById(R.id.textView_DialogTitulo);

       	tvTitulo.setText(Calendario.ConvertirStringFormatAndroidtoDateToString(dia.getStringField(Dia.FECHA)));
       	
       	viewSwitcher_DetalleHistorico = (ViewSwitcher)v.findViewById(R.id.viewSwitcher_DetalleHistorico);
       	
       	
       	// Child 1 stays visible while the worker runs; the handler's empty message switches to
       	// child 0.
       	viewSwitcher_DetalleHistorico.setDisplayedChild(1);
       	LinearLayout ll_HistoricoDetalleAlimentos = (LinearLayout)v.findViewById(R.id.ll_HistoricoDetalleAlimentos);
        LinearLayout ll_HistoricoDetalleActividades = (LinearLayout)v.findViewById(R.id.ll_HistoricoDetalleActividades);
       	
       	// The worker inflates and fills rows off the UI thread and posts only the steps that
       	// attach them to the shown layouts.
       	Thread t = new Thread(new Runnable() {	
			
			@Override
			public void run() {
				
		    	int i,j;
		    	// Uses the default-locale number format with at least two fraction digits, so in
		    	// an English locale 3.1 prints as 3.10 and 1500 prints as 1,500.00.
		    	NumberFormat nf = NumberFormat.getNumberInstance();
		        nf.setMinimumFractionDigits(2);
		    	
		    	TextView textViewTotalConsumido = (TextView)v.findViewById(R.id.textView_DetalleHistoricoTotalConsumido);
		    	TextView textViewTotalGastado = (TextView)v.findViewById(R.id.textView_DetalleHistoricoTotalGastado);
		    	
		    	final String totalConsumido = nf.format(Numeric.Redondear(dia.getTotalKcalConsumidasDia(), 2)) + "kcal";
		    	final String totalGastado = nf.format(Numeric.Redondear(dia.getTotalKcalGastadasDiaActividades(), 2)) + "kcal";
		    	// The shown views are changed only on the UI thread, through mHandler.
		    	mHandler.post(new Runnable() { public void run() {
		    		textViewTotalConsumido.setText(totalConsumido);
		    		textViewTotalGastado.setText(totalGastado);
		    	}});

		    	// Empty meals are removed; the index only advances when a meal is kept
		    	for(i=0; i < dia.GetComidas().size();)
				{
					// Example with the meals [breakfast with no foods, lunch with two foods]: at
					// i=0 breakfast is removed and lunch moves to index 0. Lunch is then shown at
					// i=0, i becomes 1, and the loop ends.
					if(dia.GetComidas().get(i).GetAlimentos().size() == 0)
						dia.GetComidas().remove(i);
					else
					{
						LinearLayout ll_ComidaDia = (LinearLayout)inflater.inflate(R.layout.lista_detalle_historico_cabecera, null);
						
						TextView tvComida =	(TextView)ll_ComidaDia.findViewById(R.id.textView_lista_detalle_historico_cabecera_comida);
						TextView tvCantidad = (TextView)ll_ComidaDia.findViewById(R.id.textView_lista_detalle_historico_cabecera_cantidad);
						
						tvComida.setText(UtilidadesDietas.GetTextoIdiomaComida(dia.GetComidas().get(i).getStringField(ComidaDia.NOMBRE)));
						tvCantidad.setText(nf.format(Numeric.Redondear(dia.GetComidas().get(i).GetTotalKcalConsumidas(inflater.getContext()), 2)) + "kcal");
						
						for(j=0; j < dia.GetComidas().get(i).GetAlimentos().size();j++)
						{	
							LinearLayout ll_Comida = (LinearLayout)inflater.inflate(R.layout.lista_detalle_historico_item, null);
							TextView tvComidaA =	(TextView)ll_Comida.findViewById(R.id.textView_lista_detalle_historico_item_nombre);
							TextView tvCantidadA = (TextView)ll_Comida.findViewById(R.id.textView_lista_detalle_historico_item_cantidad);
							
							tvComidaA.setText(dia.GetComidas().get(i).GetAlimentos().get(j).GetAlimento().getStringField(Alimento.NOMBRE));
							tvComidaA.setTextColor(inflater.getContext().getResources().getColor(R.color.color_gris));
							tvCantidadA.setText(nf.format(Numeric.Redondear(dia.GetComidas().get(i).GetAlimentos().get(j).GetKcal(inflater.getContext()),2))+"kcal");
							tvCantidadA.setTextColor(inflater.getContext().getResources().getColor(R.color.color_gris));
							
							ll_ComidaDia.addView(ll_Comida);
						}
						
						i++;
						// Fonts are set before posting, so the meal header and its food rows are
						// attached already styled.
						Fuentes.overrideFonts(inflater.getContext(), ll_ComidaDia, LanriFenAplication.GetTypeFace());
						mHandler.post(new Runnable() { public void run() { ll_HistoricoDetalleAlimentos.addView(ll_ComidaDia); }});
					}		
				}
		    	
		    	
		    	// Activities are listed in order with their stored KcalTotalGastada, and none are
		    	// removed.
		    	for(i=0; i < dia.GetActividades().size(); i++)
		    	{
		    		LinearLayout ll_Actividad = (LinearLayout)inflater.inflate(R.layout.lista_detalle_historico_item, null);
		    		TextView tvActividadNombre =	(TextView)ll_Actividad.findViewById(R.id.textView_lista_detalle_historico_item_nombre);
					TextView tvActividadCantidad = (TextView)ll_Actividad.findViewById(R.id.textView_lista_detalle_historico_item_cantidad);
					
					tvActividadNombre.setText(dia.GetActividades().get(i).GetActividad(false).getStringField(Actividad.NOMBRE));
					tvActividadCantidad.setText(nf.format(Numeric.Redondear(dia.GetActividades().get(i).getDoubleField(ActividadDia.KcalTotalGastada),2))+"kcal");
					
					Fuentes.overrideFonts(inflater.getContext(), ll_Actividad, LanriFenAplication.GetTypeFace());
					mHandler.post(new Runnable() { public void run() { ll_HistoricoDetalleActividades.addView(ll_Actividad); }});
		    	}
		    	
		    	// This message is sent after every post above, and the handler runs posts and
		    	// messages in queue order. So the switch to the content view comes only after all
		    	// rows are attached.
		    	mHandler.sendEmptyMessage(0);	    	
			}
		});
        
        t.start();  
        
        // This runs on the UI thread while the worker may still be building rows. Those rows get
        // their font from the worker's own overrideFonts calls.
        Fuentes.overrideFonts(inflater.getContext(), v, LanriFenAplication.GetTypeFace());
        Fuentes.overrideFonts(inflater.getContext(), tvTitulo,  LanriFenAplication.GetTypeFaceNegrita());
        
        return v;
    }
}
