/*
 * Shows a popup with delete and modify actions for one ingredient picked in a CreadorRecetas
 * screen. The click listener edits the screen's own state. Delete drops the ingredient from its
 * selected list and rebuilds the shown ingredients and units. Modify hands the ingredient back to
 * the screen to open its options.
 */
package com.lanrifen.ui.dialogos;

import android.content.Context;
import android.view.View;

import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.CreadorRecetas;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.ui.dialogos.quickaction.ActionItem;
import com.lanrifen.ui.dialogos.quickaction.QuickAction;

public class DialogQuickOpcionesAlimentoReceta 
{
	final QuickAction quickAction;
	private Context ctx;
	
	ActionItem eliminarItem;
	ActionItem modificarItem;

	  private static final int ID_DELETE = 1;
	  private static final int ID_MODIFY = 2;
	
	public DialogQuickOpcionesAlimentoReceta (final CreadorRecetas cr, final AlimentoCantidad ingred)
	{
		this.ctx = cr;
		this.quickAction = new QuickAction(cr, 0);	  
	      
	    this.eliminarItem = new ActionItem(ID_DELETE, "Eliminar", cr.getResources().getDrawable(R.drawable.icono_borrar));
	    this.modificarItem = new ActionItem(ID_MODIFY, "Modificar", cr.getResources().getDrawable(R.drawable.icono_modificar));
	    
	    //Añadimos los botones al QuickAction
	    this.quickAction.addActionItem(this.eliminarItem);
	    this.quickAction.addActionItem(this.modificarItem);

	      //asignamos la acción de cada botón
	    this.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				// Ids other than these two are ignored, so a tap on an unknown item does nothing.
				if (actionId == ID_DELETE)
				{
					cr.ingredientesSeleccionados.remove(ingred);
			    	// The rebuild comes after the removal so the display reflects the shortened
			    	// selection.
			    	cr.establecerIngredientesUnidades();
				}
				else if (actionId == ID_MODIFY)
					cr.AbrirOpcionesIngredienteSeleccionado(ingred);
			}
	    });
	}
	
	public void Show(View v)
	{
		// The anchor view goes through Fuentes with the app typeface before the popup is shown.
		Fuentes.overrideFonts(ctx, v, LanriFenAplication.GetTypeFace());
		quickAction.show(v);
	}
}
