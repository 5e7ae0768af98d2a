/*
 * Drives the activity (exercise) screens end to end under Robolectric, building each screen from
 * the intent the previous one started, because Robolectric records started intents instead of
 * launching them. Every test begins with Pruebas.preparar. Tests that compute kcal also store
 * personal data with a weight, since burned kcal equal minutes × kcal per minute per kg × weight.
 * Background loads are awaited with Pruebas.esperar. The list on the main activities tab carries a
 * header at adapter position 0, so activity rows start at position 1.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.lanrifen.activities.BuscadorActividades;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.CreadorActividades;
import com.lanrifen.activities.DetalleActividad;
import com.lanrifen.activities.SeleccionActividades;
import com.lanrifen.activities.SeleccionGruposActividades;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.GrupoActividades;
import com.lanrifen.ui.dialogos.DialogActividad;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActividadesTest {

	/**
	 * Searches by text, adds 30 minutes of the single result to today and checks its row on the
	 * main tab, then walks the group search down to an activity's detail screen.
	 */
	@Test
	public void buscarPorTextoYGruposAnadirTreintaMinutosYVerDetalle() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		// Refreshes the shared date state before the main screen is built; the tab lists the
		// activities of the day this state holds.
		ConfiguracionFecha.UpdateInstance(app);
		ActivityController<ContainerActivity> cc = Robolectric.buildActivity(ContainerActivity.class).setup();
		ListView lista = Pruebas.pestanaActividades(cc.get());

		// Position 0 of the adapter is the header; its add button starts the search screen, and
		// the test reads that screen back as the next started intent.
		cabecera(lista).findViewById(R.id.imageView_anadir_Alimento).performClick();
		Intent i = shadowOf(cc.get()).getNextStartedActivity();
		assertEquals(BuscadorActividades.class.getName(), i.getComponent().getClassName());
		BuscadorActividades buscador = Robolectric.buildActivity(BuscadorActividades.class, i).setup().get();
		EditText texto = (EditText) buscador.findViewById(R.id.editText_Busqueda);
		texto.setText("8 km");
		// The search editor action starts the results screen with the typed query; the variable i
		// is reused for that intent.
		texto.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		i = shadowOf(buscador).getNextStartedActivity();
		// La búsqueda va en otro hilo: con la base de datos ocupada la pantalla muestra que busca
		SQLiteDatabase bd = Pruebas.bd();
		// The transaction stays open only while the results screen is set up, so its search cannot
		// finish yet and child 0 of the switcher is checked in that window; closing it lets the
		// search complete.
		bd.beginTransaction();
		SeleccionActividades sel = Robolectric.buildActivity(SeleccionActividades.class, i).setup().get();
		assertEquals(0, ((ViewSwitcher) sel.findViewById(R.id.viewSwitcher_Actividades)).getDisplayedChild());
		bd.endTransaction();
		ListView resultados = (ListView) sel.findViewById(R.id.listView_Busqueda);
		// Returns once the search thread has set an adapter; for "8 km" exactly one activity must
		// match.
		Pruebas.esperar(() -> resultados.getAdapter() != null);
		assertEquals(1, resultados.getAdapter().getCount());
		resultados.performItemClick(null, 0, 0);
		// Tapping the result opens an options dialog tagged "actividad"; after "Añadir" is chosen,
		// the dialog under that same tag is the quantity dialog, which is why it is looked up
		// again.
		Pruebas.pulsarTexto(Pruebas.dialogo(sel.getSupportFragmentManager(), "actividad").getView(), "Añadir");
		DialogActividad da = Pruebas.dialogo(sel.getSupportFragmentManager(), "actividad");
		((EditText) da.getView().findViewById(R.id.editText_Cantidad)).setText("30");
		// 30 min x 0,138 kcal/min/kg x 70 kg
		assertEquals("289.8", Pruebas.texto(da.getView(), R.id.editTextKcal));
		// Traced: 30 × 0.138 = 4.14, × 70 = 289.8. Accepting stores the activity and finishes the
		// results screen.
		da.getView().findViewById(R.id.button_SplashAceptar).performClick();
		assertTrue(sel.isFinishing());

		// Pausing and resuming the main screen makes the tab reload the day, which now has one row
		// after the header.
		cc.pause().resume();
		View fila = esperarFilas(lista, 1).getView(1, null, lista);
		assertEquals("Correr a 8 km/h", Pruebas.texto(fila, R.id.textView_NombreComida));
		// Minutes and kcal are shown with their unit appended and no space; the row keeps one
		// decimal for kcal.
		assertEquals("30min", Pruebas.texto(fila, R.id.textView_Minutos));
		assertEquals("289.8Kcal", Pruebas.texto(fila, R.id.textView_TotalKcal));

		// Por grupos, hasta el detalle de una actividad
		buscador.findViewById(R.id.ll_Grupos).performClick();
		SeleccionGruposActividades grupos = Robolectric.buildActivity(SeleccionGruposActividades.class,
				shadowOf(buscador).getNextStartedActivity()).setup().get();
		ExpandableListView lv = (ExpandableListView) grupos.findViewById(R.id.expandableListView_Busqueda);
		// Stays -1 if no group has the category "Ciclismo"; the loop keeps the last match.
		int ciclismo = -1;
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++)
			if ("Ciclismo".equals(((GrupoActividades) lv.getExpandableListAdapter().getGroup(g)).getStringField(GrupoActividades.CATEGORIA)))
				ciclismo = g;
		// The group must be expanded before its first child gets a flat list position that can be
		// clicked.
		lv.expandGroup(ciclismo);
		int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(ciclismo, 0));
		lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
		// "Ver detalle" in the options dialog starts the detail screen for the tapped activity,
		// the first one in the cycling group.
		Pruebas.pulsarTexto(Pruebas.dialogo(grupos.getSupportFragmentManager(), "actividad").getView(), "Ver detalle");
		i = shadowOf(grupos).getNextStartedActivity();
		assertEquals(DetalleActividad.class.getName(), i.getComponent().getClassName());
		DetalleActividad detalle = Robolectric.buildActivity(DetalleActividad.class, i).setup().get();
		assertEquals("Bicicleta a 19-22 km/h", Pruebas.texto(detalle, R.id.textView_DetalleActividadNombre));
		assertEquals("Ciclismo", Pruebas.texto(detalle, R.id.textView_DetalleActividadCategoria));
		// The kcal per minute per kg figure is shown with three decimals.
		assertEquals("0.133", Pruebas.texto(detalle, R.id.textView_DetalleActividadKcalMin));
		// Abierta sin datos en el intent, la pantalla no se cae
		detalle = Robolectric.buildActivity(DetalleActividad.class).setup().get();
		assertFalse(detalle.isFinishing());
	}

	/**
	 * A category stored in lowercase has to join the existing cycling group: four groups are
	 * expected, and the group matched without regard to case must hold four activities.
	 */
	@Test
	public void unGrupoReuneSuCategoriaEscritaConOtrasMayusculas() throws Exception {
		Pruebas.preparar();
		// Una actualización de la base trae una actividad de "ciclismo", en minúsculas
		DAO_DB.getInstance().ExcecSentencia(new ArrayList<String>(Arrays.asList(
				"INSERT INTO gastoenergeticoactividad VALUES (16, 'ciclismo', 'Bicicleta de montaña', 0.14)")));
		// Built without an intent, right after the insert, so the grouped list is read with the
		// new row present.
		SeleccionGruposActividades grupos = Robolectric.buildActivity(SeleccionGruposActividades.class).setup().get();
		ExpandableListView lv = (ExpandableListView) grupos.findViewById(R.id.expandableListView_Busqueda);
		assertEquals(4, lv.getExpandableListAdapter().getGroupCount());
		int ciclismo = -1;
		for (int g = 0; g < lv.getExpandableListAdapter().getGroupCount(); g++)
			if ("ciclismo".equalsIgnoreCase(((GrupoActividades) lv.getExpandableListAdapter().getGroup(g)).getStringField(GrupoActividades.CATEGORIA)))
				ciclismo = g;
		assertEquals(4, lv.getExpandableListAdapter().getChildrenCount(ciclismo));
	}

	/**
	 * The weight applied to a day is the one in force on that day: data from five days ago (80 kg)
	 * still apply yesterday, while today's 70 kg do not.
	 */
	@Test
	public void cadaDiaGastaSegunElPesoDeSusDatos() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(-5), 80, 2600);
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		// Ayer aún pesaba 80 kg: 30 min de correr a 10 km/h (0,163 kcal/min/kg)
		Dia ayer = new Dia(app, Pruebas.fecha(-1));
		// AddActividad takes the activity code as a string and the minutes, and reports whether it
		// stored the entry.
		assertTrue(ayer.AddActividad("8", 30));
		// Read back through a new Dia so the total comes from stored data: 0.163 × 30 × 80 =
		// 391.2, whereas 70 kg would give 342.3.
		assertEquals(0.163 * 30 * 80, new Dia(app, Pruebas.fecha(-1)).getTotalKcalGastadasDia(), 0.001);
	}

	/**
	 * Edits and then removes an activity through the popup that a tap on its row shows.
	 */
	@Test
	public void modificarYEliminarDesdeLasOpcionesRapidas() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		// Activity "7" is stored for today before the main screen is built, so the list opens with
		// one row after the header.
		assertTrue(ConfiguracionFecha.UpdateInstance(app).getDia().AddActividad("7", 30));
		ActivityController<ContainerActivity> cc = Robolectric.buildActivity(ContainerActivity.class).setup();
		ListView lista = Pruebas.pestanaActividades(cc.get());
		esperarFilas(lista, 1);

		pulsarFila(lista, "Modificar");
		// The edit dialog is a child fragment of the "actividades" tab fragment, not of the
		// activity, so it is looked up through that fragment's manager.
		DialogActividad da = Pruebas.dialogo(cc.get().getSupportFragmentManager().findFragmentByTag("actividades").getChildFragmentManager(), "Modificar actividad");
		// The dialog opens prefilled with the stored minutes.
		assertEquals("30", ((EditText) da.getView().findViewById(R.id.editText_Cantidad)).getText().toString());
		((EditText) da.getView().findViewById(R.id.editText_Cantidad)).setText("45");
		da.getView().findViewById(R.id.button_SplashAceptar).performClick();
		View fila = esperarFilas(lista, 1).getView(1, null, lista);
		assertEquals("45min", Pruebas.texto(fila, R.id.textView_Minutos));
		// 45 × 0.138 × 70 = 434.7, the same rate as the 8 km/h run; the tab total shows it with
		// two decimals and a lowercase unit.
		assertEquals("434.7Kcal", Pruebas.texto(fila, R.id.textView_TotalKcal));
		assertEquals("434.70kcal", Pruebas.texto(cc.get().getSupportFragmentManager().findFragmentByTag("actividades").getView(), R.id.TextView_KcalGastadas));

		pulsarFila(lista, "Eliminar");
		// After removal only the header row remains, and the stored day has no activities.
		esperarFilas(lista, 0);
		assertEquals(0, new Dia(app, Pruebas.fecha(0)).GetActividades().size());
	}

	/**
	 * Custom activities are locked in the free build; once premium is on, one is created, refused
	 * first for a bad kcal value, then edited.
	 */
	@Test
	public void crearActividadPersonalizadaYEditarla() throws Exception {
		Application app = Pruebas.preparar();
		BuscadorActividades buscador = Robolectric.buildActivity(BuscadorActividades.class).setup().get();
		// Versión gratuita: las personalizadas no se abren, se ofrece la premium
		buscador.findViewById(R.id.ll_Personalizadas).performClick();
		// Runs pending work so the premium notice fragment is in place before it is looked up.
		Pruebas.idle();
		assertNull(shadowOf(buscador).getNextStartedActivity());
		assertNotNull(buscador.getSupportFragmentManager().findFragmentByTag("Aviso premium"));

		// Premium is a static flag; ActualizarVersion applies it to the app before the option is
		// tried again.
		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);
		buscador.findViewById(R.id.ll_Personalizadas).performClick();
		ActivityController<SeleccionActividades> sc = Robolectric.buildActivity(SeleccionActividades.class,
				shadowOf(buscador).getNextStartedActivity()).setup();
		ListView resultados = (ListView) sc.get().findViewById(R.id.listView_Busqueda);
		Pruebas.esperar(() -> resultados.getAdapter() != null);
		// No custom activities exist yet, so the list is empty.
		assertEquals(0, resultados.getAdapter().getCount());
		// The add option of the results screen's menu starts the creator screen.
		shadowOf(sc.get()).clickMenuItem(R.id.opcion_menu_anadir_actividad);

		CreadorActividades creador = Robolectric.buildActivity(CreadorActividades.class,
				shadowOf(sc.get()).getNextStartedActivity()).setup().get();
		((EditText) creador.findViewById(R.id.editText_CreadorActividadNombre)).setText("Escalada");
		EditText kcal = (EditText) creador.findViewById(R.id.editText_CreadorActividadKcal);
		// "3,5" is refused with the incorrect-kcal toast and the creator stays open; "0.15" below
		// is saved and closes it.
		kcal.setText("3,5");
		creador.findViewById(R.id.button_CreadorActividadGuardar).performClick();
		assertEquals(app.getString(R.string.creador_actividad_mensajes_kcal_incorrecto), ShadowToast.getTextOfLatestToast());
		kcal.setText("0.15");
		creador.findViewById(R.id.button_CreadorActividadGuardar).performClick();
		assertTrue(creador.isFinishing());
		assertEquals(app.getString(R.string.creador_actividad_mensaje_actividad_creada), ShadowToast.getTextOfLatestToast());

		// Resuming the results screen reloads the list, which then holds the new activity.
		sc.pause().resume();
		Pruebas.esperar(() -> resultados.getAdapter().getCount() > 0);
		assertEquals(1, resultados.getAdapter().getCount());
		assertEquals("Escalada", ((Actividad) resultados.getAdapter().getItem(0)).getStringField(Actividad.NOMBRE));
		// Su menú de opciones lleva a editarla
		resultados.performItemClick(null, 0, 0);
		// "Editar" opens the creator for this activity, prefilled with its stored kcal per minute.
		Pruebas.pulsarTexto(Pruebas.dialogo(sc.get().getSupportFragmentManager(), "actividad").getView(), "Editar");
		creador = Robolectric.buildActivity(CreadorActividades.class, shadowOf(sc.get()).getNextStartedActivity()).setup().get();
		kcal = (EditText) creador.findViewById(R.id.editText_CreadorActividadKcal);
		assertEquals("0.15", kcal.getText().toString());
		kcal.setText("0.2");
		creador.findViewById(R.id.button_CreadorActividadGuardar).performClick();
		assertEquals(app.getString(R.string.creador_actividad_mensaje_actividad_actualizada), ShadowToast.getTextOfLatestToast());
		// Read back from the database by name; the delta is 0 because 0.2 must be stored as typed.
		assertEquals(0.2, Actividad.GetActividadesPersonalizadas("Escalada").get(0).getDoubleField(Actividad.KCALMIN), 0);
	}

	// ---- ayudas

	/** Pulsa la primera actividad de la lista y la opción dada de su menú rápido. */
	private static void pulsarFila(ListView lista, String opcion) {
		// Runs pending work so the rows exist; getChildAt(1) is the first activity after the
		// header, and the tap opens a popup read back from the application shadow.
		Pruebas.idle();
		View fila = lista.getChildAt(1);
		lista.performItemClick(fila, 1, lista.getItemIdAtPosition(1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		Pruebas.pulsarTexto(popup.getContentView(), opcion);
	}

	/** Espera a que la lista (con su cabecera) muestre tantas filas. */
	private static ListAdapter esperarFilas(ListView lista, int filas) throws Exception {
		// Counts include the header row, so waiting for 0 activities means an adapter count of 1.
		Pruebas.esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == filas + 1);
		return lista.getAdapter();
	}

	/**
	 * Builds a fresh view for the header at position 0 rather than taking a child of the list, so
	 * no layout pass is needed.
	 */
	private static View cabecera(ListView lista) {
		return lista.getAdapter().getView(0, null, lista);
	}
}
