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
import com.lanrifen.modelo.Alimento;
import com.lanrifen.modelo.GrupoAlimentos;
import com.lanrifen.modelo.SubGrupoAlimentos;
import com.lanrifen.ui.AdapterGruposAlimentos;
import com.lanrifen.ui.AdapterSubGruposAlimentos;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAlimentoDia;
import com.lanrifen.ui.dialogos.DialogContextMenu;
import com.lanrifen.utilidades.UtilidadesDietas;

/**
 * Actividad que muestra los grupos de alimentos y nos permite hacer una búsqueda de cada uno de ellos por nombre
 *
 */
public class SeleccionGruposSubGruposAlimentos extends SherlockFragmentActivity
        implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener {

    EditText editText_Busqueda; //Editext donde se indica el alimento a buscar
    ExpandableListView expandableListView_Busqueda; //Lista donde aparecen listados los grupos y subgrupos que existen
    ViewSwitcher viewSwitcher; //Controlador de vistas, que podremos mostrar el icono de carga o bien la lista de datos
    ActionBar ab;

  //Adaptador que se encarga de mostrar las hijerarquías de grupos de alimentos
    AdapterGruposAlimentos adaptadorGrupos;

   //Adaptador que se encarga de mostrar las hijerarquías de subgrupos de alimentos
    AdapterSubGruposAlimentos adaptadorSubGrupos;
    DialogAlimentoDia da;
    DAO_DB db;
    DialogContextMenu df;
    static final int BUSQUEDA_GRUPOS = 0; //Parámetro de búsqueda indica que vamos a mostrar grupos
    static final int BUSQUEDA_SUBGRUPOS = 1; //Parámetro de búsqueda indica que vamos a mostrar subgrupos
    int parametrosBusqueda; //En función de los parámetros de búsqueda, mostraremos grupos o subgrupos

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Census.getInstance().notifyStart(getApplicationContext(), "YOUR_COMSCORE_CLIENT_ID", "YOUR_COMSCORE_PUBLISHER_SECRET");
        //Obtenemos el tipo de búsqueda, para cargar sus resultados
        parametrosBusqueda  = this.getIntent().getExtras().getInt("busqueda");
        cargarComponentes();
        setContentView(R.layout.activity_seleccion_gruposalimentos);
        findViews();
        establecerValores();
    }
    private void cargarComponentes()
    {
        db = DAO_DB.getInstance(this);
    }
    /**
     *
     * Buscamos las referencias a los componentes gráficos que mostraran los datos,
     * y además aplicamos la fuente de la aplicación
     */
    private void findViews()
    {
        ab = getSupportActionBar();
        expandableListView_Busqueda = (ExpandableListView)findViewById(R.id.expandableListView_Busqueda);
        viewSwitcher = (ViewSwitcher)findViewById(R.id.viewSwitcher_Alimentos);
        editText_Busqueda  =(EditText)findViewById(R.id.editText_Busqueda);
        Fuentes.overrideFonts(this, getWindow().getDecorView(), LanriFenAplication.GetTypeFace());
    }

    /**
     *
     * Iniciamos los componentes de la Activity y añadimos
     * las acciones asociadas a sus eventos
     */
    private void establecerValores()
    {
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setIcon(getResources().getDrawable(R.drawable.ic_icon_home));
        SpannableString s = new SpannableString(getString(R.string.app_name_min));
        s.setSpan(new UtilidadesDietas.TypefaceSpan(this, "CicleGordita.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ab.setTitle(s);


        editText_Busqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if(parametrosBusqueda == BUSQUEDA_GRUPOS)
                    IniciarBusquedaGrupos();
                else
                    IniciarBusquedaSubgrupos();

                //Ocultamos el teclado
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText_Busqueda.getWindowToken(), 0);

                return false;
            }
        });

        if(parametrosBusqueda == BUSQUEDA_GRUPOS) {
            ab.setTitle(getString(R.string.seleccion_alimentos_titulo_grupos));
            IniciarBusquedaGrupos();
        }
        else {
            ab.setTitle(getString(R.string.seleccion_alimentos_titulo_subgrupos));
            IniciarBusquedaSubgrupos();;
        }

        expandableListView_Busqueda.setOnGroupExpandListener(this);

    }
    final private Handler mHandler = new Handler(){

        /**
         * Handler que se activa
         * Handler que nos mostrará los resultados de la consulta de los alimentos
         */

        @Override
        public void handleMessage(Message msg) {
        	
            //Cambiamos el ViewSwitcher para que se vea el Listview y se oculte el icono de cargar
            viewSwitcher.showNext();

            //Si no hay datos para mostrar, mostramos un mensaje
            if(expandableListView_Busqueda.getAdapter().isEmpty())
                Toast.makeText(SeleccionGruposSubGruposAlimentos.this, getString(R.string.buscador_sin_resultados),
                        Toast.LENGTH_SHORT).show();
        }

    };

    /**
     *
     * Método que nos permite realizar una búsqueda a partir de las palabras que nos indique
     * al usuario, para únicamente mostrarnos aquellos Grupos de alimentos que integra ese criterio de búsqueda
     * En caso de no indicar ningún criterio de búsqueda de manera automática nos presentará el listado completo
     * de los grupos de alimentos existentes
     */
    private void IniciarBusquedaGrupos()
    {
        //Mostramos el icono Cargar
        viewSwitcher.showPrevious();
        //La búsqueda se ejecuta en el hilo actual (run), no en un hilo independiente
        Thread t = new Thread(new Runnable() {
            public void run() {
                //Obtenemos los parámetros que hay para la búsqueda
                String param = editText_Busqueda.getText().toString().trim();

                //Si hay criterios de búsqueda ejecutamos la búsqueda avanzada
                if(param.length() >0)
                {
                    param = "%"+ param + "%";

                    //Ejecutamos la sentencia
                    adaptadorGrupos = new AdapterGruposAlimentos(SeleccionGruposSubGruposAlimentos.this,
                         GrupoAlimentos.GetGruposConAlimento(SeleccionGruposSubGruposAlimentos.this,param),param);

                }
                else //En otro caso ejecutamos la consulta para obtener los grupos de alimentos
                    adaptadorGrupos = new AdapterGruposAlimentos(SeleccionGruposSubGruposAlimentos.this,
                            GrupoAlimentos.GetGrupos(SeleccionGruposSubGruposAlimentos.this),"");

                //Ejecutamos el método para mostrar los datos en la ventana principal
                expandableListView_Busqueda.setAdapter(adaptadorGrupos);
                expandableListView_Busqueda.setOnChildClickListener(SeleccionGruposSubGruposAlimentos.this);

                mHandler.sendEmptyMessage(0);
            }
        });
        t.run();
    }
    /**
     *
     * Método que nos permite realizar una búsqueda a partir de las palabras que nos indique
     * al usuario, para únicamente mostrarnos aquellos Grupos de subalimentos que integra ese criterio de búsqueda
     * En caso de no indicar ningún criterio de búsqueda de manera automática nos presentará el listado completo
     * de los Grupos de subalimentos existentes
     */
    private void IniciarBusquedaSubgrupos()
    {
        //Mostramos el icono Cargar
        viewSwitcher.showPrevious();
        //La búsqueda se ejecuta en el hilo actual (run), no en un hilo independiente
        Thread t = new Thread(new Runnable() {
            public void run() {

                String param = editText_Busqueda.getText().toString().trim();
                
                if(param.length() >0)
                {
                    param = "%"+ param + "%";
                    adaptadorSubGrupos = new AdapterSubGruposAlimentos(SeleccionGruposSubGruposAlimentos.this,
                            SubGrupoAlimentos.GetSubGruposConAlimento(SeleccionGruposSubGruposAlimentos.this, param),param);
                }
                else
                    adaptadorSubGrupos = new AdapterSubGruposAlimentos(SeleccionGruposSubGruposAlimentos.this,
                        SubGrupoAlimentos.GetSubGrupos(SeleccionGruposSubGruposAlimentos.this),"");


                //Ejecutamos el método para mostrar los datos en la ventana principal
                expandableListView_Busqueda.setAdapter(adaptadorSubGrupos);
                expandableListView_Busqueda.setOnChildClickListener(SeleccionGruposSubGruposAlimentos.this);

                mHandler.sendEmptyMessage(0);
            }
        });
        t.run();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retorno = false;
        //Añadimos funcionalidad al botón de volver atrás
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                retorno = true;
                break;
        }
        return retorno;
    }
    /**
     *
     * Método que crea una ventana de diálogo que nos permitirá añadir ciertas opciones a realizar sobre el alimento
     * @param alimento Alimento seleccionado
     */
    private void CrearDialogoOpcionesAlimento(Alimento alimento)
    {
       df =  CreadorDialogos.CrearDialogoOpcionesAlimento(SeleccionGruposSubGruposAlimentos.this,alimento,
                getSupportFragmentManager());
        final FragmentManager fm = getSupportFragmentManager();
        df.show(fm, "informacion");
    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {


        if(parametrosBusqueda == BUSQUEDA_GRUPOS)
            CrearDialogoOpcionesAlimento(adaptadorGrupos.getChild(groupPosition, childPosition));
        else
            CrearDialogoOpcionesAlimento(adaptadorSubGrupos.getChild(groupPosition, childPosition));


        return true;
    }

    int previousGroup = -1;

    @Override
    public void onGroupExpand(int groupPosition) {

        if (previousGroup != -1 && groupPosition != previousGroup)
        {
           expandableListView_Busqueda.collapseGroup(previousGroup);
           previousGroup = groupPosition;
           irA();
        }
        else
        {
           //Recordamos el grupo expandido
           previousGroup = groupPosition;
        }
        
     }
    /**
     * Método que ejecuta la animación para mostrar el grupo
     */
    private void irA()
    {
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                try{
                        Thread.sleep(200);
                    hAnimation.sendEmptyMessage(0);
                }catch(Exception ex){}
            }
        });
        th.start();
    }
    /**
     * Manejado de la animación para mostrar el item del listado seleccionado
     */
    private Handler hAnimation = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

             expandableListView_Busqueda.smoothScrollToPosition(previousGroup);
        }

    };
}
