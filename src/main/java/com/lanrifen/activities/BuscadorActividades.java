/*
 * Screen for searching activities. It offers a text search plus three rows: recent, by group and
 * custom. Each choice starts another screen through an Intent; SeleccionActividades gets a
 * "tipoBusqueda" extra saying which list to show. Custom activities open only in the premium
 * version; otherwise a premium notice is shown. onCreate prepares the screen in a fixed order:
 * find views, set values, then attach events.
 */
package com.lanrifen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Buscador de actividades: por texto, recientes, por grupos y las personalizadas (estas solo en la
 * versión premium, como las recetas propias en el buscador de alimentos).
 */
public class BuscadorActividades extends SherlockFragmentActivity implements View.OnClickListener
{
	   ActionBar ab;

	   LinearLayout ll_Recientes;
	   LinearLayout ll_Grupos;
	   LinearLayout ll_Personalizadas;
	   EditText editText_Busqueda;

	    @Override
		protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
	      Census.getInstance().notifyStart(this.getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		  setContentView(R.layout.activity_buscador_actividades);

		  // The order matters: establecerValores uses ab and the ll_ fields that findViews
		  // assigns, and would throw a NullPointerException if it ran first.
		  findViews();
		  establecerValores();
		  establecerEventos();
		}

		private void findViews() {
			ab = getSupportActionBar();

			ll_Recientes = (LinearLayout)findViewById(R.id.ll_Recientes);
			ll_Grupos = (LinearLayout)findViewById(R.id.ll_Grupos);
			ll_Personalizadas = (LinearLayout)findViewById(R.id.ll_Personalizadas);
			editText_Busqueda = (EditText)findViewById(R.id.editText_Busqueda);

			// The bold face goes on every text view in the window first, and then the search box
			// is set back to the regular face. The reverse order would leave the search box bold.
			Fuentes.overrideFonts(this,  getWindow().getDecorView(), LanriFenAplication.GetTypeFaceNegrita());
			Fuentes.overrideFonts(this,  editText_Busqueda, LanriFenAplication.GetTypeFace());
		}

		private void establecerValores() {
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
					| ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_TITLE);

			SpannableString s = new SpannableString(getString(R.string.app_name_min));
	       	// The span covers the whole title, from 0 to its length, with the font loaded from
	       	// assets.
	       	s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	       	ab.setTitle(s);

		    ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));

		   	// The three rows reuse one row layout, so each label is found by the same id inside
		   	// its own row.
		   	TextView tvRecientes = ((TextView)ll_Recientes.findViewById(R.id.textView_Grupo_Nombre));
		   	tvRecientes.setText(getString(R.string.buscador_tipo_recientes));
		   	ll_Recientes.setOnClickListener(this);

		   	TextView tvGrupos = ((TextView)ll_Grupos.findViewById(R.id.textView_Grupo_Nombre));
		   	tvGrupos.setText(getString(R.string.buscador_actividades_tipo_grupos));
		   	ll_Grupos.setOnClickListener(this);

		   	TextView tvPersonalizadas = ((TextView)ll_Personalizadas.findViewById(R.id.textView_Grupo_Nombre));
		   	tvPersonalizadas.setText(getString(R.string.buscador_actividades_tipo_personalizadas));
		   	ll_Personalizadas.setOnClickListener(this);
		}

		private void establecerEventos() {
              // La búsqueda por texto se hace entre todas las actividades
              editText_Busqueda.setOnEditorActionListener(
		    		    new TextView.OnEditorActionListener() {
		    		        @Override
		    		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    		        	    // Runs for any editor action, with any actionId or a null
		    		        	    // event, and passes the text as it is, empty included.
		    		        	    // Returning true consumes the action.
		    		        	    Intent intent = new Intent(BuscadorActividades.this, SeleccionActividades.class);
		    		        	    intent.putExtra("tipoBusqueda", SeleccionActividades.BUSQUEDA_TODAS);
		    		        	    intent.putExtra("valorBusqueda", editText_Busqueda.getText().toString());
		    		        		startActivity(intent);
		    		        		return true;
		    		        }
		    		    });
		}

	   @Override
      public boolean onOptionsItemSelected(MenuItem item) {
	    // Only the home button is handled: it closes this screen. Any other item returns false.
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
		   // Separate ifs, but the rows are distinct views, so at most one branch runs per click.
		   if (v.equals(ll_Recientes))
		   {
			    Intent intent = new Intent(BuscadorActividades.this, SeleccionActividades.class);
	    	    intent.putExtra("tipoBusqueda", SeleccionActividades.BUSQUEDA_RECIENTES);
			    startActivity(intent);
		   }

		   if (v.equals(ll_Grupos))
		   {
			    Intent intent = new Intent(BuscadorActividades.this, SeleccionGruposActividades.class);
			    startActivity(intent);
		   }

		   if (v.equals(ll_Personalizadas))
		   {
			   // The version is read at click time, so a change made through ActualizarVersion
			   // takes effect without reopening the screen.
			   if (LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
			   {
				   Intent intent = new Intent(BuscadorActividades.this, SeleccionActividades.class);
		    	   intent.putExtra("tipoBusqueda", SeleccionActividades.BUSQUEDA_PERSONALIZADOS);
				   startActivity(intent);
			   }
				else
		   	    {
					// Shown with the tag "Aviso premium" in this activity's fragment manager
					// instead of opening the custom list.
					CreadorDialogos.CrearDialogoAvisoPremiumCaracteristica(this).show(getSupportFragmentManager(), "Aviso premium");
		   	    }

		   }
	   }
}
