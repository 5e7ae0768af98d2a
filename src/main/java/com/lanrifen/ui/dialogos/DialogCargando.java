/*
 * Shows a progress dialog with no button, with a title and a message that can change while it is
 * on screen. The caller sets the title and text before showing it, then may call updateTexto to
 * replace the message.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;

public class DialogCargando extends DialogFragment{
	private String titulo;
	private String texto;
	/**
	 * Kept as a field, unlike the title view, so updateTexto can reach it after onCreateView.
	 */
	private TextView tvTexto;
	
	public void setTitulo(String _titulo){
		titulo = _titulo;
	}
	
	public void setTexto(String _texto){
		texto = _texto;
	}			
	
	/**
	 * Requires onCreateView to have run, since tvTexto is only assigned there. It also stores the
	 * text, so a rebuilt view shows the latest message.
	 */
	public void updateTexto(String _texto){
		texto = _texto;
		tvTexto.setText(_texto);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View view =  inflater.inflate(R.layout.dialog_cargando, null);
		
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) view.findViewById(R.id.ll_ControlAncho);
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		TextView tvTitulo  = (TextView)view.findViewById(R.id.textView_DialogTitulo);
		tvTexto  = (TextView)view.findViewById(R.id.textView_Aceptar_Texto);
				
		tvTitulo.setText(titulo);
		tvTexto.setText(texto);
		
		Fuentes.overrideFonts(inflater.getContext(), view,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return view;
	}

}
