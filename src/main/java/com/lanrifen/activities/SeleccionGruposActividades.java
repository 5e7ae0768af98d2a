/*
 * Shows activity groups in an expandable list, narrowed by the search text, and opens an options
 * dialog for a tapped activity. onCreate gets the DAO_DB instance, binds the views and runs the
 * first group search, and the editor action searches again. Each search builds an
 * AdapterGruposActividades, attaches it and queues a message to mHandler, which switches the
 * ViewSwitcher back to child 0 and warns when nothing matched. Expanding a group collapses every
 * other one and, after a short delay, scrolls to it through hAnimation, using the groupActive
 * field they share.
 */
package com.lanrifen.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.GrupoActividades;
import com.lanrifen.ui.AdapterGruposActividades;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogContextMenu;
import com.lanrifen.utilidades.UtilidadesDietas;

public class SeleccionGruposActividades extends SherlockFragmentActivity
		implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

	ExpandableListView listview;
	EditText editText_Busqueda;
	AdapterGruposActividades adaptadorgrupos;
	ActionBar ab;
	DAO_DB db;
	DialogContextMenu df;
	ViewSwitcher viewSwitcher_Actividades;
	
	/**
	 * Created in a field initializer on the main thread, so messages are handled there; child 1 is
	 * shown during a search and this returns to child 0.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewSwitcher_Actividades.setDisplayedChild(0);
			
			// getAdapter on an ExpandableListView returns the flat adapter built over
			// adaptadorgrupos, so it is empty when no group is listed.
			if (listview.getAdapter().isEmpty())
				Toast.makeText(SeleccionGruposActividades.this,
						getString(R.string.buscador_sin_resultados),
						Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Group index of the last expansion, -1 until one happens; read later by hAnimation.
	 */
	int groupActive = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		setContentView(R.layout.activity_seleccion_gruposactividades);

		// The DAO_DB instance is fetched first; findViews must precede establecerValores, which
		// uses the views and starts the first search.
		cargarComponentes();
		findViews();
		establecerValores();
		
		
		
	}

	private void cargarComponentes() {
		db = DAO_DB.getInstance(this);
	}

	private void findViews() {
		ab = this.getSupportActionBar();
		
		listview = (ExpandableListView) findViewById(R.id.expandableListView_Busqueda);
		editText_Busqueda = (EditText) findViewById(R.id.editText_Busqueda);
		viewSwitcher_Actividades = (ViewSwitcher) findViewById(R.id.viewSwitcher_Actividades);
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(),
				LanriFenAplication.GetTypeFace());
	}

	private void establecerValores() {
		ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE);
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setIcon(this.getResources().getDrawable(R.drawable.ic_icon_home));
		editText_Busqueda
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Searches first, then hides the keyboard; returning false lets the
						// default action handling run as well.
						IniciarBusquedaGrupos();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editText_Busqueda.getWindowToken(), 0);
						return false;
					}
				});

		IniciarBusquedaGrupos();

		// The keyboard is hidden once more after the first search has filled the list.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText_Busqueda.getWindowToken(), 0);
		// Only the expand listener is set here; the child click listener is set along with each
		// new adapter in IniciarBusquedaGrupos.
		listview.setOnGroupExpandListener(this);
	}

	private void IniciarBusquedaGrupos() {
		// Because the search below runs on this same thread, the message it posts to mHandler is
		// handled only after this method returns.
		viewSwitcher_Actividades.setDisplayedChild(1);

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// Empty text lists every group; otherwise the text is wrapped in % signs, for
				// example "bici" becomes "%bici%", and the same pattern goes to both the query and
				// the adapter.
				String param = editText_Busqueda.getText().toString().trim();

				if (param.length() > 0) {
					param = "%" + param + "%";
					adaptadorgrupos = new AdapterGruposActividades(
							SeleccionGruposActividades.this,
							GrupoActividades.GetGruposConActividad(
									SeleccionGruposActividades.this, param),
							param);
				} else {
					adaptadorgrupos = new AdapterGruposActividades(
							SeleccionGruposActividades.this,
							GrupoActividades
									.GetGrupos(SeleccionGruposActividades.this),
							"");
				}

				listview.setAdapter(adaptadorgrupos);
				listview.setOnChildClickListener(SeleccionGruposActividades.this);
				mHandler.sendEmptyMessage(0);
			}
		});
		// run() executes the Runnable on the calling thread, not on a new one, so the adapter and
		// the child click listener are set before this method returns.
		t.run();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The Actividad comes from the current adapter's child at the tapped group and child
		// positions; returning true marks the click as handled.
		df = CreadorDialogos.CrearDialogoOpcionesActividad(this,
				adaptadorgrupos.getChild(groupPosition, childPosition),
				getSupportFragmentManager());

		FragmentManager fm = this.getSupportFragmentManager();
		df.show(fm, "actividad");
		return true;
	}

	/**
	 * Metodo que se encarga de volver a la ventana anterior.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
		}
		return result;
	}
	
	@Override
	public void onGroupExpand(int groupPosition) {
         // Collapsing all other groups keeps one group open, so the expanded group's flat position
         // equals its group index. For example, expanding group 3 leaves groups 0 to 2 collapsed
         // above it, so it sits at position 3, which is the value hAnimation scrolls to.
         for (int i = 0; i < adaptadorgrupos.getGroupCount(); i++)
              if (i != groupPosition)
            	  listview.collapseGroup(i);
         groupActive = groupPosition;
         irA();
         
	}
	
	// Espera un momento y desplaza la lista hasta el grupo expandido
	private void irA()
	{
		// The 200 ms sleep runs on its own thread so the UI thread is not blocked. Any exception,
		// including an interrupt during the sleep, is caught, and then no scroll is requested.
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try
				{
					Thread.sleep(200);
					hAnimation.sendEmptyMessage(0);
				}
				catch (Exception e) {
				}
			}
		});
		
		th.start();
		
	}
	
	private Handler hAnimation = new Handler()
	{@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread where the Handler was created. It reads groupActive when the
			// message is handled, so a later expansion within the delay decides the target.
			listview.smoothScrollToPosition(groupActive);
		}
	};
}
