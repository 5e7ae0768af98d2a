/*
 * Shows a yes/no dialog with a title, a body text and a question, all set before the view is
 * built. Click listeners may be set before or after creation. Each one is stored and, once the
 * buttons exist, applied to them at once, while onCreateView applies any listener stored earlier.
 * Without a cancel listener the No button just cancels the dialog; without an accept listener the
 * Yes button gets none.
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

public class DialogYesNo extends DialogFragment
{
	public void setTexto(String _texto){
		this.texto = _texto;
	}
	public void setPregunta(String _pregunta)
	{
		this.pregunta = _pregunta;
	}
	public void setTitulo(String _titulo)
	{
		this.titulo = _titulo;
	}
	
	/**
	 * Before onCreateView buttonYes is still null, so the listener is only stored here and
	 * attached later when the view is built.
	 */
	public void updateOnClickAceptar(View.OnClickListener onClick)
    {
    	onClickAceptar = onClick;
		if (buttonYes != null)
		{
			 buttonYes.setOnClickListener(onClickAceptar);
		}
    }
	
	/**
	 * Same pattern as the accept update: store the listener, and attach it now only if buttonNo
	 * already exists.
	 */
	public void updateOnClickCancel(View.OnClickListener onClick)
    {
    	onClickCancelar = onClick;
    	if (buttonNo != null)
    	{
    		 buttonNo.setOnClickListener(onClickCancelar);
    	}
    }

    private String titulo;
    private String texto;
    private String pregunta;
    private View.OnClickListener onClickAceptar;
    private View.OnClickListener onClickCancelar;
    
    /**
     * Null until onCreateView runs, which is why both update methods check them before attaching a
     * listener.
     */
    Button buttonYes;
	Button buttonNo;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    		
    	LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_yes_no, container);
    	LinearLayout ll_ControlAncho = (LinearLayout)ll.findViewById(R.id.ll_ControlAncho);
    	// Only the inner ll_ControlAncho gets the fixed dialog width; its height wraps the
    	// content.
    	ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS, ViewGroup.LayoutParams.WRAP_CONTENT));

    	TextView tvTexto = (TextView)ll.findViewById(R.id.textView_Aceptar_Texto);
        TextView tvTitulo = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
        TextView tvPregunta = (TextView)ll.findViewById(R.id.textView_Yes_No_Pregunta);
        buttonYes =  (Button) ll.findViewById(R.id.button_Yes);
		buttonNo = (Button) ll.findViewById(R.id.button_No);
        
        // Asignamos el texto a los textview
		tvTitulo.setText(titulo);
		tvTexto.setText(texto);
		tvPregunta.setText(pregunta);
        
        // Asignamos los onclick de los botones
        if (onClickAceptar != null) 
        	buttonYes.setOnClickListener(onClickAceptar);
        // Default for No when the caller gave no cancel listener: cancel the dialog rather than
        // leave the button inert.
        if (onClickCancelar == null)
        {
        	buttonNo.setOnClickListener(new View.OnClickListener() {
            	@Override
    			public void onClick(View v) {
            		DialogYesNo.this.getDialog().cancel();
    					
    			}
    		});
        }
        else
        	buttonNo.setOnClickListener(onClickCancelar);
        
        
        // Asignamos la fuente
        Fuentes.overrideFonts(inflater.getContext(),ll, LanriFenAplication.GetTypeFace());
        // Applied after the layout-wide call so the title ends up with the bold face.
        Fuentes.overrideFonts(inflater.getContext(),tvTitulo, LanriFenAplication.GetTypeFaceNegrita());
        
    	return ll;
    	
    }
}
