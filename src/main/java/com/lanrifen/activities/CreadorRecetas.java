/*
 * Screen for creating or editing a recipe: a name field, a list of chosen measuring units and a
 * list of chosen ingredients with quantities. onCreate reads the optional recipe id from the
 * intent and either starts a new Receta or loads the stored one. Two background threads fill the
 * lookup lists and the selected lists, then a Handler on the main thread marks the screen loaded
 * and draws both lists. The add icons and list rows open dialogs whose accept callbacks change the
 * selected lists and redraw them, and the create menu item checks the name and saves through
 * SaveOrUpdate.
 */
package com.lanrifen.activities;

import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.applica2v2.ui.Fuentes;
import com.comscore.analytics.Census;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.datos.DAO_DB;
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.AlimentoCantidad;
import com.lanrifen.modelo.Ingrediente;
import com.lanrifen.modelo.Receta;
import com.lanrifen.modelo.UnidadMedida;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAlimentoReceta;
import com.lanrifen.ui.dialogos.DialogListaIngredientes;
import com.lanrifen.ui.dialogos.DialogQuickOpcionesAlimentoReceta;
import com.lanrifen.ui.dialogos.DialogQuickOpcionesUnidadMedidaReceta;
import com.lanrifen.ui.dialogos.DialogTiposUnidades;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.UtilidadesDietas;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements View.OnClickListener itself so both add icons share the onClick below, which tells
 * them apart by comparing the clicked view with each icon.
 */
public class CreadorRecetas extends SherlockFragmentActivity
implements android.view.View.OnClickListener {
	/**
	 * Intent extra key carrying the recipe code; when it is absent a new recipe is created.
	 */
	public static final String ID_RECETA = "idReceta";
	/**
	 * An empty string marks create mode, and the create or edit branches below compare against it.
	 */
	String idReceta = "";
	ActionBar ab;
	LinearLayout ll_Nombre;
	LinearLayout ll_Medida;
	LinearLayout ll_Ingredientes;
	
	LinearLayout fragment_creador_receta_paso2;
	LinearLayout fragment_creador_receta_paso3;
	
	EditText editText_Nombre;
	
	ImageView ivAnadirMedida;
	ImageView ivAnadirIngrediente;
	
	DAO_DB db;
	LayoutInflater li;
	/**
	 * Name loaded in edit mode; on save it is compared with the trimmed field text to decide
	 * whether a duplicate-name lookup is needed.
	 */
	String nombreInicialReceta = "";
	
	Receta receta;
	/**
	 * Lists of every unit and ingredient, filled by the first loader thread and offered in the add
	 * dialogs.
	 */
	ArrayList<UnidadMedida> unidades;
	ArrayList<Alimento> ingredientes;
	
	// Esto se rellena al hacer la comunicacion con el hilo
	public ArrayList<UnidadMedida> unidadesSeleccionadas;
	public ArrayList<AlimentoCantidad> ingredientesSeleccionados;
	/**
	 * Set by mHandler once the four lists are loaded. The add buttons do nothing until then.
	 */
	boolean cargado = false;
	
	/**
	 * Esta funcion es llamada cuando termina la carga de datos.
	 */
	private Handler mHandler = new Handler() {
        // The handler is created when the activity is constructed on the main thread, so this runs
        // on the UI thread and may touch views; the message contents are ignored.
        @Override
        public void handleMessage(final Message msg) {
        	cargado = true;
        	establecerIngredientesUnidades();
        }
    };
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
		Bundle b = getIntent().getExtras();
		// Missing extras and a missing key both fall back to create mode.
		if (b!= null && b.containsKey(ID_RECETA)) {
			idReceta = b.getString(ID_RECETA);
		}
		else
			idReceta = "";
		setContentView(R.layout.activity_creador_recetas);
		// The layout must be set before findViews runs, and findViews before establecerValores,
		// which uses the action bar and the header views.
		cargarComponentes();
		findViews();
		establecerValores();		
	}
	
	private void cargarComponentes(){
		db = DAO_DB.getInstance(this);
		li = LayoutInflater.from(this);
	}
	
	private void findViews() {
		ab = getSupportActionBar();
		ll_Nombre = (LinearLayout) findViewById(R.id.ll_NombreCabecera);
		ll_Medida = (LinearLayout) findViewById(R.id.ll_UnidadesMedidaCabecera);
		ll_Ingredientes = (LinearLayout) findViewById(R.id.ll_IngredientesCabecera);
		fragment_creador_receta_paso2 = (LinearLayout) findViewById(R.id.fragment_creador_receta_paso2);
		fragment_creador_receta_paso3 = (LinearLayout) findViewById(R.id.fragment_creador_receta_paso3);
		// Both add icons share one id inside different header layouts, so each is looked up within
		// its own header.
		ivAnadirIngrediente = (ImageView) ll_Ingredientes.findViewById(R.id.imageView_HistoricoAdelante);
		ivAnadirMedida = (ImageView) ll_Medida.findViewById(R.id.imageView_HistoricoAdelante);
		editText_Nombre = (EditText) findViewById(R.id.editText_CreadorNombre);
		// The regular typeface is applied to the whole window first and the three headers are then
		// overridden with bold; in the other order the headers would end up regular.
		Fuentes.overrideFonts(this, 
				getWindow().getDecorView(), 
				LanriFenAplication.GetTypeFace());
		Fuentes.overrideFonts(this, 
				ll_Nombre, 
				LanriFenAplication.GetTypeFaceNegrita());
		Fuentes.overrideFonts(this, 
				ll_Medida, 
				LanriFenAplication.GetTypeFaceNegrita());
		Fuentes.overrideFonts(this, 
				ll_Ingredientes, 
				LanriFenAplication.GetTypeFaceNegrita());
	}
	
	private void establecerValores() {		
		// Compruebo si estamos creando o editando.
		if (idReceta.equals(""))
			// Estamos creando
			receta = new Receta();
		else {
			// Estamos editando
			receta = (Receta) db.getEntidad(Receta.class, Receta.NOMBRETABLA, Receta.CODIGO + "=" + DatabaseUtils.sqlEscapeString(idReceta), false);
			// The recipe above is fetched by its code, escaped with sqlEscapeString before being
			// placed in the where clause; its name is kept for the rename check in CrearReceta.
			nombreInicialReceta = receta.getStringField(Receta.NOMBRE);
		}
		
		// Info en cabecera
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));
		SpannableString s = new SpannableString(getString(R.string.creador_receta_titulo));
		s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ab.setTitle(s);
		// The headers reuse a navigation layout: every back arrow is hidden, and the forward arrow
		// stays only in the unit and ingredient headers, where it becomes the add icon.
		ll_Nombre.findViewById(R.id.imageView_HistoricoAtras).setVisibility(View.GONE);
		ll_Nombre.findViewById(R.id.imageView_HistoricoAdelante).setVisibility(View.GONE);
		ll_Ingredientes.findViewById(R.id.imageView_HistoricoAtras).setVisibility(View.GONE);
		ll_Medida.findViewById(R.id.imageView_HistoricoAtras).setVisibility(View.GONE);
		ivAnadirIngrediente.setImageDrawable(getResources().getDrawable(R.drawable.ic_anadir_mini));
		ivAnadirMedida.setImageDrawable(getResources().getDrawable(R.drawable.ic_anadir_mini));
		ivAnadirIngrediente.setOnClickListener(this);
		ivAnadirMedida.setOnClickListener(this);
		// Info segun paso
		
		// Paso 1
		((TextView) ll_Nombre.findViewById(R.id.textView_Titulo)).setText(getString(R.string.creador_receta_paso1));
		// Paso 2
		((TextView) ll_Medida.findViewById(R.id.textView_Titulo)).setText(getString(R.string.creador_receta_paso2));
		// Paso 3
		((TextView) ll_Ingredientes.findViewById(R.id.textView_Titulo)).setText(getString(R.string.creador_receta_paso3));
		
		//Nombre
		editText_Nombre.setText(receta.getStringField(Receta.NOMBRE));
		
		// Loads the full unit and ingredient lists off the UI thread; the second thread waits for
		// it before signalling.
		Thread thread =  new Thread(new Runnable() { public void run() {
			// Unidades
			unidades = UnidadMedida.GetUnidadesMedida(CreadorRecetas.this);
			// Ingredientes
			ingredientes = Ingrediente.getIngredientes(CreadorRecetas.this);			
		} });
		thread.start();
		
		// Loads the recipe's current selections, or empty lists when creating, then joins the
		// first thread so the message is sent only after all four lists are assigned; an interrupt
		// just skips the wait.
		Thread threadComunicacion =  new Thread(new Runnable() { public void run() {
			if (idReceta.equals("")) {
				// Cargo las listas vacias que rellenare
				unidadesSeleccionadas = new ArrayList<UnidadMedida>();
				ingredientesSeleccionados = new ArrayList<AlimentoCantidad>();
			} else {
				// Obtengo listas existentes de unidades e ingredientes
				unidadesSeleccionadas = receta.GetUnidades(CreadorRecetas.this);
				ingredientesSeleccionados = receta.GetIngredientes(CreadorRecetas.this);
			}
			// Establezco los valores en los metodos segun esten cargadas o no las listas.
			// The message waits for the other thread too, so the handler sees all four lists.
			try {
				thread.join();
			} catch (InterruptedException e) {}
			// Hands control back to the UI thread through mHandler, which sets cargado and draws
			// the lists.
			mHandler.sendEmptyMessage(0);
			
		} });
		threadComunicacion.start();
		
		
	}

	/**
	 * Rebuilds both lists from scratch on each call: each container is cleared, given a header
	 * row, then one row per selected item. It runs after loading and after every dialog change, so
	 * the rows always match unidadesSeleccionadas and ingredientesSeleccionados.
	 */
	public void establecerIngredientesUnidades() {
		
		fragment_creador_receta_paso2.removeAllViews();
		View ll = li.inflate(R.layout.lista_creador_receta_cabecera, null);
		((TextView) ll.findViewById(R.id.textView1)).setText(getString(R.string.creador_receta_lista_tipos_unidades_unidades));
		((TextView) ll.findViewById(R.id.textView2)).setText(getString(R.string.creador_receta_lista_tipos_unidades_cantidad));
		fragment_creador_receta_paso2.addView(ll);
		// A list that is still null leaves just its header row.
		if (unidadesSeleccionadas != null) {
			for (UnidadMedida unidad : unidadesSeleccionadas) {
				ll = li.inflate(R.layout.lista_creador_receta_item, null);
				final TextView tvNombre = (TextView) ll.findViewById(R.id.textView_Nombre);
				// A stored quantity of -999 or -999.0 is shown as 1; any other quantity text is
				// shown as stored, e.g. 150.0 stays 150.0.
				tvNombre.setText(unidad.getStringField(UnidadMedida.TIPOMEDIDA));
				((TextView) ll.findViewById(R.id.textView_Cantidad)).setText(!unidad.getStringField(UnidadMedida.CANTIDAD).equals("-999")
						&& !unidad.getStringField(UnidadMedida.CANTIDAD).equals("-999.0") ? unidad.getStringField(UnidadMedida.CANTIDAD) : "1");
				fragment_creador_receta_paso2.addView(ll);
				// Tapping a row opens quick options for that unit, anchored on its name view.
				ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogQuickOpcionesUnidadMedidaReceta doum = new DialogQuickOpcionesUnidadMedidaReceta(CreadorRecetas.this, unidad);
						doum.Show(tvNombre);
					}
				});
			}
		}
		fragment_creador_receta_paso3.removeAllViews();
		// The ingredient header keeps the layout's own column texts, unlike the unit header above.
		fragment_creador_receta_paso3.addView(li.inflate(R.layout.lista_creador_receta_cabecera, null));
		if (ingredientesSeleccionados != null) {
			for (final AlimentoCantidad ingrediente : ingredientesSeleccionados) {
				ll = li.inflate(R.layout.lista_creador_receta_item, null);
				final TextView tvNombre = (TextView) ll.findViewById(R.id.textView_Nombre);
				tvNombre.setText(ingrediente.getAlimento().getStringField(Alimento.NOMBRE));
				TextView tvCantidad = (TextView) ll.findViewById(R.id.textView_Cantidad);
				// Same display rule as for units: -999 or -999.0 shows as 1.
				if (!ingrediente.getStringField(AlimentoCantidad.CANTIDAD).equals("-999") &&
						!ingrediente.getStringField(AlimentoCantidad.CANTIDAD).equals("-999.0"))
					tvCantidad.setText(ingrediente.getStringField(AlimentoCantidad.CANTIDAD));
				else
					tvCantidad.setText("1");
				fragment_creador_receta_paso3.addView(ll);
				// Each row holds its own AlimentoCantidad, so the quick-options dialog works on
				// that object.
				ll.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogQuickOpcionesAlimentoReceta dor = new DialogQuickOpcionesAlimentoReceta(CreadorRecetas.this, ingrediente);
						dor.Show(tvNombre);
					}
				});
			}
		}
	}
	
	
	/**
	 * Checks the trimmed name against stored recipes, then saves. In create mode any existing
	 * recipe with that name blocks saving with a long toast. In edit mode the lookup runs only
	 * when the trimmed name differs from nombreInicialReceta, so keeping the same name is never a
	 * duplicate. Otherwise the selected lists and the untrimmed field text are set on the recipe
	 * before SaveOrUpdate.
	 */
	private void CrearReceta() {
		// En caso de que haya nombre
		boolean nombreDuplicado = false;
		if (idReceta != null && idReceta.equals("")) {			
			if (Receta.GetRecetasPorNombre(editText_Nombre.getText().toString().trim()).size() > 0) {
				nombreDuplicado = true;
			}
		} else {			
			if (idReceta.equals("")) {				
				if (Receta.GetRecetasPorNombre(editText_Nombre.getText().toString().trim()).size() > 0) {
					nombreDuplicado = true;
				}
			}
		}
		if (nombreDuplicado) {
			Toast.makeText(this, getString(R.string.creador_receta_mensaje_error_nombre_duplicado), Toast.LENGTH_LONG).show();			
		} else if (!TextUtils.isEmpty(idReceta) && !nombreInicialReceta.trim().equals(editText_Nombre.getText().toString().trim())) {			
			// En caso de estar editando y cambio el nombre por otro que ya existe
			if (Receta.GetRecetasPorNombre(editText_Nombre.getText().toString().trim()).size() > 0) {
				nombreDuplicado = true;
			}
			if (nombreDuplicado)
				Toast.makeText(this, getString(R.string.creador_receta_mensaje_error_nombre_duplicado), Toast.LENGTH_SHORT).show();
			else {
				
				// Le añado las unidades e ingredientes.
				receta.setUnidades(unidadesSeleccionadas);
				receta.setIngredientes(ingredientesSeleccionados);
				// Guardo el nombre nuevo
				receta.setNombre(editText_Nombre.getText().toString());
				// Guardo la receta
				ActionConfirmation ac = receta.SaveOrUpdate(this);
				// On success the activity finishes and a confirmation toast shows; on failure the
				// ActionConfirmation message is shown and the screen stays open.
				if (ac.isCorrecto()) {					
					this.finish();
					Toast.makeText(this, getString(R.string.creador_receta_mensaje_receta_creada), Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(this, ac.getMensaje(), Toast.LENGTH_SHORT).show();
			}
		} else {
			
			// Le añado las unidades e ingredientes.
			receta.setUnidades(unidadesSeleccionadas);
			receta.setIngredientes(ingredientesSeleccionados);
			// Guardo el nombre por si es nuevo
			receta.setNombre(editText_Nombre.getText().toString());
			// Guardo la receta
			ActionConfirmation ac = receta.SaveOrUpdate(this);
			if (ac.isCorrecto()) {					
				this.finish();
				Toast.makeText(this, getString(R.string.creador_receta_mensaje_receta_creada), Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this, ac.getMensaje(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the quantity dialog for a listed food with a starting amount of 1.0 and no preselected
	 * unit. On accept the stored quantity is the dialog amount times the chosen unit's CANTIDAD
	 * factor, e.g. 2 × 150 stores "300.0"; when the factor is -999 or -999.0 the amount is stored
	 * unscaled.
	 */
	private void AbrirOpcionesIngredienteNuevo(final Alimento alimento) {
		final DialogAlimentoReceta dar = CreadorDialogos.CrearDialogoAnadirAlimentoReceta(this, alimento, 1.0, null);
		View.OnClickListener listenerAceptar = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HashMap<String, String> atributos = new HashMap<String, String>();
				atributos.put(AlimentoCantidad.IDALIMENTO, dar.getAlimento().getStringField(Alimento.CODIGO));
				
				if (!dar.getUnidadMedida().getStringField(UnidadMedida.CANTIDAD).equals("-999") &&
						!dar.getUnidadMedida().getStringField(UnidadMedida.CANTIDAD).equals("-999.0")) {					
					atributos.put(AlimentoCantidad.CANTIDAD, String.valueOf(dar.getCantidad() * dar.getUnidadMedida().getDoubleField(UnidadMedida.CANTIDAD)));
				} else {
					atributos.put(AlimentoCantidad.CANTIDAD, String.valueOf(dar.getCantidad()));
				}
				AlimentoCantidad alimentocantidad = new AlimentoCantidad();
				alimentocantidad.setDiccionario(atributos);
				alimentocantidad.setUnidadMedidaSeleccionada(dar.getUnidadMedida());
				// Entries are appended without merging, so adding the same food twice gives two
				// rows.
				ingredientesSeleccionados.add(alimentocantidad);
				dar.getDialog().cancel();
				establecerIngredientesUnidades();
				
			}
		};
		dar.setOnClickAceptar(listenerAceptar);
		dar.show(getSupportFragmentManager(), "Dialogo cantidad alimento");
	}
	
	/**
	 * Reverses the scaling used when adding, so the dialog shows the amount in the ingredient's
	 * selected unit: a stored 300 with a unit factor of 150 opens as 2.0. On accept the same
	 * multiply-or-keep rule rewrites CANTIDAD in the object's own dictionary and updates its unit,
	 * so the change shows up in ingredientesSeleccionados without adding a new entry.
	 */
	public void AbrirOpcionesIngredienteSeleccionado(final AlimentoCantidad alimentoCantidad) {
		double cantidadSeleccionada;
		if (!alimentoCantidad.getUnidadMedidaSeleccionada(receta.getStringField(Receta.CODIGO)).getStringField(UnidadMedida.CANTIDAD).equals("-999") && 
				!alimentoCantidad.getUnidadMedidaSeleccionada(receta.getStringField(Receta.CODIGO)).getStringField(UnidadMedida.CANTIDAD).equals("-999.0"))
		{
			cantidadSeleccionada = alimentoCantidad.getDoubleField(AlimentoCantidad.CANTIDAD) / alimentoCantidad.getUnidadMedidaSeleccionada(receta.getStringField(Receta.CODIGO)).getDoubleField(UnidadMedida.CANTIDAD);
		} else {
			cantidadSeleccionada = alimentoCantidad.getDoubleField(AlimentoCantidad.CANTIDAD);
		}
		final DialogAlimentoReceta dar = CreadorDialogos.CrearDialogoAnadirAlimentoReceta(this, alimentoCantidad.getAlimento(), 
				cantidadSeleccionada, alimentoCantidad.getUnidadMedidaSeleccionada(receta.getStringField(Receta.CODIGO)));
		View.OnClickListener listenerAceptar = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (!dar.getUnidadMedida().getStringField(UnidadMedida.CANTIDAD).equals("-999") &&
						!dar.getUnidadMedida().getStringField(UnidadMedida.CANTIDAD).equals("-999.0")) {					
					alimentoCantidad.getDiccionario().put(AlimentoCantidad.CANTIDAD, String.valueOf(dar.getCantidad() * dar.getUnidadMedida().getDoubleField(UnidadMedida.CANTIDAD)));
				} else {
					alimentoCantidad.getDiccionario().put(AlimentoCantidad.CANTIDAD, String.valueOf(dar.getCantidad()));
				}
				alimentoCantidad.setUnidadMedidaSeleccionada(dar.getUnidadMedida());
				dar.getDialog().cancel();
				establecerIngredientesUnidades();
				
			}
		};
		dar.setOnClickAceptar(listenerAceptar);
		dar.show(getSupportFragmentManager(), "Dialogo cantidad alimento");
	}
	
	/**
	 * Returns true for home, which closes without saving, and for the create item; other ids
	 * return false so the framework can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		switch (item.getItemId()) {
		case android.R.id.home:			
			finish();
			break;
		case R.id.opcion_menu_crear_receta:
			CrearReceta();			
			break;
		default:
			r = false;
			break;
		}

		return r;
	}
	
	@Override
	public void onClick(View view) {
		// Clicks are ignored until mHandler has run, since both dialogs read the lists that are
		// still null before loading.
		if (!cargado)
			return;
		if (view.equals(ivAnadirMedida)) {
			final DialogTiposUnidades d = CreadorDialogos.CrearDialogoTiposUnidades(this);
			AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int posicion,
						long id) {
					// The clicked position is shifted down by one before indexing unidades, so row
					// 1 adds unidades.get(0); the same unit can be added more than once.
					unidadesSeleccionadas.add(unidades.get(posicion-1));
					establecerIngredientesUnidades();
					d.getDialog().cancel();
				}
			};
			d.setUnidades(unidades);
			d.setOnItemClick(itemClick);
			d.show(getSupportFragmentManager(), "DialogoTiposUnidades");
		}
		if (view.equals(ivAnadirIngrediente)) {
			// The dialog is built with a null listener because the real listener needs a reference
			// to the dialog; setOnItemClick installs it afterwards.
			AdapterView.OnItemClickListener itemClick = null;
			final DialogListaIngredientes d = CreadorDialogos.CrearDialogoListaIngredientes(this, itemClick);
			itemClick = new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int posicion, long id) {
					// Closes the list before opening the quantity dialog; here the position
					// indexes ingredientes directly, with no offset.
					d.getDialog().cancel();
					AbrirOpcionesIngredienteNuevo(ingredientes.get(posicion));
				}

			};
			d.setIngredientes(ingredientes);
			d.setOnItemClick(itemClick);
			d.show(getSupportFragmentManager(), "DialogoListaIngredientes");
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Supplies the create item handled in onOptionsItemSelected.
		getSupportMenuInflater().inflate(R.menu.opciones_crear_receta, menu);
		return true;
	}
}
