/*
 * Read-only detail screen for one activity record: onCreate takes the code from the idActividad
 * extra, then loads the record from the database and fills the name, category and kcal-per-minute
 * fields. The home button, which closes the screen, is its only action.
 */
package com.lanrifen.activities;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.utilidades.UtilidadesDietas;

public class DetalleActividad extends SherlockActivity {
	ActionBar ab;
	DAO_DB db;
	/**
	 * Stays empty when the extra is missing; the lookup then runs with an escaped empty code.
	 */
	String idActividad = "";
	TextView textView_DetalleActividadCategoria;
	TextView textView_DetalleActividadKcalMin;
	TextView textView_DetalleActividadNombre;
	Actividad actividad;
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("idActividad"))
			idActividad = b.getString("idActividad");
		else
			idActividad = "";
		
		// Views must exist before findViews, and the action bar and text views must be found
		// before establecerValores fills them.
		setContentView(R.layout.activity_detalle_actividad);
		cargarComponentes();
		findViews();
		establecerValores();	
	}
	
	/**
	 * Instancio la conexion a la BBDD
	 */
	private void cargarComponentes() {
		db = DAO_DB.getInstance(this);
	}

	/**
	 * Cargo las vistas
	 */
	private void findViews() {			
		ab = getSupportActionBar();	
		TextView titulo = (TextView) findViewById(R.id.textView_Titulo);
		titulo.setText(getString(R.string.detalle_actividad_general));
		textView_DetalleActividadCategoria = (TextView) findViewById(R.id.textView_DetalleActividadCategoria);
		textView_DetalleActividadKcalMin = (TextView) findViewById(R.id.textView_DetalleActividadKcalMin);
		textView_DetalleActividadNombre = (TextView) findViewById(R.id.textView_DetalleActividadNombre);
		
		// The shared header layout's navigation arrows are hidden on this screen.
		findViewById(R.id.imageView_HistoricoAdelante).setVisibility(View.GONE);
		findViewById(R.id.imageView_HistoricoAtras).setVisibility(View.GONE);
		
		Fuentes.overrideFonts(this, 
				getWindow().getDecorView(), 
				LanriFenAplication.GetTypeFace());	
    }
	
	/**
	 * Cargo la actividad y muestro sus datos
	 */
	private void establecerValores() {				
		// Obtengo la info de la peticion
		actividad = (Actividad)db.getEntidad(Actividad.class, Actividad.NOMBRETABLA, 
												Actividad.CODIGO + "=" + DatabaseUtils.sqlEscapeString(idActividad), false);
		
		
		
		// Info en cabecera
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));
		// The title is the short app name drawn with a custom font span covering the whole string.
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		
		// Info actividad
		this.textView_DetalleActividadNombre.setText(actividad.getStringField(Actividad.NOMBRE));
		// Fields are shown as the stored strings, with no formatting applied to the kcal value.
		this.textView_DetalleActividadCategoria.setText(actividad.getStringField(Actividad.CATEGORIA));
		this.textView_DetalleActividadKcalMin.setText(actividad.getStringField(Actividad.KCALMIN));
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		// Only the home button is handled; it finishes the activity and returns to the previous
		// screen, while other ids return false.
		switch (item.getItemId()) {
		case android.R.id.home:			
			finish();
			break;
		default:
			r = false;
			break;
		}

		return r;
	}
}
