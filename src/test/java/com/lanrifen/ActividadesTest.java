package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrifen.activities.BuscadorActividades;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.CreadorActividades;
import com.lanrifen.activities.SeleccionActividades;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.dialogos.DialogActividad;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActividadesTest {

	@Test
	public void buscarPorTextoYAnadirTreintaMinutos() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		ConfiguracionFecha.UpdateInstance(app);
		ActivityController<ContainerActivity> cc = Robolectric.buildActivity(ContainerActivity.class).setup();
		ListView lista = pestanaActividades(cc.get());

		cabecera(lista).findViewById(R.id.imageView_anadir_Alimento).performClick();
		Intent i = shadowOf(cc.get()).getNextStartedActivity();
		assertEquals(BuscadorActividades.class.getName(), i.getComponent().getClassName());
		BuscadorActividades buscador = Robolectric.buildActivity(BuscadorActividades.class, i).setup().get();
		EditText texto = (EditText) buscador.findViewById(R.id.editText_Busqueda);
		texto.setText("8 km");
		texto.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		i = shadowOf(buscador).getNextStartedActivity();
		SeleccionActividades sel = Robolectric.buildActivity(SeleccionActividades.class, i).setup().get();
		ListView resultados = (ListView) sel.findViewById(R.id.listView_Busqueda);
		assertEquals(1, resultados.getAdapter().getCount());
		resultados.performItemClick(null, 0, 0);
		idle();
		pulsarTexto(dialogo(sel, Fragment.class).getView(), "Añadir");
		idle();
		DialogActividad da = dialogo(sel, DialogActividad.class);
		((EditText) da.getView().findViewById(R.id.editText_Cantidad)).setText("30");
		// 30 min x 0,138 kcal/min/kg x 70 kg
		assertEquals("289.8", ((TextView) da.getView().findViewById(R.id.editTextKcal)).getText().toString());
		da.getView().findViewById(R.id.button_SplashAceptar).performClick();
		assertTrue(sel.isFinishing());

		cc.pause().resume();
		View fila = esperarFilas(lista, 1).getView(1, null, lista);
		assertEquals("Correr a 8 km/h", texto(fila, R.id.textView_NombreComida));
		assertEquals("30min", texto(fila, R.id.textView_Minutos));
		assertEquals("289.8Kcal", texto(fila, R.id.textView_TotalKcal));
	}

	@Test
	public void modificarYEliminarDesdeLasOpcionesRapidas() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		assertTrue(ConfiguracionFecha.UpdateInstance(app).getDia().AddActividad("7", 30));
		ActivityController<ContainerActivity> cc = Robolectric.buildActivity(ContainerActivity.class).setup();
		ListView lista = pestanaActividades(cc.get());
		esperarFilas(lista, 1);

		pulsarFila(lista, "Modificar");
		DialogActividad da = null;
		for (Fragment f : cc.get().getSupportFragmentManager().findFragmentByTag("actividades").getChildFragmentManager().getFragments())
			da = (DialogActividad) f;
		assertEquals("30", ((EditText) da.getView().findViewById(R.id.editText_Cantidad)).getText().toString());
		((EditText) da.getView().findViewById(R.id.editText_Cantidad)).setText("45");
		da.getView().findViewById(R.id.button_SplashAceptar).performClick();
		View fila = esperarFilas(lista, 1).getView(1, null, lista);
		assertEquals("45min", texto(fila, R.id.textView_Minutos));
		assertEquals("434.7Kcal", texto(fila, R.id.textView_TotalKcal));
		assertEquals("434.70kcal", texto(cc.get().getSupportFragmentManager().findFragmentByTag("actividades").getView(), R.id.TextView_KcalGastadas));

		pulsarFila(lista, "Eliminar");
		esperarFilas(lista, 0);
		assertEquals(0, new Dia(app, Pruebas.fecha(0)).GetActividades().size());
	}

	@Test
	public void crearActividadPersonalizadaYEditarla() throws Exception {
		Application app = Pruebas.preparar();
		BuscadorActividades buscador = Robolectric.buildActivity(BuscadorActividades.class).setup().get();
		// Versión gratuita: las personalizadas no se abren, se ofrece la premium
		buscador.findViewById(R.id.ll_Personalizadas).performClick();
		idle();
		assertNull(shadowOf(buscador).getNextStartedActivity());
		assertNotNull(buscador.getSupportFragmentManager().findFragmentByTag("Aviso premium"));

		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);
		buscador.findViewById(R.id.ll_Personalizadas).performClick();
		ActivityController<SeleccionActividades> sc = Robolectric.buildActivity(SeleccionActividades.class,
				shadowOf(buscador).getNextStartedActivity()).setup();
		ListView resultados = (ListView) sc.get().findViewById(R.id.listView_Busqueda);
		assertEquals(0, resultados.getAdapter().getCount());
		shadowOf(sc.get()).clickMenuItem(R.id.opcion_menu_anadir_actividad);

		CreadorActividades creador = Robolectric.buildActivity(CreadorActividades.class,
				shadowOf(sc.get()).getNextStartedActivity()).setup().get();
		((EditText) creador.findViewById(R.id.editText_CreadorActividadNombre)).setText("Escalada");
		EditText kcal = (EditText) creador.findViewById(R.id.editText_CreadorActividadKcal);
		kcal.setText("3,5");
		creador.findViewById(R.id.button_CreadorActividadGuardar).performClick();
		assertEquals(app.getString(R.string.creador_actividad_mensajes_kcal_incorrecto), ShadowToast.getTextOfLatestToast());
		kcal.setText("0.15");
		creador.findViewById(R.id.button_CreadorActividadGuardar).performClick();
		assertTrue(creador.isFinishing());
		assertEquals(app.getString(R.string.creador_actividad_mensaje_actividad_creada), ShadowToast.getTextOfLatestToast());

		sc.pause().resume();
		assertEquals(1, resultados.getAdapter().getCount());
		assertEquals("Escalada", ((Actividad) resultados.getAdapter().getItem(0)).getStringField(Actividad.NOMBRE));
		// Su menú de opciones lleva a editarla
		resultados.performItemClick(null, 0, 0);
		idle();
		pulsarTexto(dialogo(sc.get(), Fragment.class).getView(), "Editar");
		creador = Robolectric.buildActivity(CreadorActividades.class, shadowOf(sc.get()).getNextStartedActivity()).setup().get();
		kcal = (EditText) creador.findViewById(R.id.editText_CreadorActividadKcal);
		assertEquals("0.15", kcal.getText().toString());
		kcal.setText("0.2");
		creador.findViewById(R.id.button_CreadorActividadGuardar).performClick();
		assertEquals(app.getString(R.string.creador_actividad_mensaje_actividad_actualizada), ShadowToast.getTextOfLatestToast());
		assertEquals(0.2, Actividad.GetActividadesPersonalizadas("Escalada").get(0).getDoubleField(Actividad.KCALMIN), 0);
	}

	// ---- ayudas

	/** Pulsa la primera actividad de la lista y la opción dada de su menú rápido. */
	static void pulsarFila(ListView lista, String opcion) {
		idle();
		View fila = lista.getChildAt(1);
		lista.performItemClick(fila, 1, lista.getItemIdAtPosition(1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		pulsarTexto(popup.getContentView(), opcion);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Abre la pestaña de actividades y espera a que su lista tenga el adaptador del día. */
	static ListView pestanaActividades(ContainerActivity container) throws Exception {
		container.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		ListView lista = (ListView) container.findViewById(R.id.listView_Actividades);
		esperar(lista);
		return lista;
	}

	static ListAdapter esperar(final ListView lista) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return lista.getAdapter() != null;
			}
		});
		return lista.getAdapter();
	}

	/** Espera a que la lista (con su cabecera) muestre tantas filas. */
	static ListAdapter esperarFilas(final ListView lista, final int filas) throws Exception {
		esperar(new Callable<Boolean>() {
			public Boolean call() {
				return lista.getAdapter() != null && lista.getAdapter().getCount() == filas + 1;
			}
		});
		return lista.getAdapter();
	}

	/** Deja correr el hilo principal hasta que se cumpla la condición (los hilos de carga del código). */
	static void esperar(Callable<Boolean> hecho) throws Exception {
		idle();
		for (int n = 0; n < 500 && !hecho.call(); n++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(hecho.call());
	}

	static View cabecera(ListView lista) {
		return lista.getAdapter().getView(0, null, lista);
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T dialogo(FragmentActivity a, Class<T> clase) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f != null && clase.isInstance(f) && f.isAdded() && f.getView() != null)
				return (T) f;
		return null;
	}

	/** Pulsa la vista pulsable que contiene el texto dado. */
	static void pulsarTexto(View raiz, String texto) {
		View v = buscarTexto(raiz, texto);
		assertNotNull(texto, v);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	static View buscarTexto(View v, String texto) {
		if (v instanceof TextView && texto.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = buscarTexto(((ViewGroup) v).getChildAt(i), texto);
				if (r != null)
					return r;
			}
		return null;
	}
}
