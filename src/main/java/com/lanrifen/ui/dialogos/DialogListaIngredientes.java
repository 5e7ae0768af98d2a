/*
 * Shows a titled dialog that lists ingredients in an IndexableListView with fast scrolling, under
 * a header row that labels the units and quantity columns. Callers set the title, the ingredient
 * list and an item click listener before the view is created. AdapterAlimentos draws the rows in
 * its recipe-creation mode.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.ui.AdapterAlimentos;
import com.lanrifen.ui.list.IndexableListView;

import java.util.ArrayList;

public class DialogListaIngredientes extends DialogFragment 
{
	String title;
	
	IndexableListView lvIngredientes;
	AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * The foods shown in the list. Null or empty leaves the list with no adapter, so no ingredient
	 * rows appear.
	 */
	ArrayList<Alimento> ingredientes; 
	
	public void setTitle(String _title)
	{
		title = _title;
	}

	public void setOnItemClick(AdapterView.OnItemClickListener onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}
	
	public void setIngredientes(ArrayList<Alimento> ingredientes)
	{
		this.ingredientes = ingredientes;
	}
	
 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_listaindexable, null);
        
        LinearLayout ll_Lista = (LinearLayout)view.findViewById(R.id.ll_DialogLista_Lista);
        ll_Lista.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header's two labels come from string resources, and the header is then appended to
        // ll_Lista, which also gets the fixed dialog width.
        View header = inflater.inflate(R.layout.lista_creador_receta_cabecera, null);	            
	    TextView t1 = (TextView)header.findViewById(R.id.textView1);
	    t1.setText(inflater.getContext().getString(R.string.creador_receta_lista_tipos_unidades_unidades));
	    TextView t2 = (TextView)header.findViewById(R.id.textView2);
	    t2.setText(inflater.getContext().getString(R.string.creador_receta_lista_tipos_unidades_cantidad));
	    ll_Lista.addView(header);
        
        TextView tv = (TextView)view.findViewById(R.id.textView_DialogTitulo);
    	tv.setText(title);
    	
    	lvIngredientes = (IndexableListView)view.findViewById(R.id.listView_Lista); 
		if (ingredientes != null && ingredientes.size() > 0) 
		{
			AdapterAlimentos adapter = new AdapterAlimentos(inflater.getContext(), R.layout.lista_creador_receta_item, ingredientes, AdapterAlimentos.VISTA_CREACION_RECETA);
			lvIngredientes.setAdapter(adapter);
        }
		lvIngredientes.setFastScrollEnabled(true);
		// This is set even when the listener is null, in which case tapping a row does nothing.
		lvIngredientes.setOnItemClickListener(onItemClickListener);
		
		// The regular face goes on ll_Lista, which holds the header, and the bold face goes only
		// on the title.
		Fuentes.overrideFonts(inflater.getContext(), ll_Lista, LanriFenAplication.GetTypeFace());
        Fuentes.overrideFonts(inflater.getContext(), tv,  LanriFenAplication.GetTypeFaceNegrita());
		
        return view;
    }
}
