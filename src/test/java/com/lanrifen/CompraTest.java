package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.applica2v2.Preferencias;
import com.lanrifen.activities.Comprar;
import com.lanrifen.controldietas.R;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Compras: la versión premium y la consulta al experto. El servicio de compras (stand-in) no deja
 * pagar nada: la compra no se hace y nada se desbloquea.
 */
@RunWith(RobolectricTestRunner.class)
public class CompraTest extends Pruebas.ConServidor {

	@Test
	public void compraPremiumQuedaSinPagar() throws Exception {
		// Lo que pasa ConsultaFragment al pulsar "desbloquear"
		Intent intent = new Intent(app, Comprar.class).putExtra("KEY_COMPRA", 1);
		Comprar comprar = Robolectric.buildActivity(Comprar.class, intent).setup().get();
		comprar.findViewById(R.id.button_Comprar).performClick();

		assertEquals(app.getString(R.string.comprar_mensaje_compra_no_realizada), ShadowToast.getTextOfLatestToast());
		assertNull(Preferencias.GetAtributoString(app, app.getString(com.applica2v2.R.string.app_name), PreferenciasDietas.PREFERENCIASPREMIUM));
		assertEquals(LanriFenAplication.Version.Free, LanriFenAplication.GetVersion());
	}

	@Test
	public void consultaEnviadaRecibeIdYQuedaSinPagar() throws Exception {
		PreferenciasDietas.setPreferencias(app, PreferenciasDietas.PREFERENCIASEMAIL, "ana@correo.es");
		// Lo que pasa ExpertosFragment con la consulta generada
		Intent intent = new Intent(app, Comprar.class).putExtra("KEY_TEXTOCOMPRA", "Edad: 44 años\nOtros: ¿Puedo cenar fruta?").putExtra("KEY_COMPRA", 2);
		Comprar comprar = Robolectric.buildActivity(Comprar.class, intent).setup().get();
		comprar.findViewById(R.id.button_Comprar).performClick();

		File consulta = new File(carpeta.getRoot(), "consultas/1.properties");
		Pruebas.esperar(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.comprar_mensaje_compra_no_realizada), ShadowToast.getTextOfLatestToast());
		Properties guardada = new Properties();
		guardada.load(new InputStreamReader(new FileInputStream(consulta), "UTF-8"));
		assertEquals("ana@correo.es", guardada.getProperty("email"));
		assertEquals("Edad: 44 años\nOtros: ¿Puedo cenar fruta?", guardada.getProperty("consulta"));
		assertEquals("false", guardada.getProperty("pagada"));
		assertFalse(comprar.isFinishing());
	}
}
