/*
 * Shows the nutrient breakdown of one food, looked up by the code in the "idAlimento" intent
 * extra, as a row of swipeable pages. onCreate reads the extra, sets the layout, then calls
 * cargarComponentes, findViews, establecerValores and establecerEventos in that order, since each
 * step uses fields set by the one before. establecerValores loads the food and builds the page
 * fragments. The general composition page is always present, and minerals, vitamins and fatty
 * acids pages are added only in the Premium version. The header title and the back and forward
 * arrows follow the current page, updated from arrow clicks and from the pager's page-selected
 * callback.
 */
package com.lanrifen.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.modelo.CompuestoGeneral;
import com.lanrifen.modelo.Ingrediente;
import com.lanrifen.modelo.Receta;
import com.lanrifen.ui.AdapterAlimentoIngredientes;
import com.lanrifen.ui.AdapterComposicionGeneral;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

/**
 * Acts as both the arrow click listener and the pager's page listener, so every way of changing
 * page ends in ActualizarTitulo.
 */
public class DetalleAlimento extends SherlockFragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener  {
	MyAdapter mAdapter;
	ViewPager mPager;
	/**
	 * Page list shared with MyAdapter; its size also tells ActualizarTitulo which position is the
	 * last page.
	 */
	ArrayList<SherlockFragment> frams;
	DAO_DB db;
	/**
	 * Empty string when the extra is missing, so the lookup matches no row and the pages show
	 * empty lists.
	 */
	String idIngrediente;
	/**
	 * Null when no row matched; each fragment then falls back to an empty list.
	 */
	Ingrediente ingrediente;
	ActionBar ab;

	TextView tvTitulo;
	ImageView ivAdelante;
	ImageView ivAtras;
	TextView textView_DetalleRecetaTitulo;
	/**
	 * Llamada al crear esta actividad
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Notifies the analytics library that the screen started before any extras or views are
		// handled.
		Census.getInstance().notifyStart(this.getApplicationContext(),"YOUR_COMSCORE_CLIENT_ID","YOUR_COMSCORE_PUBLISHER_SECRET");
		Bundle b = getIntent().getExtras();

		if(b!=null && b.containsKey("idAlimento")){
			idIngrediente = b.getString("idAlimento");
		}
		else{
			idIngrediente = "";
		}

		// Reuses the recipe detail layout, which holds the pager, header title, arrows and name
		// text looked up in findViews.
		setContentView(R.layout.activity_detalle_receta);
		cargarComponentes();
		findViews();
		establecerValores();
		establecerEventos();
	}

	/**
	 * Carga los componentes que utilizará esta actividad
	 */
	private void cargarComponentes(){
		db = DAO_DB.getInstance(this);
	}
	/**
	 * ENCUENTRA LAS VISTAS PARA PODER UTILIZAR ADEMAS NOS PERMITE AQUI
	 * CAMBIARLAS SI ES NECESARIO
	 */
	private void findViews(){
		ab = getSupportActionBar();
		mPager = (ViewPager)findViewById(R.id.pager);
		tvTitulo = (TextView)findViewById(R.id.textView_Titulo);
		textView_DetalleRecetaTitulo = (TextView)findViewById(R.id.textView_DetalleRecetaTitulo);
		ivAdelante = (ImageView)findViewById(R.id.imageView_HistoricoAdelante);
		ivAtras = (ImageView)findViewById(R.id.imageView_HistoricoAtras);
		
		// Applies the regular typeface to the whole window first, then the bold one to the header
		// title; the second call wins for that view.
		Fuentes.overrideFonts(this, this.getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
		Fuentes.overrideFonts(this, tvTitulo, LanriFenAplication.GetTypeFaceNegrita());
	}
	
	/**
	 * Establece los valores de este layout a mostrar por defecto
	 */
	private void establecerValores(){
		// Home is shown as an up button; a press on it is handled in onOptionsItemSelected.
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE |
				ActionBar.DISPLAY_HOME_AS_UP |
				ActionBar.DISPLAY_SHOW_HOME);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));
		// The span covers the whole short app name, from 0 to its length, so the entire action bar
		// title uses the custom font.
		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		
		// Las comillas simples se duplican para que el codigo no altere la consulta
		ingrediente = (Ingrediente) db.getEntidad(Ingrediente.class, Ingrediente.NOMBRETABLA, Ingrediente.CODIGO+"='"+String.valueOf(idIngrediente).replace("'", "''")+"'", false);
		// getEntidad gives an empty entity, not null, when no row matches the code
		if(ingrediente!=null && ingrediente.getStringField(Ingrediente.CODIGO)==null)
			ingrediente = null;
		if(ingrediente!=null){
			textView_DetalleRecetaTitulo.setText(ingrediente.getStringField(Receta.NOMBRE));
		}
		
		//Aqui añadirémos los futuros FRAGMENTS
		frams = new ArrayList<SherlockFragment>();
		
		// The general page is always at index 0, matching the composition title chosen in
		// ActualizarTitulo.
		frams.add(DetalleIngredienteGeneral.newInstance(ingrediente));
		// The order of these adds must match the cases in ActualizarTitulo: index 1 minerals, 2
		// vitamins, 3 fatty acids.
		if(LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium)){
			frams.add(DetalleIngredienteMinerales.newInstance(ingrediente));
			frams.add(DetalleIngredienteVitaminas.newInstance(ingrediente));
			frams.add(DetalleIngredienteAcidosGrasos.newInstance(ingrediente));
		}
		
		
		mAdapter = new MyAdapter(getSupportFragmentManager(), frams);
		
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		// Sets the header and arrows for the first page directly, before any swipe or click has
		// happened.
		ActualizarTitulo(0);
	}
	
	/**
	 * ESTABLECE LOS EVENTOS A LOS DISTINTOS BOTONES ETC
	 */
	private void establecerEventos(){
		ivAdelante.setOnClickListener(this);
		ivAtras.setOnClickListener(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is consumed; any other item returns false.
		boolean b = false;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			b = true;
			break;
		}
		
		return b;
	}
	
	@Override
	public void onClick(View v) {
		// At the first or last page the matching arrow is GONE, so these clicks can only move
		// within the page range.
		if(v.equals(ivAdelante))
			VerSeleccion(mPager.getCurrentItem()+1);
		if(v.equals(ivAtras))
			VerSeleccion(mPager.getCurrentItem()-1);
	}
	
	/**
	 * Vemos el item seleccionado
	 * @param position //Posición del item seleccionado
	 */
	private void VerSeleccion(int position){
		// Changing the page also fires onPageSelected, which calls ActualizarTitulo as well; the
		// direct call here gives the same result.
		mPager.setCurrentItem(position);
		ActualizarTitulo(position);
	}
	
	/**
	 * Establece el titulo del panel superior según el tab actual
	 * @param position //Tab en cuestión
	 */
	private void ActualizarTitulo(int position){
		// Picks the header text from the position; positions above 3 keep the previous text.
		switch(position){
		case 0:
			ivAtras.setVisibility(View.GONE);
			tvTitulo.setText(getString(R.string.detalle_alimento_composicion));
			break;
		case 1:
			tvTitulo.setText(getString(R.string.detalle_alimento_minerales));
			break;
		case 2:
			tvTitulo.setText(getString(R.string.detalle_alimento_vitaminas));
			break;
		case 3:
			ivAdelante.setVisibility(View.GONE);
			tvTitulo.setText(getString(R.string.detalle_alimento_acidosgrasos));
			break;
		}
		//ESTABLECEMOS LAS FLECHAS
		if(position==0){
			ivAtras.setVisibility(View.GONE);
		}
		else{
			ivAtras.setVisibility(View.VISIBLE);
		}
		
		if(position==frams.size()-1){
			ivAdelante .setVisibility(View.GONE);
		}
		else{
			ivAdelante .setVisibility(View.VISIBLE);
		}
	}
	
	

	/**
	 * Serves the prebuilt fragments from the shared list instead of creating new ones per
	 * position.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		ArrayList<SherlockFragment> fms;

		public MyAdapter(FragmentManager fm, ArrayList<SherlockFragment> fragments) {
			super(fm);
			this.fms = fragments;
		}

		@Override
		public int getCount() {
			return fms.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same instance that establecerValores built for this position.
			return fms.get(position);
		}
	}


	public static class DetalleIngredienteGeneral extends SherlockFragment {
		/**
		 * The ingredient is kept in this static field, not in the arguments Bundle. Every instance
		 * of the class reads the value from the latest newInstance call.
		 */
		static Ingrediente mIngrediente;

		/**
		 * Stores the ingredient statically and attaches an empty Bundle as arguments.
		 */
		static DetalleIngredienteGeneral newInstance(Ingrediente ingrediente) {
			DetalleIngredienteGeneral f = new DetalleIngredienteGeneral();
			mIngrediente = ingrediente;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(
					R.layout.fragment_detalle_receta_general, null, false);
			TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
			// The header string is formatted with 100.00 as its argument, the same in all four
			// composition pages.
			textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, 100.00));

			// Lista para mostrar la información
			ListView listview = (ListView) view
					.findViewById(R.id.listView_ComposicionGeneral);
			// A null ingredient gives an empty list, so the adapter always receives a non-null
			// list.
			ArrayList<CompuestoGeneral> compuestos = mIngrediente!=null ? mIngrediente.GetComposicionGeneral(getSherlockActivity()) : new ArrayList<CompuestoGeneral>();
			AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(
					getSherlockActivity(), R.layout.lista_alimentos_item,
					compuestos);
			listview.setAdapter(adapter);

			// Applies the regular typeface to the whole inflated page.
			Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

			return view;
		}
	}
	
	/**
	 * Same structure as the general page, but it lists the ingredient's fatty acid composition.
	 */
	public static class DetalleIngredienteAcidosGrasos extends SherlockFragment {
		/**
		 * Static like the other pages, so it holds the ingredient from the most recent newInstance
		 * call.
		 */
		static Ingrediente mIngrediente;

		static DetalleIngredienteAcidosGrasos newInstance(Ingrediente ingrediente) {
			DetalleIngredienteAcidosGrasos f = new DetalleIngredienteAcidosGrasos();
			mIngrediente = ingrediente;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(
					R.layout.fragment_detalle_receta_general, null, false);
			TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
			textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, 100.00));

			// Lista para mostrar la información
			ListView listview = (ListView) view
					.findViewById(R.id.listView_ComposicionGeneral);
			// A null ingredient gives an empty list, as on the general page.
			ArrayList<CompuestoGeneral> compuestos = mIngrediente!=null ? mIngrediente.GetComposicionAcidosGrasos(getSherlockActivity()) : new ArrayList<CompuestoGeneral>();
			AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(
					getSherlockActivity(), R.layout.lista_alimentos_item,
					compuestos);
			listview.setAdapter(adapter);

			Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

			return view;
		}
	}
	
	/**
	 * Same structure as the general page, but it lists mineral composition.
	 */
	public static class DetalleIngredienteMinerales extends SherlockFragment {
		static Ingrediente mIngrediente;

		static DetalleIngredienteMinerales newInstance(Ingrediente ingrediente) {
			DetalleIngredienteMinerales f = new DetalleIngredienteMinerales();
			mIngrediente = ingrediente;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(
					R.layout.fragment_detalle_receta_general, null, false);
			TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
			textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, 100.00));

			// Lista para mostrar la información
			ListView listview = (ListView) view
					.findViewById(R.id.listView_ComposicionGeneral);
			// A null ingredient gives an empty list.
			ArrayList<CompuestoGeneral> compuestos = mIngrediente!=null ? mIngrediente.GetComposicionMineral(getSherlockActivity()) : new ArrayList<CompuestoGeneral>();
			AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(
					getSherlockActivity(), R.layout.lista_alimentos_item,
					compuestos);
			listview.setAdapter(adapter);

			Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

			return view;
		}
	}
	
	/**
	 * Same structure as the general page, but it lists vitamin composition.
	 */
	public static class DetalleIngredienteVitaminas extends SherlockFragment {
		static Ingrediente mIngrediente;

		static DetalleIngredienteVitaminas newInstance(Ingrediente ingrediente) {
			DetalleIngredienteVitaminas f = new DetalleIngredienteVitaminas();
			mIngrediente = ingrediente;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(
					R.layout.fragment_detalle_receta_general, null, false);
			
			TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
			textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, 100.00));
			// Lista para mostrar la información
			ListView listview = (ListView) view
					.findViewById(R.id.listView_ComposicionGeneral);
			// A null ingredient gives an empty list.
			ArrayList<CompuestoGeneral> compuestos = mIngrediente!=null ? mIngrediente.GetComposicionVitaminas(getSherlockActivity()) : new ArrayList<CompuestoGeneral>();
			AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(
					getSherlockActivity(), R.layout.lista_alimentos_item,
					compuestos);
			listview.setAdapter(adapter);

			Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

			return view;
		}
	}
	
	/**
	 * Lists a recipe's ingredients with its total and edible weight per serving. The recipe is
	 * held in a static field set by newInstance.
	 */
	public static class DetalleRecetaIngredientes extends SherlockFragment {
		static Receta mReceta;

		static DetalleRecetaIngredientes newInstance(Receta receta) {
			DetalleRecetaIngredientes f = new DetalleRecetaIngredientes();
			mReceta = receta;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Unlike the composition pages, it inflates against the container without attaching,
			// so layout parameters come from the pager.
			View view = inflater.inflate(
					R.layout.fragment_detalle_receta_ingredientes, container,
					false);
			ListView listview = (ListView) view
					.findViewById(R.id.listView_Ingredientes);
			
			// Gets the ingredient list from the recipe through the hosting activity's context.
			ArrayList<AlimentoCantidad> ingredientes = mReceta.GetIngredientes(getSherlockActivity());
			AdapterAlimentoIngredientes adapter = new AdapterAlimentoIngredientes(getSherlockActivity(), R.layout.lista_alimentos_item, ingredientes);
			listview.setAdapter(adapter);
			
			TextView tvPesoTotal = (TextView)view.findViewById(R.id.textView_PesoTotal);
			// Both weights are rounded with Numeric.Redondear and then inserted into their format
			// strings.
			tvPesoTotal.setText(String.format(getString(R.string.detalle_alimento_ingredientes_peso_total),Numeric.Redondear(mReceta.GetCantidadTotalRacion(getSherlockActivity()))));
			
			TextView tvPesoComestible = (TextView)view.findViewById(R.id.textView_PesoComestible);
			tvPesoComestible.setText(String.format(getString(R.string.detalle_alimento_ingredientes_peso_comestible),Numeric.Redondear(mReceta.GetCantidadComestibleRacion(getSherlockActivity()))));
			
			Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());
			
			return view;
		}
	}

	/**
	 * Scroll state changes need no handling; only page selection updates the header.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
				
	}
	@Override
	public void onPageSelected(int position) {
		// Fires on swipes and on setCurrentItem, keeping the title and arrows in step with the
		// visible page.
		ActualizarTitulo(position);
		
				
	}
}
