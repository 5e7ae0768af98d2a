/*
 * Shows a searchable list of foods or recipes, with the kind chosen by the tipoBusqueda extra:
 * recipes, all foods, recent foods or custom recipes. onCreate reads the extras, sets up the
 * views, the hint and the listeners, then runs the first search. Each search flips the
 * ViewSwitcher, runs the matching Alimento or Receta query on a new thread, builds an
 * AdapterAlimentos there and posts to mHandler, which attaches it and flips the switcher back on
 * the UI thread. The alimentos and adaptadorAlimentos fields are shared by that thread and the UI
 * thread. Tapping a row opens an options dialog, and custom recipes also get a menu entry that
 * opens CreadorRecetas.
 */
package com.lanrifen.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.Receta;
import com.lanrifen.ui.AdapterAlimentos;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAlimentoDia;
import com.lanrifen.ui.dialogos.DialogContextMenu;
import com.lanrifen.ui.list.IndexableListView;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

public class SeleccionAlimentos extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	//Variables propias de la clase
	int tipoBusqueda;
	/**
	 * Seed text for the search field; searches read the field, not this value.
	 */
	String parametrosBusqueda = "";
	//Declaración de las variables que gestionan la informacion.
	AdapterAlimentos adaptadorAlimentos;

	//Declaración de la acción de la barra.
	ActionBar ab;
	/**
	 * Set by the search thread and read by mHandler; a type matching no branch leaves it as it
	 * was.
	 */
	ArrayList<Alimento> alimentos;
	//Declaración de las vistas.
	IndexableListView listView_Busqueda;
	ViewSwitcher viewSwitcher;
	EditText editText_Busqueda;
	DialogAlimentoDia da;
	DialogContextMenu df;
	//Valores finales para identificar las busquedas.
	final static int BUSQUEDA_RECETAS = 1;
	final static int BUSQUEDA_TODOS = 2;
	final static int BUSQUEDA_RECIENTES = 3;
	final static int BUSQUEDA_PERSONALIZADOS = 4;

	/**
	 * Runs on the UI thread after each search: shows the new adapter in the list and undoes the
	 * showPrevious from IniciarBusqueda. The empty check reads the list itself, not the adapter.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView_Busqueda.setAdapter(adaptadorAlimentos);
			listView_Busqueda.setFastScrollEnabled(true);
			// ViewSwitcher wraps its index, so with two children showNext after showPrevious
			// returns to the starting child: from child 0, showPrevious asks for -1, which wraps
			// to 1, and showNext then asks for 2, which wraps to 0.
			viewSwitcher.showNext();
			if (alimentos.size() == 0)
				Toast.makeText(SeleccionAlimentos.this,
						getString(R.string.buscador_sin_resultados),
						Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		Bundle b = this.getIntent().getExtras();
		// Missing keys give type -1, which matches no query branch and no hint, and an empty
		// query.
		this.tipoBusqueda = b.containsKey("tipoBusqueda") ? b
				.getInt("tipoBusqueda") : -1;
		this.parametrosBusqueda = b.containsKey("parametrosBusqueda") ? b
				.getString("parametrosBusqueda") : "";
		setContentView(R.layout.activity_seleccion_alimentos);

		findViews();
		establecerValores();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Custom recipes are searched again on every resume, so ones added through CreadorRecetas
		// appear on return. On first start this follows the search already run by
		// establecerValores; each of the two calls flips the switcher and each finished search
		// flips it back, so the flips cancel out.
		if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS)
			IniciarBusqueda();
	}

	private void findViews() {
		this.ab = this.getSupportActionBar();
		
		this.listView_Busqueda = (IndexableListView) this
				.findViewById(R.id.expandableListView_Busqueda);
		this.viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher_Alimentos);
		this.editText_Busqueda = (EditText) findViewById(R.id.editText_Busqueda);
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(),
				LanriFenAplication.GetTypeFace());
	}

	private void establecerValores() {
		//Settear la action bar.
		this.ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE);

		this.ab.setIcon(this.getResources().getDrawable(R.drawable.ic_icon_home));
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.ab.setTitle(s);
		//Cambiar el texto que indica que es lo que se está buscando.
		if (tipoBusqueda == BUSQUEDA_TODOS
				|| tipoBusqueda == BUSQUEDA_RECIENTES)
			editText_Busqueda
					.setHint(getString(R.string.seleccion_alimentos_titulo));
		else if (tipoBusqueda == BUSQUEDA_RECETAS)
			editText_Busqueda
					.setHint(getString(R.string.seleccion_recetas_buscando_recetas));
		else if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS)
			editText_Busqueda
					.setHint(getString(R.string.seleccion_personalizados_buscando_personalizados));

		// Set before the first IniciarBusqueda, so that search uses the passed-in parameters.
		editText_Busqueda.setText(parametrosBusqueda);

		editText_Busqueda
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The search starts before the keyboard is hidden. Returning true consumes
						// the action, so its default handling does not run and the keyboard is
						// closed here instead.
						IniciarBusqueda();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editText_Busqueda.getWindowToken(), 0);

						return true;
					}
				});

		IniciarBusqueda();
		this.listView_Busqueda.setOnItemClickListener(this);
	}

	/**
	 * Metodo que inicia la busqueda
	 */
	private void IniciarBusqueda() {
		// Each call flips the switcher once, and mHandler flips it once for each finished search.
		viewSwitcher.showPrevious();
		// The query is read here, because the search thread must not touch views.
		final String texto = editText_Busqueda.getText().toString().trim();

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Recipe kinds query Receta and food kinds query Alimento, each filtered by the
				// trimmed field text.
				if (tipoBusqueda == BUSQUEDA_RECETAS)
					alimentos = Receta.GetRecetas(texto);
				else if (tipoBusqueda == BUSQUEDA_TODOS)
					alimentos = Alimento.GetAlimentos(texto);
				else if (tipoBusqueda == BUSQUEDA_RECIENTES) {

					alimentos = Alimento.GetRecientes(texto);
				} else if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS) {

					alimentos = Receta
							.GetRecetasPersonalizadas(texto);
				}
				// Built off the UI thread; the list only receives it inside mHandler.
				adaptadorAlimentos = new AdapterAlimentos(
						SeleccionAlimentos.this, R.layout.lista_busqueda_item,
						alimentos);
				mHandler.sendEmptyMessage(0);
			}
		});

		t.start();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item is taken from adaptadorAlimentos by position, which is the adapter last
		// written by a search thread.
		df = CreadorDialogos.CrearDialogoOpcionesAlimento(this,
				adaptadorAlimentos.getItem(position),
				this.getSupportFragmentManager());
		FragmentManager fm = this.getSupportFragmentManager();
		df.show(fm, "seleccion receta");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only custom recipes get menu items; returning true still lets the menu be shown for the
		// other kinds, with nothing in it.
		if (tipoBusqueda == BUSQUEDA_PERSONALIZADOS)
			this.getSupportMenuInflater().inflate(R.menu.opciones_personalizados,
					menu);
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
		// Opens the recipe creator but returns false; onResume reloads the custom list when this
		// screen is back.
		case R.id.opcion_menu_anadir_receta:
			Intent a = new Intent(this, CreadorRecetas.class);
			startActivity(a);
			break;
		}
		return result;
	}
}
