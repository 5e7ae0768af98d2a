package com.lanrifen.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Preferencias;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.fragment.ActividadesDiaFragment;
import com.lanrifen.activities.fragment.AlimentosDiaFragment;
import com.lanrifen.activities.fragment.ConsultaFragment;
import com.lanrifen.activities.fragment.ExpertosFragment;
import com.lanrifen.activities.fragment.HomeFragment;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Version;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogYesNo;
import com.lanrifen.utilidades.PreferenciasDietas;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Pantalla principal: una pestaña por cada fragment (inicio, alimentos, actividades, expertos y
 * premium) y un menú con los datos personales y la cuenta.
 */
public class ContainerActivity extends SherlockFragmentActivity
{
	ActionBar ab;

	//Opciones del menú
	static final int MENU_MICUENTA = 1;
	static final int MENU_CUENTA = 2;

	//Petición a IniciarSesion, que devuelve BACKUP_RESTAURADO si ha cambiado la base de datos
	static final int PETICION_INICIARSESION = 1;

	static final String PESTANA_SELECCIONADA = "pestana";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		setContentView(R.layout.activity_container);

		findViews();
		establecerValores(savedInstanceState);
	}

	private void findViews() {
		ab = getSupportActionBar();
	}

	private void establecerValores(Bundle savedInstanceState) {
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE);
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

		// El modo pestañas va antes de añadirlas, para que la primera quede seleccionada
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		anadirPestana(R.string.container_pestana_inicio, "inicio", HomeFragment.class);
		anadirPestana(R.string.label_alimentos, "alimentos", AlimentosDiaFragment.class);
		anadirPestana(R.string.label_actividades, "actividades", ActividadesDiaFragment.class);
		anadirPestana(R.string.container_pestana_expertos, "expertos", ExpertosFragment.class);
		anadirPestana(R.string.container_pestana_premium, "premium", ConsultaFragment.class);

		if (savedInstanceState != null)
			ab.setSelectedNavigationItem(savedInstanceState.getInt(PESTANA_SELECCIONADA, 0));
	}

	private void anadirPestana(int titulo, String tag, Class<? extends Fragment> clase) {
		ActionBar.Tab tab = ab.newTab();
		tab.setText(getString(titulo));
		tab.setTabListener(new PestanaListener(tag, clase));
		ab.addTab(tab);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Si al arrancar se encontró una versión más reciente de la aplicación se avisa una vez
		final Version versionNueva = LanriFenAplication.getVersionNueva();
		if (versionNueva != null && versionNueva.isExisteVersion())
		{
			LanriFenAplication.setVersionNueva(null);
			final DialogYesNo dyn = CreadorDialogos.CrearDialogYesNo(getString(R.string.container_version_nueva_titulo),
					versionNueva.getMensaje(), getString(R.string.container_version_nueva_pregunta), null, null);
			dyn.updateOnClickAceptar(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dyn.getDialog().cancel();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionNueva.getUrlDescarga())));
				}
			});
			dyn.show(getSupportFragmentManager(), "Version nueva");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(PESTANA_SELECCIONADA, ab.getSelectedNavigationIndex());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_MICUENTA, Menu.NONE, R.string.container_menu_micuenta);
		menu.add(Menu.NONE, MENU_CUENTA, Menu.NONE, R.string.container_menu_cuenta);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case MENU_MICUENTA:
			startActivity(new Intent(this, MiCuentaActivity.class));
			result = true;
			break;
		case MENU_CUENTA:
			// Con la sesión ya iniciada se va directamente a la configuración de la cuenta
			if ("true".equals(Preferencias.GetAtributoString(this, getString(com.applica2v2.R.string.app_name), PreferenciasDietas.PREFERENCIASVALIDADO)))
				startActivity(new Intent(this, Configuracion.class));
			else
				startActivityForResult(new Intent(this, IniciarSesion.class), PETICION_INICIARSESION);
			result = true;
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tras restaurar un backup los fragments guardan datos de la base de datos anterior: la
		// pantalla se vuelve a abrir de cero
		if (requestCode == PETICION_INICIARSESION && resultCode == IniciarSesion.BACKUP_RESTAURADO)
		{
			finish();
			startActivity(new Intent(this, ContainerActivity.class));
		}
	}

	/**
	 * Las pestañas se muestran y ocultan, sin volver a crear sus fragments (guardan su vista). Al
	 * volver a una pestaña su fragment se recarga, porque el día elegido (ConfiguracionFecha) puede
	 * haber cambiado en otra.
	 */
	class PestanaListener implements ActionBar.TabListener
	{
		private final String tag;
		private final Class<? extends Fragment> clase;
		private Fragment fragment;

		PestanaListener(String tag, Class<? extends Fragment> clase) {
			this.tag = tag;
			this.clase = clase;

			// Si la actividad se ha vuelto a crear, el fragment ya existe: se reutiliza oculto
			fragment = getSupportFragmentManager().findFragmentByTag(tag);
			if (fragment != null && !fragment.isHidden())
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.hide(fragment);
				ft.commit();
			}
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment == null)
			{
				fragment = Fragment.instantiate(ContainerActivity.this, clase.getName());
				ft.add(R.id.fl_Contenedor, fragment, tag);
			}
			else
			{
				ft.show(fragment);
				if (fragment.isResumed())
					fragment.onResume();
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (fragment != null)
				ft.hide(fragment);
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
