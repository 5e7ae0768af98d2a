/*
 * Builds an options dialog with a title and one tappable row for each entry of items, with a
 * separator view between rows. Callers set the title, the items and a parallel array of click
 * listeners before the view is created, and listener i handles row i. onCreateView reads these
 * values once. When items is null, only the title and the width are set up.
 */
package com.lanrifen.ui.dialogos;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;

public class DialogContextMenu extends DialogFragment 
{
    /**
     * Row labels in display order; null means the dialog has no rows.
     */
    CharSequence[] items;
    /**
     * Indexed the same as items. It must have at least as many entries as items, or building the
     * rows throws. A null entry leaves that row with no listener.
     */
    View.OnClickListener[] onClickListener;
    String titulo;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public View.OnClickListener[] getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener[] onClickListener) {
        this.onClickListener = onClickListener;
    }

    public CharSequence[] getItems() {
        return items;
    }

    public void setItems(CharSequence[] items) {
        this.items = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.dialog_opciones, null);
        LinearLayout ll_ControlAncho = (LinearLayout)ll.findViewById(R.id.ll_ControlAncho);
        ll_ControlAncho.setLayoutParams(new LinearLayout.LayoutParams(LanriFenAplication.ANCHO_DIALOGOS,LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView textView_Titulo = (TextView)ll.findViewById(R.id.textView_DialogTitulo);
        textView_Titulo.setText(titulo);

        if(items != null)
        {
            // The index advances inside the body, so the same increment also decides whether a
            // separator follows. With three items the container gets row, separator, row,
            // separator, row.
            for(int i=0; i < getItems().length; )
            {
                LinearLayout lltv = (LinearLayout)inflater.inflate(R.layout.dialog_opciones_opcion, null);
                TextView tv = (TextView)lltv.findViewById(R.id.textView_Opcion);
                tv.setText(getItems()[i]);
                lltv.setOnClickListener(getOnClickListener()[i]);
                ll_ControlAncho.addView(lltv);
                // Separator only between options, not after the last one
                if(++i < getItems().length)
                    ll_ControlAncho.addView(inflater.inflate(R.layout.dialog_opciones_separador, null));
            }
        }

        Fuentes.overrideFonts(inflater.getContext(), ll, LanriFenAplication.GetTypeFace());
        Fuentes.overrideFonts(inflater.getContext(), textView_Titulo,  LanriFenAplication.GetTypeFaceNegrita());
        return ll;
    }
}
