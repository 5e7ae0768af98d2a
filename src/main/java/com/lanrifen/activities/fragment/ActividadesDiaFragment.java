/*
 * Shows one day's physical activities with a calorie bar and lets the user move between days, open
 * a history screen, add activities and edit listed ones. The selected day lives in the shared
 * ConfiguracionFecha object, and every date change goes through it before establecerValores
 * reloads the screen. establecerValores first refreshes the bar and day, then builds the list
 * adapter on a background thread and hands it to establecerValoresHandler, which binds it on the
 * UI thread. The same handler runs again whenever the adapter reports a data change, so edits made
 * from the item dialog redraw both the list and the bar.
 */
package com.lanrifen.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.applica2v2.Calendario;
import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.BuscadorActividades;
import com.lanrifen.activities.Historico;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.AdapterActividadesDia;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.ui.dialogos.DialogQuickOpcionesActividad;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.text.NumberFormat;
import java.util.Calendar;

public class ActividadesDiaFragment extends SherlockFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
	TextView textViewFecha;
	TextView textView_ActividadesCDR;
	TextView TextView_KcalGastadas;

	ImageView imageAtras;
	ImageView imageAdelante;

	DialogFechaCustom dialogoFecha;

	View v;

	ListView listView;
	ViewGroup header;
	LinearLayout ll_Calendario;
	LinearLayout ll_CantidadActividades;
	LinearLayout ll_FondoActividades;
	AdapterActividadesDia adaptadorActividadesDia;
	ConfiguracionFecha configuracionFecha;
	DataSetObserver actualizador;
	Dia dia;
	ImageView ivAnadirActividad;
	
	RelativeLayout rl_Leyenda;
	ImageView imageView_CloseLeyenda;

	int mNum;
	/**
	 * Static, so it is shared by every instance of this fragment in the process: once the legend
	 * is hidden by the timer or the close button, later instances start with it hidden.
	 */
	static boolean verLeyenda = true;
	/**
	 * Created with the fragment, so it delivers on that thread's Looper; the five-second timer in
	 * establecerValores posts here to hide the legend only if it is still meant to be visible.
	 */
	private Handler hOcultarLeyenda =new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			if(verLeyenda)
			{
				rl_Leyenda.setVisibility(View.GONE);
				verLeyenda=false;
			}
		}
	};

	/**
	 * The number travels in the arguments Bundle so it survives the fragment being recreated;
	 * onCreate reads it back and falls back to 1 when no arguments exist.
	 */
	static ActividadesDiaFragment newInstance(int num)
	{
		ActividadesDiaFragment f = new ActividadesDiaFragment();


		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// configuracionFecha must exist before onCreateView, because establecerValores reads the
		// date and day from it.
		cargarComponentes();
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so returning from the search or history screens shows the day and
		// activities as ConfiguracionFecha now holds them.
		establecerValores();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The inflated view is kept across calls; on reuse it is detached from its old parent,
		// because a View that already has a parent cannot be added to another container.
		if(v==null)
		{
			v=inflater.inflate(R.layout.fragmentactividadesdia, container, false);

			findViews(v);
			establecerValores();
			establecerEventos();
		}
		else
			((ViewGroup)v.getParent()).removeView(v);

		return v;
	}
	
	
	/**
	 * The header is inflated against listView only for its layout params, then added as a
	 * non-selectable header; that makes it position 0, which onItemClick relies on.
	 */
	public void findViews(View v)
	{
		textViewFecha = (TextView) v.findViewById(R.id.textView_Titulo);
		textView_ActividadesCDR = (TextView) v.findViewById(R.id.textView_AlimentosCDR);
		imageAdelante = (ImageView) v.findViewById(R.id.imageView_Adelante);
		imageAtras = (ImageView) v.findViewById(R.id.imageView_Atras);
		ll_Calendario = (LinearLayout) v.findViewById(R.id.ll_Calendario);
		listView = (ListView) v.findViewById(R.id.listView_Actividades);
		LayoutInflater inflater = LayoutInflater.from(getSherlockActivity());
		header =(ViewGroup) inflater.inflate(R.layout.lista_actividades_cabecera, listView, false);
		ivAnadirActividad = (ImageView) header.findViewById(R.id.imageView_anadir_Alimento);
		listView.addHeaderView(header, null, false);
		TextView_KcalGastadas = (TextView) v.findViewById(R.id.TextView_KcalGastadas);
		ll_CantidadActividades = (LinearLayout) v.findViewById(R.id.ll_CantidadActividades);
		ll_FondoActividades = (LinearLayout) v.findViewById(R.id.ll_FondoActividades);
		rl_Leyenda = (RelativeLayout) v.findViewById(R.id.ll_Leyenda);
		imageView_CloseLeyenda = (ImageView) rl_Leyenda.findViewById(R.id.imageView_CloseLeyenda);

		// Order matters: the regular typeface is applied to the whole tree first, then the bold
		// one overrides it on the header and the date title.
		Fuentes.overrideFonts(getSherlockActivity(), v, LanriFenAplication.GetTypeFace());
		Fuentes.overrideFonts(getSherlockActivity(), header, LanriFenAplication.GetTypeFaceNegrita());
		Fuentes.overrideFonts(getSherlockActivity(), textViewFecha, LanriFenAplication.GetTypeFaceNegrita());
	}
	
	
	public void cargarComponentes()
	{

		// Lazy, so repeated calls keep the first instance.
		if(configuracionFecha==null)
			configuracionFecha = ConfiguracionFecha.GetInstance(getSherlockActivity());
		
	}
	
	/**
	 * Each call creates a new observer and a new adapter, so an observer only ever listens to the
	 * adapter it was created for.
	 */
	public void establecerValores()
	{
		setBarras();
		
		
		textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));
		actualizador = new DataSetObserver()
		{
			@Override
			public void onChanged() 
			{
				super.onChanged();
				// Routed through the handler so a data change follows the same UI-thread path as
				// the first load: rebind the list, then redraw the bar.
				establecerValoresHandler.sendEmptyMessage(0);
			}
		};


		// The adapter is built off the UI thread. It uses the dia that setBarras has just
		// refreshed, so setBarras must run before this thread starts. The activity is taken here
		// because the fragment may be detached before the thread runs.
		final Context contexto = getSherlockActivity();
		Thread hilo = new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				adaptadorActividadesDia =new AdapterActividadesDia(contexto, R.layout.lista_actividades_item, dia.GetActividades());
				adaptadorActividadesDia.registerDataSetObserver(actualizador);
				establecerValoresHandler.sendEmptyMessage(0);
			}
		});

		hilo.start();
		// While verLeyenda is true the legend is shown and a timer thread hides it after 5000 ms;
		// the sleep's exceptions, interruption included, are swallowed and just cancel the hide.
		if(verLeyenda)
			rl_Leyenda.setVisibility(View.VISIBLE);
		else
			rl_Leyenda.setVisibility(View.GONE);
		if(verLeyenda)
		{
			Thread hiloOcultar = new Thread(new Runnable() 
			{

				@Override
				public void run() 
				{
					try
					{
						Thread.sleep(5000);
						hOcultarLeyenda.sendEmptyMessage(0);
					}catch(Exception e){}
				}
			});
			hiloOcultar.start();
		}
	}

	/**
	 * Every click goes to onClick and every row tap to onItemClick, both on this fragment.
	 */
	public void establecerEventos()
	{
		imageAdelante.setOnClickListener(this);
		imageAtras.setOnClickListener(this);
		ll_Calendario.setOnClickListener(this);
		textViewFecha.setOnClickListener(this);
		ivAnadirActividad.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		imageView_CloseLeyenda.setOnClickListener(this);
	}

	private void setBarras()
	{
		// The grouping and decimal separators come from the default locale, with at least two
		// decimals, so 1234.5 prints as "1,234.50" under an English locale.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);

		// Sets the dia field that the adapter thread and the handler read later.
		dia = configuracionFecha.getDia();

		double cdr=0.0;

		

		// cdr stays 0.0 when the day has no personal data, and the else branch below then shows
		// "Sin datos".
		if(configuracionFecha.getDia().getDatosPersonalesDia()!=null)
			cdr=dia.getDatosPersonalesDia().getDoubleField(DatosPersonales.CDR);

		double calgast = dia.getTotalKcalGastadasDiaActividades();

		if(ConfiguracionFecha.GetInstance(getSherlockActivity()).getDia().getDatosPersonalesDia()!=null)
		{
			if(calgast>0)
			{
				// setBackground exists only from API 16 (JELLY_BEAN); older devices use the
				// deprecated setBackgroundDrawable.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
				else
					ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
				// The fill weight is the burned share of 130% of cdr; with cdr 2000 and 1000 kcal
				// burned it is 100*1000/2600 = 38.46 before Numeric.Redondear. When cdr is 0 any
				// positive calgast exceeds 0*1.3 and takes the next branch, so this division never
				// sees a zero cdr.
				if(calgast<cdr)
					ll_CantidadActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,Numeric.Redondear(100.0*calgast/(1.3*cdr))));
				else if(calgast>cdr*1.3)
				{
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
						ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_morado_borde_morado));
					else
						ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_morado_borde_morado));
					ll_CantidadActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,0.0f));
				}
				else
					ll_CantidadActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,Numeric.Redondear(100.0*calgast/(1.3*cdr))));

				TextView_KcalGastadas.setText(nf.format(Numeric.Redondear(calgast,2))+"kcal");
			}
			else
			{
				// Zero or negative calories burned: the background changes and the fill gets zero
				// weight, while the kcal label keeps its previous text.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
					ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_progress_indeterminado_morado));
				else
					ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_progress_indeterminado_morado));
				
				ll_CantidadActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,0.0f));
			}
		}
		else
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
			else
				ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
			
			ll_CantidadActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,0.0f));
			TextView_KcalGastadas.setText("Sin datos");

		}

		// Written on every branch, so without personal data it shows cdr as 0.0 after rounding.
		textView_ActividadesCDR.setText("CDR: "+String.valueOf(Numeric.Redondear(cdr))+"kcal");
	}


	/**
	 * diaCustom decides whether the requested date is accepted; on failure its message is shown
	 * and the screen keeps the old day.
	 */
	private void actualizarFecha(Calendar c)
	{
		ActionConfirmation resultado =configuracionFecha.diaCustom(c); 
		if(resultado.isCorrecto())
		{

			
			textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));
			establecerValores();
		}
		else
		{
			Toast.makeText(getSherlockActivity(), resultado.getMensaje(), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * This Handler is created together with the fragment on the main thread. Messages sent from
	 * the loader thread therefore run here on the UI thread, where touching listView and header is
	 * allowed. A load that ends after the fragment was detached is dropped.
	 */
	private final Handler establecerValoresHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			if(!isAdded())
				return;
			// A new adapter arrives on each establecerValores call, so it is set here every time
			// rather than once.
			listView.setAdapter(adaptadorActividadesDia);

			// getCount is asked of the adapter itself, so the header is not counted: an empty day
			// gets the lighter header background.
			if(adaptadorActividadesDia.getCount()>0) 
			{
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) 
					header.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_gris_borde_verde));
				else
					header.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_gris_borde_verde));
			}
			else 
			{
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
					header.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_gris_claro_borde_verde));
				else
					header.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_gris_claro_borde_verde));
			}

			// dia is the field that the most recent setBarras set; setBarras then rewrites this
			// label in its own format from the same value.
			TextView_KcalGastadas.setText(Numeric.Redondear(dia.getTotalKcalGastadasDiaActividades(), 2)+"kcal");
			setBarras();
		}
	};

	/**
	 * true steps to the next day and false to the previous one; as with a custom date,
	 * ConfiguracionFecha may refuse and supply the message shown.
	 */
	private void actualizarFecha(boolean siguiente)
	{
		ActionConfirmation resultado;
		if(siguiente)
			resultado =configuracionFecha.diaSiguienteAnterior(ConfiguracionFecha.DiaProximo.siguiente);
		else
			resultado =configuracionFecha.diaSiguienteAnterior(ConfiguracionFecha.DiaProximo.anterior);

		if(resultado.isCorrecto())
		{
			textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));
			establecerValores();
		}
		else
		{
			Toast.makeText(getSherlockActivity(), resultado.getMensaje(), Toast.LENGTH_SHORT).show();
		}
	}

	private void CrearDialogoFecha()
	{

		
		// A new dialog is built on each call, starting at the date currently held in
		// configuracionFecha.
		dialogoFecha = CreadorDialogos.CrearDialogoFechaCustom(getSherlockActivity(), new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				dialogoFecha.getDialog().cancel();
				actualizarFecha(dialogoFecha.getFecha());
				// Runs whether or not the date was accepted, so on refusal the title is rewritten
				// with the unchanged date.
				textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));
			}
		}, configuracionFecha.getFecha());

		dialogoFecha.setTitle(getString(R.string.label_seleccione_fecha));
		// Shown through the child fragment manager, so the dialog is tied to this fragment rather
		// than the activity.
		dialogoFecha.show(getChildFragmentManager(), "Fecha");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// position 0 is the list header
		DialogQuickOpcionesActividad dq = new DialogQuickOpcionesActividad(this, adaptadorActividadesDia.getItem(position-1), adaptadorActividadesDia);
		dq.Show(v);
	}

	@Override
	public void onClick(View v) 
	{
		// The checks are independent ifs, but each view field is a different object, so at most
		// one branch runs per click.
		if(v.equals(imageAdelante))
			actualizarFecha(true);
			
		if(v.equals(imageAtras))
			actualizarFecha(false);

		if(v.equals(textViewFecha))
			CrearDialogoFecha();

		if(v.equals(ll_Calendario))
		{
			Intent intent = new Intent(getSherlockActivity(), Historico.class);
			startActivity(intent);
			
		}
				
		
		if(v.equals(ivAnadirActividad))
		{
			Intent intent = new Intent(getSherlockActivity(), BuscadorActividades.class);
			startActivity(intent);
		}
		// Because verLeyenda is static, closing the legend here keeps it hidden for later
		// instances too.
		if(v.equals(imageView_CloseLeyenda))
		{
			rl_Leyenda.setVisibility(View.GONE);
			verLeyenda=false;	
		}
	}
}
