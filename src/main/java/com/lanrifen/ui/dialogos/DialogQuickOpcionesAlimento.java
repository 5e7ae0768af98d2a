/*
 * Shows a popup with three actions for one food entry of a day list held by an
 * AlimentosDiaFragment: delete, modify or view detail. The constructor builds the items and one
 * click listener, and Show anchors the popup to a tapped view. Delete goes through the
 * ConfiguracionFecha day and then refreshes the fragment's list. Modify opens a child dialog of
 * the fragment, and detail starts an activity chosen by the food's type.
 */
package com.lanrifen.ui.dialogos;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lanrifen.activities.DetalleAlimento;
import com.lanrifen.activities.DetalleReceta;
import com.lanrifen.activities.fragment.AlimentosDiaFragment;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.quickaction.ActionItem;
import com.lanrifen.ui.dialogos.quickaction.QuickAction;
import com.lanrifen.utilidades.ConfiguracionFecha;

public class DialogQuickOpcionesAlimento 
{
	final QuickAction quickAction;
	ComidaAlimento comidaAlimento;
	AlimentosDiaFragment alimentosDiaFragment;
	
	ActionItem eliminarItem;
	ActionItem modificarItem;
	ActionItem verItem;

	  /**
	   * Action ids given to each ActionItem and compared in the click listener to tell which
	   * button was tapped.
	   */
	  private static final int ID_DELETE = 1;
	  private static final int ID_MODIFY = 2;
	  private static final int ID_DETAIL = 3;
	
	/**
	 * The fragment supplies the host activity for the popup, the resources for the icons and,
	 * later, the list refresh and the fragment manager.
	 */
	public DialogQuickOpcionesAlimento (AlimentosDiaFragment ctx, ComidaAlimento comida)
	{
		this.comidaAlimento = comida;
		this.alimentosDiaFragment = ctx;
		this.quickAction = new QuickAction(ctx.getSherlockActivity(), 0);	
		
	      
	    this.eliminarItem = new ActionItem(ID_DELETE, "Eliminar", ctx.getResources().getDrawable(R.drawable.icono_borrar));
	    this.modificarItem = new ActionItem(ID_MODIFY, "Modificar", ctx.getResources().getDrawable(R.drawable.icono_modificar));
	    this.verItem = new ActionItem(ID_DETAIL, "Ver detalle", ctx.getResources().getDrawable(R.drawable.icono_verdetalle));
	    
	    //Añadimos los botones al QuickAction
	    this.quickAction.addActionItem(this.eliminarItem);
	    this.quickAction.addActionItem(this.modificarItem);
	    this.quickAction.addActionItem(this.verItem);

	      //asignamos la acción de cada botón
	    this.quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {      
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) 
			{
				// Any id other than delete or modify falls to the detail view, so with the three
				// items added here only ID_DETAIL reaches it.
				if (actionId == ID_DELETE)
					DeleteComida();
				else if (actionId == ID_MODIFY)
					ModificarComida();
				else
					ViewDetail();
			}
	    });
	}
	
	public void Show(View v)
	{
		quickAction.show(v);
	}
	
	private void DeleteComida()
	{
		// Removes the entry by its Id field from the current day's data; the refresh that follows
		// makes the list drop it.
		ConfiguracionFecha.GetInstance(alimentosDiaFragment.getSherlockActivity()).getDia().DeleteAlimentoComida(comidaAlimento.getIntField("Id"));
		alimentosDiaFragment.actualizarLista();
	}
	
	/**
	 * A type of "A" opens DetalleAlimento; any other type opens DetalleReceta. Both pass the
	 * entry's FK_Alimento value under the same "idAlimento" extra.
	 */
	private void ViewDetail()
	{
		// Comprobamos si es alimento o es receta
		if(comidaAlimento.GetAlimento().getStringField(Alimento.TIPO).equals("A"))
		{
			// Abrimos su detalle
			Intent intent = new Intent(alimentosDiaFragment.getSherlockActivity(),DetalleAlimento.class);
			intent.putExtra("idAlimento",comidaAlimento.getStringField("FK_Alimento"));
			alimentosDiaFragment.startActivity(intent);
		}
		else
		{
			// Abrimos el detalle receta
			Intent intent = new Intent(alimentosDiaFragment.getSherlockActivity(),DetalleReceta.class);
			intent.putExtra("idAlimento",comidaAlimento.getStringField("FK_Alimento"));
			alimentosDiaFragment.startActivity(intent);
		}
	}
	
	private void ModificarComida()
	{
		DialogAlimentoDia da = CreadorDialogos.CrearDialogoModificarAlimentoDia(alimentosDiaFragment, comidaAlimento);
		// The child manager ties the modify dialog to the fragment rather than to its activity.
		FragmentManager ma = alimentosDiaFragment.getChildFragmentManager();
		
		da.show(ma,"Modificar alimento");
	}
}
