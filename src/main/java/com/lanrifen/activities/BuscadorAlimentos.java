/*
 * Shows a food-search hub: a free-text field plus five clickable rows, each opening a selection
 * screen with a search type passed in the Intent extras. onCreate reports the start to comScore
 * Census and inflates the layout. It then runs cargarComponentes, findViews, establecerValores and
 * establecerEventos in that order, because the last two use views that findViews looks up. The
 * keyboard action and every row click end in startActivity toward SeleccionAlimentos or
 * SeleccionGruposSubGruposAlimentos. The custom-foods row opens only on the Premium version and
 * otherwise shows a premium notice dialog.
 */
package com.lanrifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Acts as its own click listener for the five rows; onClick tells them apart by comparing the
 * clicked view with the stored row fields.
 */
public class BuscadorAlimentos extends SherlockFragmentActivity implements View.OnClickListener
{	
	   ActionBar ab;
	 
	   /**
	    * Shared DAO obtained from DAO_DB.getInstance in cargarComponentes.
	    */
	   DAO_DB db;
		
	   /**
	    * Each row is a LinearLayout holding a textView_Grupo_Nombre label; establecerValores fills
	    * that label and registers this activity as the row's click listener.
	    */
	   LinearLayout ll_Recetas;
	   LinearLayout ll_Recientes;
	   LinearLayout ll_Grupos;
	   LinearLayout ll_SubGrupos;
	   LinearLayout ll_Personalizados;
	   EditText editText_Busqueda;
	   ExpandableListView listaGrupos;
	   
       ExpandableListView listaSubGrupos;
	   
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	      Census.getInstance().notifyStart(this.getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		  setContentView(R.layout.activity_buscador_alimentos);

		  // findViews must run before establecerValores and establecerEventos, which dereference
		  // ab, the rows and editText_Busqueda.
		  cargarComponentes();
		  findViews();
		  establecerValores();
		  establecerEventos();
		}
	    
	    private void cargarComponentes() {
	    	db = DAO_DB.getInstance(this);
	    }

		private void findViews() {
			ab = getSupportActionBar();

			// Field names and layout ids differ here: ll_Recetas holds ll_Nombres, ll_Recientes
			// holds ll_Categorias and ll_Grupos holds ll_Recientes. onClick routes by field, so
			// the label set in establecerValores decides what each row shows.
			ll_Recetas = (LinearLayout)findViewById(R.id.ll_Nombres);
			ll_Recientes = (LinearLayout)findViewById(R.id.ll_Categorias);
			ll_Grupos = (LinearLayout)findViewById(R.id.ll_Recientes);
			ll_SubGrupos = (LinearLayout)findViewById(R.id.ll_SubGrupos);
			ll_Personalizados = (LinearLayout)findViewById(R.id.ll_Personalizados);
			editText_Busqueda = (EditText)findViewById(R.id.editText_Busqueda);
			
			// The bold typeface is applied to the whole view tree first, then the search field is
			// set back to the regular face; swapping the two calls would leave the field bold.
			Fuentes.overrideFonts(this,  getWindow().getDecorView(), LanriFenAplication.GetTypeFaceNegrita());
			Fuentes.overrideFonts(this,  editText_Busqueda, LanriFenAplication.GetTypeFace());

		}
	    
		private void establecerValores() {
			// DISPLAY_HOME_AS_UP makes the icon send android.R.id.home, which
			// onOptionsItemSelected handles by finishing.
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		    
			SpannableString s = new SpannableString(getString(R.string.app_name_min));
	       	// The span covers the whole title, from 0 to its length, with the CicleGordita.ttf
	       	// typeface.
	       	s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	       	ab.setTitle(s);
		   	
		    ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));		    

		   	// Every row looks up the same id, so calling findViewById on the row rather than on
		   	// the activity picks that row's own label.
		   	TextView tvRecetas = ((TextView)ll_Recetas.findViewById(R.id.textView_Grupo_Nombre)); 
			tvRecetas.setText(getString(R.string.buscador_tipo_recetas));
		   	ll_Recetas.setOnClickListener(this);
		   	
		   	TextView tvRecientes = ((TextView)ll_Recientes.findViewById(R.id.textView_Grupo_Nombre)); 
		   	tvRecientes.setText(getString(R.string.buscador_tipo_recientes));
		   	ll_Recientes.setOnClickListener(this);

		   	TextView tvGrupos = ((TextView)ll_Grupos.findViewById(R.id.textView_Grupo_Nombre)); 
		   	tvGrupos.setText(getString(R.string.buscador_tipo_grupos_alimentos));
		   	ll_Grupos.setOnClickListener(this);
		   	
		   	TextView tvSubGrupos = ((TextView)ll_SubGrupos.findViewById(R.id.textView_Grupo_Nombre)); 
		   	tvSubGrupos.setText(getString(R.string.buscador_tipo_subgrupos_alimentos));
		   	ll_SubGrupos.setOnClickListener(this);
		   	
		   	TextView tvPersonalizados = ((TextView)ll_Personalizados.findViewById(R.id.textView_Grupo_Nombre)); 
		   	tvPersonalizados.setText(getString(R.string.buscador_tipo_personalizados));
		   	ll_Personalizados.setOnClickListener(this);
		   	
		}

		private void establecerEventos() {
              // The listener ignores actionId and event, so any editor action launches a
              // BUSQUEDA_TODOS search with the current text, which may be empty; returning true
              // marks the action as consumed.
              editText_Busqueda.setOnEditorActionListener(
		    		    new TextView.OnEditorActionListener() {
		    		        @Override
		    		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    		        	    Intent intent = new Intent(BuscadorAlimentos.this, SeleccionAlimentos.class);
		    		        	    intent.putExtra("tipoBusqueda", SeleccionAlimentos.BUSQUEDA_TODOS);
		    		        	    intent.putExtra("parametrosBusqueda", editText_Busqueda.getText().toString());
		    		        		startActivity(intent);
		    		        		return true;
		    		        }
		    		    });
		}
	
	   @Override
      public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the home id is handled: it finishes the activity and returns true, while every
	    // other item returns false.
	    boolean toret=false;
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();
	    	toret = true;
	          break;
	    }
	    return toret;
	}

	   @Override
	   public void onClick(View v) {
		   // The checks are independent ifs rather than else-if; since each row is a distinct
		   // view, at most one of them matches per click.
		   if (v.equals(ll_Recetas))
		   {
			    Intent intent = new Intent(BuscadorAlimentos.this, SeleccionAlimentos.class);
	    	    intent.putExtra("tipoBusqueda", SeleccionAlimentos.BUSQUEDA_RECETAS);
			    startActivity(intent);
		   }
		   
		   if (v.equals(ll_Recientes))
		   {
			    Intent intent = new Intent(BuscadorAlimentos.this, SeleccionAlimentos.class);
	    	    intent.putExtra("tipoBusqueda", SeleccionAlimentos.BUSQUEDA_RECIENTES);
			    startActivity(intent);
		   }

		   if (v.equals(ll_Grupos))
		   {
			    // Groups and subgroups go to SeleccionGruposSubGruposAlimentos under the extra key
			    // busqueda, whereas the other rows pass tipoBusqueda to SeleccionAlimentos.
			    Intent intent = new Intent(BuscadorAlimentos.this, SeleccionGruposSubGruposAlimentos.class);
			    intent.putExtra("busqueda", SeleccionGruposSubGruposAlimentos.BUSQUEDA_GRUPOS);
			    startActivity(intent);
		   }

		   if (v.equals(ll_SubGrupos))
		   {
			    Intent intent = new Intent(BuscadorAlimentos.this, SeleccionGruposSubGruposAlimentos.class);
	    	    intent.putExtra("busqueda", SeleccionGruposSubGruposAlimentos.BUSQUEDA_SUBGRUPOS);
			    startActivity(intent);
		   }
		   
		   if (v.equals(ll_Personalizados))
		   {
			   // Custom foods are gated by LanriFenAplication.GetVersion(); any version other than
			   // Premium gets the premium-feature dialog instead of the search.
			   if (LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
			   {
				   Intent intent = new Intent(BuscadorAlimentos.this, SeleccionAlimentos.class);
		    	   intent.putExtra("tipoBusqueda", SeleccionAlimentos.BUSQUEDA_PERSONALIZADOS);
				   startActivity(intent);
			   }
				else
		   	    {
					CreadorDialogos.CrearDialogoAvisoPremiumCaracteristica(this).show(getSupportFragmentManager(), "Aviso premium");
		   	    }

		   }
	   }
}
