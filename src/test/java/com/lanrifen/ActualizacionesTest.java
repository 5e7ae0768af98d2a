/*
 * Checks the app's update paths against a test server from Pruebas.ConServidor, which serves files
 * from the temporary folder carpeta and gives the tests app and servidor. The first test writes a
 * version file announcing a new app build and follows start-up to the download link. The others
 * press the update button in Configuracion, accept the offer and read the result dialog, comparing
 * the database version before and after. An update that cannot be applied must leave the version
 * at 1.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.lanrifen.activities.Configuracion;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.Splash;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Versiones nuevas de la aplicación y de la base de datos de alimentos, servidas por stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class ActualizacionesTest extends Pruebas.ConServidor {

	/**
	 * The server's version file advertises build 2 with a download address; start-up must end on
	 * the main screen showing the new-version notice.
	 */
	@Test
	public void alArrancarSeAvisaDeUnaVersionNueva() throws Exception {
		// El servidor tiene la versión 2 para Android (plataforma 1); la app es la 1 (versionCode)
		String descarga = System.getProperty("lanrifen.servidor") + "descargas/ControlDietas.apk";
		// Both keys end in the platform number, and the download address is built from the
		// server's base address.
		Files.write(new File(carpeta.getRoot(), "version.properties").toPath(), ("version.1=2\nurl.1=" + descarga + "\n").getBytes());
		// Marks the conditions as accepted before the splash starts; the test then waits for the
		// splash to finish and builds the main screen from the intent it started.
		PreferenciasDietas.setPreferencias(app, PreferenciasDietas.PREFERENCIASACEPTADOCONDICIONES, "1");

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Pruebas.esperar(() -> splash.isFinishing());
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		ContainerActivity principal = Robolectric.buildActivity(ContainerActivity.class, siguiente).setup().get();
		DialogFragment aviso = Pruebas.dialogo(principal.getSupportFragmentManager(), "Version nueva");
		assertEquals("Hay una nueva versión de la aplicación.", Pruebas.texto(aviso));

		// Aceptar lleva a la dirección de descarga que da el servidor
		aviso.getDialog().findViewById(R.id.button_Yes).performClick();
		// Yes opens a view intent whose data is exactly the address from the version file.
		Intent ver = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ver.getAction());
		assertEquals(descarga, ver.getDataString());
	}

	@Test
	public void actualizacionDeLaBaseDeDatosAplicada() throws Exception {
		// Before the update: version 1 and no food matching "Yogur".
		assertEquals(1, DAO_DB.getInstance().GetVersion());
		assertTrue(Alimento.GetAlimentos("Yogur").isEmpty());

		Configuracion configuracion = Robolectric.buildActivity(Configuracion.class).setup().get();
		configuracion.findViewById(R.id.button_ComprobarActualizacion).performClick();
		DialogFragment disponible = Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Actualizacion disponible");
		assertEquals("Hay una nueva versión de la base de datos.", Pruebas.texto(disponible));
		disponible.getDialog().findViewById(R.id.button_Yes).performClick();
		DialogFragment fin = Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Mensaje");
		assertEquals(app.getString(R.string.configuracion_mensaje_actualizacion_exito), Pruebas.texto(fin));
		// Applying the update raises the version to 2 and adds "Yogur natural".
		assertEquals(2, DAO_DB.getInstance().GetVersion());
		assertEquals("Yogur natural", Alimento.GetAlimentos("Yogur").get(0).getStringField(Alimento.NOMBRE));

		// Con la versión ya subida no queda nada por aplicar
		fin.getDialog().findViewById(R.id.button_Aceptar).performClick();
		// A second check finds nothing newer than 2 and reports the database as up to date.
		configuracion.findViewById(R.id.button_ComprobarActualizacion).performClick();
		assertEquals(app.getString(R.string.configuracion_mensaje_bd_actualizada), Pruebas.texto(Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Mensaje")));
	}

	@Test
	public void actualizacionQueNoSePuedeAplicarSeDaComoError() throws Exception {
		// Sin conexión al pedir las sentencias, después de saber que hay versión nueva
		Configuracion configuracion = Robolectric.buildActivity(Configuracion.class).setup().get();
		configuracion.findViewById(R.id.button_ComprobarActualizacion).performClick();
		DialogFragment disponible = Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Actualizacion disponible");
		// Stopping the server after the offer is shown makes fetching the statements fail, so the
		// error dialog appears and the version stays at 1.
		servidor.stop();
		disponible.getDialog().findViewById(R.id.button_Yes).performClick();
		DialogFragment fin = Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Mensaje");
		assertEquals(app.getString(R.string.configuracion_mensaje_actualizacion_error), Pruebas.texto(fin));
		assertEquals(1, DAO_DB.getInstance().GetVersion());

		// Una versión con una sentencia que falla entre otras que no: no se da por aplicada
		servidor = Pruebas.servidor(carpeta.getRoot());
		File actualizaciones = carpeta.newFolder("actualizaciones");
		// Three statements for version 2, one per line; the error dialog and version 1 are still
		// expected even though the other statements are valid.
		Files.write(new File(actualizaciones, "2.sql").toPath(), ("INSERT INTO subgrupoalimentos (codsubgrupo, codgrupo, descripcion) VALUES (32, 3, 'Yogures');\n"
				+ "INSERT INTO yogures (codigo) VALUES (1014);\n"
				+ "INSERT INTO alimentoreceta (codigo, descripcion, tipo, codgrupo) VALUES (1014, 'Yogur natural', 'A', 3);\n").getBytes());
		fin.getDialog().findViewById(R.id.button_Aceptar).performClick();
		configuracion.findViewById(R.id.button_ComprobarActualizacion).performClick();
		Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Actualizacion disponible").getDialog().findViewById(R.id.button_Yes).performClick();
		fin = Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Mensaje");
		assertEquals(app.getString(R.string.configuracion_mensaje_actualizacion_error), Pruebas.texto(fin));
		assertEquals(1, DAO_DB.getInstance().GetVersion());
	}
}
