/*
 * Shows a one-item popup for a unit of measure picked in a CreadorRecetas screen. Its only action
 * deletes that unit from the screen's selected units and rebuilds the screen's shown ingredients
 * and units.
 */
package com.lanrifen.ui.dialogos;

import android.content.Context;
import android.view.View;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.CreadorRecetas;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.ui.dialogos.quickaction.ActionItem;
import com.lanrifen.ui.dialogos.quickaction.QuickAction;

public class DialogQuickOpcionesUnidadMedidaReceta 
{
	final QuickAction quickAction;
	private Context ctx;
	
	ActionItem eliminarItem;

	  private static final int ID_DELETE = 1;
	
	public DialogQuickOpcionesUnidadMedidaReceta (final CreadorRecetas cr, final UnidadMedida unidad)
	{
		this.ctx = cr;
		this.quickAction = new QuickAction(cr, 0);	   
	    this.eliminarItem = new ActionItem(ID_DELETE, "Eliminar", cr.getResources().getDrawable(R.drawable.icono_borrar));
	    
	    //Añadimos los botones al QuickAction
	    this.quickAction.addActionItem(this.eliminarItem);

	      //asignamos la acción del botón
	    this.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				// Only the delete id is acted on; any other id leaves the selection unchanged.
				if (actionId == ID_DELETE)
				{
					cr.unidadesSeleccionadas.remove(unidad);
			    	// Called after the removal so the rebuilt display no longer includes the
			    	// deleted unit.
			    	cr.establecerIngredientesUnidades();
				}
			}
	    });
	}
	
	public void Show(View v)
	{
		// The anchor view gets the app typeface through Fuentes before the popup is shown.
		Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFace());
		quickAction.show(v);
	}
}
