/*
 * Drives the account screens the way a user would: each test fills fields, clicks buttons, then
 * checks the dialog found by its tag, the next activity started and the stored preferences. Setup
 * that is not what a test checks, such as registering, logging in or uploading a damaged archive,
 * calls CommunicationServer directly instead of going through the screens. escribir fills both
 * login fields, and preferencia reads from the preferences file named by the applica2v2 app_name,
 * the same file the restore test clears. The fields app and carpeta come from Pruebas.ConServidor.
 */
package com.lanrifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.applica2v2.Preferencias;
import com.lanrifen.activities.Configuracion;
import com.lanrifen.activities.ContainerActivity;
import com.lanrifen.activities.IniciarSesion;
import com.lanrifen.activities.Registrar;
import com.lanrifen.comunicaciones.CommunicationServer;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Cuenta de usuario contra el servidor de stubs/backend: registro, inicio de sesión y copia de seguridad. */
@RunWith(RobolectricTestRunner.class)
public class CuentaTest extends Pruebas.ConServidor {

	@Test
	public void registrarseEIniciarSesion() throws Exception {
		// The email typed here must reach the registration form, because the register button
		// passes it on to the next screen.
		IniciarSesion inicio = Robolectric.buildActivity(IniciarSesion.class).setup().get();
		escribir(inicio, "ana@correo.es", "clave1");
		inicio.findViewById(R.id.button_Registrar).performClick();

		// Registrar is built from the intent that the click started, which is how the email ends
		// up prefilled in the form.
		Registrar registro = Robolectric.buildActivity(Registrar.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
		assertEquals("ana@correo.es", ((EditText) registro.findViewById(R.id.editText_RegistrarEmail)).getText().toString());
		registro.findViewById(R.id.button_RegistrarAceptar).performClick();
		DialogFragment registrado = Pruebas.dialogo(registro.getSupportFragmentManager(), "Registrado");
		assertEquals("Usuario registrado correctamente.", Pruebas.texto(registrado));
		registrado.getDialog().findViewById(R.id.button_Aceptar).performClick();
		// Accepting the success dialog finishes Registrar, so the login screen built earlier is
		// used again for the login.
		assertTrue(registro.isFinishing());

		// Sin copia en el servidor se pasa a la configuración, que muestra la cuenta
		inicio.findViewById(R.id.button_IniciarSesion).performClick();
		// esperar polls until IniciarSesion finishes, so the test does not depend on when the
		// login reply is handled, and only then reads the started intent.
		Pruebas.esperar(() -> inicio.isFinishing());
		Intent siguiente = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Configuracion.class.getName(), siguiente.getComponent().getClassName());
		Configuracion configuracion = Robolectric.buildActivity(Configuracion.class, siguiente).setup().get();
		// When Configuracion shows the email, the session was stored after login.
		assertEquals("ana@correo.es", Pruebas.texto(configuracion, R.id.textView_ConfiguracionEmail));
	}

	@Test
	public void inicioDeSesionRechazado() throws Exception {
		// The user is registered straight through the server call, so the screen only handles the
		// wrong-password attempt.
		CommunicationServer.Registrar(app, "luis@correo.es", "buena");
		IniciarSesion inicio = Robolectric.buildActivity(IniciarSesion.class).setup().get();
		escribir(inicio, "luis@correo.es", "mala");
		inicio.findViewById(R.id.button_IniciarSesion).performClick();
		DialogFragment error = Pruebas.dialogo(inicio.getSupportFragmentManager(), "Error iniciar sesión");
		assertEquals("La contraseña no es correcta.", Pruebas.texto(error));

		// Sin conexión no se pregunta al servidor
		error.getDialog().findViewById(R.id.button_Aceptar).performClick();
		// A null active network makes the connectivity shadow report that the device is offline,
		// so the second attempt, even with the right password, must stop at the no_online message.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		escribir(inicio, "luis@correo.es", "buena");
		inicio.findViewById(R.id.button_IniciarSesion).performClick();
		assertEquals(app.getString(R.string.no_online), Pruebas.texto(Pruebas.dialogo(inicio.getSupportFragmentManager(), "Error iniciar sesión")));
		// No activity started and no PREFERENCIASVALIDADO value: neither failed attempt left
		// anything of a session behind.
		assertNull(shadowOf(inicio).getNextStartedActivity());
		assertNull(preferencia(PreferenciasDietas.PREFERENCIASVALIDADO));
	}

	@Test
	public void copiaSubidaYRestauradaEnUnaAppLimpia() throws Exception {
		CommunicationServer.Registrar(app, "eva@correo.es", "clave");
		CommunicationServer.IniciarSesion(app, "eva@correo.es", "clave");
		// Today's CDR is 2345, the value the restored home screen must show later.
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 2345);

		Configuracion configuracion = Robolectric.buildActivity(Configuracion.class).setup().get();
		configuracion.findViewById(R.id.button_SubirBackup).performClick();
		assertEquals("Copia de seguridad guardada correctamente.", Pruebas.texto(Pruebas.dialogo(configuracion.getSupportFragmentManager(), "Mensaje")));

		// La app vuelve a estar como recién instalada: sin datos personales ni sesión
		DAO_DB.getInstance().Delete(DatosPersonales.NOMBRETABLA, null);
		// Clearing this preferences file drops the session. Together with the deleted personal
		// data, the app is left with nothing to show.
		app.getSharedPreferences(app.getString(com.applica2v2.R.string.app_name), Context.MODE_PRIVATE).edit().clear().commit();
		// The date state is refreshed after the wipe and before the home screen is built, and the
		// CDR 0kcal check confirms the wipe.
		ConfiguracionFecha.UpdateInstance(app);
		ContainerActivity principal = Robolectric.buildActivity(ContainerActivity.class).setup().get();
		assertEquals("CDR: 0kcal", Pruebas.texto(principal, R.id.textView_HomeCdr));

		shadowOf(principal).clickMenuItem(2);
		// The request is kept because its intent has to be handed back to receiveResult once login
		// is done.
		ShadowActivity.IntentForResult peticion = shadowOf(principal).getNextStartedActivityForResult();
		IniciarSesion inicio = Robolectric.buildActivity(IniciarSesion.class, peticion.intent).setup().get();
		escribir(inicio, "eva@correo.es", "clave");
		inicio.findViewById(R.id.button_IniciarSesion).performClick();
		// Answering yes to the backup prompt is what starts the download and restore.
		Pruebas.dialogo(inicio.getSupportFragmentManager(), "Descargando backup").getDialog().findViewById(R.id.button_Yes).performClick();
		DialogFragment fin = Pruebas.dialogo(inicio.getSupportFragmentManager(), "Finalizar inicio sesión");
		assertEquals("Copia de seguridad restaurada.", Pruebas.texto(fin));
		fin.getDialog().findViewById(R.id.button_Aceptar).performClick();
		assertTrue(inicio.isFinishing());

		// La pantalla principal se abre de nuevo con los datos de la copia
		shadowOf(principal).receiveResult(peticion.intent, shadowOf(inicio).getResultCode(), null);
		// On receiving the result, the home screen finishes and starts a new instance of itself.
		// That new instance, not the old one, must show the restored data.
		assertTrue(principal.isFinishing());
		ContainerActivity recargada = Robolectric.buildActivity(ContainerActivity.class, shadowOf(principal).getNextStartedActivity()).setup().get();
		assertEquals("CDR: 2345kcal", Pruebas.texto(recargada, R.id.textView_HomeCdr));
	}

	@Test
	public void copiaDanadaNoSeRestaura() throws Exception {
		CommunicationServer.Registrar(app, "pablo@correo.es", "clave");
		CommunicationServer.IniciarSesion(app, "pablo@correo.es", "clave");
		File danada = carpeta.newFile("danada.zip");
		Files.write(danada.toPath(), "no es un zip".getBytes());
		// The server accepts bytes that are not a zip, so the failure can only show up at restore
		// time.
		assertTrue(CommunicationServer.SubirBackup(app, 1, danada.getPath()).isCorrecto());
		// CDR 1800 is written after the upload, so it is local data that a failed restore must
		// leave in place.
		Pruebas.datosPersonales(Pruebas.fecha(0), 70, 1800);

		IniciarSesion inicio = Robolectric.buildActivity(IniciarSesion.class).setup().get();
		escribir(inicio, "pablo@correo.es", "clave");
		inicio.findViewById(R.id.button_IniciarSesion).performClick();
		Pruebas.dialogo(inicio.getSupportFragmentManager(), "Descargando backup").getDialog().findViewById(R.id.button_Yes).performClick();
		assertEquals("No se ha podido restaurar la copia de seguridad.", Pruebas.texto(Pruebas.dialogo(inicio.getSupportFragmentManager(), "Finalizar inicio sesión")));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(inicio).getResultCode());
		// The delta 0 requires exactly 1800, which means no part of the damaged copy overwrote the
		// personal data.
		assertEquals(1800, DatosPersonales.GetUltimosDatos(app, Pruebas.fecha(0)).getDoubleField(DatosPersonales.CDR), 0);
	}

	/**
	 * Both fields are overwritten, so calling it again on the same screen replaces the previous
	 * attempt's text.
	 */
	private static void escribir(IniciarSesion inicio, String email, String password) {
		((EditText) inicio.findViewById(R.id.editText_IniciarSesionEmail)).setText(email);
		((EditText) inicio.findViewById(R.id.editText_IniciarSesionPassword)).setText(password);
	}

	/**
	 * Returns null for an unset key, which is what the rejected-login test relies on.
	 */
	private String preferencia(String nombre) {
		return Preferencias.GetAtributoString(app, app.getString(com.applica2v2.R.string.app_name), nombre);
	}
}
