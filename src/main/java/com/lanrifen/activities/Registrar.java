/*
 * Lets the user create an account. The email and password fields, possibly prefilled from the
 * extras, are checked for emptiness on the accept tap. A Registrando task then sends them to
 * CommunicationServer.Registrar off the UI thread while a loading dialog that cannot be cancelled
 * is shown. The returned ActionConfirmation decides the outcome: its message appears in an accept
 * dialog, and accepting that dialog closes the activity only on success. The loading dialog is
 * kept in the activity field dc so that the task's pre and post steps share it.
 */
package com.lanrifen.activities;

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
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAceptar;
import com.lanrifen.ui.dialogos.DialogCargando;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Registro de una cuenta nueva con email y contraseña. IniciarSesion le pasa lo que el usuario ya
 * había escrito ("email" y "pass"); registrado, se vuelve a IniciarSesion para entrar.
 */
public class Registrar extends SherlockFragmentActivity implements OnClickListener
{
	ActionBar ab;

	EditText editText_RegistrarEmail;
	EditText editText_RegistrarPassword;
	Button button_RegistrarAceptar;

	/**
	 * Set in onPreExecute and closed in onPostExecute; it stays null until the first registration
	 * attempt.
	 */
	DialogCargando dc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		setContentView(R.layout.activity_registrar);
		// findViews must run first, because establecerValores uses ab, both edit texts and the
		// button that findViews fills in, and these would still be null.
		findViews();
		establecerValores();
	}

	private void findViews()
	{
		ab = getSupportActionBar();
		editText_RegistrarEmail = (EditText) findViewById(R.id.editText_RegistrarEmail);
		editText_RegistrarPassword = (EditText) findViewById(R.id.editText_RegistrarPassword);
		button_RegistrarAceptar = (Button) findViewById(R.id.button_RegistrarAceptar);
		// Applied to the whole decor view, so it must follow setContentView to reach the layout's
		// views.
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	}

	private void establecerValores()
	{
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                               | ActionBar.DISPLAY_HOME_AS_UP
                               | ActionBar.DISPLAY_SHOW_TITLE);
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

		// IniciarSesion solo pasa los campos que no estaban vacíos
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("email"))
			editText_RegistrarEmail.setText(b.getString("email"));
		if (b != null && b.containsKey("pass"))
			editText_RegistrarPassword.setText(b.getString("pass"));

		button_RegistrarAceptar.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v.equals(button_RegistrarAceptar))
		{
			// Only an empty string counts as missing, so a field holding spaces passes. The email
			// is checked first, so when both are empty only its toast appears.
			if (editText_RegistrarEmail.getText().toString().length() == 0)
				Toast.makeText(this, getString(R.string.iniciarsesion_mensaje_introduzca_email), Toast.LENGTH_SHORT).show();
			else if (editText_RegistrarPassword.getText().toString().length() == 0)
				Toast.makeText(this, getString(R.string.iniciarsesion_mensaje_introduzca_pass), Toast.LENGTH_SHORT).show();
			else
			{
				// A fresh task is made on each tap, since an AsyncTask instance can be executed
				// only once.
				Registrando r = new Registrando();
				r.execute();
			}
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
        switch (item.getItemId()) {
            // The home icon, enabled as up in establecerValores, just finishes; any other item
            // returns false.
            case android.R.id.home:
                    finish();
                    result = true;
                    break;
        }
        return result;
    }

	class Registrando extends AsyncTask<Void,Void,ActionConfirmation>
	{
		@Override
		protected void onPreExecute() {
			dc = CreadorDialogos.CrearDialogoCargando(getString(R.string.app_name_min), getString(R.string.registrar_mensaje_registrando));
			dc.show(getSupportFragmentManager(), "Registrando");
			// Not cancelable, so the back key cannot dismiss it while the request runs; only
			// onPostExecute closes it.
			dc.setCancelable(false);
		}

		@Override
		protected ActionConfirmation doInBackground(Void... params) {
			return CommunicationServer.Registrar(Registrar.this, editText_RegistrarEmail.getText().toString(), editText_RegistrarPassword.getText().toString());
		}

		@Override
		protected void onPostExecute(ActionConfirmation result) {
			dc.getDialog().cancel();
			if (result.isCorrecto())
			{
				// Registrado: al aceptar se vuelve a IniciarSesion para entrar con la cuenta
				DialogAceptar da = CreadorDialogos.CrearDialogoAceptar(getString(R.string.app_name_min), result.getMensaje());
				da.setOnClickAceptar(new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
				da.show(getSupportFragmentManager(), "Registrado");
			}
			else
			{
				// No click listener is set here, so dismissing the error leaves the activity open
				// with the fields as typed.
				DialogAceptar da = CreadorDialogos.CrearDialogoAceptar(getString(R.string.registrar_mensaje_error_titulo), result.getMensaje());
				da.show(getSupportFragmentManager(), "Error registrar");
			}
		}
	}
}
