/*
 * Shows an introductory help dialog whose content comes from its layout. Only the title is set
 * from code, and its single button cancels the dialog.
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

public class DialogAyudaIntro extends DialogFragment{
	
	private String titulo;
		
	/**
	 * Public no-argument constructor, which the Android framework needs to re-create a fragment.
	 * The title is supplied afterwards through setTitulo before showing.
	 */
	public DialogAyudaIntro(){}
	
	public void setTitulo(String _titulo){
		titulo = _titulo;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			

		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_ayuda_intro, container);
		
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) ll.findViewById(R.id.ll_ControlAncho);
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		Button buttonAceptar = (Button)ll.findViewById(R.id.button_Aceptar);
		// No custom listener can be injected here, so the button's only effect is cancelling the
		// dialog.
		buttonAceptar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogAyudaIntro.this.getDialog().cancel();
			}
		});
		
		TextView tvTitulo  = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
		tvTitulo.setText(titulo);
		
		// The regular typeface goes over the whole tree first, then the bold one onto the title.
		Fuentes.overrideFonts(inflater.getContext(), ll,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return ll;
	}
}
