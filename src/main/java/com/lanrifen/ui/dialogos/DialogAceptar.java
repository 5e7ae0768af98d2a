/*
 * Shows a fixed-width message dialog with a title, a body text and one confirm button. Callers set
 * the title, text and optional click listener before showing it, because onCreateView reads those
 * fields once when it builds the view.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;

public class DialogAceptar extends DialogFragment{
	
	private String titulo;
	private String texto;
	private OnClickListener onClickAceptar;
	
	public void setTexto(String _texto){
		texto = _texto;
	}
	
	public void setTitulo(String _titulo){
		titulo = _titulo;
	}
	
	public void setOnClickAceptar(OnClickListener onClickAceptar){
		this.onClickAceptar = onClickAceptar;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_aceptar, container);
		
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) ll.findViewById(R.id.ll_ControlAncho);
		// Forces the inner layout to the app-wide dialog width while its height follows its
		// content.
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		TextView tvTitulo  = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
		TextView tvTexto  = (TextView)ll.findViewById(R.id.textView_Aceptar_Texto);
		Button buttonAceptar = (Button)ll.findViewById(R.id.button_Aceptar);
		
		tvTitulo.setText(titulo);
		// With no listener supplied, the button just cancels the dialog. A supplied listener
		// replaces that behaviour entirely, so nothing here closes the dialog on that click.
		if(onClickAceptar == null){
			buttonAceptar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogAceptar.this.getDialog().cancel();
				}
			});
		} else {
			buttonAceptar.setOnClickListener(onClickAceptar);
		}
		
		tvTexto.setText(texto);
		
		// The whole tree gets the regular typeface first and the title gets the bold one second.
		// Swapping the calls would let the tree-wide pass run last over the title.
		Fuentes.overrideFonts(inflater.getContext(), ll,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return ll;
	}
}
