/*
 * Robolectric tests for custom recipes: creating one in CreadorRecetas, editing a saved one and
 * reading its detail, and the detail of a stock recipe in the free version. Screens are built from
 * intents captured with shadowOf, and the tests wait on lists and fields that fill in later.
 * Helpers pick entries by name from dialog lists, read the quantity shown next to a name and use
 * the quick-action popup of a row. Each test sets the app field and, where needed, the premium
 * flag itself, because preparar resets the flag to false.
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
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrifen.activities.BuscadorAlimentos;
import com.lanrifen.activities.CreadorRecetas;
import com.lanrifen.activities.DetalleReceta;
import com.lanrifen.activities.SeleccionAlimentos;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.modelo.Receta;
import com.lanrifen.modelo.UnidadMedida;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecetasTest {

	/**
	 * Set at the start of each test; opcionRapida and opcionDeLaLista read it, so it must be set
	 * before they run.
	 */
	Application app;

	/** El creador carga las unidades y los ingredientes en hilos: se espera a que estén. */
	private CreadorRecetas abrirCreador(Intent intent) throws Exception {
		CreadorRecetas cr = Robolectric.buildActivity(CreadorRecetas.class, intent).setup().get();
		// Ready when the step-three layout has rows and the private unidades and ingredientes
		// fields are no longer null.
		Pruebas.esperar(() -> ((LinearLayout) cr.findViewById(R.id.fragment_creador_receta_paso3)).getChildCount() > 0
				&& campo(cr, "unidades") != null && campo(cr, "ingredientes") != null);
		return cr;
	}

	/**
	 * Reads a private field of CreadorRecetas by reflection; an unknown name throws
	 * NoSuchFieldException.
	 */
	private static Object campo(CreadorRecetas cr, String nombre) throws Exception {
		java.lang.reflect.Field f = CreadorRecetas.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(cr);
	}

	/**
	 * Index of the first item whose food name or unit type equals nombre; items of other types are
	 * skipped, and no match fails the test.
	 */
	private static int posicion(ListView lista, String nombre) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			Object o = lista.getAdapter().getItem(i);
			if (o instanceof Alimento && nombre.equals(((Alimento) o).getStringField(Alimento.NOMBRE))
					|| o instanceof UnidadMedida && nombre.equals(((UnidadMedida) o).getStringField(UnidadMedida.TIPOMEDIDA)))
				return i;
		}
		throw new AssertionError("no está " + nombre);
	}

	private static void anadirUnidad(CreadorRecetas cr, String tipo) throws Exception {
		// Each step has a header with its own forward arrow, so the lookup is scoped to the units
		// header before clicking.
		cr.findViewById(R.id.ll_UnidadesMedidaCabecera).findViewById(R.id.imageView_HistoricoAdelante).performClick();
		DialogFragment d = Pruebas.dialogo(cr.getSupportFragmentManager(), "DialogoTiposUnidades");
		ListView lista = (ListView) d.getView().findViewById(R.id.listView_Lista);
		int pos = posicion(lista, tipo);
		lista.performItemClick(null, pos, lista.getItemIdAtPosition(pos));
		Pruebas.idle();
	}

	private static void anadirIngrediente(CreadorRecetas cr, String nombre, String cantidad, String unidad) throws Exception {
		cr.findViewById(R.id.ll_IngredientesCabecera).findViewById(R.id.imageView_HistoricoAdelante).performClick();
		DialogFragment d = Pruebas.dialogo(cr.getSupportFragmentManager(), "DialogoListaIngredientes");
		ListView lista = (ListView) d.getView().findViewById(R.id.listView_Lista);
		int pos = posicion(lista, nombre);
		lista.performItemClick(null, pos, pos);
		// Choosing a food opens a second dialog for its quantity and unit.
		View v = Pruebas.dialogo(cr.getSupportFragmentManager(), "Dialogo cantidad alimento").getView();
		((EditText) v.findViewById(R.id.editText_Cantidad)).setText(cantidad);
		Spinner unidades = (Spinner) v.findViewById(R.id.spinner_unidades);
		// Every unit whose type matches is selected, so the last match wins; with no match the
		// spinner keeps its default selection.
		for (int i = 0; i < unidades.getCount(); i++)
			if (unidad.equals(((UnidadMedida) unidades.getItemAtPosition(i)).getStringField(UnidadMedida.TIPOMEDIDA)))
				unidades.setSelection(i);
		v.findViewById(R.id.button_SplashAceptar).performClick();
		// Running the looper lets the new ingredient row appear before the caller reads it.
		Pruebas.idle();
	}

	/** Cantidad que muestra la fila de un ingrediente o unidad del creador. */
	private static String cantidad(CreadorRecetas cr, int paso, String nombre) {
		TextView tv = Pruebas.vistaConTexto(cr.findViewById(paso), nombre);
		assertNotNull("no está " + nombre, tv);
		// The quantity is a sibling of the name in the same row, so it is read from the name
		// view's parent.
		return Pruebas.texto((View) tv.getParent(), R.id.textView_Cantidad);
	}

	/** Pulsa la fila de un ingrediente o unidad y la opción del menú rápido. */
	private void opcionRapida(CreadorRecetas cr, int paso, String nombre, String opcion) {
		// The row is pressed through its nearest clickable ancestor; the quick-action menu it
		// opens is the app's latest popup window.
		Pruebas.pulsarTexto(cr.findViewById(paso), nombre);
		Pruebas.pulsarTexto(shadowOf(app).getLatestPopupWindow().getContentView(), opcion);
	}

	private SeleccionAlimentos abrirBusqueda(int opcion) throws Exception {
		BuscadorAlimentos b = Robolectric.buildActivity(BuscadorAlimentos.class).setup().get();
		b.findViewById(opcion).performClick();
		Intent intent = shadowOf(b).getNextStartedActivity();
		// A null intent means the search screen started nothing, which the first test expects for
		// custom recipes in the free version.
		if (intent == null)
			return null;
		SeleccionAlimentos s = Robolectric.buildActivity(SeleccionAlimentos.class, intent).setup().get();
		// La búsqueda va en otro hilo
		Pruebas.esperar(() -> ((ListView) s.findViewById(R.id.expandableListView_Busqueda)).getAdapter() != null);
		return s;
	}

	@Test
	public void crearRecetaYEncontrarlaEntreLasPersonalizadas() throws Exception {
		app = Pruebas.preparar();
		// Versión Free: las recetas personalizadas piden la versión premium
		assertNull(abrirBusqueda(R.id.ll_Personalizados));
		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);

		SeleccionAlimentos s = abrirBusqueda(R.id.ll_Personalizados);
		// Premium but with no recipe saved yet, the custom list is empty.
		assertEquals(0, ((ListView) s.findViewById(R.id.expandableListView_Busqueda)).getCount());
		// The add-recipe menu item starts CreadorRecetas; the intent is taken from the search
		// screen.
		shadowOf(s).clickMenuItem(R.id.opcion_menu_anadir_receta);
		CreadorRecetas cr = abrirCreador(shadowOf(s).getNextStartedActivity());

		anadirUnidad(cr, "gramos");
		anadirUnidad(cr, "ración");
		anadirIngrediente(cr, "Pan blanco", "2", "rebanada");
		anadirIngrediente(cr, "Tomate", "1", "unidad");
		anadirIngrediente(cr, "Aceite de oliva", "1", "cucharada");
		// Rows show grams: 2 slices become 60.0, so one rebanada is 30 g here, and one tomato
		// unidad is 150.0.
		assertEquals("60.0", cantidad(cr, R.id.fragment_creador_receta_paso3, "Pan blanco"));
		assertEquals("150.0", cantidad(cr, R.id.fragment_creador_receta_paso3, "Tomate"));
		// Se quitan la última unidad y el último ingrediente pulsados, no los primeros
		opcionRapida(cr, R.id.fragment_creador_receta_paso2, "ración", "Eliminar");
		opcionRapida(cr, R.id.fragment_creador_receta_paso3, "Aceite de oliva", "Eliminar");
		assertNull(Pruebas.vistaConTexto(cr.findViewById(R.id.fragment_creador_receta_paso3), "Aceite de oliva"));
		assertNotNull(Pruebas.vistaConTexto(cr.findViewById(R.id.fragment_creador_receta_paso3), "Pan blanco"));
		assertNull(Pruebas.vistaConTexto(cr.findViewById(R.id.fragment_creador_receta_paso2), "ración"));
		assertNotNull(Pruebas.vistaConTexto(cr.findViewById(R.id.fragment_creador_receta_paso2), "gramos"));

		// Un nombre que ya existe se rechaza
		((EditText) cr.findViewById(R.id.editText_CreadorNombre)).setText("Arroz con pollo");
		// Arroz con pollo is a stock recipe, which the free-version test finds by name, so
		// creating shows the duplicate-name toast and the screen stays open.
		shadowOf(cr).clickMenuItem(R.id.opcion_menu_crear_receta);
		assertEquals(app.getString(R.string.creador_receta_mensaje_error_nombre_duplicado), ShadowToast.getTextOfLatestToast());
		assertFalse(cr.isFinishing());
		((EditText) cr.findViewById(R.id.editText_CreadorNombre)).setText("Tostada con tomate");
		shadowOf(cr).clickMenuItem(R.id.opcion_menu_crear_receta);
		// A finishing activity means the recipe was saved and the creator closed itself.
		assertTrue(cr.isFinishing());
		assertEquals(app.getString(R.string.creador_receta_mensaje_receta_creada), ShadowToast.getTextOfLatestToast());

		// Al volver, la lista de personalizadas la muestra
		s = abrirBusqueda(R.id.ll_Personalizados);
		ListView lista = (ListView) s.findViewById(R.id.expandableListView_Busqueda);
		assertEquals(1, lista.getCount());
		// Recipes come back from the list as Alimento items, read by their NOMBRE field.
		Alimento receta = (Alimento) lista.getAdapter().getItem(0);
		assertEquals("Tostada con tomate", receta.getStringField(Alimento.NOMBRE));
	}

	/** Pulsa la receta de la lista de resultados y una de sus opciones; devuelve la pantalla que abre. */
	private Intent opcionDeLaLista(SeleccionAlimentos s, String nombre, int opcion) throws Exception {
		// Clicking the row shows the seleccion receta dialog; the option is pressed by the text of
		// the given string resource, and the intent it starts is returned, or null if none.
		ListView lista = (ListView) s.findViewById(R.id.expandableListView_Busqueda);
		int pos = posicion(lista, nombre);
		lista.performItemClick(null, pos, pos);
		Pruebas.pulsarTexto(Pruebas.dialogo(s.getSupportFragmentManager(), "seleccion receta").getView(), app.getString(opcion));
		return shadowOf(s).getNextStartedActivity();
	}

	@Test
	public void editarRecetaPersonalizadaYVerSuDetalle() throws Exception {
		app = Pruebas.preparar();
		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);
		// Receta guardada: 2 rebanadas de pan (60 g) y un tomate (150 g), en gramos
		Alimento pan = Alimento.GetAlimentos("Pan blanco").get(0);
		Alimento tomate = Alimento.GetAlimentos("Tomate").get(0);
		Receta r = new Receta();
		r.setNombre("Tostada con tomate");
		// Units of the recipe: only the first unit of the bread, which the creator later shows as
		// gramos with quantity 1.
		r.setUnidades(new ArrayList<UnidadMedida>(pan.GetUnidades(app).subList(0, 1)));
		ArrayList<AlimentoCantidad> ingredientes = new ArrayList<AlimentoCantidad>();
		// Each row holds the food, its quantity in grams as text, and the index of the unit to
		// select, 1 for both foods.
		for (Object[] ing : new Object[][] { { pan, "60", 1 }, { tomate, "150", 1 } }) {
			AlimentoCantidad ac = new AlimentoCantidad();
			ac.getDiccionario().put(AlimentoCantidad.IDALIMENTO, ((Alimento) ing[0]).getStringField(Alimento.CODIGO));
			ac.getDiccionario().put(AlimentoCantidad.CANTIDAD, (String) ing[1]);
			ac.setUnidadMedidaSeleccionada(((Alimento) ing[0]).GetUnidades(app).get((Integer) ing[2]));
			ingredientes.add(ac);
		}
		r.setIngredientes(ingredientes);
		// Una cantidad que no es un número no se guarda; corregida, la receta se crea
		ingredientes.get(0).getDiccionario().put(AlimentoCantidad.CANTIDAD, "60 g");
		// SaveOrUpdate returns an ActionConfirmation, and a non-numeric quantity makes it report
		// failure.
		assertFalse(r.SaveOrUpdate(app).isCorrecto());
		ingredientes.get(0).getDiccionario().put(AlimentoCantidad.CANTIDAD, "60");
		assertTrue(r.SaveOrUpdate(app).isCorrecto());
		assertEquals(1, Receta.GetRecetasPorNombre("Tostada con tomate").size());

		SeleccionAlimentos s = abrirBusqueda(R.id.ll_Personalizados);
		CreadorRecetas cr = abrirCreador(opcionDeLaLista(s, "Tostada con tomate", R.string.menu_alimento_opcion_editar));
		assertEquals("Tostada con tomate", ((EditText) cr.findViewById(R.id.editText_CreadorNombre)).getText().toString());
		assertEquals("1", cantidad(cr, R.id.fragment_creador_receta_paso2, "gramos"));
		assertEquals("150", cantidad(cr, R.id.fragment_creador_receta_paso3, "Tomate"));
		// El pan, guardado como 2 rebanadas, pasa a 3
		opcionRapida(cr, R.id.fragment_creador_receta_paso3, "Pan blanco", "Modificar");
		View v = Pruebas.dialogo(cr.getSupportFragmentManager(), "Dialogo cantidad alimento").getView();
		EditText et = (EditText) v.findViewById(R.id.editText_Cantidad);
		// The edit dialog shows the stored 60 g in the saved unit: 60 / 30 g per slice = 2.0
		// rebanadas.
		assertEquals("2.0", et.getText().toString());
		assertEquals("rebanada", ((UnidadMedida) ((Spinner) v.findViewById(R.id.spinner_unidades)).getSelectedItem()).getStringField(UnidadMedida.TIPOMEDIDA));
		et.setText("3");
		v.findViewById(R.id.button_SplashAceptar).performClick();
		Pruebas.idle();
		// 3 slices x 30 g = 90.0 g in the ingredient row.
		assertEquals("90.0", cantidad(cr, R.id.fragment_creador_receta_paso3, "Pan blanco"));
		((EditText) cr.findViewById(R.id.editText_CreadorNombre)).setText("Tostada de pan");
		// Saving under a new name closes the creator; the list is then searched under that new
		// name.
		shadowOf(cr).clickMenuItem(R.id.opcion_menu_crear_receta);
		assertTrue(cr.isFinishing());

		// El detalle de la receta cambiada, con sus cinco páginas en la versión premium
		s = abrirBusqueda(R.id.ll_Personalizados);
		DetalleReceta d = Robolectric.buildActivity(DetalleReceta.class, opcionDeLaLista(s, "Tostada de pan", R.string.menu_alimento_opcion_detalle)).setup().get();
		Pruebas.idle();
		assertEquals("Tostada de pan", Pruebas.texto(d, R.id.textView_DetalleRecetaTitulo));
		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		// Five detail pages in premium, against two in the free test below.
		assertEquals(5, pager.getAdapter().getCount());
		TextView filaPan = Pruebas.vistaConTexto(pager, "Pan blanco");
		assertEquals("90g", Pruebas.texto((View) filaPan.getParent(), R.id.textView_Cantidad));
		// Los minerales, como la composición general, por 100 g comestibles (231 g):
		// calcio (90 g x 19 + 150 g x 0,94 x 10) / 231 = 13,51 mg
		pager.setCurrentItem(2);
		Pruebas.idle();
		// Page index 2 is where the calcium row is looked up; the edible weight is 90 + 150 x 0.94
		// = 231 g, and 17.1 mg + 14.1 mg = 31.2 mg over 231 g gives 13.51 per 100 g.
		TextView filaCalcio = Pruebas.vistaConTexto(pager, "Calcio (mg)");
		assertEquals("13.51", Pruebas.texto((View) filaCalcio.getParent(), R.id.textView_Cantidad));
	}

	@Test
	public void detalleDeRecetaEnLaVersionFree() throws Exception {
		app = Pruebas.preparar();
		// The stock recipe is found through the name search, since the custom list returns no
		// screen in the free version.
		SeleccionAlimentos s = abrirBusqueda(R.id.ll_Nombres);
		DetalleReceta d = Robolectric.buildActivity(DetalleReceta.class, opcionDeLaLista(s, "Arroz con pollo", R.string.menu_alimento_opcion_detalle)).setup().get();
		Pruebas.idle();
		ViewPager pager = (ViewPager) d.findViewById(R.id.pager);
		// Ingredientes y composición general; minerales, vitaminas y ácidos grasos son premium
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(5, ((ListView) pager.findViewById(R.id.listView_Ingredientes)).getCount());
		// 980 is passed as text to the total-weight string resource, so the label must equal that
		// formatted string.
		assertEquals(app.getString(R.string.detalle_alimento_ingredientes_peso_total, "980"), Pruebas.texto(pager, R.id.textView_PesoTotal));
		// After one step forward the arrow is GONE, because two pages leave no further page, and
		// the general-composition row Energía (kcal) is found in the pager.
		d.findViewById(R.id.imageView_HistoricoAdelante).performClick();
		Pruebas.idle();
		assertEquals(View.GONE, d.findViewById(R.id.imageView_HistoricoAdelante).getVisibility());
		assertNotNull(Pruebas.vistaConTexto(pager, "Energía (kcal)"));
	}
}
