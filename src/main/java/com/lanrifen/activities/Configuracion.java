/*
 * Shows the signed-in account's email and runs server jobs off the UI thread: uploading a backup
 * of the local database, and checking for a newer database version and then applying it. Every
 * task opens a loading dialog that cannot be cancelled, through MostrarCargando, in onPreExecute.
 * Its onPostExecute closes that dialog and reports the outcome in another dialog. The field dc is
 * the state the tasks share. ActualizandoBD starts only when the server reports a newer version
 * and the user accepts the yes/no question.
 */
package com.lanrifen.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Preferencias;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.comunicaciones.CommunicationServer;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogCargando;
import com.lanrifen.ui.dialogos.DialogYesNo;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.PreferenciasDietas;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Configuración de la cuenta, tras iniciar sesión: muestra el email de la cuenta, sube al
 * servidor una copia de seguridad de la base de datos y busca y aplica las actualizaciones de la
 * base de datos de alimentos.
 */
public class Configuracion extends SherlockFragmentActivity implements OnClickListener
{
	/**
	 * Fetched in findViews and configured in establecerValores, so findViews must run first.
	 */
	ActionBar ab;

	TextView textView_ConfiguracionEmail;
	Button button_SubirBackup;
	Button button_ComprobarActualizacion;

	/**
	 * Holds the loading dialog most recently shown by MostrarCargando. It is a field so each
	 * task's onPostExecute can cancel it.
	 */
	DialogCargando dc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		setContentView(R.layout.activity_configuracion);
		findViews();
		establecerValores();
	}

	private void findViews()
	{
		ab = getSupportActionBar();
		textView_ConfiguracionEmail = (TextView) findViewById(R.id.textView_ConfiguracionEmail);
		button_SubirBackup = (Button) findViewById(R.id.button_SubirBackup);
		button_ComprobarActualizacion = (Button) findViewById(R.id.button_ComprobarActualizacion);
		// Applies the application typeface to every view under the decor view. It runs after
		// setContentView so the inflated layout is already in that tree.
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	}

	private void establecerValores()
	{
		// DISPLAY_HOME_AS_UP makes the icon send android.R.id.home, which onOptionsItemSelected
		// turns into finish().
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                               | ActionBar.DISPLAY_HOME_AS_UP
                               | ActionBar.DISPLAY_SHOW_TITLE);
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		// The span runs from 0 to the title's length, so the whole title uses that font.
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

		// La cuenta es el email que guardó el inicio de sesión
		textView_ConfiguracionEmail.setText(Preferencias.GetAtributoString(this, getString(com.applica2v2.R.string.app_name), PreferenciasDietas.PREFERENCIASEMAIL));

		button_SubirBackup.setOnClickListener(this);
		button_ComprobarActualizacion.setOnClickListener(this);
	}

	private void MostrarCargando(String texto)
	{
		dc = CreadorDialogos.CrearDialogoCargando(getString(R.string.app_name_min), texto);
		dc.show(getSupportFragmentManager(), "Cargando");
		// Back presses and outside touches cannot close the dialog while the task runs; only
		// onPostExecute closes it.
		dc.setCancelable(false);
	}

	private void MostrarMensaje(String texto)
	{
		CreadorDialogos.CrearDialogoAceptar(getString(R.string.app_name_min), texto).show(getSupportFragmentManager(), "Mensaje");
	}

	@Override
	public void onClick(View v)
	{
		// A new task is built on each click because an AsyncTask instance can be executed only
		// once.
		if (v.equals(button_SubirBackup))
		{
			SubiendoBackup sb = new SubiendoBackup();
			sb.execute();
		}
		if (v.equals(button_ComprobarActualizacion))
		{
			ComprobandoActualizacion ca = new ComprobandoActualizacion();
			ca.execute();
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is consumed; any other id returns false.
		boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                    finish();
                    result = true;
                    break;
        }
        return result;
    }

	/**
	 * Copia la base de datos a un zip (DAO_DB.CrearBackUp) y lo sube a la cuenta.
	 */
	class SubiendoBackup extends AsyncTask<Void,Void,ActionConfirmation>
	{
		@Override
		protected void onPreExecute() {
			MostrarCargando(getString(R.string.configuracion_mensaje_subiendo_backup));
		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			DAO_DB db = DAO_DB.getInstance(getApplicationContext());
			String rutaBackup = db.CrearBackUp();
			// A null path skips the upload and returns a failure, which onPostExecute shows like
			// any server reply.
			if (rutaBackup == null)
				return ActionConfirmation.CreateFailureConfirmation(getString(R.string.configuracion_mensaje_crear_backup_error));
			// The local database version is sent along with the backup file's path.
			return CommunicationServer.SubirBackup(getApplicationContext(), db.GetVersion(), rutaBackup);
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			// Success and failure end the same way: the loading dialog closes and the
			// confirmation's own message is shown.
			dc.getDialog().cancel();
			MostrarMensaje(result.getMensaje());
		}
	}

	/**
	 * Pregunta al servidor si hay una versión de la base de datos más nueva que la local; si la
	 * hay, ofrece aplicarla.
	 */
	class ComprobandoActualizacion extends AsyncTask<Void,Void,ActionConfirmation>
	{
		@Override
		protected void onPreExecute() {
			MostrarCargando(getString(R.string.configuracion_mensaje_comprobando_actualizacion));
		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			return CommunicationServer.ComprobarVersionBD(getApplicationContext());
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			dc.getDialog().cancel();
			// Boolean.TRUE.equals treats a null or non-Boolean valor as "no update". A correct
			// answer without TRUE shows the up-to-date message, and only an incorrect answer shows
			// the error.
			if (result.isCorrecto() && Boolean.TRUE.equals(result.getValor()))
			{
				final DialogYesNo dyn = CreadorDialogos.CrearDialogYesNo(getString(R.string.configuracion_label_actualizacion_disponible),
						result.getMensaje(), getString(R.string.configuracion_mensaje_actualizacion_pregunta), null, null);
				// Accepting closes the question and starts ActualizandoBD. Declining needs no
				// listener here.
				dyn.updateOnClickAceptar(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dyn.getDialog().cancel();
						ActualizandoBD ab = new ActualizandoBD();
						ab.execute();
					}
				});
				dyn.show(getSupportFragmentManager(), "Actualizacion disponible");
			}
			else if (result.isCorrecto())
				MostrarMensaje(getString(R.string.configuracion_mensaje_bd_actualizada));
			else
				MostrarMensaje(getString(R.string.configuracion_mensaje_comprobar_actualizacion_error));
		}
	}

	/**
	 * Descarga las sentencias de la nueva versión y las aplica a la base de datos (DAO_DB.ActualizarBD).
	 */
	class ActualizandoBD extends AsyncTask<Void,Void,ActionConfirmation>
	{
		@Override
		protected void onPreExecute() {
			MostrarCargando(getString(R.string.configuracion_mensaje_aplicando_actualizacion));
		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			return CommunicationServer.ActualizarVersionBD(getApplicationContext());
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			dc.getDialog().cancel();
			// Unlike SubiendoBackup, the text shown comes from local strings, not from the
			// confirmation's message.
			if (result.isCorrecto())
				MostrarMensaje(getString(R.string.configuracion_mensaje_actualizacion_exito));
			else
				MostrarMensaje(getString(R.string.configuracion_mensaje_actualizacion_error));
		}
	}
}
