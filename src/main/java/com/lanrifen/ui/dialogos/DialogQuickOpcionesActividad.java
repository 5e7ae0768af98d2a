/*
 * Builds a quick-action popup for one activity entry of a day, offering delete, modify and
 * view-detail items. The constructor creates the three items and a listener that routes each item
 * id to its handler, and Show anchors the popup to a view. Delete removes the entry from the
 * current day in ConfiguracionFecha and refreshes the adapter. Modify opens a dialog from
 * CreadorDialogos through the fragment's child manager, and detail starts DetalleActividad.
 */
package com.lanrifen.ui.dialogos;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.DetalleActividad;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.ActividadDia;
import com.lanrifen.ui.AdapterActividadesDia;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.quickaction.ActionItem;
import com.lanrifen.ui.dialogos.quickaction.QuickAction;
import com.lanrifen.utilidades.ConfiguracionFecha;

public class DialogQuickOpcionesActividad 
{
	/**
	 * Item ids. The click listener switches on these values, so each must stay distinct.
	 */
	private static final int ID_DELETE = 1;
	private static final int ID_MODIFY = 2;	
	private static final int ID_DETAIL = 3;
	
	ActionItem eliminarItem;
	ActionItem modificarItem;
	ActionItem verItem;
	
	final QuickAction quickAction;
	
	ActividadDia actividadDia;
	SherlockFragment ctx;
	AdapterActividadesDia adapter;
	
	public DialogQuickOpcionesActividad(SherlockFragment ctx, ActividadDia actividadDia, AdapterActividadesDia adapter)
	{
		this.actividadDia = actividadDia;
		this.ctx = ctx;
		this.adapter = adapter;
		
		quickAction = new QuickAction(ctx.getSherlockActivity(), 0);
		
		eliminarItem = new ActionItem(ID_DELETE,"Eliminar",ctx.getResources().getDrawable(R.drawable.icono_borrar));
		modificarItem = new ActionItem(ID_MODIFY,"Modificar",ctx.getResources().getDrawable(R.drawable.icono_modificar));
		verItem = new ActionItem(ID_DETAIL,"Ver detalle",ctx.getResources().getDrawable(R.drawable.icono_verdetalle));
		
		quickAction.addActionItem(eliminarItem);
		quickAction.addActionItem(modificarItem);
		quickAction.addActionItem(verItem);
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				// An action id other than these three does nothing.
				switch(actionId)
				{
					case ID_DELETE:
						DeleteActividad();
						break;	
					case ID_MODIFY:
						ModificarActividad();
						break;
					case ID_DETAIL:
						VerActividad();
						break;
				}
			}			
		});
		
	}
	
	public void Show(View v)
	{
		Fuentes.overrideFonts(ctx.getActivity(), v, LanriFenAplication.GetTypeFace());
		quickAction.show(v);
	}
	
	private void DeleteActividad()
	{
		// The entry is removed by its ID from the day held by ConfiguracionFecha, and
		// notifyDataSetChanged then tells the adapter's list to redraw.
		ConfiguracionFecha.GetInstance(ctx.getSherlockActivity()).getDia().DeleteActividad(actividadDia.getIntField(ActividadDia.ID));
		adapter.notifyDataSetChanged();
	}
	
	private void ModificarActividad()
	{
		DialogActividad da = CreadorDialogos.CrearDialogoModificarActividad(ctx.getSherlockActivity(), actividadDia, adapter);
		// The hosting fragment's child manager shows the dialog, so the dialog is tied to that
		// fragment's lifecycle.
		FragmentManager ma = ctx.getChildFragmentManager();
		da.show(ma, "Modificar actividad");
	}
	
	private void VerActividad()
	{
		Intent intent = new Intent(ctx.getActivity(), DetalleActividad.class);
		
		// DetalleActividad receives the activity's CODIGO under the key idActividad.
		intent.putExtra("idActividad",actividadDia.GetActividad(false).getStringField(Actividad.CODIGO));
		
		ctx.startActivity(intent);
	}
}
