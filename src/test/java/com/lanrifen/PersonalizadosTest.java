package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.Receta;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.utilidades.ActionConfirmation;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalizadosTest {

	/** Un ingrediente como lo añade el creador de recetas: gramos totales y la unidad elegida. */
	private static AlimentoCantidad ingrediente(Application app, String nombre, double gramos, String unidad) {
		Alimento alimento = Alimento.GetAlimentos(nombre).get(0);
		AlimentoCantidad ac = new AlimentoCantidad();
		ac.getDiccionario().put(AlimentoCantidad.IDALIMENTO, alimento.getStringField(Alimento.CODIGO));
		ac.getDiccionario().put(AlimentoCantidad.CANTIDAD, String.valueOf(gramos));
		ac.setUnidadMedidaSeleccionada(Pruebas.unidad(alimento.GetUnidades(app), unidad));
		return ac;
	}

	@Test
	public void guardarRecetaPersonalizada() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Receta receta = new Receta();
		receta.setNombre("Tostada con aceite");
		ArrayList<AlimentoCantidad> ingredientes = new ArrayList<AlimentoCantidad>();
		ingredientes.add(ingrediente(app, "Pan blanco", 60, "rebanada"));
		ingredientes.add(ingrediente(app, "Aceite de oliva", 10, "cucharada"));
		receta.setIngredientes(ingredientes);

		// Sin unidades no se guarda
		receta.setUnidades(new ArrayList<UnidadMedida>());
		ActionConfirmation ac = receta.SaveOrUpdate(app);
		assertFalse(ac.isCorrecto());
		assertEquals(app.getString(R.string.creador_receta_mensajes_unidades_cero), ac.getMensaje());
		assertEquals(0, Receta.GetRecetasPersonalizadas("").size());

		ArrayList<UnidadMedida> unidades = new ArrayList<UnidadMedida>();
		unidades.add(Pruebas.unidad(UnidadMedida.GetUnidadesMedida(app), "gramos"));
		receta.setUnidades(unidades);
		ac = receta.SaveOrUpdate(app);
		assertTrue(ac.isCorrecto());
		assertEquals(app.getString(R.string.creador_receta_mensaje_receta_creada), ac.getMensaje());

		ArrayList<Alimento> guardadas = Receta.GetRecetasPersonalizadas("tostada");
		assertEquals(1, guardadas.size());
		String codigo = guardadas.get(0).getStringField(Alimento.CODIGO);
		Receta leida = Receta.GetReceta(codigo);
		assertEquals(2, leida.GetIngredientes(app).size());
		assertEquals("rebanada", leida.GetIngredientes(app).get(0).getUnidadMedidaSeleccionada(codigo).getStringField(UnidadMedida.TIPOMEDIDA));
		assertEquals(1, leida.GetUnidades(app).size());

		// 70 g de la receta: 60 g de pan (261 kcal/100 g) y 10 g de aceite (899 kcal/100 g)
		Dia dia = new Dia(app, Pruebas.fecha(0));
		assertTrue(dia.AddComida(dia.GetComidas().get(0), codigo, 70, leida.GetUnidades(app).get(0)));
		assertEquals(0.6 * 261 + 0.1 * 899, dia.getTotalKcalConsumidasDia(), 0.01);

		receta.setNombre("Tostada con aceite de oliva");
		ac = receta.SaveOrUpdate(app);
		assertEquals(app.getString(R.string.creador_receta_mensaje_receta_actualizada), ac.getMensaje());
		assertEquals(1, Receta.GetRecetasPersonalizadas("").size());
		assertEquals(1, Receta.GetRecetasPersonalizadas("oliva").size());
	}

	@Test
	public void guardarActividadPersonalizada() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Actividad actividad = new Actividad();
		actividad.setNombre("Yoga");
		actividad.setKcalMin("3,5");
		ActionConfirmation ac = actividad.SaveOrUpdate(app);
		assertFalse(ac.isCorrecto());
		assertEquals(app.getString(R.string.creador_actividad_mensajes_kcal_incorrecto), ac.getMensaje());

		actividad.setKcalMin("0.05");
		ac = actividad.SaveOrUpdate(app);
		assertTrue(ac.isCorrecto());
		assertEquals(app.getString(R.string.creador_actividad_mensaje_actividad_creada), ac.getMensaje());
		ArrayList<Actividad> guardadas = Actividad.GetActividadesPersonalizadas("yoga");
		assertEquals(1, guardadas.size());
		assertTrue(guardadas.get(0).isPersonalizada(app));
		assertFalse(Actividad.GetActividadesPorNombre("Dormir").get(0).isPersonalizada(app));

		// 60 minutos a 0.05 kcal/min/kg con 70 kg
		String codigo = guardadas.get(0).getStringField(Actividad.CODIGO);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		assertTrue(dia.AddActividad(codigo, 60));
		assertEquals(210, dia.getTotalKcalGastadasDia(), 0.001);

		actividad.setKcalMin("0.06");
		ac = actividad.SaveOrUpdate(app);
		assertEquals(app.getString(R.string.creador_actividad_mensaje_actividad_actualizada), ac.getMensaje());
		assertEquals(1, Actividad.GetActividadesPersonalizadas("").size());
		assertEquals(0.06, Actividad.GetActividadesPorNombre("yoga").get(0).getDoubleField(Actividad.KCALMIN), 0.0001);
	}
}
