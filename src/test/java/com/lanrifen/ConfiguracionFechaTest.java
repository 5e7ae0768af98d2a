package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Dia;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.ConfiguracionFecha.DiaProximo;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracionFechaTest {

	private static Calendar dia(int diasDesdeHoy) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, diasDesdeHoy);
		return c;
	}

	private static void falla(Application app, ActionConfirmation ac, int mensaje) {
		assertFalse(ac.isCorrecto());
		assertEquals(app.getString(mensaje), ac.getMensaje());
	}

	private static String fechaActual(ConfiguracionFecha cf) {
		return cf.getDia().getStringField(Dia.FECHA);
	}

	@Test
	public void sinDatosPersonalesNoSeCambiaDeDia() throws Exception {
		Application app = Pruebas.preparar();
		ConfiguracionFecha cf = ConfiguracionFecha.UpdateInstance(app);
		falla(app, cf.diaSiguienteAnterior(DiaProximo.anterior), R.string.aviso_fecha_sin_configuracion);
		assertEquals(Pruebas.fecha(0), fechaActual(cf));
	}

	@Test
	public void reglasDeLasFechas() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(-10), 70, 2500);
		ConfiguracionFecha cf = ConfiguracionFecha.UpdateInstance(app);
		assertEquals(Pruebas.fecha(0), fechaActual(cf));

		falla(app, cf.diaSiguienteAnterior(DiaProximo.siguiente), R.string.aviso_fecha_posterior_hoy);
		assertEquals(Pruebas.fecha(0), fechaActual(cf));
		assertTrue(cf.diaSiguienteAnterior(DiaProximo.anterior).isCorrecto());
		assertEquals(Pruebas.fecha(-1), fechaActual(cf));

		// Versión gratuita: solo los últimos 7 días
		assertTrue(cf.diaCustom(dia(-6)).isCorrecto());
		assertEquals(Pruebas.fecha(-6), fechaActual(cf));
		falla(app, cf.diaCustom(dia(-8)), R.string.aviso_fecha_anterior_dias_prueba);
		assertEquals(Pruebas.fecha(-6), fechaActual(cf));
		falla(app, cf.diaCustom(dia(-11)), R.string.aviso_fecha_anterior_a_datos);

		LanriFenAplication.mIsPremium = true;
		LanriFenAplication.ActualizarVersion(app);
		cf = ConfiguracionFecha.UpdateInstance(app);
		assertTrue(cf.diaCustom(dia(-8)).isCorrecto());
		assertEquals(Pruebas.fecha(-8), fechaActual(cf));
		falla(app, cf.diaCustom(dia(-11)), R.string.aviso_fecha_anterior_a_datos);
	}
}
