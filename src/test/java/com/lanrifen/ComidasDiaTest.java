package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaAlimento;
import com.lanrifen.modelo.Dia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComidasDiaTest {

	// kcal = gramos x porción comestible / 100 x "Energía (kcal)" por 100 g
	private static final double PAN_150G = 150 * 1.0 / 100 * 261;       // 391.5
	private static final double MANZANA_UNIDAD = 180 * 0.85 / 100 * 54; // 82.62
	// Arroz con pollo: 980 g que suman 1154.62 kcal; una ración de 300 g es 300/980 de ellas.
	private static final double RECETA_RACION = 300 / 980.0 * 1154.62;
	private static final double PAN_2_REBANADAS = 2 * 30 * 1.0 / 100 * 261; // 156.6

	private static Alimento alimento(String nombre) {
		return Alimento.GetAlimentos(nombre).get(0);
	}

	private static boolean anadir(Application app, Dia dia, int comida, String nombre, double cantidad, String unidad) {
		Alimento a = alimento(nombre);
		return dia.AddComida(dia.GetComidas().get(comida), a.getStringField(Alimento.CODIGO), cantidad, Pruebas.unidad(a.GetUnidades(app), unidad));
	}

	@Test
	public void anadirAlimentosSumaSusKcalAlDia() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		assertEquals(6, dia.GetComidas().size());
		assertTrue(anadir(app, dia, 0, "Pan blanco", 150, "gramos"));
		assertTrue(anadir(app, dia, 0, "Manzana", 1, "unidad"));
		assertTrue(anadir(app, dia, 2, "Arroz con pollo", 1, "ración"));
		double total = PAN_150G + MANZANA_UNIDAD + RECETA_RACION;
		assertEquals(total, dia.getTotalKcalConsumidasDia(), 0.01);

		Dia leido = new Dia(app, Pruebas.fecha(0));
		assertEquals(6, leido.GetComidas().size());
		assertEquals(2, leido.GetComidas().get(0).GetAlimentos().size());
		assertEquals(PAN_150G + MANZANA_UNIDAD, leido.GetComidas().get(0).GetTotalKcalConsumidas(app), 0.01);
		assertEquals(total, leido.getTotalKcalConsumidasDia(), 0.01);
	}

	@Test
	public void modificarYBorrarAlimento() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		assertTrue(anadir(app, dia, 2, "Pan blanco", 150, "gramos"));
		ComidaAlimento pan = dia.GetComidas().get(2).GetAlimentos().get(0);

		// Pasa a la cena con 2 rebanadas de 30 g
		Alimento a = alimento("Pan blanco");
		assertTrue(dia.UpdateComida(pan, dia.GetComidas().get(4), 2, Pruebas.unidad(a.GetUnidades(app), "rebanada")));
		assertEquals(0, dia.GetComidas().get(2).GetAlimentos().size());
		assertEquals(1, dia.GetComidas().get(4).GetAlimentos().size());
		assertEquals(PAN_2_REBANADAS, dia.getTotalKcalConsumidasDia(), 0.01);
		Dia leido = new Dia(app, Pruebas.fecha(0));
		ComidaAlimento guardado = leido.GetComidas().get(4).GetAlimentos().get(0);
		assertEquals("rebanada", guardado.getStringField(ComidaAlimento.UNIDAD));
		assertEquals(60, guardado.getDoubleField(ComidaAlimento.CANTIDADTOTAL), 0.001);
		assertEquals(PAN_2_REBANADAS, leido.getTotalKcalConsumidasDia(), 0.01);

		dia.DeleteAlimentoComida(pan.getIntField(ComidaAlimento.ID));
		assertEquals(0, dia.getTotalKcalConsumidasDia(), 0.001);
		assertFalse(new Dia(app, Pruebas.fecha(0)).TieneComidas());
	}
}
