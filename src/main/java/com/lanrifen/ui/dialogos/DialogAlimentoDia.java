/*
 * Edits or adds an Alimento entry in a day's diary. The user enters a quantity, picks one of the
 * food's measuring units and picks which meal of the current day it belongs to. The caller sets
 * the food, optional preselected unit and meal, quantity, date, title, button text and listener
 * before showing the dialog, since onCreateView reads them only once. After confirmation the
 * caller reads the choices through getCantidad, getUnidadMedida and getComidaDia, which read the
 * live widgets and so work only once the view exists.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.ui.SpinnerAdapterComidasDia;
import com.lanrifen.ui.SpinnerAdapterUnidadesMedida;
import com.lanrifen.utilidades.ConfiguracionFecha;

/**
 * DialogAlimentoDia.java
 * DialogFragment que muestra un dialogo para editar/añadir un {@link Alimento} al diario
 *
 */
public class DialogAlimentoDia extends DialogFragment{
	private String title;			/**< Título del Dialogo*/
	private Alimento alimento;		/**< Alimento */
	private UnidadMedida unidadMedida; /**< Unidad de Medida del Alimento */
	private Spinner spinner_unidades;
	private Spinner spinner_comidas;
	private String fecha = ""; /**< Fecha mostrada en el dialogo */
	/**
	 * While it is still -1, onCreateView leaves the quantity box empty instead of showing a
	 * number.
	 */
	private double cantidad = -1; /**< Cantidad Alimento, -1 si no se ha definido */
	private EditText editText;
	private String textBotonAnadir;	/**< Texto del boton de confirmación*/
	private OnClickListener onClickAceptar; /**< OnClickListener del Boton de confirmación */
	private ComidaDia comidaDia; /**< Comida del día preseleccionada */
	
	public String getTitle() {
		return title;
	}
	
	public Alimento getAlimento() {
		return alimento;
	}
	
	public String getTextBotonAnadir() {
		return textBotonAnadir;
	}
	
	public OnClickListener getClickAceptar() {
		return onClickAceptar;
	}
	
	public void setTitle(String _title){
		title = _title;
	}
	
	public void setFecha(String _fecha) {
		fecha = _fecha;
	}
	
	public void setAlimento(Alimento _alimento) {
		alimento = _alimento;
	}
		
	public void setComidaDia(ComidaDia comidaDia) {
		this.comidaDia = comidaDia;
	}
	
	public void setUnidadMedida(UnidadMedida unidadMedida) {
		this.unidadMedida = unidadMedida;
	}
	
	public void setTextBotonAnadir(String textboton) {
		textBotonAnadir = textboton;
	}
	
	public void setOnClickAceptar(OnClickListener onClick){
		onClickAceptar = onClick;
		
	}

	public void setCantidad(double cantidad){
		this.cantidad = cantidad;		
	}

	/**
	 * Parses the typed text, so 150 comes back as 150.0. An empty or unparsable box, or a call
	 * before the view exists, returns 0.
	 */
	public double getCantidad(){
		double cantidad=0;
		try{
			cantidad = Double.parseDouble(String.valueOf(editText.getText()));
		}catch(Exception e){}
		return cantidad;
	}
	
	/**
	 * Devuelve la Unidad de Medida Seleccionada
	 * @return unidad seleccionada en el spinner
	 */
	public UnidadMedida getUnidadMedida(){		
		// spinner_unidades is created in onCreateView, so this must not be called earlier.
		return (UnidadMedida) spinner_unidades.getSelectedItem();
	}
	
	public ComidaDia getComidaDia(){		
		return (ComidaDia) spinner_comidas.getSelectedItem();
	}
	
	/**
	 * Esta función rellena los datos relacionados con el alimento de la vista
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.dialog_nuevo_alimento, null);
		
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) ll.findViewById(R.id.ll_ControlAncho);
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		TextView tvTitulo 				= (TextView)ll.findViewById(R.id.textView_DialogTitulo);		
		spinner_unidades				=(Spinner)ll.findViewById(R.id.spinner_unidades);
		Button buttonNuevoAlimento 		= (Button)ll.findViewById(R.id.button_SplashAceptar);
		
		// The unit list comes from the food itself, so setAlimento must have been called before
		// the view is built.
		SpinnerAdapterUnidadesMedida adapter = new SpinnerAdapterUnidadesMedida(inflater.getContext(), R.layout.spinner_item_drop_down,alimento.GetUnidades(inflater.getContext()));
		spinner_unidades.setAdapter(adapter);
		
		//Si se ha definido la unidad seleccionaremos la misma en caso contrario por defecto será el primer elemento
		if(unidadMedida!=null){
			// Matches units by their getDiccionario value, not by identity. The scan does not stop
			// at a hit, so with duplicate keys the last match stays selected.
			for(int i=0;i<adapter.getCount();i++){
				if(unidadMedida.getDiccionario().equals(((UnidadMedida)adapter.getItem(i)).getDiccionario())){
					spinner_unidades.setSelection(i);
				}
			}			
		}
		
		editText 						= (EditText)ll.findViewById(R.id.editText_Cantidad);		
		buttonNuevoAlimento.setOnClickListener(onClickAceptar);
		buttonNuevoAlimento.setText(textBotonAnadir);
		
		// Any other value is shown through String.valueOf, so 150 appears as 150.0.
		if(cantidad==-1){
			editText.setText("");
		}else{
			editText.setText(String.valueOf(cantidad));
		}
		tvTitulo.setText(title);
		
		TextView textView_NuevoAlimentoFecha = (TextView)ll.findViewById(R.id.textView_NuevoAlimentoFecha);		
		textView_NuevoAlimentoFecha.setText(fecha);	
		
		spinner_comidas = (Spinner)ll.findViewById(R.id.spinner_comidas);
		
		// The meal choices are the comidas of the day returned through
		// ConfiguracionFecha.GetInstance, not anything passed to this dialog.
		SpinnerAdapterComidasDia adapterComidas = new SpinnerAdapterComidasDia(inflater.getContext(),R.layout.spinner_item_drop_down, ConfiguracionFecha.GetInstance(inflater.getContext()).getDia().GetComidas());
		spinner_comidas.setAdapter(adapterComidas);
		// The preselected meal is located through the adapter's getPosition. Without one, the
		// spinner starts on its first entry.
		if(comidaDia!=null){
			spinner_comidas.setSelection(adapterComidas.getPosition(comidaDia));
		}			
		
		Fuentes.overrideFonts(inflater.getContext(), ll,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return ll;
	}
}
