package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.lanrifen.activities.BuscadorAlimentos;
import com.lanrifen.activities.Comprar;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.Dia;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.PreferenciasDietas;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Compras: la versión premium y la consulta al experto, desde sus pestañas. El servicio de compras
 * (stand-in) no deja pagar nada: la compra no se hace y la aplicación sigue en la versión Free.
 */
@RunWith(RobolectricTestRunner.class)
public class CompraTest extends Pruebas.ConServidor {

	ActivityController<ContainerActivity> cc;
	ContainerActivity container;

	/** La vista de la pestaña dada de la pantalla principal. */
	private View pestana(int posicion, String etiqueta) {
		cc = Robolectric.buildActivity(ContainerActivity.class).setup();
		container = cc.get();
		container.getSupportActionBar().setSelectedNavigationItem(posicion);
		Pruebas.idle();
		return container.getSupportFragmentManager().findFragmentByTag(etiqueta).getView();
	}

	/** Abre la compra que ha pedido la pestaña y pulsa comprar: no se hace y la versión sigue Free. */
	private void comprar() throws Exception {
		Pruebas.esperar(() -> shadowOf(container).peekNextStartedActivity() != null);
		Intent intent = shadowOf(container).getNextStartedActivity();
		assertEquals(Comprar.class.getName(), intent.getComponent().getClassName());
		Comprar comprar = Robolectric.buildActivity(Comprar.class, intent).setup().get();
		comprar.findViewById(R.id.button_Comprar).performClick();
		Pruebas.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.comprar_mensaje_compra_no_realizada), ShadowToast.getTextOfLatestToast());
		assertFalse(comprar.isFinishing());
		assertEquals(LanriFenAplication.Version.Free, LanriFenAplication.GetVersion());
	}

	@Test
	public void compraPremiumDesdeSuPestanaNoDesbloqueaNada() throws Exception {
		pestana(4, "premium").findViewById(R.id.button_DesbloquearPremium).performClick();
		comprar();

		// Las recetas personalizadas siguen pidiendo la versión premium
		BuscadorAlimentos buscador = Robolectric.buildActivity(BuscadorAlimentos.class).setup().get();
		buscador.findViewById(R.id.ll_Personalizados).performClick();
		assertNotNull(Pruebas.dialogo(buscador.getSupportFragmentManager(), "Aviso premium"));
	}

	@Test
	public void consultaDesdeLaPestanaExpertosLlevaLasVitaminasDelDia() throws Exception {
		PreferenciasDietas.setPreferencias(app, PreferenciasDietas.PREFERENCIASEMAIL, "ana@correo.es");
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2500);
		Dia hoy = ConfiguracionFecha.UpdateInstance(app).getDia();
		Alimento naranja = Alimento.GetAlimentos("Naranja").get(0);
		assertTrue(hoy.AddComida(hoy.GetComidas().get(0), naranja.getStringField(Alimento.CODIGO), 150, naranja.GetUnidades(app).get(0)));

		PreferenciasDietas.setDatoMedico(app, UtilidadesDietas.DatosMedico.Enfermedades, "Ninguna");

		View expertos = pestana(3, "expertos");
		EditText enfermedades = (EditText) expertos.findViewById(R.id.editText_ConsultaEnfermedades);
		assertEquals("Ninguna", enfermedades.getText().toString());
		// Lo escrito sigue tras mirar otra pestaña y volver
		enfermedades.setText("Asma");
		container.getSupportActionBar().setSelectedNavigationItem(0);
		Pruebas.idle();
		container.getSupportActionBar().setSelectedNavigationItem(3);
		Pruebas.idle();
		assertEquals("Asma", enfermedades.getText().toString());
		((EditText) expertos.findViewById(R.id.editText_Otros)).setText("¿Puedo cenar fruta?");
		// Se sale con Inicio mientras se genera: las AsyncTask van en serie, y una delante retiene
		// la consulta hasta entonces. La compra se abre igual al terminar
		CountDownLatch retenida = new CountDownLatch(1);
		AsyncTask.execute(() -> { try { retenida.await(); } catch (InterruptedException e) { } });
		expertos.findViewById(R.id.boton_consulta_enviar).performClick();
		cc.pause().stop();
		retenida.countDown();
		comprar();

		Properties guardada = new Properties();
		guardada.load(new InputStreamReader(new FileInputStream(new File(carpeta.getRoot(), "consultas/1.properties")), "UTF-8"));
		assertEquals("ana@correo.es", guardada.getProperty("email"));
		assertEquals("false", guardada.getProperty("pagada"));
		String consulta = guardada.getProperty("consulta");
		assertTrue(consulta.contains("¿Puedo cenar fruta?"));
		assertTrue(consulta.contains("Enfermedades relevantes:\tAsma"));
		String vitaminas = consulta.substring(consulta.indexOf("\tVitaminas:"), consulta.indexOf("\tMinerales:"));
		assertTrue(vitaminas, vitaminas.contains("\t\tVitamina C (mg)\t"));
		assertFalse(vitaminas, vitaminas.contains("Energía"));
	}
}
