/*
 * Drives the food side of the app: text search, adding a food to a meal of the shown day, editing
 * and removing it from the meal list, the detail pages, and the kcal totals of a day. The fixtures
 * abrirPestanaAlimentos and panEnLaComida fill the shared fields app, container and pestana, so
 * one of them must run before any helper that reads those fields. The meal list is an
 * ExpandableListView with one group per meal. comidas lays it out so its rows exist, and
 * esperarCarga waits for the tab's background load after every change.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanrifen.activities.BuscadorAlimentos;
import com.lanrifen.activities.DetalleAlimento;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.SeleccionAlimentos;
import com.lanrifen.activities.SeleccionGruposSubGruposAlimentos;
import com.lanrifen.activities.fragment.AlimentosDiaFragment;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.SubGrupoAlimentos;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.utilidades.ConfiguracionFecha;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlimentosTest {

	/**
	 * Set by the fixtures; used for string resources and for the shadow that holds the latest
	 * popup.
	 */
	Application app;
	/**
	 * Controller of the main screen, kept so the screen can be paused and resumed.
	 */
	ActivityController<ContainerActivity> container;
	/**
	 * Root view of the food tab fragment, read for texts and the back arrow.
	 */
	View pestana;

	/** Datos personales desde ayer y la pestaña de alimentos de la pantalla principal, ya cargada. */
	private void abrirPestanaAlimentos() throws Exception {
		app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(-1), 70, 2500);
		ConfiguracionFecha.UpdateInstance(app);
		container = Robolectric.buildActivity(ContainerActivity.class).setup();
		// Navigation item 1 selects the food tab, whose fragment carries the tag "alimentos".
		container.get().getSupportActionBar().setSelectedNavigationItem(1);
		esperarCarga();
		AlimentosDiaFragment f = (AlimentosDiaFragment) container.get().getSupportFragmentManager().findFragmentByTag("alimentos");
		pestana = f.getView();
	}

	/** La pestaña carga el día en un hilo y muestra la lista (hijo 0) al terminar. */
	private void esperarCarga() throws Exception {
		// Polls until child 0, the list, is displayed; any other child means the load is still
		// running.
		Pruebas.esperar(() -> {
			AlimentosDiaFragment f = (AlimentosDiaFragment) container.get().getSupportFragmentManager().findFragmentByTag("alimentos");
			return ((ViewSwitcher) f.getView().findViewById(R.id.viewSwitcher_AlimentosDia)).getDisplayedChild() == 0;
		});
	}

	private ExpandableListView comidas() {
		ExpandableListView lv = (ExpandableListView) pestana.findViewById(R.id.expandableListView_AlimentosDias);
		// Forces a measure and layout at 480 × 2000 px so the list builds its row views;
		// getChildAt and vistaConTexto depend on them, which is why it is called again after each
		// expandGroup.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	/** Busca por texto desde el buscador y abre la pantalla de resultados, que busca en otro hilo. */
	private SeleccionAlimentos buscar(String texto) throws Exception {
		// Consumes the intent from the last add-button tap, so a meal header's add button must be
		// clicked just before.
		Intent buscador = shadowOf(container.get()).getNextStartedActivity();
		assertEquals(BuscadorAlimentos.class.getName(), buscador.getComponent().getClassName());
		BuscadorAlimentos b = Robolectric.buildActivity(BuscadorAlimentos.class, buscador).setup().get();
		EditText et = (EditText) b.findViewById(R.id.editText_Busqueda);
		et.setText(texto);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent resultados = shadowOf(b).getNextStartedActivity();
		assertEquals(SeleccionAlimentos.class.getName(), resultados.getComponent().getClassName());
		// Con la base de datos ocupada la pantalla muestra que busca
		SQLiteDatabase bd = Pruebas.bd();
		// With the transaction open the search cannot finish, so on this screen the switcher is
		// still on child 1, the searching view.
		bd.beginTransaction();
		SeleccionAlimentos s = Robolectric.buildActivity(SeleccionAlimentos.class, resultados).setup().get();
		assertEquals(1, ((ViewSwitcher) s.findViewById(R.id.viewSwitcher_Alimentos)).getDisplayedChild());
		bd.endTransaction();
		// Returns once the results list has an adapter.
		Pruebas.esperar(() -> ((ListView) s.findViewById(R.id.expandableListView_Busqueda)).getAdapter() != null);
		return s;
	}

	/** Pulsa el alimento de la lista de resultados y la opción de añadir: devuelve su diálogo. */
	private DialogFragment elegirParaAnadir(FragmentActivity s, String nombre) throws Exception {
		ListView lista = (ListView) s.findViewById(R.id.expandableListView_Busqueda);
		// Stays -1 until a result's name equals the given one; the last match wins, and no match
		// fails the assertion.
		int pos = -1;
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (nombre.equals(((Alimento) lista.getAdapter().getItem(i)).getStringField(Alimento.NOMBRE)))
				pos = i;
		assertTrue(pos >= 0);
		// The position doubles as the id; the tap opens the options dialog tagged "seleccion
		// receta".
		lista.performItemClick(null, pos, pos);
		DialogFragment opciones = Pruebas.dialogo(s.getSupportFragmentManager(), "seleccion receta");
		Pruebas.pulsarTexto(opciones.getView(), app.getString(R.string.menu_alimento_opcion_anadir));
		// Choosing add brings up the quantity dialog tagged "nuevo alimento".
		return Pruebas.dialogo(s.getSupportFragmentManager(), "nuevo alimento");
	}

	/**
	 * The food must go to the day being shown, here yesterday, and not to today.
	 */
	@Test
	public void buscarYAnadirAlimentoALaComidaDelDiaMostrado() throws Exception {
		abrirPestanaAlimentos();
		// Se muestra el día anterior
		pestana.findViewById(R.id.imageView_Atras).performClick();
		esperarCarga();
		assertEquals(Pruebas.fecha(-1), ConfiguracionFecha.GetInstance(app).getDia().getStringField(Dia.FECHA));
		ExpandableListView lv = comidas();
		// Cabecera de "Comida" (tercera comida) y su botón de añadir
		View cabecera = lv.getChildAt(2);
		assertEquals("Comida central", Pruebas.texto(cabecera, R.id.textView_NombreComida));
		cabecera.findViewById(R.id.imageView_anadir_Alimento).performClick();

		SeleccionAlimentos s = buscar("pan bl");
		DialogFragment da = elegirParaAnadir(s, "Pan blanco");
		View v = da.getView();
		((EditText) v.findViewById(R.id.editText_Cantidad)).setText("150");
		// Accepting stores the food, shows a toast and finishes the results screen.
		v.findViewById(R.id.button_SplashAceptar).performClick();
		assertTrue(s.isFinishing());
		assertEquals(app.getString(R.string.aviso_alimento_anadido), ShadowToast.getTextOfLatestToast());

		// De vuelta en la pantalla principal, la comida muestra el alimento y sus kcal
		container.pause().resume();
		esperarCarga();
		lv = comidas();
		// Group 2 is expanded, then the list is laid out again so the new food row exists.
		lv.expandGroup(2);
		lv = comidas();
		TextView nombre = Pruebas.vistaConTexto(lv, "Pan blanco");
		assertNotNull(nombre);
		View fila = (View) nombre.getParent();
		assertEquals("150.00g", Pruebas.texto(fila, R.id.textView_Cantidad));
		// 391.50 kcal for 150 g means 261 kcal per 100 g of this bread, the rate the later 60 g
		// check also uses; the tab total matches because it is the only food.
		assertEquals("391.50kcal", Pruebas.texto(fila, R.id.textView_TotalKcal));
		assertEquals("391.50kcal", Pruebas.texto(pestana, R.id.textView_KcalConsumidasAlimentos));
		// Today stays without meals, so the food went only to yesterday.
		assertFalse(new Dia(app, Pruebas.fecha(0)).TieneComidas());
	}

	/** Pan blanco, 150 g, ya anotado en la comida central de hoy, y la pestaña con esa comida abierta. */
	private ExpandableListView panEnLaComida() throws Exception {
		app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia hoy = ConfiguracionFecha.UpdateInstance(app).getDia();
		Alimento pan = Alimento.GetAlimentos("Pan blanco").get(0);
		// Stored directly for today in meal 2 with the food's first unit, before the main screen
		// is built.
		hoy.AddComida(hoy.GetComidas().get(2), pan.getStringField(Alimento.CODIGO), 150, pan.GetUnidades(app).get(0));
		container = Robolectric.buildActivity(ContainerActivity.class).setup();
		container.get().getSupportActionBar().setSelectedNavigationItem(1);
		esperarCarga();
		pestana = container.get().getSupportFragmentManager().findFragmentByTag("alimentos").getView();
		// Expanding changes the rows, so comidas lays the list out again before returning.
		comidas().expandGroup(2);
		return comidas();
	}

	/** Pulsa el alimento de la lista y devuelve su menú rápido. */
	private View opcionesRapidas(ExpandableListView lv, int comida) {
		// Flat position of the first food in the given meal; the tap opens a popup read back from
		// the application shadow.
		int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(comida, 0));
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	@Test
	public void modificarYEliminarAlimentoDeLaComida() throws Exception {
		ExpandableListView lv = panEnLaComida();
		Pruebas.pulsarTexto(opcionesRapidas(lv, 2), "Modificar");
		AlimentosDiaFragment f = (AlimentosDiaFragment) container.get().getSupportFragmentManager().findFragmentByTag("alimentos");
		View v = Pruebas.dialogo(f.getChildFragmentManager(), "Modificar alimento").getView();
		EditText cantidad = (EditText) v.findViewById(R.id.editText_Cantidad);
		// The dialog opens with the stored amount written as a decimal.
		assertEquals("150.0", cantidad.getText().toString());
		// 2 rebanadas (30 g) en la cena
		cantidad.setText("2");
		Spinner unidades = (Spinner) v.findViewById(R.id.spinner_unidades);
		// Unit 1 of this bread is the slice, and meal 4 is where the food moves.
		unidades.setSelection(1);
		assertEquals("rebanada", ((UnidadMedida) unidades.getSelectedItem()).getStringField(UnidadMedida.TIPOMEDIDA));
		((Spinner) v.findViewById(R.id.spinner_comidas)).setSelection(4);
		v.findViewById(R.id.button_SplashAceptar).performClick();
		assertEquals(app.getString(R.string.aviso_alimento_modificado), ShadowToast.getTextOfLatestToast());
		esperarCarga();

		lv = comidas();
		lv.expandGroup(4);
		lv = comidas();
		View fila = (View) Pruebas.vistaConTexto(lv, "Pan blanco").getParent();
		// 2 slices count as 60 g, so 30 g each; 60 × 261 / 100 = 156.60 kcal, and meal 2 is left
		// empty.
		assertEquals("60.00g", Pruebas.texto(fila, R.id.textView_Cantidad));
		assertEquals("156.60kcal", Pruebas.texto(fila, R.id.textView_TotalKcal));
		assertEquals(0, lv.getExpandableListAdapter().getChildrenCount(2));
		assertEquals("156.60kcal", Pruebas.texto(pestana, R.id.textView_KcalConsumidasAlimentos));

		Pruebas.pulsarTexto(opcionesRapidas(lv, 4), "Eliminar");
		esperarCarga();
		lv = comidas();
		// Removal empties meal 4, and the stored daily total drops to 0.
		assertEquals(0, lv.getExpandableListAdapter().getChildrenCount(4));
		assertEquals("0.00kcal", Pruebas.texto(pestana, R.id.textView_KcalConsumidasAlimentos));
		assertEquals(0, new Dia(app, Pruebas.fecha(0)).getTotalKcalConsumidasDia(), 0.001);
	}

	/**
	 * The free build shows one detail page and hides the forward arrow; with premium there are
	 * four pages and the forward arrow moves to the minerals page.
	 */
	@Test
	public void detalleDelAlimentoConSusPaginasPremiumBloqueadas() throws Exception {
		ExpandableListView lv = panEnLaComida();
		Pruebas.pulsarTexto(opcionesRapidas(lv, 2), "Ver detalle");
		Intent intent = shadowOf(container.get()).getNextStartedActivity();
		assertEquals(DetalleAlimento.class.getName(), intent.getComponent().getClassName());

		DetalleAlimento d = Robolectric.buildActivity(DetalleAlimento.class, intent).setup().get();
		// Runs posted work so the title and pages are filled before they are read.
		Pruebas.idle();
		assertEquals("Pan blanco", Pruebas.texto(d, R.id.textView_DetalleRecetaTitulo));
		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		// Versión Free: solo la composición general
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(View.GONE, d.findViewById(R.id.imageView_HistoricoAdelante).getVisibility());
		TextView energia = Pruebas.vistaConTexto(pager, "Energía (kcal)");
		assertNotNull(energia);

		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);
		// The detail is rebuilt from the same intent after the premium flag is applied.
		d = Robolectric.buildActivity(DetalleAlimento.class, intent).setup().get();
		pager = (ViewPager) d.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		d.findViewById(R.id.imageView_HistoricoAdelante).performClick();
		Pruebas.idle();
		assertEquals(app.getString(R.string.detalle_alimento_minerales), Pruebas.texto(d, R.id.textView_Titulo));

		// Un código que no está en la base de datos: la pantalla se abre, sin composición
		d = Robolectric.buildActivity(DetalleAlimento.class, new Intent(app, DetalleAlimento.class).putExtra("idAlimento", "no existe")).setup().get();
		// The extra "idAlimento" carries the food code; an unknown code must still open the screen
		// with an empty composition list.
		Pruebas.idle();
		assertEquals(0, ((ListView) d.findViewById(R.id.listView_ComposicionGeneral)).getCount());
	}

	@Test
	public void cantidadCeroSeRechaza() throws Exception {
		abrirPestanaAlimentos();
		// Meal header 2's add button, with every group collapsed.
		comidas().getChildAt(2).findViewById(R.id.imageView_anadir_Alimento).performClick();
		SeleccionAlimentos s = buscar("pan");
		DialogFragment da = elegirParaAnadir(s, "Pan blanco");
		((EditText) da.getView().findViewById(R.id.editText_Cantidad)).setText("0");
		da.getView().findViewById(R.id.button_SplashAceptar).performClick();
		assertEquals(app.getString(R.string.aviso_cantidad_superior_a_0), ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		assertTrue(da.getDialog().isShowing());
		assertFalse(ConfiguracionFecha.GetInstance(app).getDia().TieneComidas());
	}

	@Test
	public void kcalDeUnaUnidadConPorcionComestibleYDeUnaRacionDeReceta() throws Exception {
		app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		Alimento manzana = Alimento.GetAlimentos("Manzana").get(0);
		Alimento receta = Alimento.GetAlimentos("Arroz con pollo").get(0);
		assertTrue(dia.AddComida(dia.GetComidas().get(0), manzana.getStringField(Alimento.CODIGO), 1, Pruebas.unidad(manzana.GetUnidades(app), "unidad")));
		// Traced: 180 × 0.85 / 100 × 54 = 82.62 kcal for the apple, plus 300 / 980 × 1154.62 ≈
		// 353.46 for the serving, about 436.08 in total within 0.01.
		assertTrue(dia.AddComida(dia.GetComidas().get(2), receta.getStringField(Alimento.CODIGO), 1, Pruebas.unidad(receta.GetUnidades(app), "ración")));
		// Manzana de 180 g, 85 % comestible, 54 kcal/100 g; ración de 300 g de una receta de 980 g y 1154.62 kcal
		assertEquals(180 * 0.85 / 100 * 54 + 300 / 980.0 * 1154.62, new Dia(app, Pruebas.fecha(0)).getTotalKcalConsumidasDia(), 0.01);
	}

	/** Abre el buscador, pulsa una de sus opciones y construye la pantalla que esta pide. */
	private FragmentActivity opcionDelBuscador(int opcion) throws Exception {
		BuscadorAlimentos b = Robolectric.buildActivity(BuscadorAlimentos.class).setup().get();
		b.findViewById(opcion).performClick();
		Intent intent = shadowOf(b).getNextStartedActivity();
		// The started screen is either the flat results list or the grouped screen; each is built
		// from the intent and waited on until its list has an adapter.
		FragmentActivity a = intent.getComponent().getClassName().equals(SeleccionAlimentos.class.getName())
				? Robolectric.buildActivity(SeleccionAlimentos.class, intent).setup().get()
				: Robolectric.buildActivity(SeleccionGruposSubGruposAlimentos.class, intent).setup().get();
		Pruebas.esperar(() -> ((AdapterView<?>) a.findViewById(R.id.expandableListView_Busqueda)).getAdapter() != null);
		return a;
	}

	/**
	 * Each search option opens its own screen; as the assertions show, R.id.ll_Categorias leads to
	 * the recent foods and R.id.ll_Recientes to the groups.
	 */
	@Test
	public void buscarPorRecientesGruposYSubgrupos() throws Exception {
		app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia hoy = ConfiguracionFecha.UpdateInstance(app).getDia();
		Alimento leche = Alimento.GetAlimentos("Leche entera").get(0);
		// One milk entry today, in meal 0 with unit 1, makes it the only recent food.
		hoy.AddComida(hoy.GetComidas().get(0), leche.getStringField(Alimento.CODIGO), 1, leche.GetUnidades(app).get(1));

		// Recientes: solo lo ya anotado
		ListView recientes = (ListView) opcionDelBuscador(R.id.ll_Categorias).findViewById(R.id.expandableListView_Busqueda);
		assertEquals(1, recientes.getCount());
		assertEquals("Leche entera", ((Alimento) recientes.getItemAtPosition(0)).getStringField(Alimento.NOMBRE));

		// Grupos, filtrados por el texto escrito: solo frutas, y en él solo la naranja
		FragmentActivity g = opcionDelBuscador(R.id.ll_Recientes);
		ExpandableListView lv = (ExpandableListView) g.findViewById(R.id.expandableListView_Busqueda);
		assertEquals(8, lv.getExpandableListAdapter().getGroupCount());
		EditText et = (EditText) g.findViewById(R.id.editText_Busqueda);
		et.setText("naran");
		// Searching on the grouped screen filters groups and their foods in place; the idle call
		// lets the filter apply before the counts are read.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Pruebas.idle();
		assertEquals(1, lv.getExpandableListAdapter().getGroupCount());
		assertEquals(1, lv.getExpandableListAdapter().getChildrenCount(0));
		lv.expandGroup(0);
		int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		lv.performItemClick(null, pos, lv.getItemIdAtPosition(pos));
		// On this screen the options dialog is tagged "informacion", and it still offers the add
		// option.
		DialogFragment opciones = Pruebas.dialogo(g.getSupportFragmentManager(), "informacion");
		assertNotNull(Pruebas.vistaConTexto(opciones.getView(), "Naranja"));
		Pruebas.pulsarTexto(opciones.getView(), app.getString(R.string.menu_alimento_opcion_anadir));
		assertNotNull(Pruebas.dialogo(g.getSupportFragmentManager(), "nuevo alimento"));

		// Subgrupos: todos, con sus alimentos
		lv = (ExpandableListView) opcionDelBuscador(R.id.ll_SubGrupos).findViewById(R.id.expandableListView_Busqueda);
		// Eleven subgroups are expected; the fresh-fruit one is found by name, then it must hold
		// two foods with "Manzana" first.
		assertEquals(11, lv.getExpandableListAdapter().getGroupCount());
		int frescas = -1;
		for (int i = 0; i < 11; i++)
			if ("Frutas frescas".equals(((SubGrupoAlimentos) lv.getExpandableListAdapter().getGroup(i)).getStringField(SubGrupoAlimentos.NOMBRE)))
				frescas = i;
		assertEquals(2, lv.getExpandableListAdapter().getChildrenCount(frescas));
		assertEquals("Manzana", ((Alimento) lv.getExpandableListAdapter().getChild(frescas, 0)).getStringField(Alimento.NOMBRE));
	}
}
