/*
 * Shows one recipe's details as swipeable pages. onCreate takes the recipe code from the intent
 * extras, loads that recipe through DAO_DB and builds the page fragments: ingredients and general
 * composition always, plus minerals, vitamins and fatty acids only in the Premium version. The
 * fragment list goes to MyAdapter, and each fragment gets the recipe through a static field set by
 * its newInstance. Swipes and arrow taps both end in ActualizarTitulo, which sets the heading,
 * hides the back arrow on the first page and hides the forward arrow on the last.
 */
package com.lanrifen.activities;

import android.os.Bundle;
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
import com.lanrifen.modelo.Receta;
import com.lanrifen.ui.AdapterAlimentoIngredientes;
import com.lanrifen.ui.AdapterComposicionGeneral;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;

public class DetalleReceta extends SherlockFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
{
   /**
    * Action bar set up in establecerValores with a custom-font title and an up arrow that closes
    * the activity.
    */
   ActionBar ab;
   ViewPager mPager;
   TextView tvTitulo;
   TextView textView_DetalleRecetaTitulo;
   DAO_DB db;
   MyAdapter mAdapter;
   /**
    * Recipe code matched against Receta.CODIGO; it is the empty string when the intent has no
    * "idAlimento" extra.
    */
   String idAlimento;
   /**
    * Pages in display order; this order must match the cases in ActualizarTitulo, and its size
    * decides where the forward arrow is hidden.
    */
   ArrayList<SherlockFragment> frams;
   ImageView ivAdelante;
   ImageView ivAtras;
   /**
    * Recipe loaded once in establecerValores and handed to every page fragment.
    */
   Receta receta;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
	  super.onCreate(savedInstanceState);
	  Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CUSTOMER_ID", "YOUR_COMSCORE_SECRET");

	  Bundle extras = getIntent().getExtras();
	  // Without the key the lookup below searches for CODIGO=''.
	  if(extras.containsKey("idAlimento"))
	  {
		 this.idAlimento = extras.getString("idAlimento");
	  }
	  else
	  {
		 this.idAlimento = "";
	  }

	  // The layout must be set before findViews, or findViewById has no view tree to search.
	  setContentView(R.layout.activity_detalle_receta);

	  // The order matters: establecerValores needs db and the views, and establecerEventos needs
	  // the arrow views.
	  cargarComponentes();
	  findViews();
	  establecerValores();
	  establecerEventos();
   }

   private void cargarComponentes()
   {
	  this.db = DAO_DB.getInstance(this);

   }

   private void findViews()
   {
	  this.ab = getSupportActionBar();
	  this.mPager = (ViewPager) findViewById(R.id.pager);
	  this.tvTitulo = (TextView) findViewById(R.id.textView_Titulo);
	  this.ivAdelante = (ImageView) findViewById(R.id.imageView_HistoricoAdelante);
	  this.ivAtras = (ImageView) findViewById(R.id.imageView_HistoricoAtras);
	  this.textView_DetalleRecetaTitulo = (TextView) findViewById(R.id.textView_DetalleRecetaTitulo);

	  // The regular font goes on the whole window first and the bold font on the heading second,
	  // so the heading ends up bold.
	  Fuentes.overrideFonts(this, getWindow().getDecorView(), LanriFenAplication.GetTypeFace());

	  Fuentes.overrideFonts(this, tvTitulo, LanriFenAplication.GetTypeFaceNegrita());
   }

   private void establecerValores()
   {
	  this.ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
	  this.ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

	  SpannableString s = new SpannableString(getString(R.string.app_name_min));
	  // The span covers the whole string, from 0 to its length, so the full title uses this font.
	  s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	  this.ab.setTitle(s);

	  // Quotes are doubled so the id cannot break out of the SQL literal
	  this.receta = (Receta) this.db.getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "='" + String.valueOf(this.idAlimento).replace("'", "''") + "'", false);

	  // The loaded recipe is used directly, so the lookup above must find a row for this code.
	  this.textView_DetalleRecetaTitulo.setText(this.receta.getStringField(Receta.NOMBRE));

	  // Index order fixes the headings: 0 ingredients, 1 composition, 2 minerals, 3 vitamins, 4
	  // fatty acids.
	  frams = new ArrayList<SherlockFragment>();
	  frams.add(DetalleRecetaIngredientes.newInstance(this.receta));
	  frams.add(DetalleRecetaGeneral.newInstance(this.receta));

	  // The Free version has two pages, so page 1 is the last one and hides the forward arrow;
	  // Premium has five pages, ending at page 4.
	  if(LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
	  {
		 frams.add(DetalleRecetaMinerales.newInstance(this.receta));
		 frams.add(DetalleRecetaVitaminas.newInstance(this.receta));
		 frams.add(DetalleRecetaAcidosGrasos.newInstance(this.receta));
	  }

	  // The adapter keeps the same list, so its page count is frams.size().
	  this.mAdapter = new MyAdapter(getSupportFragmentManager(), this.frams);

	  this.mPager.setAdapter(this.mAdapter);

	  this.mPager.setOnPageChangeListener(this);

	  // The first page is shown without a page change, so the heading and arrows are set here by
	  // hand.
	  ActualizarTitulo(0);
   }

   private void establecerEventos()
   {
	  this.ivAdelante.setOnClickListener(this);
	  this.ivAtras.setOnClickListener(this);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
	  // Only the home item is handled: it closes the activity, and every other item returns false
	  // so it is not consumed.
	  switch(item.getItemId())
	  {
		 case android.R.id.home:
			finish();
			return true;
		 default:
			return false;
	  }
   }

   @Override
   public void onClick(View v)
   {
	  // Each arrow moves one page. Arrows are hidden at the ends, so a tap on a visible arrow
	  // keeps the position between 0 and frams.size() - 1.
	  if(v.equals(this.ivAdelante))
	  {
		 VerSeleccion(this.mPager.getCurrentItem() + 1);
	  }

	  if(v.equals(this.ivAtras))
	  {
		 VerSeleccion(this.mPager.getCurrentItem() - 1);
	  }
   }

   /**
    * setCurrentItem can also fire onPageSelected, so ActualizarTitulo may run twice for one tap
    * with the same position and the same result.
    */
   private void VerSeleccion(int position)
   {
	  this.mPager.setCurrentItem(position);
	  ActualizarTitulo(position);
   }

   /**
    * A position outside 0 to 4 leaves the heading text unchanged; only the arrow visibility is
    * updated.
    */
   private void ActualizarTitulo(int position)
   {
	  switch(position)
	  {
		 case 0:
			this.tvTitulo.setText(getString(R.string.detalle_alimento_ingredientes));
			break;
		 case 1:
			this.tvTitulo.setText(getString(R.string.detalle_alimento_composicion));
			break;
		 case 2:
			this.tvTitulo.setText(getString(R.string.detalle_alimento_minerales));
			break;
		 case 3:
			this.tvTitulo.setText(getString(R.string.detalle_alimento_vitaminas));
			break;
		 case 4:
			this.tvTitulo.setText(getString(R.string.detalle_alimento_acidosgrasos));
			break;
	  }

	  if(position == 0)
	  {
		 this.ivAtras.setVisibility(View.GONE);
	  }
	  else
	  {
		 this.ivAtras.setVisibility(View.VISIBLE);
	  }

	  // For example, with five Premium pages position 4 hides the forward arrow, and with two Free
	  // pages position 1 does.
	  if(position == frams.size() - 1)
	  {
		 this.ivAdelante.setVisibility(View.GONE);
	  }
	  else
	  {
		 this.ivAdelante.setVisibility(View.VISIBLE);
	  }
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
   {
   }

   @Override
   public void onPageSelected(int position)
   {
	  // Swipes reach the heading and arrow update through this callback.
	  ActualizarTitulo(position);

   }

   @Override
   public void onPageScrollStateChanged(int state)
   {
   }

   /**
    * Page listing the recipe's ingredients with the ration's total and edible weights.
    */
   public static class DetalleRecetaIngredientes extends SherlockFragment
   {
	  /**
	   * The field is static, so every instance of this class shares the recipe from the latest
	   * newInstance call.
	   */
	  static Receta mReceta;

	  static DetalleRecetaIngredientes newInstance(Receta receta)
	  {
		 DetalleRecetaIngredientes f = new DetalleRecetaIngredientes();
		 DetalleRecetaIngredientes.mReceta = receta;

		 // The arguments bundle stays empty; the recipe reaches the fragment only through the
		 // static field.
		 Bundle args = new Bundle();
		 f.setArguments(args);

		 return f;
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		 // Inflated against the container without attaching, because the pager adds the view
		 // itself.
		 View view = inflater.inflate(R.layout.fragment_detalle_receta_ingredientes, container, false);

		 ListView listview = (ListView) view.findViewById(R.id.listView_Ingredientes);

		 ArrayList<AlimentoCantidad> ingredientes = mReceta.GetIngredientes(getSherlockActivity());
		 AdapterAlimentoIngredientes adapter = new AdapterAlimentoIngredientes(getSherlockActivity(), R.layout.lista_alimentos_item, ingredientes);

		 listview.setAdapter(adapter);

		 TextView tvPesoTotal = (TextView) view.findViewById(R.id.textView_PesoTotal);
		 // The ration's total quantity is rounded by Numeric.Redondear and put into the format
		 // string; the edible weight below is done the same way.
		 tvPesoTotal.setText(String.format(getString(R.string.detalle_alimento_ingredientes_peso_total), Numeric.Redondear(mReceta.GetCantidadTotalRacion(getSherlockActivity()))));

		 TextView tvPesoComestible = (TextView) view.findViewById(R.id.textView_PesoComestible);
		 tvPesoComestible.setText(String.format(getString(R.string.detalle_alimento_ingredientes_peso_comestible), Numeric.Redondear(mReceta.GetCantidadComestibleRacion(getSherlockActivity()))));

		 Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

		 return view;
	  }
   }

   /**
    * Page listing the recipe's general composition, with a heading that includes the ration's
    * total quantity.
    */
   public static class DetalleRecetaGeneral extends SherlockFragment
   {
	  /**
	   * Static and shared by all instances, as in the ingredients page.
	   */
	  static Receta mReceta;

	  static DetalleRecetaGeneral newInstance(Receta receta)
	  {
		 DetalleRecetaGeneral f = new DetalleRecetaGeneral();
		 DetalleRecetaGeneral.mReceta = receta;

		 Bundle args = new Bundle();
		 f.setArguments(args);

		 return f;
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		 // Inflated with no parent view, unlike the ingredients page.
		 View view = inflater.inflate(R.layout.fragment_detalle_receta_general, null, false);

		 ListView listview = (ListView) view.findViewById(R.id.listView_ComposicionGeneral);

		 ArrayList<CompuestoGeneral> compuestos = this.mReceta.GetComposicionGeneral(getSherlockActivity());
		 AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(getSherlockActivity(), R.layout.lista_alimentos_item, compuestos);

		 listview.setAdapter(adapter);

		 TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
		 // The ration's total quantity is passed as the format argument of the composition string.
		 textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, this.mReceta.GetCantidadTotalRacion(getSherlockActivity())));

		 Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

		 return view;
	  }
   }

   /**
    * Fatty acid page; it reuses the general composition layout and adapter and only changes the
    * list source.
    */
   public static class DetalleRecetaAcidosGrasos extends SherlockFragment
   {
	  static Receta mReceta;

	  static DetalleRecetaAcidosGrasos newInstance(Receta receta)
	  {
		 DetalleRecetaAcidosGrasos f = new DetalleRecetaAcidosGrasos();
		 DetalleRecetaAcidosGrasos.mReceta = receta;

		 Bundle args = new Bundle();
		 f.setArguments(args);

		 return f;
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		 // Same layout as the general page, so the same view IDs are looked up.
		 View view = inflater.inflate(R.layout.fragment_detalle_receta_general, null, false);

		 ListView listview = (ListView) view.findViewById(R.id.listView_ComposicionGeneral);

		 ArrayList<CompuestoGeneral> compuestos = this.mReceta.GetComposicionAcidosGrasos(getSherlockActivity());
		 AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(getSherlockActivity(), R.layout.lista_alimentos_item, compuestos);

		 listview.setAdapter(adapter);

		 TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
		 textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, this.mReceta.GetCantidadTotalRacion(getSherlockActivity())));

		 Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

		 return view;
	  }

   }

   /**
    * Vitamin page, built like the general page but listing GetComposicionVitaminas.
    */
   public static class DetalleRecetaVitaminas extends SherlockFragment
   {
	  static Receta mReceta;

	  static DetalleRecetaVitaminas newInstance(Receta receta)
	  {
		 DetalleRecetaVitaminas f = new DetalleRecetaVitaminas();
		 DetalleRecetaVitaminas.mReceta = receta;

		 Bundle args = new Bundle();
		 f.setArguments(args);

		 return f;
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		 View view = inflater.inflate(R.layout.fragment_detalle_receta_general, null, false);

		 ListView listview = (ListView) view.findViewById(R.id.listView_ComposicionGeneral);

		 ArrayList<CompuestoGeneral> compuestos = this.mReceta.GetComposicionVitaminas(getSherlockActivity());
		 AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(getSherlockActivity(), R.layout.lista_alimentos_item, compuestos);

		 listview.setAdapter(adapter);

		 TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
		 textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, this.mReceta.GetCantidadTotalRacion(getSherlockActivity())));

		 Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

		 return view;
	  }
   }

   /**
    * Mineral page, built like the general page but listing GetComposicionMineral.
    */
   public static class DetalleRecetaMinerales extends SherlockFragment
   {
	  static Receta mReceta;

	  static DetalleRecetaMinerales newInstance(Receta receta)
	  {
		 DetalleRecetaMinerales f = new DetalleRecetaMinerales();
		 DetalleRecetaMinerales.mReceta = receta;

		 Bundle args = new Bundle();
		 f.setArguments(args);

		 return f;
	  }

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		 View view = inflater.inflate(R.layout.fragment_detalle_receta_general, null, false);

		 ListView listview = (ListView) view.findViewById(R.id.listView_ComposicionGeneral);

		 ArrayList<CompuestoGeneral> compuestos = this.mReceta.GetComposicionMineral(getSherlockActivity());
		 AdapterComposicionGeneral adapter = new AdapterComposicionGeneral(getSherlockActivity(), R.layout.lista_alimentos_item, compuestos);

		 listview.setAdapter(adapter);

		 TextView textView_DetalleRecetaTitulo = (TextView) view.findViewById(R.id.textView_DetalleRecetaTitulo);
		 textView_DetalleRecetaTitulo.setText(getString(R.string.detalle_alimento_texto_composicion, this.mReceta.GetCantidadTotalRacion(getSherlockActivity())));

		 Fuentes.overrideFonts(getSherlockActivity(), view, LanriFenAplication.GetTypeFace());

		 return view;
	  }

   }

   /**
    * Pager adapter that serves the prebuilt fragment instances from a list by index, rather than
    * creating new ones.
    */
   public static class MyAdapter extends FragmentStatePagerAdapter
   {
	  ArrayList<SherlockFragment> fms;

	  public MyAdapter(FragmentManager fm, ArrayList<SherlockFragment> fragments)
	  {
		 super(fm);

		 this.fms = fragments;
	  }

	  @Override
	  public int getCount()
	  {
		 return this.fms.size();
	  }

	  @Override
	  public android.support.v4.app.Fragment getItem(int position)
	  {
		 // Returns the list's own instance for each position, so a page that is rebuilt reuses the
		 // same fragment object.
		 return this.fms.get(position);
	  }
   }

}
