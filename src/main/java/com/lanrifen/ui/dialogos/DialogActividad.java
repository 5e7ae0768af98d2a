/*
 * Asks for the minutes spent on an Actividad and shows the calories burned, computed as minutes
 * times the activity's KCALMIN value times body weight. The caller sets the activity, weight,
 * starting minutes, date, title, button text and confirm listener before showing the dialog.
 * onCreateView fills the views from them, and a text watcher recomputes the calorie box and its
 * formula line on every edit. After confirmation the caller reads the typed value back through
 * getMinutos.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;

public class DialogActividad extends DialogFragment{
	private String title;
	private String fecha;
	private Actividad actividad;
	/**
	 * Only the starting value for the minutes box. Typing never updates it, because the watcher
	 * works on a local copy.
	 */
	private int minutos;
	private EditText editText;
	private String textBotonAnadir;
	private OnClickListener onClickAceptar;
	/**
	 * Body weight in kilograms, the last factor of the calorie product. Left at 0, every result is
	 * 0.
	 */
	private double peso = 0;
	/**
	 * Takes an integer for the minutes and strings for rate and weight. For example, 30, 0.1 and
	 * 70 render as (30min*0.1Kcal./min*70Kg).
	 */
	private final String textoexplicativo = "(%dmin*%sKcal./min*%sKg)";	
	
	public DialogActividad(){
		minutos = 0;
	}
	
	public Actividad getActividad() {
		return actividad;
	}
	
	public String getTitle() {
		return title;
	}
	
	public double getPeso() {
		return peso;
	}
	
	public String getTextBotonAnadir() {
		return textBotonAnadir;
	}
	
	public OnClickListener getClickAceptar() {
		return onClickAceptar;
	}
	
	public void setActividad(Actividad actividad) {
		this.actividad = actividad;
	}
	
	public void setFecha(String _fecha) {
		fecha = _fecha;
	}
	
	public void setTextBotonAnadir(String textboton) {
		textBotonAnadir = textboton;
	}
	
	public void setMinutos(int minutos) {
		this.minutos = minutos;
	}
	
	public void setPeso(double _peso) {
		this.peso = _peso;
	}
	
	public void setTitle(String _title){
		title = _title;
	}
	
	public void setOnClickAceptar(OnClickListener onClick){
		onClickAceptar = onClick;		
	}
	
	/**
	 * Reads the box rather than the field, so it returns what the user typed. Empty or non-numeric
	 * text, or a call before onCreateView has set editText, falls into the catch and gives 0.
	 */
	public int getMinutos(){
		int min = 0;
		try{
			min = Integer.parseInt(String.valueOf(editText.getText()));
		}catch(Exception e){}
		return min;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.dialog_nuevo_actividad, null);
				
		//Control Ancho Layout
		LinearLayout ll_ControlAncho = (LinearLayout) ll.findViewById(R.id.ll_ControlAncho);
		ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LayoutParams.WRAP_CONTENT));
		
		final TextView tvTitulo 				= (TextView)ll.findViewById(R.id.textView_DialogTitulo);
		final TextView tvFecha 					= (TextView)ll.findViewById(R.id.textView_NuevoAlimentoFecha);
		final EditText editTextKcal				= (EditText)ll.findViewById(R.id.editTextKcal);
		final TextView textView_explicativo 	= (TextView)ll.findViewById(R.id.textView_explicativo);
		Button buttonNuevoAlimento 				= (Button)ll.findViewById(R.id.button_SplashAceptar);
		editText 								= (EditText)ll.findViewById(R.id.editText_Cantidad);
		
		editText.setText(String.valueOf(minutos));
		// Recomputes after every change. With 30 minutes, a KCALMIN of 0.1 and 70 kg, the calorie
		// box gets 30*0.1*70 = 210 passed through Numeric.Redondear with 2.
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				try{
					int minutos = Integer.valueOf(editText.getText().toString());
					editTextKcal.setText(String.valueOf(Numeric.Redondear(minutos * actividad.getDoubleField(Actividad.KCALMIN) * peso,2)));
					textView_explicativo.setText(String.format(
							textoexplicativo,
							minutos,
							Numeric.Redondear(actividad.getDoubleField(Actividad.KCALMIN),3),
							Numeric.Redondear(peso, 1)));
				}catch(Exception ex){
					editTextKcal.setText("");
					textView_explicativo.setText("");
				}
			}
		});
		
		// The same computation runs once for the starting value. The setText above happens before
		// the watcher is attached, so it does not trigger it.
		try{
			int minutos = Integer.valueOf(editText.getText().toString());
			editTextKcal.setText(String.valueOf(Numeric.Redondear(minutos * actividad.getDoubleField(Actividad.KCALMIN) * peso,2)));
			textView_explicativo.setText(String.format(
					textoexplicativo,
					minutos,
					String.valueOf(Numeric.Redondear(actividad.getDoubleField(Actividad.KCALMIN),3)),
					String.valueOf(Numeric.Redondear(peso, 1))));
		}catch(Exception ex){
			editTextKcal.setText("");
			textView_explicativo.setText("");
		}
				
		tvTitulo.setText(title);
		tvFecha.setText(fecha);
		
		buttonNuevoAlimento.setText(textBotonAnadir);
		buttonNuevoAlimento.setOnClickListener(onClickAceptar);
		
		// Focuses the minutes box and asks the dialog window to show the soft keyboard, so the
		// user can type at once.
		editText.requestFocus();
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		Fuentes.overrideFonts(inflater.getContext(), ll,LanriFenAplication.GetTypeFace());	
		Fuentes.overrideFonts(inflater.getContext(),tvTitulo,LanriFenAplication.GetTypeFaceNegrita());	
		
		return ll;
	}
}
