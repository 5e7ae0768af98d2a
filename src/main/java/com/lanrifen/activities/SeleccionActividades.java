/*
 * Shows a searchable list of activities of one kind, chosen by the tipoBusqueda extra: all, recent
 * or custom. onCreate reads the extras, binds the views and runs the first search. Each search
 * switches the ViewSwitcher to child 0, runs the matching Actividad query on a new thread, builds
 * a fresh adapter there and posts to mHandler, which fills the list on the UI thread. The
 * actividades and adaptadorActividades fields are shared by that thread and the UI thread. Tapping
 * a row opens an options dialog for that Actividad, and the custom kind also gets a menu entry
 * that opens CreadorActividades.
 */
package com.lanrifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Actividad;
import com.lanrifen.ui.AdapterActividades;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogContextMenu;
import com.lanrifen.ui.list.IndexableListView;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

public class SeleccionActividades extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener {
	// Variables propias de la clase
	int tipoBusqueda;
	/**
	 * Initial query from the valorBusqueda extra; it only seeds the search field, and every search
	 * reads the field itself.
	 */
	String valorBusqueda;
	// Declaración de los adaptadores
	AdapterActividades adaptadorActividades;

	// Declaración de la acción de la barra
	ActionBar ab;
	/**
	 * Written by the search thread on each search; for a type matching no branch it keeps its
	 * previous value.
	 */
	ArrayList<Actividad> actividades;
	// Declaración de las vistas
	IndexableListView listViewBusqueda;
	ViewSwitcher viewSwitcher;
	EditText editText_Busqueda;
	/**
	 * Dialog most recently shown by onItemClick.
	 */
	DialogContextMenu df;
	//Valores finales
	final static int BUSQUEDA_TODAS = 1;
	final static int BUSQUEDA_RECIENTES = 2;
	final static int BUSQUEDA_PERSONALIZADOS = 3;
	/**
	 * Runs on the UI thread after each search. It shows the new adapter in the list, switches back
	 * to child 1, the result list, and warns when the adapter holds no rows.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created in a field initializer on the main thread, so it is bound to
			// the main looper and this code runs there.
			listViewBusqueda.setAdapter(adaptadorActividades);
			listViewBusqueda.setFastScrollEnabled(true);
			viewSwitcher.setDisplayedChild(1);
			if (adaptadorActividades.isEmpty())
				Toast.makeText(SeleccionActividades.this,
						getString(R.string.buscador_sin_resultados),
						Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		Bundle b = this.getIntent().getExtras();

		// Missing keys fall back to an empty query and to type -1, which matches none of the three
		// query branches in IniciarBusqueda.
		this.valorBusqueda = b.containsKey("valorBusqueda") ? b
				.getString("valorBusqueda") : "";
		this.tipoBusqueda = b.containsKey("tipoBusqueda") ? b
				.getInt("tipoBusqueda") : -1;

		setContentView(R.layout.activity_seleccion_actividades);

		// findViews must follow setContentView, because it looks up views in this layout, and
		// precede establecerValores, which uses those fields.
		findViews();
		establecerValores();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Custom activities are searched again whenever the screen resumes, for example after
		// returning from CreadorActividades through the menu; on first start this is a second
		// search right after the one started by establecerValores.
		if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS)
			IniciarBusqueda();
	}

	private void findViews() {

		ab = getSupportActionBar();
		//Lista que muestra los resultados
		listViewBusqueda = (IndexableListView) findViewById(R.id.listView_Busqueda);
		//View switcher que alterna entre la lista y un mensaje indicando que se estan cargando los resultados
		viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher_Actividades);
		//Campo de texto para teclear la búsqueda
		editText_Busqueda = (EditText) findViewById(R.id.editText_Busqueda);
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(),
				LanriFenAplication.GetTypeFace());
	}

	private void establecerValores() {
		//Configurar la action bar
		ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE);
		SpannableString s = new SpannableString(getString(R.string.app_name_min));

		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.ab.setTitle(s);
		this.ab.setIcon(this.getResources().getDrawable(R.drawable.ic_icon_home));

		// The field is filled before the first IniciarBusqueda, so that search uses the passed-in
		// query.
		editText_Busqueda.setText(valorBusqueda);
		// Establecer la acción del boton imeoptions para ejecutar la busqueda.
		editText_Busqueda
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						IniciarBusqueda();
						// Returning false leaves the editor action unconsumed, so its default
						// handling still runs after the search has started.
						return false;
					}
				});
		IniciarBusqueda();
		listViewBusqueda.setOnItemClickListener(this);
	}

	private void IniciarBusqueda() {
		// Child 0 stays visible while the search runs; mHandler switches back to child 1 when it
		// finishes.
		viewSwitcher.setDisplayedChild(0);
		// The query is read here, because the search thread must not touch views.
		final String texto = editText_Busqueda.getText().toString().trim();

		// Each call starts its own thread; two quick searches both write actividades and
		// adaptadorActividades, and each posts its own message.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				if (tipoBusqueda == BUSQUEDA_TODAS) {
					actividades = Actividad.GetActividades(texto);
				} else if (tipoBusqueda == BUSQUEDA_RECIENTES) {
					actividades = Actividad.GetRecientes(texto);
				} else if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS) {
					actividades = Actividad
							.GetActividadesPersonalizadas(texto);

				}
				// The adapter is built off the UI thread and only attached to the list inside
				// mHandler.
				adaptadorActividades = new AdapterActividades(
						SeleccionActividades.this,
						R.layout.lista_busqueda_item, actividades);
				mHandler.sendEmptyMessage(0);
			}
		});
		t.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The tapped Actividad is taken from adaptadorActividades by row position.
		df = CreadorDialogos.CrearDialogoOpcionesActividad(this,
				adaptadorActividades.getItem(position),
				getSupportFragmentManager());

		FragmentManager fm = this.getSupportFragmentManager();
		df.show(fm, "actividad");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the custom kind gets menu items; returning true still lets the menu be shown for
		// the other kinds, with nothing in it.
		if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS)
			this.getSupportMenuInflater().inflate(
					R.menu.opciones_personalizados_actividades, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		// Starts the creator but leaves result false; the list is refreshed by onResume when this
		// screen comes back.
		case R.id.opcion_menu_anadir_actividad:
			Intent a = new Intent(this, CreadorActividades.class);
			startActivity(a);
			break;
		}
		return result;
	}

}
