/*
 * Creates or edits one row of the activities table, creating a new row when no id extra arrives.
 * onCreate reads the id, and establecerValores then loads that row or builds an empty Actividad
 * and fills the two fields from it. The save button copies the trimmed text back into that same
 * object, and Actividad.SaveOrUpdate persists it. The name the row had when loaded is kept so the
 * duplicate check can skip the row's own name.
 */
package com.lanrifen.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Creación y edición de una actividad personalizada: nombre y kcal por minuto y kg de peso. Sin
 * el extra "idActividad" se crea una nueva; con él se edita esa.
 */
public class CreadorActividades extends SherlockFragmentActivity
implements View.OnClickListener {
	public static final String ID_ACTIVIDAD = "idActividad";
	/**
	 * An empty string marks creation; establecerValores compares against "" rather than null.
	 */
	String idActividad = "";
	ActionBar ab;

	EditText editText_Nombre;
	EditText editText_Kcal;
	Button button_Guardar;

	Actividad actividad;
	/**
	 * Stays empty for a new activity. A new activity's name is therefore always looked up for
	 * duplicates, unless the name is also empty.
	 */
	String nombreInicialActividad = "";

	/**
	 * The single ? is bound to idActividad, so the query matches only that code.
	 */
	private static final String SQLACTIVIDAD = "SELECT * FROM " + Actividad.NOMBRETABLA + " WHERE " + Actividad.CODIGO + " = ?";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		Bundle b = getIntent().getExtras();
		// Un idActividad vacío indica que se crea una actividad nueva
		if (b != null && b.containsKey(ID_ACTIVIDAD))
			idActividad = b.getString(ID_ACTIVIDAD);
		else
			idActividad = "";
		setContentView(R.layout.activity_creador_actividades);
		findViews();
		establecerValores();
	}

	private void findViews() {
		ab = getSupportActionBar();
		editText_Nombre = (EditText) findViewById(R.id.editText_CreadorActividadNombre);
		editText_Kcal = (EditText) findViewById(R.id.editText_CreadorActividadKcal);
		button_Guardar = (Button) findViewById(R.id.button_CreadorActividadGuardar);
		Fuentes.overrideFonts(this, getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
	}

	private void establecerValores() {
		// Compruebo si estamos creando o editando.
		if (idActividad.equals(""))
			actividad = new Actividad();
		else {
			// The loaded object is kept in the field, and CrearActividad later fills and saves
			// this same object.
			actividad = (Actividad) DAO_DB.getInstance(this).getEntidad(Actividad.class, SQLACTIVIDAD, new String[] { idActividad });
			// Recorded before any edit so CrearActividad can recognise the activity's own name.
			nombreInicialActividad = actividad.getStringField(Actividad.NOMBRE);
		}

		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));
		SpannableString s = new SpannableString(getString(R.string.creador_actividad_titulo));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);

		editText_Nombre.setText(actividad.getStringField(Actividad.NOMBRE));
		editText_Kcal.setText(actividad.getStringField(Actividad.KCALMIN));

		button_Guardar.setOnClickListener(this);
	}

	/**
	 * Como en las recetas, no se acepta el nombre de otra actividad que ya exista. Los valores los
	 * valida Actividad.SaveOrUpdate; la pantalla solo se cierra si se ha guardado.
	 */
	private void CrearActividad() {
		String nombre = editText_Nombre.getText().toString().trim();

		// Example: when editing "Correr", typing " correr " trims to "correr", which equals the
		// initial name ignoring case, so no lookup is made. Typing the name of another existing
		// activity shows the duplicate toast and saves nothing.
		if (!nombre.equalsIgnoreCase(nombreInicialActividad.trim())
				&& Actividad.GetActividadesPorNombre(nombre).size() > 0) {
			Toast.makeText(this, getString(R.string.creador_actividad_mensaje_error_nombre_duplicado), Toast.LENGTH_LONG).show();
		} else {
			actividad.setNombre(nombre);
			// Kcal is stored as trimmed text; checking it is left to SaveOrUpdate.
			actividad.setKcalMin(editText_Kcal.getText().toString().trim());
			ActionConfirmation ac = actividad.SaveOrUpdate(this);
			if (ac.isCorrecto()) {
				// finish() does not end this method, so the success toast is still raised. On
				// failure the screen stays open and shows the message.
				this.finish();
				Toast.makeText(this, ac.getMensaje(), Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, ac.getMensaje(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			r = true;
			break;
		}
		return r;
	}

	@Override
	public void onClick(View view) {
		// Only the save button is wired to this listener.
		if (view.equals(button_Guardar))
			CrearActividad();
	}
}
