/*
 * Robolectric tests for the home screen hosted by ContainerActivity and for the date limits of
 * ConfiguracionFecha. Each test first calls Pruebas.preparar, which reopens the app database and
 * resets the premium flag to false, so rows and version are not carried over between tests. The
 * first test seeds a day through the model classes, then drives the screen with clicks and reads
 * labels, toasts, dialogs and the next started activity. The second reads the fragment's private
 * chart renderer by reflection, and the third calls ConfiguracionFecha directly with no data, in
 * free and in premium.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applica2v2.Calendario;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.Historico;
import com.lanrifen.activities.fragment.HomeFragment;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.datepicker.DatePicker;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.ConfiguracionFecha.DiaProximo;

import java.lang.reflect.Field;

import java.util.Calendar;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void inicioMuestraElDiaYSeMuevePorLasFechas() throws Exception {
		Application app = Pruebas.preparar();
		// The personal-data row is dated three days back, so every day visited below (today,
		// yesterday, two days ago) comes after it and still shows the 2500 kcal CDR.
		Pruebas.datosPersonales(Pruebas.fecha(-3), 70, 2500);
		Dia hoy = new Dia(app, Pruebas.fecha(0));
		Alimento pan = Alimento.GetAlimentos("Pan blanco").get(0);
		// 200 g de pan (261 kcal/100 g) y 30 min de correr a 8 km/h (0,138 kcal/min/kg) con 70 kg
		assertTrue(hoy.AddComida(hoy.GetComidas().get(0), pan.getStringField(Alimento.CODIGO), 200, pan.GetUnidades(app).get(0)));
		assertTrue(hoy.AddActividad("7", 30));
		// The shared date configuration is rebuilt after seeding; the last test shows that an
		// instance built with no personal data refuses to move off today.
		ConfiguracionFecha.UpdateInstance(app);

		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class).setup().get();
		// The fragment tagged inicio owns the child fragment manager in which the date and help
		// dialogs are looked up.
		Fragment inicio = container.getSupportFragmentManager().findFragmentByTag("inicio");
		TextView fecha = (TextView) container.findViewById(R.id.textView_Titulo);
		assertEquals(Calendario.ConvertirStringFormatAndroidtoDateToString(Pruebas.fecha(0)), fecha.getText().toString());
		// Trace: 200 / 100 x 261 = 522.00 kcal eaten.
		assertEquals("522.00kcal", Pruebas.texto(container, R.id.textView_KcalConsumidasAlimentos));
		// Trace: 0.138 x 30 min x 70 kg = 289.80 kcal spent.
		assertEquals("289.80kcal", Pruebas.texto(container, R.id.TextView_KcalGastadas));
		assertEquals("CDR: 2500kcal", Pruebas.texto(container, R.id.textView_HomeCdr));
		// La gráfica se calcula en otro hilo y se añade al terminar
		ViewGroup grafica = (ViewGroup) container.findViewById(R.id.chart);
		// esperar keeps running the main looper, for up to 20 seconds, until the chart container
		// has a child.
		Pruebas.esperar(() -> grafica.getChildCount() > 0);
		assertEquals(1, grafica.getChildCount());

		// Moving forward from today is refused: a toast explains it and the title keeps today's
		// date.
		container.findViewById(R.id.imageView_Adelante).performClick();
		assertEquals(app.getString(R.string.aviso_fecha_posterior_hoy), ShadowToast.getTextOfLatestToast());
		assertEquals(Calendario.ConvertirStringFormatAndroidtoDateToString(Pruebas.fecha(0)), fecha.getText().toString());

		container.findViewById(R.id.imageView_Atras).performClick();
		assertEquals(Calendario.ConvertirStringFormatAndroidtoDateToString(Pruebas.fecha(-1)), fecha.getText().toString());
		// Yesterday has no meals, so intake is 0.00kcal, while the CDR still comes from the row
		// dated three days back.
		assertEquals("0.00kcal", Pruebas.texto(container, R.id.textView_KcalConsumidasAlimentos));
		assertEquals("CDR: 2500kcal", Pruebas.texto(container, R.id.textView_HomeCdr));

		// Elegir fecha: el selector empieza en el día mostrado; se elige hace dos días
		fecha.performClick();
		DialogFechaCustom dialogoFecha = Pruebas.dialogo(inicio.getChildFragmentManager(), "Fecha");
		assertEquals(Pruebas.fecha(-1), Calendario.ConvertirDateToFormatAndroidString(dialogoFecha.getFecha()));
		DatePicker selector = (DatePicker) dialogoFecha.getDialog().findViewById(R.id.datePicker);
		selector.setCurrentDate(Calendario.ConvertirStringFormatAndroidToDate(Pruebas.fecha(-2)));
		dialogoFecha.getDialog().findViewById(R.id.button_AceptarFecha).performClick();
		// Running the looper lets the dismissal finish, so the tag lookup below returns null.
		Pruebas.idle();
		assertNull(inicio.getChildFragmentManager().findFragmentByTag("Fecha"));
		assertEquals(Calendario.ConvertirStringFormatAndroidtoDateToString(Pruebas.fecha(-2)), fecha.getText().toString());

		// Ayuda
		container.findViewById(R.id.imageView_Leyenda).performClick();
		DialogFragment ayuda = Pruebas.dialogo(inicio.getChildFragmentManager(), "Ayuda");
		assertEquals(app.getString(R.string.lab_ayuda), ((TextView) ayuda.getDialog().findViewById(R.id.textView_DialogTitulo)).getText().toString());
		ayuda.getDialog().findViewById(R.id.button_Aceptar).performClick();
		Pruebas.idle();
		assertNull(inicio.getChildFragmentManager().findFragmentByTag("Ayuda"));

		// Histórico
		container.findViewById(R.id.ll_Calendario).performClick();
		// Only the intent is checked; Robolectric records it without building Historico.
		assertEquals(Historico.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
	}

	/** 420 dpi no tiene tamaños propios: los textos de la gráfica quedan en tam_textos_grafica (12sp). */
	@Test
	@Config(qualifiers = "420dpi")
	public void textosDeLaGraficaEnUnaDensidadSinTamanosPropios() throws Exception {
		Application app = Pruebas.preparar();
		ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class).setup().get();
		// mRenderer is private, so it is read by reflection from the fragment tagged inicio.
		Field f = HomeFragment.class.getDeclaredField("mRenderer");
		f.setAccessible(true);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) f.get(container.getSupportFragmentManager().findFragmentByTag("inicio"));
		// At 420 dpi the density factor is 2.625, so 12 sp is 12 x 2.625 = 31.5 px at the default
		// font scale; the 0.01 tolerance absorbs float rounding.
		assertEquals(12 * 2.625f, app.getResources().getDimension(R.dimen.tam_textos_grafica), 0.01f);
		assertEquals(12 * 2.625f, renderer.getLabelsTextSize(), 0.01f);
	}

	/**
	 * Same day offset as Pruebas.fecha, but as a Calendar, the type diaCustom takes.
	 */
	private static Calendar dia(int diasDesdeHoy) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, diasDesdeHoy);
		return c;
	}

	/**
	 * Asserts a refused change: the flag is false and the message equals the given string
	 * resource.
	 */
	private static void falla(Application app, ActionConfirmation ac, int mensaje) {
		assertFalse(ac.isCorrecto());
		assertEquals(app.getString(mensaje), ac.getMensaje());
	}

	@Test
	public void reglasDeLasFechasSinDatosAntesDeLosDatosFreeYPremium() throws Exception {
		Application app = Pruebas.preparar();
		ConfiguracionFecha cf = ConfiguracionFecha.UpdateInstance(app);
		// With no personal data, even one step back fails and the current day stays today.
		falla(app, cf.diaSiguienteAnterior(DiaProximo.anterior), R.string.aviso_fecha_sin_configuracion);
		assertEquals(Pruebas.fecha(0), cf.getDia().getStringField(Dia.FECHA));

		Pruebas.datosPersonales(Pruebas.fecha(-10), 70, 2500);
		// Rebuilt so the instance sees the row dated ten days back.
		cf = ConfiguracionFecha.UpdateInstance(app);
		// Versión gratuita: solo los últimos 7 días, y nunca antes de los primeros datos personales
		assertTrue(cf.diaCustom(dia(-6)).isCorrecto());
		assertEquals(Pruebas.fecha(-6), cf.getDia().getStringField(Dia.FECHA));
		falla(app, cf.diaCustom(dia(-8)), R.string.aviso_fecha_anterior_dias_prueba);
		assertEquals(Pruebas.fecha(-6), cf.getDia().getStringField(Dia.FECHA));
		// Eleven days back breaks both limits; the message expected is the one about the data
		// date, not the trial one.
		falla(app, cf.diaCustom(dia(-11)), R.string.aviso_fecha_anterior_a_datos);

		// The static flag is set, the version refreshed and the configuration rebuilt, in that
		// order, before the limits are checked again.
		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);
		cf = ConfiguracionFecha.UpdateInstance(app);
		assertTrue(cf.diaCustom(dia(-8)).isCorrecto());
		assertEquals(Pruebas.fecha(-8), cf.getDia().getStringField(Dia.FECHA));
		falla(app, cf.diaCustom(dia(-11)), R.string.aviso_fecha_anterior_a_datos);
	}
}
