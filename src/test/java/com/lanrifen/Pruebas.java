package com.lanrifen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.applica2v2.Calendario;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.UnidadMedida;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.net.URI;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.ServidorDietas;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/**
 * Ayudas comunes de las pruebas. Robolectric crea una aplicación nueva en cada prueba, pero los
 * estáticos de DAO_DB siguen apuntando a la base de datos de la prueba anterior: se espera al
 * volcado que lanza la aplicación se cierra la de la prueba anterior y se abre la de esta.
 */
public class Pruebas {

	public static Application preparar() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread volcado = (Thread) estatico("copyThread").get(null);
		volcado.join();
		estatico("adaptadorBd").set(null, null);
		((SQLiteDatabase) estatico("bd").get(null)).close();
		DAO_DB.getInstance(app);
		LanriFenAplication.mIsPremium = false;
		LanriFenAplication.ActualizarVersion(app);
		return app;
	}

	/** La base de datos abierta de la aplicación. */
	public static SQLiteDatabase bd() throws Exception {
		return (SQLiteDatabase) estatico("bd").get(null);
	}

	private static Field estatico(String nombre) throws Exception {
		Field f = DAO_DB.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f;
	}

	/** Fecha en el formato que guarda la aplicación (yyyy/MM/dd), a tantos días de hoy. */
	public static String fecha(int diasDesdeHoy) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, diasDesdeHoy);
		return Calendario.ConvertirDateToFormatAndroidString(c);
	}

	/** Una fila de datos personales, como la guarda la pantalla de la cuenta. */
	public static void datosPersonales(String fecha, double peso, double cdr) {
		DatosPersonales datos = new DatosPersonales();
		datos.getDiccionario().put(DatosPersonales.FECHA, fecha);
		datos.getDiccionario().put(DatosPersonales.FECHANAC, "1980/01/01");
		datos.getDiccionario().put(DatosPersonales.PESO, String.valueOf(peso));
		datos.getDiccionario().put(DatosPersonales.ALTURA, "175");
		datos.getDiccionario().put(DatosPersonales.CDR, String.valueOf(cdr));
		datos.getDiccionario().put(DatosPersonales.SEXO, "H");
		datos.getDiccionario().put(DatosPersonales.TIPOACTIVIDAD, "Actividad_Media");
		DAO_DB.getInstance().SaveOrUpdate(datos, DatosPersonales.NOMBRETABLA, DatosPersonales.ID);
	}

	/** La unidad de ese nombre (tipomedida) de una lista de unidades. */
	public static UnidadMedida unidad(ArrayList<UnidadMedida> unidades, String nombre) {
		for (UnidadMedida u : unidades)
			if (u.getStringField(UnidadMedida.TIPOMEDIDA).equals(nombre))
				return u;
		throw new AssertionError("Sin unidad " + nombre);
	}

	/** La vista de texto, dentro de raiz, que muestra exactamente texto (null si no hay). */
	public static TextView vistaConTexto(View raiz, String texto) {
		if (raiz instanceof TextView && texto.equals(((TextView) raiz).getText().toString()))
			return (TextView) raiz;
		if (raiz instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
				TextView tv = vistaConTexto(((ViewGroup) raiz).getChildAt(i), texto);
				if (tv != null)
					return tv;
			}
		return null;
	}

	/** Pulsa la vista más cercana con escuchador que contiene el texto: opción de un diálogo, un QuickAction o una fila hecha a mano. */
	public static void pulsarTexto(View raiz, String texto) {
		View v = vistaConTexto(raiz, texto);
		if (v == null)
			throw new AssertionError("no se ve " + texto);
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
		idle();
	}

	/** El texto que muestra la vista de ese id dentro de v. */
	public static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** El texto que muestra la vista de ese id en la pantalla. */
	public static String texto(Activity actividad, int id) {
		return texto(actividad.getWindow().getDecorView(), id);
	}

	/** Ejecuta lo pendiente en el hilo principal. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Arranca el servidor de stubs/backend, con sus datos en la carpeta dada, en el puerto al que
	 * apuntan las URLs de CommunicationServer (lanrifen.servidor, fijada por pom.xml).
	 */
	public static ServidorDietas servidor(File datos) throws Exception {
		return ServidorDietas.start(URI.create(System.getProperty("lanrifen.servidor")).getPort(), datos);
	}

	/** Deja correr el hilo principal hasta que se cumpla la condición (tareas en segundo plano, peticiones). */
	public static void esperar(Callable<Boolean> condicion) throws Exception {
		long fin = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condicion.call())
				return;
			if (System.currentTimeMillis() > fin)
				throw new AssertionError("La condición no se cumplió a tiempo");
			Thread.sleep(10);
		}
	}

	/**
	 * El diálogo que se muestra con esa etiqueta, esperando a que esté a la vista. fm: el
	 * getSupportFragmentManager() de la actividad o el getChildFragmentManager() del fragmento que lo abre.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DialogFragment> T dialogo(final FragmentManager fm, final String etiqueta) throws Exception {
		esperar(() -> {
			DialogFragment d = (DialogFragment) fm.findFragmentByTag(etiqueta);
			return d != null && d.getDialog() != null && d.getDialog().isShowing();
		});
		return (T) fm.findFragmentByTag(etiqueta);
	}

	/** Abre la pestaña de actividades de la pantalla principal y espera a que su lista tenga el adaptador del día. */
	public static ListView pestanaActividades(ContainerActivity container) throws Exception {
		container.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		ListView lista = (ListView) container.findViewById(R.id.listView_Actividades);
		esperar(() -> lista.getAdapter() != null);
		return lista;
	}

	/** El mensaje de un diálogo de la aplicación (DialogAceptar, DialogYesNo, DialogCargando). */
	public static String texto(DialogFragment dialogo) {
		return ((TextView) dialogo.getDialog().findViewById(R.id.textView_Aceptar_Texto)).getText().toString();
	}

	/** Pruebas contra el servidor de stubs/backend: cada una lo arranca con sus datos en una carpeta temporal. */
	public abstract static class ConServidor {

		@Rule
		public TemporaryFolder carpeta = new TemporaryFolder();

		Application app;
		ServidorDietas servidor;

		@Before
		public void arrancar() throws Exception {
			app = preparar();
			servidor = servidor(carpeta.getRoot());
		}

		@After
		public void parar() {
			servidor.stop();
		}
	}
}
