/*
 * Shows the foods logged for the date held by ConfiguracionFecha in an expandable list, with a bar
 * and labels comparing the day's consumed kcal with its CDR value. Arrow clicks and the date
 * dialog change that shared date and then call establecerValores. establecerValores shows the
 * loading child of the view switcher and builds the day's adapter on a worker thread. It then
 * posts to establecerValoresHandler, which attaches the adapter, draws the bar through SetBarras
 * and switches back to the list. The adapter's data-set observer posts the same message, so any
 * change to the meals redraws list and bar.
 */
package com.lanrifen.activities.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.app.SherlockFragment;
import com.applica2v2.Calendario;
import com.applica2v2.Numeric;
import com.applica2v2.ui.Fuentes;
import com.lanrifen.LanriFenAplication;
import com.lanrifen.activities.Historico;
import com.lanrifen.controldietas.R;
import com.lanrifen.modelo.DatosPersonales;
import com.lanrifen.modelo.Dia;
import com.lanrifen.ui.AdapterAlimentosDia;
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.ui.dialogos.DialogQuickOpcionesAlimento;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;

import java.text.NumberFormat;
import java.util.Calendar;

public class AlimentosDiaFragment extends SherlockFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener {

	TextView textViewFecha;
	ImageView imageAtras, imageAdelante;
	ImageView imageView_anadir;

	ExpandableListView listView;

	AdapterAlimentosDia adaptadorAlimentosDia;

	/**
	 * Taken from the "num" argument in onCreate, or 1 when the fragment was created without
	 * arguments.
	 */
	int mNum;

	ViewSwitcher viewSwitcher_AlimentosDia;

	LinearLayout ll_Calendario, ll_CantidadAlimentos, ll_FondoAlimentos;

	/**
	 * Written by the worker thread in establecerValores before the adapter exists, so it is set by
	 * the time a list child can be clicked.
	 */
	Dia dia;
	DatosPersonales datos;

	DialogFechaCustom dialogoFecha;
	FragmentManager fm;

	/**
	 * Recreated on each load and registered on that load's new adapter, so each adapter notifies
	 * through its own observer.
	 */
	DataSetObserver actualizador;

	TextView textView_KcalConsumidas, textView_AlimentosCDR;

	/**
	 * Kept across onCreateView calls so the inflated hierarchy and the listeners set on it are
	 * reused rather than built again.
	 */
	View v;

	LinearLayout ll_MarcaAlimentos, ll_RestoAlimentos;

	RelativeLayout rl_Leyenda;
	ImageView imageView_CloseLeyenda;
	/**
	 * Static, so it is shared by every instance in the process; once cleared, the legend stays
	 * hidden for later instances and loads.
	 */
	static boolean verLeyenda = true;

	/**
	 * The number is stored under "num", the key onCreate reads back.
	 */
	static AlimentosDiaFragment newInstance(int num) {
		AlimentosDiaFragment f = new AlimentosDiaFragment();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Only the first call inflates, looks up views and sets listeners; later calls reuse the
		// same tree.
		if (v == null) {
			v = inflater.inflate(R.layout.fragmentalimentosdia, container, false);
			findViews(v);
			establecerEventos();
		} else {
			// A view can have only one parent, so the cached root is detached from its previous
			// container before it is returned to be added again.
			ViewGroup parent = (ViewGroup) v.getParent();
			parent.removeView(v);
		}
		return v;
	}

	/**
	 * Reloads each time the fragment comes back to the front, so list and bar match the date
	 * currently held by ConfiguracionFecha.
	 */
	@Override
	public void onResume() {
		super.onResume();
		establecerValores();
	}

	public void findViews(View v) {
		textViewFecha = (TextView) v.findViewById(R.id.textView_Titulo);

		textView_KcalConsumidas = (TextView) v.findViewById(R.id.textView_KcalConsumidasAlimentos);
		textView_AlimentosCDR = (TextView) v.findViewById(R.id.textView_AlimentosCDR);

		imageAdelante = (ImageView) v.findViewById(R.id.imageView_Adelante);
		imageAtras = (ImageView) v.findViewById(R.id.imageView_Atras);

		ll_Calendario = (LinearLayout) v.findViewById(R.id.ll_Calendario);

		listView = (ExpandableListView) v.findViewById(R.id.expandableListView_AlimentosDias);

		viewSwitcher_AlimentosDia = (ViewSwitcher) v.findViewById(R.id.viewSwitcher_AlimentosDia);

		ll_MarcaAlimentos = (LinearLayout) v.findViewById(R.id.ll_MarcaAlimentos);
		ll_CantidadAlimentos = (LinearLayout) v.findViewById(R.id.ll_CantidadAlimentos);

		ll_FondoAlimentos = (LinearLayout) v.findViewById(R.id.ll_Fondo);

		rl_Leyenda = (RelativeLayout) v.findViewById(R.id.ll_Leyenda);
		imageView_CloseLeyenda = (ImageView) rl_Leyenda.findViewById(R.id.imageView_CloseLeyenda);

		Fuentes.overrideFonts(getSherlockActivity(), v, LanriFenAplication.GetTypeFace());
		// The bold typeface is applied to the title after the regular one is given to the whole
		// tree.
		Fuentes.overrideFonts(getSherlockActivity(), textViewFecha, LanriFenAplication.GetTypeFaceNegrita());
	}

	public void establecerValores() {

		if (verLeyenda) {
			rl_Leyenda.setVisibility(View.VISIBLE);
		} else {
			rl_Leyenda.setVisibility(View.GONE);
		}

		// The title is set at once from the shared date, before the slower load finishes.
		textViewFecha.setText(Calendario.ConvertirDateToString(ConfiguracionFecha.GetInstance(getSherlockActivity()).getFecha()));

		// Posts to the handler rather than touching views, so the redraw runs on the handler's
		// looper whatever thread triggers the change.
		actualizador = new DataSetObserver() {
			public void onChanged() {

				super.onChanged();
				establecerValoresHandler.sendEmptyMessage(0);

			}
		};

		// Loads the day, its personal data and a new adapter off the main thread; the fields it
		// writes are read by establecerValoresHandler only after the message it sends.
		Thread th = new Thread(new Runnable() {
			public void run() {
				dia = ConfiguracionFecha.GetInstance(getSherlockActivity()).getDia();
				datos = dia.getDatosPersonalesDia();

				adaptadorAlimentosDia = new AdapterAlimentosDia(getSherlockActivity(), dia.GetComidas());
				adaptadorAlimentosDia.registerDataSetObserver(actualizador);

				establecerValoresHandler.sendEmptyMessage(0);

			}
		});

		// Child 1 is shown while loading; establecerValoresHandler switches to child 0 when the
		// data is ready.
		viewSwitcher_AlimentosDia.setDisplayedChild(1);

		th.start();

		// Start Leyenda Delay
		if (verLeyenda) {
			// Each load made while the legend is visible starts its own five-second timer;
			// hOcultarLeyenda checks the flag, so extra messages change nothing.
			Thread to = new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(5000);
						hOcultarLeyenda.sendEmptyMessage(0);
					} catch (Exception e) {
					}
					;
				}
			});

			to.start();
		}
	}

	/**
	 * The fragment handles all these clicks itself; onClick tells them apart by comparing the
	 * clicked view with each field.
	 */
	public void establecerEventos() {
		imageAdelante.setOnClickListener(this);
		imageAtras.setOnClickListener(this);
		textViewFecha.setOnClickListener(this);
		ll_Calendario.setOnClickListener(this);
		listView.setOnChildClickListener(this);
		imageView_CloseLeyenda.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The arrows move the shared date one day forward or back; tapping the title opens the
		// date picker.
		if (v.equals(imageAdelante)) {
			actualizarFecha(true);
		}

		if (v.equals(imageAtras)) {
			actualizarFecha(false);
		}

		if (v.equals(textViewFecha)) {
			CrearDialogoFecha();
		}

		if (v.equals(imageView_CloseLeyenda)) {
			rl_Leyenda.setVisibility(View.GONE);
			verLeyenda = false;
		}

		// The calendar area opens the Historico activity instead of changing the date here.
		if (v.equals(ll_Calendario)) {
			Intent intent = new Intent(getSherlockActivity(), Historico.class);
			startActivity(intent);
		}

	}

	/**
	 * Asks ConfiguracionFecha to switch to the picked date; on success the title and data are
	 * reloaded, otherwise the returned message is shown as a toast and nothing is reloaded.
	 */
	private void actualizarFecha(Calendar c) {
		ActionConfirmation resultado = ConfiguracionFecha.GetInstance(getSherlockActivity()).diaCustom(c);
		if (resultado.isCorrecto()) {
			textViewFecha.setText(Calendario.ConvertirDateToString(ConfiguracionFecha.GetInstance(getSherlockActivity()).getFecha()));
			establecerValores();
		} else {
			Toast.makeText(getSherlockActivity(), resultado.getMensaje(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as the Calendar overload, moving one day next or previous.
	 */
	private void actualizarFecha(boolean siguiente) {
		ActionConfirmation resultado;

		if (siguiente) {
			resultado = ConfiguracionFecha.GetInstance(getSherlockActivity()).diaSiguienteAnterior(ConfiguracionFecha.DiaProximo.siguiente);
		} else {
			resultado = ConfiguracionFecha.GetInstance(getSherlockActivity()).diaSiguienteAnterior(ConfiguracionFecha.DiaProximo.anterior);
		}

		if (resultado.isCorrecto()) {
			textViewFecha.setText(Calendario.ConvertirDateToString(ConfiguracionFecha.GetInstance(getSherlockActivity()).getFecha()));
			establecerValores();
		} else {
			Toast.makeText(getSherlockActivity(), resultado.getMensaje(), Toast.LENGTH_SHORT).show();
		}
	}

	private void CrearDialogoFecha() {
		// The accept listener closes the dialog before applying the date, then rewrites the title
		// from the shared date, which restores it when the change was refused.
		dialogoFecha = CreadorDialogos.CrearDialogoFechaCustom(getSherlockActivity(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogoFecha.getDialog().cancel();
				actualizarFecha(dialogoFecha.getFecha());
				textViewFecha.setText(Calendario.ConvertirDateToString(ConfiguracionFecha.GetInstance(getSherlockActivity()).getFecha()));
			}
		}, ConfiguracionFecha.GetInstance(getSherlockActivity()).getFecha());

		dialogoFecha.setTitle(getString(R.string.label_seleccione_fecha));
		dialogoFecha.show(getChildFragmentManager(), "Fecha");
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The clicked group's meal is set as current on the day before the quick-options popup is
		// shown, anchored to the tapped row; returning true consumes the click.
		DialogQuickOpcionesAlimento dq = new DialogQuickOpcionesAlimento(AlimentosDiaFragment.this, adaptadorAlimentosDia.getChild(groupPosition, childPosition));
		dia.setComidaDiaActual(adaptadorAlimentosDia.getGroup(groupPosition));
		dq.Show(v);
		return true;
	}

	/**
	 * Public entry point that reruns the full load, rebuilding the adapter from the shared day.
	 */
	public void actualizarLista() {
		establecerValores();
	}

	/**
	 * Sets the bar as a LinearLayout weight measured against 130% of CDR. With CDR 2000 the scale
	 * is 2600: 1300 kcal gives weight 50, 2400 kcal about 92. Above 2600 the background turns
	 * fully green and the bar is transparent at weight 100. With no personal data the label reads
	 * "Sin datos" and CDR counts as 0.
	 */
	private void SetBarras() {

		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);

		double cdr;

		if (ConfiguracionFecha.GetInstance(getSherlockActivity()).getDia().getDatosPersonalesDia() != null)
			cdr = ConfiguracionFecha.GetInstance(getSherlockActivity()).getDia().getDatosPersonalesDia().getDoubleField(DatosPersonales.CDR);
		else
			cdr = 0;

		double calconsu = ConfiguracionFecha.GetInstance(getSherlockActivity()).getDia().getTotalKcalConsumidasDia();

		if (ConfiguracionFecha.GetInstance(getSherlockActivity()).getDia().getDatosPersonalesDia() != null) {
			if (calconsu > 0) {
				// setBackground exists only from Jelly Bean; older platforms use
				// setBackgroundDrawable for the same drawable.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));
				else
					ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));

				if (calconsu < cdr) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						ll_CantidadAlimentos.setBackground(getResources().getDrawable(R.drawable.background_progress_determinado_verde));
					else
						ll_CantidadAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_progress_determinado_verde));

					ll_CantidadAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, Numeric.Redondear(100 * calconsu / (cdr * 1.3))));
				} else {
					if (calconsu > cdr * 1.3) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
							ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_verde_borde_verde));
						else
							ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_verde_borde_verde));

						ll_CantidadAlimentos.setBackgroundColor(getResources().getColor(android.R.color.transparent));

						ll_CantidadAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100));

					} else
						ll_CantidadAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, Numeric.Redondear(100 * calconsu / (cdr * 1.3))));
				}
			} else {
				// With nothing consumed the background shows the indeterminate drawable and the
				// bar gets weight 0.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
					ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_progress_indeterminado_verde));
				else
					ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_progress_indeterminado_verde));

				ll_CantidadAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0));
			}

			// The number format keeps at least two fraction digits, so 1300 shows with two
			// decimals.
			textView_KcalConsumidas.setText(nf.format(Numeric.Redondear(calconsu, 2)) + "kcal");
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));
			else
				ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));

			textView_KcalConsumidas.setText("Sin datos");
		}
		// Written in every case, so without personal data it shows the CDR value as 0.
		textView_AlimentosCDR.setText("CDR: " + String.valueOf(Numeric.Redondear(cdr)) + "kcal");

	}

	/**
	 * A Handler built with no Looper binds to the looper of the thread that constructs the
	 * fragment. A load that ends after the fragment was detached is dropped.
	 */
	private Handler establecerValoresHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (!isAdded())
				return;
			listView.setAdapter(adaptadorAlimentosDia);
			SetBarras();
			viewSwitcher_AlimentosDia.setDisplayedChild(0);
		}
	};

	/**
	 * The flag check makes a timer that fires after the user closed the legend do nothing;
	 * clearing the static flag keeps later loads from showing it again.
	 */
	private Handler hOcultarLeyenda = new Handler() {

		public void handleMessage(Message msg) {
			if (verLeyenda) {
				rl_Leyenda.setVisibility(View.GONE);
				verLeyenda = false;
			}
		}
	};
}
