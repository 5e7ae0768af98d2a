/*
 * Shows a titled dialog that lists units of measure under a two-column header and forwards taps on
 * the list to a listener given by the caller. The title, listener and units are read only in
 * onCreateView. The setters therefore have to be called before the dialog is shown, and later
 * calls do not change a view that is already built.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.ui.AdapterUnidades;

import java.util.ArrayList;

public class DialogTiposUnidades extends DialogFragment
{
	public void setTitle(String _title)
	{
		this.title = _title;
	}
	public void setOnItemClick (AdapterView.OnItemClickListener onItemClick)
    {
    	this.onItemClick = onItemClick;
    }
	public void setUnidades(ArrayList<UnidadMedida> unidades)
    {
    	this.unidades = unidades;
    }

    
	String title;
	AdapterView.OnItemClickListener onItemClick;
	ListView lvUnidades;
	ArrayList<UnidadMedida> unidades;
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    		
    	// Inflated without a parent, so the width is set here explicitly to the shared dialog
    	// width while the height wraps its content.
    	LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_lista, null);
    	ll.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
        tv.setText(title);
        
        // Establecemos la lista
        lvUnidades = (ListView)ll.findViewById(R.id.listView_Lista);
        View header = inflater.inflate(R.layout.lista_creador_receta_cabecera, null);
        TextView t = (TextView)header.findViewById(R.id.textView1);
        // The header's two columns get the unit and quantity labels from string resources.
        t.setText(inflater.getContext().getString(R.string.creador_receta_lista_tipos_unidades_unidades));
        t = (TextView)header.findViewById(R.id.textView2);
        t.setText(inflater.getContext().getString(R.string.creador_receta_lista_tipos_unidades_cantidad));
        // The header is added before setAdapter, as older ListView versions require. It also takes
        // position 0, so the listener gets positions shifted by one: tapping the first unit
        // reports position 1.
        lvUnidades.addHeaderView(header);
        AdapterUnidades adapter = new AdapterUnidades(inflater.getContext(), R.layout.lista_creador_receta_item, unidades);
        lvUnidades.setAdapter(adapter);
        lvUnidades.setOnItemClickListener(onItemClick);
        
        
        // Asignamos la fuente
        Fuentes.overrideFonts(inflater.getContext(),ll, LanriFenAplication.GetTypeFace());
        // Runs after the layout-wide call so the title ends up with the bold face.
        Fuentes.overrideFonts(inflater.getContext(),tv, LanriFenAplication.GetTypeFaceNegrita());
        
    	return ll;
    	
    }
}
