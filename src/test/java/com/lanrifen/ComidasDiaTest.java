package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.ComidaDia;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.UnidadMedida;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComidasDiaTest {

	@Test
	public void anadirAlimentoSumaSusKcalAlDia() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		ComidaDia comida = dia.GetComidas().get(2);
		Alimento pan = Alimento.GetAlimentos("Pan blanco").get(0);
		ArrayList<UnidadMedida> unidades = pan.GetUnidades(app);
		assertTrue(dia.AddComida(comida, pan.getStringField(Alimento.CODIGO), 150, unidades.get(0)));
		assertTrue(dia.getTotalKcalConsumidasDia() > 0);
		assertEquals(dia.getTotalKcalConsumidasDia(), new Dia(app, Pruebas.fecha(0)).getTotalKcalConsumidasDia(), 0.01);
	}
}
