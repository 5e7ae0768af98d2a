package com.lanrifen;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.Dia;
import com.lanrifen.modelo.Entidad;
import com.lanrifen.modelo.GrupoAlimentos;
import com.lanrifen.modelo.Receta;
import com.lanrifen.modelo.SubGrupoAlimentos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusquedaAlimentosTest {

	private static List<String> nombres(ArrayList<? extends Entidad> lista, String campo) {
		ArrayList<String> nombres = new ArrayList<String>();
		for (Entidad e : lista)
			nombres.add(e.getStringField(campo));
		return nombres;
	}

	@Test
	public void porTexto() throws Exception {
		Pruebas.preparar();
		assertEquals(Arrays.asList("Arroz con pollo", "Arroz hervido"), nombres(Alimento.GetAlimentos("ARROZ"), Alimento.NOMBRE));
		assertEquals(14, Alimento.GetAlimentos(null).size());
		assertEquals(Arrays.asList("Arroz con pollo"), nombres(Receta.GetRecetas(""), Alimento.NOMBRE));
	}

	@Test
	public void porGruposYSubgrupos() throws Exception {
		Application app = Pruebas.preparar();
		ArrayList<GrupoAlimentos> grupos = GrupoAlimentos.GetGrupos(app);
		assertEquals(8, grupos.size());
		GrupoAlimentos frutas = grupos.get(nombres(grupos, GrupoAlimentos.NOMBRE).indexOf("Frutas"));
		assertEquals(Arrays.asList("Manzana", "Naranja", "Plátano"), nombres(frutas.GetAlimentos(app), Alimento.NOMBRE));

		// Con texto: solo los grupos con algún alimento (no receta) que lo contiene, y esos alimentos
		grupos = GrupoAlimentos.GetGruposConAlimento(app, "%arroz%");
		assertEquals(Arrays.asList("Cereales y derivados"), nombres(grupos, GrupoAlimentos.NOMBRE));
		assertEquals(Arrays.asList("Arroz hervido"), nombres(grupos.get(0).GetAlimentos(app, "%arroz%"), Alimento.NOMBRE));

		assertEquals(11, SubGrupoAlimentos.GetSubGrupos(app).size());
		ArrayList<SubGrupoAlimentos> subgrupos = SubGrupoAlimentos.GetSubGruposConAlimento(app, "%an%");
		assertEquals(Arrays.asList("Frutas cítricas", "Frutas frescas", "Hortalizas de bulbo y raíz", "Pan"), nombres(subgrupos, SubGrupoAlimentos.NOMBRE));
		assertEquals(Arrays.asList("Manzana", "Plátano"), nombres(subgrupos.get(1).GetAlimentos(app, "%an%"), Alimento.NOMBRE));
		assertEquals(Arrays.asList("Cebolla", "Zanahoria"), nombres(subgrupos.get(2).GetAlimentos(app), Alimento.NOMBRE));
	}

	@Test
	public void recientes() throws Exception {
		Application app = Pruebas.preparar();
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia dia = new Dia(app, Pruebas.fecha(0));
		for (String nombre : new String[] { "Manzana", "Pan blanco", "Manzana", "Leche entera" }) {
			Alimento a = Alimento.GetAlimentos(nombre).get(0);
			dia.AddComida(dia.GetComidas().get(0), a.getStringField(Alimento.CODIGO), 1, a.GetUnidades(app).get(0));
		}
		// Cada alimento una vez, el último tomado primero
		assertEquals(Arrays.asList("Leche entera", "Manzana", "Pan blanco"), nombres(Alimento.GetRecientes(""), Alimento.NOMBRE));
		assertEquals(Arrays.asList("Leche entera"), nombres(Alimento.GetRecientes("leche"), Alimento.NOMBRE));
	}
}
