package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrifen.modelo.ActividadDia;
import com.lanrifen.modelo.Dia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActividadesDiaTest {

	// Actividad 8 del seed: "Correr a 10 km/h", 0.163 kcal por minuto y kg
	private static final String CORRER = "8";

	@Test
	public void anadirModificarYBorrarActividad() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(-5), 80, 2600);
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);

		// Cada día usa el peso de sus datos personales: ayer aún 80 kg, hoy 70 kg
		Dia ayer = new Dia(app, Pruebas.fecha(-1));
		assertTrue(ayer.AddActividad(CORRER, 30));
		assertEquals(0.163 * 30 * 80, ayer.getTotalKcalGastadasDia(), 0.001);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		assertTrue(dia.AddActividad(CORRER, 30));
		assertEquals(0.163 * 30 * 70, dia.getTotalKcalGastadasDia(), 0.001);

		Dia leido = new Dia(app, Pruebas.fecha(0));
		assertEquals(1, leido.GetActividades().size());
		ActividadDia actividad = leido.GetActividades().get(0);
		assertEquals(342.3, leido.getTotalKcalGastadasDiaActividades(), 0.001);

		assertTrue(leido.UpdateActividad(actividad.getIntField(ActividadDia.ID), 45));
		assertEquals(0.163 * 45 * 70, leido.getTotalKcalGastadasDia(), 0.001);
		assertEquals(513.45, new Dia(app, Pruebas.fecha(0)).getTotalKcalGastadasDia(), 0.001);

		leido.DeleteActividad(actividad.getIntField(ActividadDia.ID));
		assertEquals(0, leido.getTotalKcalGastadasDia(), 0.001);
		assertFalse(new Dia(app, Pruebas.fecha(0)).TieneActividades());
		assertTrue(new Dia(app, Pruebas.fecha(-1)).TieneActividades());
	}
}
