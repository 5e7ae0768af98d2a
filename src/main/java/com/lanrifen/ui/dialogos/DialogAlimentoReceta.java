/*
 * Edits the quantity and measuring unit of one Alimento within a recipe. Before showing the
 * dialog, the caller supplies the food, the list of units to offer, an optional preselected unit
 * and quantity, and the confirm listener. onCreateView builds the views from them, and after
 * confirmation getCantidad and getUnidadMedida read the user's choices back from the widgets.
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
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.ui.SpinnerAdapterUnidadesMedida;

import java.util.ArrayList;

/**
 * Clase encargada de mostrar la información editable de un alimento perteneciente a una receta.
 */

public class DialogAlimentoReceta extends DialogFragment{
	private String title;
	private Alimento alimento;
	/**
	 * Starting quantity, 1 unless set. It is written with String.valueOf, so the box shows 1.0.
	 */
	private double cantidadDefinida  = 1;
	private UnidadMedida unidadDefinida;
	private EditText editText;
	private SpinnerAdapterUnidadesMedida adapter;
	private OnClickListener onClickAceptar;
	private Spinner spinner_unidades;
	/**
	 * Must be set before the view is built. It feeds the spinner adapter and is indexed by
	 * position when looking for the preselected unit.
	 */
	private ArrayList<UnidadMedida> unidades;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAlimento(Alimento alimento) {
		this.alimento = alimento;
	}
	
	public void setOnClickAceptar(OnClickListener onClickAceptar) {
		this.onClickAceptar = onClickAceptar;
	}
	
	public void setUnidades(ArrayList<UnidadMedida> unidades) {
		this.unidades = unidades;
	}
	
	public void setUnidadDefinida(UnidadMedida _unidadDefinida){
		unidadDefinida = _unidadDefinida;
	}
	
	public void setCantidadDefinida(double cantidadDefinida) {
		this.cantidadDefinida = cantidadDefinida;
	}
	
	/**
	 * An empty or non-numeric box, or a call before onCreateView has run, gives 0 instead of
	 * throwing.
	 */
	public double getCantidad(){
		double cantidad=0;
		try{
			cantidad = Double.parseDouble(String.valueOf(editText.getText()));
		}catch(Exception e){}
		return cantidad;
	}
	
	public Alimento getAlimento() {
		return alimento;
	}
	
	public UnidadMedida getUnidadMedida(){
		return (UnidadMedida) spinner_unidades.getSelectedItem();
	}
	
	/**
	 * Esta función rellena los datos relacionados con el alimento de la vista
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_nuevo_modificar_alimento_receta, null);
		
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) ll.findViewById(R.id.ll_ControlAncho);
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		editText           						= 		(EditText)ll.findViewById(R.id.editText_Cantidad);
		editText.setText(String.valueOf(cantidadDefinida));
		
		spinner_unidades 						=		(Spinner)ll.findViewById(R.id.spinner_unidades);
		adapter 								= 		new SpinnerAdapterUnidadesMedida(inflater.getContext(), R.layout.spinner_item_drop_down, unidades);
		spinner_unidades.setAdapter(adapter);
		
		if(unidadDefinida != null){
			//Buscamos la posición de la unidad definida
			int posicion = 0;
			// Compares units by their TIPOMEDIDA field. The loop keeps the last match and falls
			// back to position 0 when none matches; for example, a unit equal to entries 1 and 3
			// selects 3.
			for(int i=0;i<spinner_unidades.getCount();i++){
				if(unidades.get(i).getStringField(UnidadMedida.TIPOMEDIDA).equals(unidadDefinida.getStringField(UnidadMedida.TIPOMEDIDA))){
					posicion=i;
				}
			}
			spinner_unidades.setSelection(posicion);
		}
				
		TextView tvTitulo 						= (TextView)ll.findViewById(R.id.textView_DialogTitulo);
		// The heading shows the food's NOMBRE field, so alimento must be set before the view is
		// built.
		tvTitulo.setText(alimento.getStringField(Alimento.NOMBRE));	
						
		Button buttonNuevoAlimento 				= (Button)ll.findViewById(R.id.button_SplashAceptar);
		// Only the listener is attached here; the button keeps the text its layout gives it.
		buttonNuevoAlimento.setOnClickListener(onClickAceptar);		
		
		Fuentes.overrideFonts(inflater.getContext(), ll,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return ll;
	}
}
