/*
 * Runs the sign-in screen. It checks that the email and password fields are filled in, then calls
 * the server login on a background task while a loading dialog is shown. If the server reports a
 * backup, the user is asked whether to restore it; otherwise the configuration screen opens. The
 * loading dialog dc and the message dialog da are built once and reused by both background tasks,
 * which only change their texts and click handlers. A restore runs in a second task that downloads
 * the backup, replaces the database and sets result 201 before showing the outcome.
 */
package com.lanrifen.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.comunicaciones.CommunicationServer;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAceptar;
import com.lanrifen.ui.dialogos.DialogCargando;
import com.lanrifen.ui.dialogos.DialogYesNo;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.UtilidadesDietas;

public class IniciarSesion extends SherlockFragmentActivity implements OnClickListener
{
	ActionBar ab;
	
	//Valores con llave
	final int MODO_INICIARSESION = 1;
	final int MODO_RECORDAR = 2;
	
	
	EditText editText_IniciarSesionEmail;
	EditText editText_IniciarSesionPassword;
	Button button_IniciarSesion;
	Button button_Registrar;
	
	/**
	 * Result code passed to setResult only after a downloaded backup has been written into the
	 * database, so the calling activity can tell that a restore happened.
	 */
	static final int BACKUP_RESTAURADO=201;
	
	//Dialogos
	DialogAceptar da;
	DialogAceptar daFin;
	DialogCargando dc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CUSTOMER_ID", "YOUR_COMSCORE_SECRET");
		setContentView(R.layout.activity_iniciarsesion);
		// findViews must run first because it assigns ab and the field views, which
		// establecerValores then uses.
		findViews();
		establecerValores();
		
	}
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	private void findViews()
	{
		ab = getSupportActionBar();
		editText_IniciarSesionEmail = (EditText) findViewById(R.id.editText_IniciarSesionEmail);
		editText_IniciarSesionPassword = (EditText) findViewById(R.id.editText_IniciarSesionPassword);
		button_IniciarSesion = (Button) findViewById(R.id.button_IniciarSesion);
		button_Registrar  = (Button) findViewById(R.id.button_Registrar);
		//Establecer fuente
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	}
	
	private void establecerValores()
	{
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                               | ActionBar.DISPLAY_HOME_AS_UP
                               | ActionBar.DISPLAY_SHOW_TITLE);
		// The span runs from 0 to the full length, so the whole app name in the action bar title
		// is drawn with the custom font.
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		
		
		ab.setTitle(s);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));
		
		//Crear dialogos 
		CrearDialogos();
	}
	
	private void CrearDialogos()
	{
		// Both dialogs are created once here and reused by the two tasks. da starts with an empty
		// body that an error message fills in later.
		dc = CreadorDialogos.CrearDialogoCargando(getString(R.string.app_name_min), getString(R.string.iniciarsesion_mensaje_iniciando_sesion));
		da = CreadorDialogos.CrearDialogoAceptar(getString(R.string.iniciarsesion_mensaje_iniciar_sesion_error), "");
	}
	
	
	private void ComenzarIniciarSesion()
	{
		// Validation stops at the first empty field: with both fields empty, only the email toast
		// shows. The login task starts only when each field has at least one character, and
		// whitespace counts as a character.
		if (editText_IniciarSesionEmail.getText().toString().length() == 0)
			Toast.makeText(this, getString(R.string.iniciarsesion_mensaje_introduzca_email), Toast.LENGTH_SHORT).show();
		else if (editText_IniciarSesionPassword.getText().toString().length() == 0)
			Toast.makeText(this, getString(R.string.iniciarsesion_mensaje_introduzca_pass), Toast.LENGTH_SHORT).show();
		else 
		{
			// An AsyncTask instance can be executed only once, so each attempt creates a new one.
			IniciandoSesion is = new IniciandoSesion();
			is.execute();
		}
	}
	
	private void ComenzarDescargaBackup(boolean descargaBackup)
	{
		// True when the login result said a backup is available on the server.
		if (descargaBackup)
		{
			final DialogYesNo dyn = CreadorDialogos.CrearDialogYesNo(getString(R.string.iniciarsesion_mensaje_backup_disponible),
					getString(R.string.iniciarsesion_mensaje_backup_texto), getString(R.string.iniciarsesion_mensaje_backup_pregunta),
					null, null);
			OnClickListener onYes = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dyn.getDialog().cancel();
					AplicandoBackup ab = new AplicandoBackup();
					ab.execute();
				}
			};
			OnClickListener onNo = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dyn.getDialog().cancel();
					Intent intent = new Intent(IniciarSesion.this, Configuracion.class);
					startActivity(intent);
					// Finishing after starting Configuracion removes the sign-in screen from the
					// back stack, so Back does not return to it.
					finish();
				}
			};
			dyn.updateOnClickAceptar(onYes);
			dyn.updateOnClickCancel(onNo);
			dyn.show(getSupportFragmentManager(), "Descargando backup");
		}
		else 
		{
			//Launcha configuracion
			Intent intent = new Intent(this, Configuracion.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	//Listeners
	@Override
	public void onClick(View v) 
	{
		// These are two independent checks rather than else-if. A view can only match one button,
		// so only one branch runs.
		if (v.equals(button_IniciarSesion))
		{
			ComenzarIniciarSesion();			
		}
		if (v.equals(button_Registrar))
		{
			Intent intent = new Intent(this, Registrar.class);
			// Only non-empty fields become extras, so the registration screen receives the "email"
			// or "pass" key only when something was typed.
			if (editText_IniciarSesionEmail.getText().toString().length() > 0)
				intent.putExtra("email" , editText_IniciarSesionEmail.getText().toString());
			if (editText_IniciarSesionPassword.getText().toString().length() > 0)
				intent.putExtra("pass" , editText_IniciarSesionPassword.getText().toString());
			
			startActivity(intent);
		}
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    finish();
                    break;
                
            default:
                    break;
        }
        // Returns true for every item, including unhandled ones, so the selection is always
        // reported as consumed.
        return true;
    }
	
	
	class IniciandoSesion extends AsyncTask<Void,Void,ActionConfirmation>
	{
		@Override
		protected void onPreExecute() {
			//Launcha cargando
			dc.show(getSupportFragmentManager(), "Iniciando sesion");
			// Prevents the user from dismissing the loading dialog while the login request is in
			// flight.
			dc.setCancelable(false);
		}
		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			return CommunicationServer.IniciarSesion(IniciarSesion.this, editText_IniciarSesionEmail.getText().toString(), editText_IniciarSesionPassword.getText().toString());
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			//Oculta cargando
			dc.getDialog().cancel();
			// A null result is handled as a failure. In that case da keeps whatever text it
			// already had: empty at first, or the previous error message.
			if (result != null && result.isCorrecto())
			{
				//Si se ha obtenido el backup debemos de informar de ello 
				if (result.getValor().equals(true) || result.getValor().equals("true"))
				{
					ComenzarDescargaBackup(true);
				}
				else 
					ComenzarDescargaBackup(false);
			}
			else 
			{
				//Informamos que hay un error
				if (result != null)
					da.setTexto(result.getMensaje());
				da.show(getSupportFragmentManager(), "Error iniciar sesión");
			}
		}
	}
	
	class AplicandoBackup extends AsyncTask<Void,ActionConfirmation,ActionConfirmation>
	{
		@Override
		protected void onPreExecute() {
			//Launcha cargando
			dc.setTitulo(getString(R.string.app_name_min));
			dc.setTexto(getString(R.string.iniciarsesion_mensaje_obteniendo_backup));
			dc.show(getSupportFragmentManager(), "Descargando backup");
		}
		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			ActionConfirmation ac = null;
			// The value of a successful download is turned into a string and passed to updateDB,
			// which reports whether the database was replaced.
			ActionConfirmation acTemp =  CommunicationServer.GuardarBackup(IniciarSesion.this);
			if (acTemp != null && acTemp.isCorrecto())
			{
				 publishProgress(acTemp);
				 // Progress is published before the database update so the UI thread can switch
				 // the loading text while the restore runs.
				 if (DAO_DB.updateDB(getApplicationContext(), acTemp.getValor().toString()))
				 {
					// This call and the two after it run only when updateDB returns true. A failed
					// restore therefore leaves the activity result unset and returns the error
					// confirmation instead.
					setResult(BACKUP_RESTAURADO);
					DAO_DB.getInstance(getApplicationContext());
					ConfiguracionFecha.UpdateInstance(getApplicationContext());
					ac = ActionConfirmation.CreateSuccessConfirmation(getString(R.string.iniciarsesion_mensaje_backup_aplicado_exito));
				 }
				 else
				 {
					 ac = ActionConfirmation.CreateFailureConfirmation(getString(R.string.iniciarsesion_mensaje_backup_aplicado_error));
				 }
			}
			else 
				ac = ActionConfirmation.CreateFailureConfirmation(getString(R.string.iniciarsesion_mensaje_backup_aplicado_error));
			return ac;
		}
		
		@Override
		protected void onProgressUpdate(ActionConfirmation... values) {
			ActionConfirmation ac = values[0];
			// On a successful download only the loading text changes; dc stays open until
			// onPostExecute closes it.
			if (ac.isCorrecto())
			{
				dc.updateTexto(getString(R.string.iniciarsesion_mensaje_aplicando_backup));
			}
			else 
			{
				dc.getDialog().cancel();
				da.setTexto(ac.getMensaje());
				da.setOnClickAceptar(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						
					}
				});
				da.show(getSupportFragmentManager(), "Error descargar backup");
			}
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			// Whatever the outcome, the loading dialog closes and da shows the success or error
			// message. Pressing accept finishes the activity, which returns result 201 to the
			// caller only if the restore succeeded.
			dc.getDialog().cancel();
			da.setTitulo(getString(R.string.app_name_min));
			da.setTexto(result.getMensaje());
			da.setOnClickAceptar(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
			da.show(getSupportFragmentManager(), "Finalizar inicio sesión");
		}
	}

}
