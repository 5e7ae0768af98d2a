/*
 * Shows a fixed-width premium purchase confirmation dialog with a caller-set title and one button
 * that cancels it. setTitulo must be called before the view is created, because onCreateView reads
 * the title only once.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;

public class DialogCompraPremium extends DialogFragment 
{
	private String titulo;
	
	public void setTitulo(String _titulo) {
		titulo = _titulo;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	  LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_confirmacion_compra_premium, container);
          // The inner container gets the width ANCHO_DIALOGOS and a wrapped height, so every
          // dialog built this way has the same width.
          LinearLayout ll_ControlAncho = (LinearLayout)ll.findViewById(R.id.ll_ControlAncho);
          ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS, LinearLayout.LayoutParams.WRAP_CONTENT));
          
          Button buttonAceptar = (Button) ll.findViewById(R.id.button_Aceptar);
          buttonAceptar.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				// cancel rather than dismiss is used, so any cancel listener set on the dialog
  				// runs before it closes.
  				getDialog().cancel();
  			}
  		});

          TextView tvTitulo = (TextView) ll.findViewById(R.id.textView_DialogTitulo);
          tvTitulo.setText(titulo);
          // The regular face goes on the whole tree first and the bold face on the title after it,
          // so the title ends up bold. Swapping the two calls would reset the title to the regular
          // face.
          Fuentes.overrideFonts(inflater.getContext(), ll, LanriFenAplication.GetTypeFace());
          Fuentes.overrideFonts(inflater.getContext(), tvTitulo, LanriFenAplication.GetTypeFaceNegrita());
          return ll;
    }
	
	
	
}
