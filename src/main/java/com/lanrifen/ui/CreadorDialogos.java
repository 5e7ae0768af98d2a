/*
 * Builds the app's dialog fragments. Each static method creates a dialog, applies STYLE_NORMAL
 * with R.style.DialogTheme, fills in its title, text or data, and returns it without showing it;
 * the caller shows it through a FragmentManager. Dialogs that take action get click listeners that
 * start another activity, write to the day held by ConfiguracionFecha.GetInstance(ctx), or open a
 * follow-up dialog. The option menus for foods and activities chain into the add dialogs only
 * after finding personal data for the current day; otherwise they show the warning built by
 * CrearDialogoAvisoSinConfiguracion. The add and modify dialogs read the configured date and day
 * when they are built and again when the button is pressed.
 */
package com.lanrifen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.applica2v2.Calendario;
import com.lanrifen.activities.Comprar;
import com.lanrifen.activities.CreadorActividades;
import com.lanrifen.activities.CreadorRecetas;
import com.lanrifen.activities.DetalleActividad;
import com.lanrifen.activities.DetalleAlimento;
import com.lanrifen.activities.DetalleReceta;
import com.lanrifen.activities.IniciarSesion;
import com.lanrifen.activities.MiCuentaActivity;
import com.lanrifen.activities.fragment.AlimentosDiaFragment;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.ActividadDia;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.ui.dialogos.DialogAceptar;
import com.lanrifen.ui.dialogos.DialogActividad;
import com.lanrifen.ui.dialogos.DialogAlimentoDia;
import com.lanrifen.ui.dialogos.DialogAlimentoReceta;
import com.lanrifen.ui.dialogos.DialogAyuda;
import com.lanrifen.ui.dialogos.DialogAyudaIntro;
import com.lanrifen.ui.dialogos.DialogCargando;
import com.lanrifen.ui.dialogos.DialogCompraPremium;
import com.lanrifen.ui.dialogos.DialogContextMenu;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.ui.dialogos.DialogHistorico;
import com.lanrifen.ui.dialogos.DialogListaIngredientes;
import com.lanrifen.ui.dialogos.DialogTiposUnidades;
import com.lanrifen.ui.dialogos.DialogYesNo;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.Calendar;

public class CreadorDialogos {

	/**
	 * Title and body both come from string resources, so the help text is localised with the rest
	 * of the app.
	 */
	public static DialogAyuda CrearDialogAyuda(Context ctx) {
		DialogAyuda dc = new DialogAyuda();
		dc.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dc.setTitulo(ctx.getString(R.string.lab_ayuda));
		dc.setTexto(ctx.getString(R.string.html_ayuda));
		return dc;
	}
	
	/**
	 * Only the title is set here; the dialog itself supplies whatever else it shows.
	 */
	public static DialogAyudaIntro CrearDialogAyudaIntro(Context ctx) {
		DialogAyudaIntro dc = new DialogAyudaIntro();
		dc.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dc.setTitulo(ctx.getString(R.string.lab_ayuda));
		return dc;
	}
	
	public static DialogCompraPremium CrearDialogCompraPremium(Context ctx) {
		DialogCompraPremium dc = new DialogCompraPremium();
		dc.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dc.setTitulo(ctx.getString(R.string.consulat_virtual_compra_premium_realizada_titulo));
		return dc;
	}
	
	/**
	 * The caller provides both listeners, so whatever a Yes or No press does, including closing
	 * the dialog, is decided by the caller.
	 */
	public static DialogYesNo CrearDialogYesNo(String titulo, String texto,  String pregunta, OnClickListener onClickYes, OnClickListener onClickNo) {
		DialogYesNo dyn =new DialogYesNo();
		dyn.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dyn.setTitulo(titulo);
		dyn.setTexto(texto);
		dyn.setPregunta(pregunta);
		dyn.updateOnClickAceptar(onClickYes);
		dyn.updateOnClickCancel(onClickNo);
		return dyn;
	}
	
	public static DialogCargando CrearDialogoCargando(String titulo, String texto) {
		DialogCargando dc =new DialogCargando();
		dc.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dc.setTitulo(titulo);
		dc.setTexto(texto);
		return dc;
	}
	
	public static DialogAceptar CrearDialogoAceptar(String titulo, String texto) {
		DialogAceptar dc =new DialogAceptar();
		dc.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dc.setTitulo(titulo);
		dc.setTexto(texto);
		return dc;
	}
	
	/**
	 * The Yes listener sends the user to the purchase screen; No keeps the dialog's own cancel
	 * behaviour, because updateOnClickCancel is never called.
	 */
	public static DialogYesNo CrearDialogoAvisoPremiumLimiteDias(final Activity ctx) {
		final DialogYesNo da = new DialogYesNo();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitulo(ctx.getString(com.applica2v2.R.string.app_name));
		da.setTexto(ctx.getString(R.string.aviso_premium));
		da.setPregunta(ctx.getString(R.string.aviso_premium_pregunta));
		da.updateOnClickAceptar(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, Comprar.class);
		    	// The KEY_COMPRA extra is read by Comprar; the same value is passed by
		    	// CrearDialogoAvisoPremiumCaracteristica.
		    	intent.putExtra("KEY_COMPRA", 1);
		    	ctx.startActivity(intent);
		    	// getDialog() is only non-null while the fragment is showing, which holds inside
		    	// its own click handler; cancelling closes the prompt once the purchase screen has
		    	// been launched.
		    	da.getDialog().cancel();
			}
		});
		
		
		// Marks the fragment to display as a floating dialog rather than being embedded in a
		// layout.
		da.setShowsDialog(true);
		return da;
	}

	
	/**
	 * Same flow as the day-limit warning, with different texts: Yes opens Comprar with the same
	 * extra and closes the prompt.
	 */
	public static DialogYesNo CrearDialogoAvisoPremiumCaracteristica(final Activity ctx) {
		final DialogYesNo da = new DialogYesNo();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitulo(ctx.getString(com.applica2v2.R.string.app_name));
		da.setTexto(ctx.getString(R.string.aviso_premium_caracteristica_premium));
		da.setPregunta(ctx.getString(R.string.aviso_premium_caracteristica_desbloquear));
		da.updateOnClickAceptar(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, Comprar.class);
		    	intent.putExtra("KEY_COMPRA", 1);
		    	ctx.startActivity(intent);
		    	da.getDialog().cancel();
			}
		});
		
		
		da.setShowsDialog(true);
		return da;
	}
	
	/**
	 * Yes opens the sign-in screen instead of the purchase screen; no extras are passed.
	 */
	public static DialogYesNo CrearDialogoAvisoRegistroNecesario(final Activity ctx) {
		final DialogYesNo da = new DialogYesNo();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitulo(ctx.getString(com.applica2v2.R.string.app_name));
		da.setTexto(ctx.getString(R.string.aviso_premium_registro_necesario));
		da.setPregunta(ctx.getString(R.string.aviso_premium_registro_necesario_pregunta));
		da.updateOnClickAceptar(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, IniciarSesion.class);
		    	ctx.startActivity(intent);
		    	da.getDialog().cancel();
			}
		});
		
		
		da.setShowsDialog(true);
		return da;
	}
	
	/**
	 * onclick is the only way the chosen date reaches the caller; the dialog title is set before
	 * the style, and the style is applied before the fragment is shown.
	 */
	public static DialogFechaCustom CrearDialogoFechaCustom(Context ctx, View.OnClickListener onclick, Calendar calendar) {
		DialogFechaCustom dfc = new DialogFechaCustom();
		dfc.setTitle(ctx.getString(R.string.label_seleccione_fecha));
		dfc.setStyle(
	    		SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dfc.setOnClickAceptar(onclick);
		// Copies the caller's time into a fresh Calendar so that changes made inside the dialog do
		// not move the caller's instance; when calendar is null setCalendar is never called.
		Calendar calTemp = Calendar.getInstance();
		if(calendar != null)
			calTemp.setTime(calendar.getTime());
		if(calendar != null)
			dfc.setCalendar(calTemp);
		return dfc;
	}
	
	/**
	 * Declared as DialogFragment, but the object is a DialogYesNo, so the option-menu listeners
	 * below can cast the result back to DialogYesNo without failing.
	 */
	public static DialogFragment CrearDialogoAvisoSinConfiguracion(final Activity ctx) {
		final DialogYesNo d = new DialogYesNo();
		d.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		d.setTitulo(ctx.getString(R.string.aviso_fecha_aviso));
		d.setPregunta(ctx.getString(R.string.aviso_fecha_sin_datos_personales_pregunta));
		d.setTexto(ctx.getString(R.string.aviso_fecha_sin_datos_personales_texto));
		// Yes opens the account screen, where personal data can be entered, and then closes the
		// warning.
		d.updateOnClickAceptar(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		Intent intent = new Intent(ctx, MiCuentaActivity.class);
	    		ctx.startActivity(intent);
	    		d.getDialog().cancel();
			}
		});
		return d;
	}
	
	/*
	 * Creador de dialogos
	 */
	public static DialogAlimentoReceta CrearDialogoAnadirAlimentoReceta(Context ctx, Alimento alimento, double cantidad, UnidadMedida unidadSeleccionada) {
		// alimento is dereferenced to load its units, so it must not be null; the units list is
		// set before the preselected unit.
		DialogAlimentoReceta dar = new DialogAlimentoReceta();
		
		dar.setAlimento(alimento);
		dar.setUnidades(alimento.GetUnidades(ctx));
		// With a null unit, setUnidadDefinida is skipped and the dialog keeps its own initial
		// choice; the quantity is always passed through as given.
		if(unidadSeleccionada != null)
	    	dar.setUnidadDefinida(unidadSeleccionada);
		dar.setCantidadDefinida(cantidad);
		
		dar.setStyle(
	    		SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		
		return dar;
	}
	
	public static DialogTiposUnidades CrearDialogoTiposUnidades(Activity ctx) {
		DialogTiposUnidades dtu = new DialogTiposUnidades();
		dtu.setTitle(ctx.getString(R.string.creador_receta_lista_tipos_unidades_titulo));
		dtu.setStyle(
	    		SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		return dtu;
	}
	
	public static DialogListaIngredientes CrearDialogoListaIngredientes(Activity activity, AdapterView.OnItemClickListener onItemClickListener) {
		DialogListaIngredientes dli = new DialogListaIngredientes();
		dli.setTitle(activity.getString(R.string.creador_receta_lista_ingredientes_titulo));
		dli.setStyle(
	    		SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dli.setOnItemClick(onItemClickListener);
		return dli;
	}
	
	public static DialogHistorico CrearDialogoHistorico(Dia dia) {
		DialogHistorico dh = new DialogHistorico();
		dh.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		dh.setDia(dia);
		return dh;
	}
	
	/**
	 * receta is any Alimento added to the current meal of the configured day; the label "add" is
	 * reused for both the title prefix and the button.
	 */
	public static DialogAlimentoDia CrearDialogoAnadirAlimentoDia(final Activity ctx, final Alimento receta) {
		final DialogAlimentoDia da = new DialogAlimentoDia();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitle(ctx.getString(R.string.menu_alimento_opcion_anadir) + " " + receta.getStringField(Alimento.NOMBRE));
		// The date label and the preselected meal are taken from ConfiguracionFecha when the
		// dialog is built, so they reflect the day selected at that moment.
		da.setFecha(Calendario.ConvertirDateToShortString(ConfiguracionFecha.GetInstance(ctx).getFecha()));
		da.setComidaDia(ConfiguracionFecha.GetInstance(ctx).getDia().getComidaDiaActual());
		da.setAlimento(receta);
		da.setTextBotonAnadir(ctx.getString(R.string.menu_alimento_opcion_anadir));
		View.OnClickListener onClick = 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before any toast or activity change, so it does not stay
				// open over the next screen.
				ctx.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Quantities must be strictly positive: 0.0 or a negative value only shows the
				// "greater than 0" toast and leaves the dialog open for another try.
				if(da.getCantidad() > 0.0) {
					// AddComida reports success as a boolean; the food code, not the object, is
					// stored with the meal, quantity and unit read from the dialog.
					if(ConfiguracionFecha.GetInstance(ctx).getDia().AddComida
							(da.getComidaDia(), receta.getStringField(Alimento.CODIGO), da.getCantidad(), da.getUnidadMedida())) {
						da.getDialog().cancel();
						// After a successful add, the host activity is closed as well, so the user
						// goes back to the previous screen; the toast uses the application context
						// because ctx is finishing.
						ctx.finish();
						Toast.makeText(ctx.getApplicationContext(), 
		   								ctx.getString(R.string.aviso_alimento_anadido), 
		   	     					Toast.LENGTH_SHORT).show();						
					}
					else
						Toast.makeText(ctx, 
								ctx.getString(R.string.aviso_alimento_anadido_error), 
		     					Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(ctx, 
    								ctx.getString(R.string.aviso_cantidad_superior_a_0), 
    	     					Toast.LENGTH_SHORT).show();
			}	
		};
		
		da.setOnClickAceptar(onClick);
		
		return da;
	}
	
	/**
	 * Opens pre-filled with the existing entry's unit, food and the value in its "Cantidad" field,
	 * so the user edits the stored values rather than starting empty.
	 */
	public static DialogAlimentoDia CrearDialogoModificarAlimentoDia(final AlimentosDiaFragment act, final ComidaAlimento comida) {
		final DialogAlimentoDia da = new DialogAlimentoDia();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitle(act.getSherlockActivity().getString(R.string.menu_alimento_opcion_anadir) + " " + comida.GetAlimento().getStringField(Alimento.NOMBRE));
		da.setFecha(Calendario.ConvertirDateToShortString(ConfiguracionFecha.GetInstance(act.getSherlockActivity()).getFecha()));
		da.setComidaDia(ConfiguracionFecha.GetInstance(act.getSherlockActivity()).getDia().getComidaDiaActual());
		da.setUnidadMedida(comida.GetUnidadMedida());
		da.setAlimento(comida.GetAlimento());
		da.setCantidad(comida.getDoubleField("Cantidad"));
		da.setTextBotonAnadir(act.getSherlockActivity().getString(R.string.menu_alimento_opcion_modificar));
		View.OnClickListener onClick = 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.getSherlockActivity().getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if(da.getCantidad() > 0.0) {
					// UpdateComida receives the existing ComidaAlimento plus the new meal,
					// quantity and unit; on success the fragment's list is reloaded instead of
					// finishing the activity.
					if(ConfiguracionFecha.GetInstance(act.getSherlockActivity()).getDia().UpdateComida
							(comida, da.getComidaDia(), da.getCantidad(), da.getUnidadMedida())) {
						da.getDialog().cancel();
						act.actualizarLista();
						Toast.makeText(act.getSherlockActivity(), 
								act.getSherlockActivity().getString(R.string.aviso_alimento_modificado), 
			     					Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(act.getSherlockActivity(), 
								act.getSherlockActivity().getString(R.string.aviso_alimento_modificado_error), 
			     					Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(act.getSherlockActivity(), 
							act.getSherlockActivity().getString(R.string.aviso_cantidad_superior_a_0), 
		     					Toast.LENGTH_SHORT).show();
					
				
			}	
		};
		
		da.setOnClickAceptar(onClick);
		
		return da;
	}
	
	/**
	 * The menu depends on the food type: custom recipes get detail, add and edit, and every other
	 * type gets only detail and add.
	 */
	public static DialogContextMenu CrearDialogoOpcionesAlimento(final Activity ctx, final Alimento alimento, final FragmentManager fm) {
		final DialogContextMenu df = new DialogContextMenu();
		df.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		df.setTitulo(alimento.getStringField(Alimento.NOMBRE));
		CharSequence[] items = null;
		OnClickListener[] clicks = null;
		// items and clicks are built as parallel arrays of the same length and order, so label i
		// always matches listener i.
		if(alimento.getStringField(Alimento.TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom)) {
			 items = new CharSequence[]{
					ctx.getString(R.string.menu_alimento_opcion_detalle), 
					ctx.getString(R.string.menu_alimento_opcion_anadir), 
					ctx.getString(R.string.menu_alimento_opcion_editar)};
			 clicks = 
					 new OnClickListener[] {
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Recipes, both stock and custom, open the recipe detail screen and
							// plain foods open the food detail screen; either way the food code
							// travels as idAlimento.
							if(alimento.getStringField(Alimento.TIPO).equals(UtilidadesDietas.Alimento_Receta)
									|| alimento.getStringField(Alimento.TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom)) {
					    		Intent intent = new Intent(ctx, DetalleReceta.class);
					    		intent.putExtra("idAlimento", alimento.getStringField(Alimento.CODIGO));
					    		ctx.startActivity(intent);	
					    	} else {
					    		Intent intent = new Intent(ctx, DetalleAlimento.class);
					    		intent.putExtra("idAlimento", alimento.getStringField(Alimento.CODIGO));
					    		ctx.startActivity(intent);
					    	}
							df.getDialog().cancel();
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							
							// Adding needs personal data for the configured day's date; if none is
							// found, the no-configuration warning is shown instead, and from there
							// the user can reach the account screen.
							if(DatosPersonales.GetUltimosDatos(ctx, ConfiguracionFecha.GetInstance(ctx).getDia().getStringField(Dia.FECHA)) != null) {
				    			// The menu is cancelled before the add dialog is shown, so only
				    			// one dialog is on screen at a time.
				    			df.getDialog().cancel();
								DialogAlimentoDia da = CrearDialogoAnadirAlimentoDia(ctx, alimento);
								da.show(fm, "nuevo alimento");
				    		} else {
				    			// The cast is valid because CrearDialogoAvisoSinConfiguracion
				    			// always builds a DialogYesNo.
				    			DialogYesNo dyn = (DialogYesNo) CreadorDialogos.CrearDialogoAvisoSinConfiguracion(ctx);
				    			dyn.show(fm, "actividad");
				    			df.getDialog().cancel();
				    		}
						}
					},
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Editing passes the food code as idReceta to the recipe editor.
							Intent intent = new Intent(ctx, CreadorRecetas.class);
				    		intent.putExtra("idReceta", alimento.getStringField(Alimento.CODIGO));
				    		ctx.startActivity(intent);
							df.getDialog().cancel();		  
						}
					}
			};
		} else {
			 // Non-custom foods have no edit entry, so both arrays here hold exactly two elements.
			 items = new CharSequence[]{
					ctx.getString(R.string.menu_alimento_opcion_detalle), 
					ctx.getString(R.string.menu_alimento_opcion_anadir)};
			 clicks = 
					 new OnClickListener[] {
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(alimento.getStringField(Alimento.TIPO).equals(UtilidadesDietas.Alimento_Receta)
									|| alimento.getStringField(Alimento.TIPO).equals(UtilidadesDietas.Alimento_RecetaCustom)) {
					    		Intent intent = new Intent(ctx, DetalleReceta.class);
					    		intent.putExtra("idAlimento", alimento.getStringField(Alimento.CODIGO));
					    		ctx.startActivity(intent);	
					    	} else {
					    		Intent intent = new Intent(ctx, DetalleAlimento.class);
					    		intent.putExtra("idAlimento", alimento.getStringField(Alimento.CODIGO));
					    		ctx.startActivity(intent);
					    	}
							df.getDialog().cancel();
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							
							// Same personal-data check as the custom-recipe branch, with the same
							// order: cancel first, then show the add dialog.
							if(DatosPersonales.GetUltimosDatos(ctx, ConfiguracionFecha.GetInstance(ctx).getDia().getStringField(Dia.FECHA)) != null) {
				    			df.getDialog().cancel();
								DialogAlimentoDia da = CreadorDialogos.CrearDialogoAnadirAlimentoDia(ctx, alimento);
								da.show(fm, "nuevo alimento");
				    	}
			    		else {
			    			DialogYesNo dyn = (DialogYesNo) CreadorDialogos.CrearDialogoAvisoSinConfiguracion(ctx);
			    			dyn.show(fm, "actividad");
			    			df.getDialog().cancel();
			    		}
						}
					}
			};
		}
		
		// Labels and listeners are attached together after the branch, so both branches share one
		// exit path.
		df.setItems(items);
		df.setOnClickListener(clicks);
		df.setShowsDialog(true);
		return df;
	}
	
	/**
	 * The labels are fixed as edit then remove, so the caller's onClicks array has to list its
	 * listeners in that same order to line up with them.
	 */
	public static DialogContextMenu CrearDialogoOpcionesAlimentoReceta(Activity ctx, AlimentoCantidad alimento, OnClickListener[] onClicks) {
		DialogContextMenu df = new DialogContextMenu();
		df.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		df.setTitulo(alimento.getStringField(Alimento.NOMBRE));
		CharSequence[] items = new CharSequence[]{
			ctx.getString(R.string.menu_alimento_opcion_editar), 
			ctx.getString(R.string.menu_alimento_opcion_eliminar)};
		df.setItems(items);
		df.setOnClickListener(onClicks);
		df.setShowsDialog(true);
		return df;
	}
	
	/**
	 * Activities are recorded by minutes; the user's weight from the day's personal data is handed
	 * to the dialog, so getDatosPersonalesDia must not return null here.
	 */
	public static DialogActividad CrearDialogoAnadirActividad(final Activity ctx, final Actividad actividad) {
		final DialogActividad da = new DialogActividad();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitle(ctx.getString(R.string.menu_actividad_opcion_anadir) + " " + actividad.getStringField(Actividad.NOMBRE));
		DatosPersonales datos = ConfiguracionFecha.GetInstance(ctx).getDia().getDatosPersonalesDia();
		da.setPeso(datos.getDoubleField(DatosPersonales.PESO));
		da.setActividad(actividad);
		da.setFecha(Calendario.ConvertirDateToShortString(ConfiguracionFecha.GetInstance(ctx).getFecha()));
		da.setTextBotonAnadir(ctx.getString(R.string.menu_actividad_opcion_anadir));
		View.OnClickListener onClick = 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Zero minutes is rejected with the generic "greater than 0" toast and the dialog
				// stays open.
				if(da.getMinutos() > 0) {
					// AddActividad stores the activity code with the minutes for the configured
					// day; on success the host activity is finished, just as in the food add flow.
					if(ConfiguracionFecha.GetInstance(ctx).getDia().AddActividad(actividad.getStringField(Actividad.CODIGO), da.getMinutos())) {
						da.getDialog().cancel();
						ctx.finish();
						Toast.makeText(ctx.getApplicationContext(), 
		   								ctx.getString(R.string.aviso_actividad_anadido), 
		   	     					Toast.LENGTH_SHORT).show();
					}
					else
						Toast.makeText(ctx, 
								ctx.getString(R.string.aviso_actividad_anadido_error), 
		     					Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(ctx, 
							ctx.getString(R.string.aviso_cantidad_superior_a_0), 
	     					Toast.LENGTH_SHORT).show();
					
				
			}	
		};
		
		da.setOnClickAceptar(onClick);
		
		return da;
	}
	
	/**
	 * adapter may be null; when it is given, it is notified after a successful update so the day's
	 * list redraws.
	 */
	public static DialogActividad CrearDialogoModificarActividad(final Activity ctx, 
			final ActividadDia actividad, final AdapterActividadesDia adapter) {
		
		final DialogActividad da = new DialogActividad();
		da.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		da.setTitle(ctx.getString(R.string.menu_actividad_opcion_modificar) + " " + actividad.GetActividad(false).getStringField(Actividad.NOMBRE));
		da.setActividad(actividad.GetActividad(true));
		DatosPersonales datos = ConfiguracionFecha.GetInstance(ctx).getDia().getDatosPersonalesDia();
		da.setPeso(datos.getDoubleField(DatosPersonales.PESO));
		da.setFecha(Calendario.ConvertirDateToShortString(ConfiguracionFecha.GetInstance(ctx).getFecha()));
		da.setTextBotonAnadir(ctx.getString(R.string.menu_actividad_opcion_modificar));
		// The current minutes are placed in the dialog so that a plain Accept without changes
		// writes back the same value.
		da.setMinutos(actividad.getIntField(ActividadDia.MINUTOS));
		View.OnClickListener onClick = 
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ctx.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				if(da.getMinutos() > 0) {
					// The day entry is found by its ActividadDia.ID row id, so it is the existing
					// record that changes rather than a new one being added.
					if(ConfiguracionFecha.GetInstance(ctx).getDia().UpdateActividad(actividad.getIntField(ActividadDia.ID), da.getMinutos())) {
						da.getDialog().cancel();
						if(adapter != null)
							adapter.notifyDataSetChanged();					
						Toast.makeText(ctx, 
		    					ctx.getString(R.string.aviso_actividad_modificado), 
		    					Toast.LENGTH_SHORT).show();
					} else	
				    	Toast.makeText(ctx, 
				    			ctx.getString(R.string.aviso_actividad_modificado_error), 
				    			Toast.LENGTH_SHORT).show();  	
				} else	
		    	Toast.makeText(ctx, 
		    			ctx.getString(R.string.aviso_minutos_superior_a_0), 
		    			Toast.LENGTH_SHORT).show();
				
			}	
		};
		
		da.setOnClickAceptar(onClick);
		
		return da;
	}
	
	/**
	 * Custom activities, as reported by isPersonalizada, get an extra edit entry that opens the
	 * activity creator with the activity code.
	 */
	public static DialogContextMenu CrearDialogoOpcionesActividad(final Activity ctx, final Actividad actividad, final FragmentManager fm) {
		final DialogContextMenu df = new DialogContextMenu();
		df.setStyle(SherlockDialogFragment.STYLE_NORMAL, R.style.DialogTheme);
		df.setTitulo(actividad.getStringField(Actividad.NOMBRE));
		CharSequence[] items = null;
		OnClickListener[] clicks = null;
		if(actividad.isPersonalizada(ctx)) {
			 items = new String[]{
					ctx.getString(R.string.menu_actividad_opcion_detalle), 
					ctx.getString(R.string.menu_actividad_opcion_anadir), 
					ctx.getString(R.string.menu_actividad_opcion_editar)};
			 clicks = 
					 new OnClickListener[] {
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, DetalleActividad.class);
				    		intent.putExtra("idActividad", actividad.getStringField(Actividad.CODIGO));
				    		ctx.startActivity(intent);
							df.getDialog().cancel();
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
				    		// Without personal data for the configured date the add dialog is not
				    		// built, because its weight lookup needs that data; the warning is
				    		// shown instead.
				    		if(DatosPersonales.GetUltimosDatos(ctx, ConfiguracionFecha.GetInstance(ctx).getDia().getStringField(Dia.FECHA)) != null) {
				    			DialogActividad da = CreadorDialogos.CrearDialogoAnadirActividad(ctx, actividad);
				    			// Here the new dialog is shown before the menu is cancelled; both
				    			// calls use the same FragmentManager passed in by the caller.
				    			da.show(fm, "actividad");
				    			df.getDialog().cancel();
				    		} else {
				    			DialogYesNo dyn = (DialogYesNo) CreadorDialogos.CrearDialogoAvisoSinConfiguracion(ctx);
				    			dyn.show(fm, "aviso");
				    			df.getDialog().cancel();
				    		}
						}
					},
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, CreadorActividades.class);
				    		intent.putExtra("idActividad", actividad.getStringField(Actividad.CODIGO));
				    		ctx.startActivity(intent);
							df.getDialog().cancel();		  
						}
					}
			};
		} else {
			 items = new String[]{
						ctx.getString(R.string.menu_actividad_opcion_detalle), 
						ctx.getString(R.string.menu_actividad_opcion_anadir)};
			 clicks = 
					 new OnClickListener[] {
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ctx, DetalleActividad.class);
				    		intent.putExtra("idActividad", actividad.getStringField(Actividad.CODIGO));
				    		ctx.startActivity(intent);
							df.getDialog().cancel();
						}
					}, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
				    		// Non-custom activities share the same add flow and the same
				    		// personal-data check as the custom branch.
				    		if(DatosPersonales.GetUltimosDatos(ctx, ConfiguracionFecha.GetInstance(ctx).getDia().getStringField(Dia.FECHA)) != null) {
				    			DialogActividad da = CreadorDialogos.CrearDialogoAnadirActividad(ctx, actividad);
				    			da.show(fm, "actividad");
				    			df.getDialog().cancel();
				    		} else {
				    			DialogYesNo dyn = (DialogYesNo) CreadorDialogos.CrearDialogoAvisoSinConfiguracion(ctx);
				    			dyn.show(fm, "aviso");
				    			df.getDialog().cancel();
				    		}
						}
					}};
		}
		// Both branches produce String arrays typed as CharSequence[], of matching length with
		// clicks.
		df.setItems(items);
		df.setOnClickListener(clicks);
		df.setShowsDialog(true);
		return df;
	}
	
}
