/*
 * Shows one day's history as a three-page swipeable view of foods, activities and composition.
 * onCreate reads the day key from the intent extras, builds a Dia from it, and passes it to three
 * fragment factories. The pager adapter serves those fragments in that fixed order. Swipes and
 * arrow taps both reach onPageSelected, which calls ActualizarTitulo to set the heading and hide
 * any arrow that would lead past either end. Each fragment builds its list view in code from the
 * Dia kept in its class's static field.
 */
package com.lanrifen.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.Calendario;
import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.AdapterHistoricoActividades;
import com.lanrifen.ui.AdapterHistoricoAlimentos;
import com.lanrifen.ui.AdapterHistoricoComposicion;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class DetalleHistorico extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	
	/**
	 * Intent extra key whose string value is the day to show; it is passed unchanged to Dia and to
	 * the date formatter.
	 */
	public static final String ID_Dia = "IdDia";
	
	MyAdapter mAdapter;
	ViewPager mPager;
	/**
	 * Page fragments in pager order; its size decides which page counts as the last when the
	 * forward arrow is hidden.
	 */
	ArrayList<SherlockFragment> frams;
	ActionBar ab;
	
	TextView tvTitulo, tvFecha;
	ImageView ivAdelante, ivAtras;
	
	private Dia dia;
	
	private String fecha = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// comScore Census tracking is started before any layout or data work for this screen.
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		setContentView(R.layout.activity_detalle_historico);
		Bundle b = this.getIntent().getExtras();
		// A missing key leaves fecha as an empty string rather than null, so the later string
		// calls receive a non-null value.
		fecha = b.containsKey(ID_Dia) ? b.getString(ID_Dia) : "";
		findViews();
		establecerValores();
	}
	
	private void findViews(){
		ab = getSupportActionBar();
		mPager = (ViewPager)findViewById(R.id.pager);
		tvTitulo = (TextView)findViewById(R.id.textView_Titulo);
		tvFecha = (TextView)findViewById(R.id.textView_Fecha);
		ivAdelante = (ImageView)findViewById(R.id.imageView_HistoricoAdelante);
		ivAtras = (ImageView)findViewById(R.id.imageView_HistoricoAtras);
		// The regular typeface is applied to the whole view tree first, and the bold one to the
		// title afterwards; reversing the order would overwrite the bold title.
		Fuentes.overrideFonts(this, getWindow().getDecorView(),LanriFenAplication.GetTypeFace());
		Fuentes.overrideFonts(this, tvTitulo, LanriFenAplication.GetTypeFaceNegrita());
}
	
	private void establecerValores(){
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

		SpannableString s = new SpannableString(getString(R.string.app_name_min));
		// The span covers the whole title, from index 0 to its length, so every character uses the
		// bundled font.
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		tvFecha.setText("Histórico: " + Calendario.ConvertirStringFormatAndroidtoDateToString(fecha));
		
		// A single Dia is shared by all three pages, so each page reads the same day's data.
		dia = new Dia(DetalleHistorico.this, fecha);
		frams = new ArrayList<SherlockFragment>();
		frams.add(DetalleHistoricoAlimentos.newInstance(dia));
		frams.add(DetalleHistoricoActividades.newInstance(dia));
		frams.add(DetalleHistoricoCompuestos.newInstance(dia));
		// frams must be filled before ActualizarTitulo(0) runs, because that method reads
		// frams.size() to decide whether to hide the forward arrow.
		mAdapter = new MyAdapter(getSupportFragmentManager(), frams);
		mPager.setAdapter(mAdapter);
	    mPager.setOnPageChangeListener(this);
	    // The pager does not report the initial page through onPageSelected, so the heading and
	    // arrows for page 0 are set here directly.
	    ActualizarTitulo(0);
	    ivAdelante.setOnClickListener(this);
		ivAtras.setOnClickListener(this);
	}
	
	private void ActualizarTitulo(int position)
	{
		switch (position) {
		case 0:
			tvTitulo.setText(getString(R.string.label_alimentos));
			break;
		case 1:
			tvTitulo.setText(getString(R.string.label_actividades));
			break;
		case 2:
			tvTitulo.setText(getString(R.string.label_compuestos));
			break;

		default:
			break;
		}
		
		// With three pages, page 0 hides only the back arrow, page 1 shows both arrows and page 2
		// hides only the forward arrow.
		if(position == 0)
			ivAtras.setVisibility(View.GONE);
		else
			ivAtras.setVisibility(View.VISIBLE);
		
		if(position == frams.size()-1)
			ivAdelante.setVisibility(View.GONE);
		else
			ivAdelante.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than home returns false and is left unhandled here.
		boolean _return = false;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			_return = true;
			break;
		}
		return _return;
	}
	
	/**
	 * Hands the pager the prebuilt fragments from the list by position instead of creating new
	 * ones in getItem; the page count is the list size.
	 */
	public static class MyAdapter extends FragmentStatePagerAdapter {
		ArrayList<SherlockFragment> fms;

		public MyAdapter(FragmentManager fm, ArrayList<SherlockFragment> fragments) {
			super(fm);
			fms = fragments;
		}

		@Override
		public int getCount() {
			return fms.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fms.get(position);
		}
	}
	
	public static class DetalleHistoricoAlimentos extends SherlockFragment {
		static Dia mDia;
		
		/**
		 * The day is kept in a class-wide static field and not in the empty arguments bundle, so
		 * onCreateView reads whichever Dia was passed to the latest newInstance call.
		 */
		static DetalleHistoricoAlimentos newInstance(Dia dia) {
			DetalleHistoricoAlimentos f = new DetalleHistoricoAlimentos();
			mDia = dia;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ExpandableListView lv = new ExpandableListView(inflater.getContext());
			// A null group indicator removes the expand arrow, because every group is expanded
			// below and the indicator would serve no purpose.
			lv.setGroupIndicator(null);
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.color_gris_claro)));
			lv.setDividerHeight(2);
			lv.setPadding(3, 1, 3, 1);
			AdapterHistoricoAlimentos adapter = new AdapterHistoricoAlimentos(getActivity(), mDia.GetComidas());
			lv.setAdapter(adapter);
			// Every meal group is expanded so that all of its items are visible without any taps.
			for(int i = 0; i < adapter.getGroupCount(); i++)
				lv.expandGroup(i);
			return lv;
		}
	}
	
	public static class DetalleHistoricoActividades extends SherlockFragment {
		
		static Dia mDia;

		static DetalleHistoricoActividades newInstance(Dia dia) {
			DetalleHistoricoActividades f = new DetalleHistoricoActividades();
			mDia = dia;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			LinearLayout ll = new LinearLayout(inflater.getContext());
			ll.setOrientation(LinearLayout.VERTICAL);
			// Exactly two fraction digits are shown; for example, 312.5 is shown as "312.50" in an
			// English locale, and "kcal" is then appended with no space.
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
			LinearLayout cabecera = (LinearLayout)inflater.inflate(R.layout.lista_destallehistorico_alimentos_cabecera, null);
			TextView tvNombre = (TextView)cabecera.findViewById(R.id.textView_detallehistorico_alimentos_nombre),
				tvCantidad = (TextView)cabecera.findViewById(R.id.textView_detallehistorico_alimentos_kcal);
			tvNombre.setText(getString(R.string.label_actividades));
			tvCantidad.setText(nf.format(Numeric.Redondear(mDia.getTotalKcalGastadasDiaActividades(), 2))+"kcal");
			// setBackground exists only from API 16 (Jelly Bean); older devices fall back to
			// setBackgroundDrawable for the same green rounded background.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				cabecera.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_verde));
			else
				cabecera.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_verde));
			
			// Only the header row gets the bold typeface; the rows of the list below are not
			// changed here.
			Fuentes.overrideFonts(getSherlockActivity(), cabecera, LanriFenAplication.GetTypeFaceNegrita());
			ll.addView(cabecera);
			ListView lv = new ListView(inflater.getContext());
			AdapterHistoricoActividades adapter = new AdapterHistoricoActividades(getActivity(), R.layout.lista_actividades_item, mDia.GetActividades());
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.color_gris_medio)));
			lv.setDividerHeight(2);
			lv.setAdapter(adapter);
			lv.setPadding(3, 1, 3, 1);
			ll.addView(lv);
			return ll;
		}
	}
	
	public static class DetalleHistoricoCompuestos extends SherlockFragment {
		static Dia mDia;

		static DetalleHistoricoCompuestos newInstance(Dia dia) {
			DetalleHistoricoCompuestos f = new DetalleHistoricoCompuestos();
			mDia = dia;
			Bundle args = new Bundle();
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			ExpandableListView lv = new ExpandableListView(inflater.getContext());
			// The four composition maps are fetched separately, one per group that
			// AdapterHistoricoComposicion receives, in the order general, minerals, vitamins and
			// fatty acids.
			HashMap<String, Double> composGeneral = mDia.GetComposicionGeneral(getSherlockActivity()),
					composMineral = mDia.GetComposicionMinerales(getSherlockActivity()),
					composVitaminas = mDia.GetComposicionVitaminas(getSherlockActivity()),
					composAcidosGrasos = mDia.GetComposicionAcidosGrasos(getSherlockActivity());

			AdapterHistoricoComposicion ap = new AdapterHistoricoComposicion(
					getSherlockActivity(),
					composGeneral,
					composMineral,
					composVitaminas,
					composAcidosGrasos);
			lv.setAdapter(ap);
			// Only the first group, general composition, starts expanded; the other three stay
			// collapsed until the user taps them.
			lv.expandGroup(0);
			lv.setGroupIndicator(null);
			lv.setDivider(new ColorDrawable(getResources().getColor(R.color.color_gris_claro)));
			lv.setDividerHeight(2);
			return lv;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// This runs for swipes and for arrow taps alike, since setCurrentItem in onClick also
		// triggers the pager's page-selected callback.
		ActualizarTitulo(position);
	}

	@Override
	public void onClick(View v) {	
		// The arrows are hidden at the ends by ActualizarTitulo, so a visible arrow always moves
		// to an existing neighbouring page.
		if(v.equals(ivAdelante))
		{
			mPager.setCurrentItem(mPager.getCurrentItem()+1);
		}
		if(v.equals(ivAtras))
		{
			mPager.setCurrentItem(mPager.getCurrentItem()-1);
		}
	}
}
