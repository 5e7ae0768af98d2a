/*
 * Shows a date chooser dialog built on the app's own DatePicker, with a title, an optional
 * starting date and an accept button whose listener the caller supplies. The chosen date is read
 * back through getFecha. That method works only after onCreateView has stored the picker. All
 * setters must run before the view is created.
 */
package com.lanrifen.ui.dialogos;

import android.content.res.Configuration;
import android.os.Build;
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
import com.lanrifen.ui.datepicker.DatePicker;

import java.util.Calendar;

public class DialogFechaCustom extends DialogFragment
{
	private String title;
	/**
	 * Listener for the accept button. When it is null, the dialog is cancelled while its view is
	 * being built.
	 */
	private View.OnClickListener onClick;
	private Calendar calendar;
	
	public void setTitle(String _title)
	{
		title = _title;
	}

	public void setOnClickAceptar(View.OnClickListener onClick)
	{
		this.onClick = onClick;
	}
	
	DatePicker datePicker;
	
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	Button button_AceptarFecha;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // Inflate the layout for this fragment
    	LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialogo_date_custom, null);       
         
    	TextView tvTitulo = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
    	tvTitulo.setText(title);
    	
        button_AceptarFecha = (Button)ll.findViewById(R.id.button_AceptarFecha);
        
        if(onClick!=null)
        	button_AceptarFecha.setOnClickListener(onClick);
        else
        	getDialog().cancel();
        
        datePicker = (DatePicker)ll.findViewById(R.id.datePicker);
        
        // Calendar view only on tablet-sized screens
        boolean showCalendar = false;
		// From API 13 the smallest screen width decides, and 600dp or more counts as a tablet.
		// Older versions fall back to the screen size class and need XLARGE.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
			showCalendar = getResources().getConfiguration().smallestScreenWidthDp >=600;
		else
			showCalendar = (getResources().getConfiguration().screenLayout &Configuration.SCREENLAYOUT_SIZE_MASK) >=Configuration.SCREENLAYOUT_SIZE_XLARGE;


		// Without a calendar, the picker keeps the date it starts with.
		if(calendar!=null)
			datePicker.setCurrentDate(calendar);
		
		datePicker.setCalendarViewShown(showCalendar);
       
        Fuentes.overrideFonts(inflater.getContext(), ll, LanriFenAplication.GetTypeFace());
        Fuentes.overrideFonts(inflater.getContext(), tvTitulo,  LanriFenAplication.GetTypeFaceNegrita());
        return ll;
    }

    /**
     * Copies the picker's day, month and year into a new Calendar. clear() runs first and zeroes
     * the time fields, so two calls on the same picked day give equal values and the current hour
     * or milliseconds never leak in.
     */
    public Calendar getFecha()
    {
        int dia = datePicker.getDayOfMonth();
        int mes = datePicker.getMonth();
        int ano = datePicker.getYear();

        Calendar calendario = Calendar.getInstance();
        calendario.clear();
        calendario.set(ano, mes, dia);

        return  calendario;
    }
}
