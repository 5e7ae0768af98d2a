/*
 * Shows a help dialog whose body is a WebView loading the address passed in as its text, under a
 * title and above a single button. The setters must run before the view is built. Without a custom
 * listener, the button cancels the dialog.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;

public class DialogAyuda extends DialogFragment{
	
	private String titulo;
	private String texto;
	private WebView webView;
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
	
	/**
	 * Muestra el título y carga en el WebView la dirección indicada en el texto
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {			
		LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialogo_ayuda, container);
		
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) ll.findViewById(R.id.ll_ControlAncho);
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		TextView tvTitulo  = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
		webView			   = (WebView)ll.findViewById(R.id.webView1);
		Button buttonAceptar = (Button)ll.findViewById(R.id.button_Aceptar);
		
		tvTitulo.setText(titulo);
		// A supplied listener fully replaces the default cancel action, so that listener then
		// decides whether the dialog closes.
		if(onClickAceptar == null){
			buttonAceptar.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogAyuda.this.getDialog().cancel();
				}
			});
		} else {
			buttonAceptar.setOnClickListener(onClickAceptar);
		}
		
		// texto goes to loadUrl unchanged, so it must be an address the WebView can open.
		webView.loadUrl(texto);
		
		// Fonts are applied after the page load is requested. The bold pass on the title comes
		// second, so it is the last face applied there.
		Fuentes.overrideFonts(inflater.getContext(), ll,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return ll;
	}
}
