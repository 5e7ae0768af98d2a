/*
 * Shows a daily calorie summary: the selected date, one bar for kilocalories eaten and one for
 * kilocalories burned, both measured against the day's CDR value, and a line chart of recent days.
 * The shared ConfiguracionFecha instance holds the selected date and its Dia. Resume, the arrow
 * buttons and the date dialog each change or read that date, then redraw the bars with setBarras
 * and reload the chart with establecerValoresGraficas. The chart data is built on a background
 * thread into mDataset and mRenderer, and graficaHandler then builds the chart view from them. Two
 * static flags keep the legend and the intro help dialog from showing again once dismissed.
 */
package com.lanrifen.activities.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lanrifen.ui.CreadorDialogos;
import com.lanrifen.ui.dialogos.DialogAyuda;
import com.lanrifen.ui.dialogos.DialogFechaCustom;
import com.lanrifen.utilidades.ActionConfirmation;
import com.lanrifen.utilidades.ConfiguracionFecha;
import com.lanrifen.utilidades.PreferenciasDietas;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class HomeFragment extends SherlockFragment implements View.OnClickListener
{
	ViewSwitcher viewSwitch;
	LinearLayout ll_CantidadHomeActividades, ll_CantidadHomeAlimentos, ll_FondoActividades, ll_FondoAlimentos, ll_Alimentos, ll_Actividades,
			linear_Grafica, ll_Calendario;
	RelativeLayout rl_Leyenda;
	TextView textViewFecha, textView_KcalConsumidas, TextView_KcalGastadas, textView_HomeCdr;
	RelativeLayout relativeLayout_BarraAlimentos;
	LinearLayout ll_Ayuda;
	ImageView imageView_Leyenda, imageView_CloseLeyenda, imageAtras, imageAdelante;
	RelativeLayout ll_LeyendaGrafica;
	/**
	 * Obtained again on each establecerValores call; holds the selected date and its Dia, which
	 * setBarras and the chart loader both read.
	 */
	ConfiguracionFecha configuracionFecha;
	DialogFechaCustom dialogoFecha;

	/**
	 * Fixed pixel text sizes for the chart, one per screen density bucket; setGrafica picks one by
	 * densityDpi.
	 */
	public static final int TEXT_SIZE_XHDPI = 24;
	public static final int TEXT_SIZE_XXHDPI = 30;
	public static final int TEXT_SIZE_HDPI = 20;
	public static final int TEXT_SIZE_MDPI = 16;
	public static final int TEXT_SIZE_LDPI = 13;
	public static final int TEXT_SIZE_XXXHDPI = 34;

	/**
	 * Null until the first chart load finishes; graficaHandler creates it then and replaces it on
	 * later loads.
	 */
	GraphicalView mChartView;

	int mNum;
	/**
	 * Static, so once the legend is hidden it stays hidden for every instance of this fragment
	 * until the process ends.
	 */
	static boolean verLeyenda = true;
	/**
	 * Static like verLeyenda: the intro help dialog is offered at most once per process.
	 */
	static boolean verDialogoAyuda = true;
	/**
	 * Filled by the background loader and read by the chart view. Its series order (eaten, burned,
	 * CDR) must match the renderer order set in graficaHandler and the indexes 0 and 1 used by the
	 * chart's click toast.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();

	/**
	 * Cached root view, kept across onCreateView calls so that the views are found and the
	 * listeners attached only once.
	 */
	View v;

	/**
	 * Stores num in the arguments bundle so that onCreate can read it back when the fragment is
	 * recreated.
	 */
	static HomeFragment newInstance(int num)
	{
		HomeFragment f = new HomeFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Falls back to 1 when the fragment was created without arguments.
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		setHasOptionsMenu(true);

	}

	@Override
	public void onResume()
	{
		// Sets the bars and the renderer first, then starts the chart load, so the load widens
		// axes that setGrafica has just reset to 0..100.
		super.onResume();

		establecerValores();
		establecerValoresGraficas();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view is inflated once and reused; on later calls it is detached from its old parent
		if (v == null)
		{
			v = inflater.inflate(R.layout.fragmenthome, container, false);
			findViews(v);
			establecerEventos();
		}
		else
		{
			((ViewGroup) v.getParent()).removeView(v);
		}
		return v;
	}

	/**
	 * Looks up every view from the inflated layout; the lookups must run before establecerEventos,
	 * which attaches listeners to these fields.
	 */
	public void findViews(View v)
	{
		ll_Ayuda = (LinearLayout) v.findViewById(R.id.ll_Ayuda);
		textViewFecha = (TextView) v.findViewById(R.id.textView_Titulo);
		imageAdelante = (ImageView) v.findViewById(R.id.imageView_Adelante);
		imageAtras = (ImageView) v.findViewById(R.id.imageView_Atras);
		imageView_Leyenda = (ImageView) v.findViewById(R.id.imageView_Leyenda);
		linear_Grafica = (LinearLayout) v.findViewById(R.id.chart);
		ll_Calendario = (LinearLayout) v.findViewById(R.id.ll_Calendario);

		textView_KcalConsumidas = (TextView) v.findViewById(R.id.textView_KcalConsumidasAlimentos);
		TextView_KcalGastadas = (TextView) v.findViewById(R.id.TextView_KcalGastadas);

		viewSwitch = (ViewSwitcher) v.findViewById(R.id.viewSwitcher_Home);

		textView_HomeCdr = (TextView) v.findViewById(R.id.textView_HomeCdr);

		ll_FondoAlimentos = (LinearLayout) v.findViewById(R.id.ll_Fondo);
		ll_FondoActividades = (LinearLayout) v.findViewById(R.id.ll_FondoActividades);

		ll_CantidadHomeAlimentos = (LinearLayout) v.findViewById(R.id.ll_CantidadAlimentos);
		ll_CantidadHomeActividades = (LinearLayout) v.findViewById(R.id.ll_CantidadActividades);

		rl_Leyenda = (RelativeLayout) v.findViewById(R.id.ll_Leyenda);

		imageView_CloseLeyenda = (ImageView) rl_Leyenda.findViewById(R.id.imageView_CloseLeyenda);
		// The legend text is formatted with the number of days the chart covers, which depends on
		// the app version.
		if (LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Free))
			((TextView) v.findViewById(R.id.textView_Registrar)).setText(getString(R.string.leyenda_activity_home, LanriFenAplication.NUMDIASVERSIONFREE));
		else
			((TextView) v.findViewById(R.id.textView_Registrar)).setText(getString(R.string.leyenda_activity_home, LanriFenAplication.NUMDIASVERSIONPREMIUM));

		ll_LeyendaGrafica = (RelativeLayout) v.findViewById(R.id.ll_leyenda);

		// The regular typeface is applied to the whole tree first, so the following call can
		// override it with the bold face for the date title.
		Fuentes.overrideFonts(getSherlockActivity(), v, LanriFenAplication.GetTypeFace());
		Fuentes.overrideFonts(getSherlockActivity(), textViewFecha, LanriFenAplication.GetTypeFaceNegrita());
	}

	/**
	 * Reloads the shared date configuration, shows its date, draws the bars and configures the
	 * chart renderer. It also schedules hiding the legend and shows the intro help dialog the
	 * first time.
	 */
	public void establecerValores()
	{
		configuracionFecha = ConfiguracionFecha.GetInstance(getSherlockActivity());

		textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));

		setBarras();
		setGrafica();

		// A new timer thread starts on each call while the legend is still visible; after the
		// first hide, hOcultarLeyenda ignores later messages because verLeyenda is false.
		if (verLeyenda)
		{
			// Hide the legend after a few seconds
			Thread t = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					try
					{
						// The sleep runs off the UI thread; the view is hidden only through the
						// handler, which runs on the thread that created the fragment.
						Thread.sleep(5000);
						hOcultarLeyenda.sendEmptyMessage(0);
					}
					catch (Exception e)
					{
					}
				}
			});
			t.start();
		}
		else
		{
			rl_Leyenda.setVisibility(View.GONE);
		}

		if (verDialogoAyuda)
		{
			// The intro help is offered only when this preference reads 0. The flag is cleared
			// before showing, so another resume does not open it again.
			if (PreferenciasDietas.getPrefencia(getSherlockActivity(), "Dietas_SinAlimentosNiActividad") == 0)
			{
				verDialogoAyuda = false;
				CreadorDialogos.CrearDialogAyudaIntro(getSherlockActivity()).show(getChildFragmentManager(), "Dialog ayuda");
			}
		}
	}

	public void establecerEventos()
	{
		textViewFecha.setOnClickListener(this);
		imageAdelante.setOnClickListener(this);
		imageAtras.setOnClickListener(this);
		ll_Calendario.setOnClickListener(this);

		imageView_CloseLeyenda.setOnClickListener(this);
		imageView_Leyenda.setOnClickListener(this);
	}

	/**
	 * Lets ConfiguracionFecha validate and apply the chosen date. On success it redraws the title,
	 * the bars and the chart; on failure it shows the returned message and leaves the screen as it
	 * was.
	 */
	private void actualizarFecha(Calendar c)
	{
		ActionConfirmation resultado = configuracionFecha.diaCustom(c);

		if (resultado.isCorrecto())
		{
			textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));
			setBarras();

			// setGrafica is not called here, so the axis limits from the previous load remain and
			// can only grow further.
			establecerValoresGraficas();
		}
		else
			Toast.makeText(getSherlockActivity(), resultado.getMensaje(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Moves the selected date one day forward (true) or back (false) through ConfiguracionFecha,
	 * with the same success and failure handling as the Calendar overload.
	 */
	private void actualizarFecha(boolean siguiente)
	{
		ActionConfirmation resultado;
		if (siguiente)
			resultado = configuracionFecha.diaSiguienteAnterior(ConfiguracionFecha.DiaProximo.siguiente);
		else
			resultado = configuracionFecha.diaSiguienteAnterior(ConfiguracionFecha.DiaProximo.anterior);

		if (resultado.isCorrecto())
		{
			textViewFecha.setText(Calendario.ConvertirDateToString(configuracionFecha.getFecha()));
			setBarras();

			establecerValoresGraficas();
		}
		else
			Toast.makeText(getSherlockActivity(), resultado.getMensaje(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the date picker preset to the current date. On confirm it closes the dialog when it is
	 * cancelable, applies the picked date, then runs establecerValores, which also resets the
	 * chart renderer.
	 */
	private void CrearDialogoFecha()
	{
		dialogoFecha = CreadorDialogos.CrearDialogoFechaCustom(getSherlockActivity(), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (dialogoFecha.isCancelable())
					dialogoFecha.getDialog().cancel();
				actualizarFecha(dialogoFecha.getFecha());

				establecerValores();
			}
		}, configuracionFecha.getFecha());

		dialogoFecha.setTitle(getString(R.string.label_seleccione_fecha));
		dialogoFecha.show(getChildFragmentManager(), "Fecha");

	}

	/**
	 * Sizes the eaten and burned bars against the day's CDR. A bar at full width stands for 1.3
	 * times the CDR, so with a CDR of 2000 the full scale is 2600 kcal.
	 */
	private void setBarras()
	{
		// Uses the default locale's number format, so the decimal separator follows the device. At
		// least two decimals are shown.
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMinimumFractionDigits(2);
		// Stays 0 when the day has no personal data; that case shows "Sin datos" and a CDR of 0.
		double cdr = 0;
		if (configuracionFecha.getDia().getDatosPersonalesDia() != null)
			cdr = configuracionFecha.getDia().getDatosPersonalesDia().getDoubleField(DatosPersonales.CDR);

		double calconsu = configuracionFecha.getDia().getTotalKcalConsumidasDia();
		double calgast = configuracionFecha.getDia().getTotalKcalGastadasDiaActividades();

		if (configuracionFecha.getDia().getDatosPersonalesDia() != null)
		{
			if (calconsu > 0)
			{

				int sdk = android.os.Build.VERSION.SDK_INT;
				// setBackground exists only from Jelly Bean onward; older devices use the older
				// setBackgroundDrawable, which takes the same drawable.
				if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
				{
					ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));
				}
				else
				{
					ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));
				}
				
				// Below the CDR the bar uses the green fill and a weight of 100 * eaten / (1.3 *
				// CDR), passed through Numeric.Redondear. For example, a CDR of 2000 and 1300 kcal
				// eaten give 1300 * 100 / 2600 = 50.
				if (calconsu < cdr)
				{
					
					if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
					{
						this.ll_CantidadHomeAlimentos.setBackground(getResources().getDrawable(R.drawable.background_progress_determinado_verde));
					}
					else
					{
						this.ll_CantidadHomeAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_progress_determinado_verde));
					}
									
					// The width is 0 with a weight, so the bar's share of the row comes from this
					// weight relative to its siblings or the parent's weightSum in the layout.
					this.ll_CantidadHomeAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, Numeric
							.Redondear(((100 * calconsu) / (1.3 * cdr)))));
				}
				else if (calconsu > 1.3 * cdr)
				{
					if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
						ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_verde_borde_verde));
					else
						ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_verde_borde_verde));
					this.ll_CantidadHomeAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 100));
				}
				else
				{
					this.ll_CantidadHomeAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, Numeric
							.Redondear(((100 * calconsu) / (1.3 * cdr)))));
				}
			}
			else
			{
				
				int sdk = android.os.Build.VERSION.SDK_INT;
				if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
				{
					ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_progress_indeterminado_verde));
				}
				else
				{
					ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_progress_indeterminado_verde));
				}
				
				this.ll_CantidadHomeAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0));

			}

			// The burned-calories bar follows the same CDR scale and thresholds with purple
			// drawables. Below the CDR the fill drawable is left unchanged.
			if (calgast > 0)
			{
				int sdk = android.os.Build.VERSION.SDK_INT;
				if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
				{
					ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
				}
				else
				{
					ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
				}
				
				if (calgast < cdr)
					this.ll_CantidadHomeActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, Numeric
							.Redondear((100 * calgast) / (1.3 * cdr))));
				else if (calgast > 1.3 * cdr)
				{
					if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
						ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_morado_borde_morado));
					else
						ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_morado_borde_morado));
					this.ll_CantidadHomeActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0));
				}
				else
					this.ll_CantidadHomeActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, Numeric
							.Redondear((100 * calgast) / (1.3 * cdr))));
			}
			else
			{				
				
				int sdk = android.os.Build.VERSION.SDK_INT;
				
				if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
				{
					ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_progress_indeterminado_morado));
				}
				else
				{
					ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_progress_indeterminado_morado));
				}
				
				this.ll_CantidadHomeActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0));
			}
			// The value is passed through Numeric.Redondear with 2, then formatted with the
			// two-decimal format set above.
			this.textView_KcalConsumidas.setText(nf.format(Numeric.Redondear(calconsu, 2)) + "kcal");

			this.TextView_KcalGastadas.setText(nf.format(Numeric.Redondear(calgast, 2)) + "kcal");
		}
		else
		{
		
			int sdk = android.os.Build.VERSION.SDK_INT;
			
			if(sdk >= Build.VERSION_CODES.JELLY_BEAN)
			{
				ll_FondoAlimentos.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));
				ll_FondoActividades.setBackground(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
			}
			else
			{
				ll_FondoAlimentos.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_verde));
				ll_FondoActividades.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_redondeado_fondo_blanco_borde_morado));
			}
			this.textView_KcalConsumidas.setText("Sin datos");

			this.TextView_KcalGastadas.setText("Sin datos");

			this.ll_CantidadHomeAlimentos.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0));
			this.ll_CantidadHomeActividades.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 0));
		}

		this.textView_HomeCdr.setText("CDR: " + String.valueOf(Numeric.Redondear(cdr)) + "kcal");
	}

	/**
	 * Configures mRenderer before a chart load. The axes are reset to X from 1 and Y from 0 to
	 * 100, and the load then widens Y to fit the data.
	 */
	private void setGrafica()
	{
		boolean grande = getResources().getBoolean(R.bool.tam_pantalla);

		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setInScroll(true);
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setZoomEnabled(false, false);
		mRenderer.setClickEnabled(false);
		mRenderer.setPanEnabled(false, false);

		mRenderer.setShowCustomTextGrid(true);
		mRenderer.setShowGrid(true);
		mRenderer.setShowGridX(true);
		mRenderer.setShowGridY(true);

		mRenderer.setChartTitleTextSize(TEXT_SIZE_HDPI);
		mRenderer.setPointSize(12);
		mRenderer.setAntialiasing(true);

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		if (grande)
		{
			// These margins and paddings apply to screens flagged large; the density switch below
			// runs afterwards and overwrites the margins, the Y padding and the text sizes when
			// densityDpi matches one of its cases.
			mRenderer.setMargins(new int[] { 60, 110, 25, 30 });

			mRenderer.setPointSize(20);
			mRenderer.setYLabelsPadding(55);
			mRenderer.setXLabelsPadding(25);
		}
		else
		{
			mRenderer.setPointSize(10);
			mRenderer.setXLabelsPadding(5);
		}

		mRenderer.setYLabels(6);
		// No numeric X labels are drawn; the loader adds text labels at the day positions instead.
		mRenderer.setXLabels(0);
		mRenderer.setXLabelsAlign(Paint.Align.LEFT);
		mRenderer.setXAxisMin(1);
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(100);
		mRenderer.setAxesColor(getResources().getColor(R.color.color_texto));
		// getDimension already turns the sp size into pixels, so it is not scaled again.
		mRenderer.setAxisTitleTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tam_textos_grafica), metrics));
		mRenderer.setTextTypeface(LanriFenAplication.GetTypeFace());
		mRenderer.setXLabelsColor(getResources().getColor(R.color.color_texto));
		mRenderer.setYLabelsColor(0, getResources().getColor(R.color.color_texto));
		mRenderer.setLabelsColor(getResources().getColor(R.color.color_texto));
		mRenderer.setLabelsTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tam_textos_grafica), metrics));

		// Densities not listed keep the values set above, which means the large-screen margins or
		// the library defaults, plus the dimension-based text sizes.
		switch (getResources().getDisplayMetrics().densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:
				mRenderer.setMargins(new int[] { 5, 35, 0, 5 });
				mRenderer.setYLabelsPadding(15);
				mRenderer.setAxisTitleTextSize(TEXT_SIZE_LDPI);
				mRenderer.setChartTitleTextSize(TEXT_SIZE_LDPI);
				mRenderer.setLabelsTextSize(TEXT_SIZE_LDPI);
				mRenderer.setLegendTextSize(TEXT_SIZE_LDPI);
				break;

			case DisplayMetrics.DENSITY_MEDIUM:
				mRenderer.setMargins(new int[] { 5, 35, 0, 5 });
				mRenderer.setYLabelsPadding(15);
				mRenderer.setAxisTitleTextSize(TEXT_SIZE_MDPI);
				mRenderer.setChartTitleTextSize(TEXT_SIZE_MDPI);
				mRenderer.setLabelsTextSize(TEXT_SIZE_MDPI);
				mRenderer.setLegendTextSize(TEXT_SIZE_MDPI);
				break;

			case DisplayMetrics.DENSITY_HIGH:
				mRenderer.setMargins(new int[] { 25, 50, 0, 5 });
				mRenderer.setYLabelsPadding(30);
				mRenderer.setAxisTitleTextSize(TEXT_SIZE_HDPI);
				mRenderer.setChartTitleTextSize(TEXT_SIZE_HDPI);
				mRenderer.setLabelsTextSize(TEXT_SIZE_HDPI);
				mRenderer.setLegendTextSize(TEXT_SIZE_HDPI);
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				mRenderer.setMargins(new int[] { 25, 60, 0, 5 });
				mRenderer.setYLabelsPadding(30);
				mRenderer.setAxisTitleTextSize(TEXT_SIZE_XHDPI);
				mRenderer.setChartTitleTextSize(TEXT_SIZE_XHDPI);
				mRenderer.setLabelsTextSize(TEXT_SIZE_XHDPI);
				mRenderer.setLegendTextSize(TEXT_SIZE_XHDPI);
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				mRenderer.setMargins(new int[] { 25, 70, 0, 5 });
				mRenderer.setYLabelsPadding(40);
				mRenderer.setAxisTitleTextSize(TEXT_SIZE_XXHDPI);
				mRenderer.setChartTitleTextSize(TEXT_SIZE_XXHDPI);
				mRenderer.setLabelsTextSize(TEXT_SIZE_XXHDPI);
				mRenderer.setLegendTextSize(TEXT_SIZE_XXHDPI);
				break;

			case DisplayMetrics.DENSITY_XXXHIGH:
				mRenderer.setMargins(new int[] { 25, 80, 0, 5 });
				mRenderer.setYLabelsPadding(50);
				mRenderer.setAxisTitleTextSize(TEXT_SIZE_XXXHDPI);
				mRenderer.setChartTitleTextSize(TEXT_SIZE_XXXHDPI);
				mRenderer.setLabelsTextSize(TEXT_SIZE_XXXHDPI);
				mRenderer.setLegendTextSize(TEXT_SIZE_XXXHDPI);
				break;

		}

		if (grande)
		{
			mRenderer.setLegendHeight(22);
			mRenderer.setFitLegend(true);
			mRenderer.setShowLegend(true);
		}
		else
		{
			mRenderer.setLegendHeight(18);
			mRenderer.setFitLegend(true);
			mRenderer.setShowLegend(true);
		}

		// The X axis runs from 1 to the number of days loaded, matching the x = count + 1
		// positions the loader uses.
		if (LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Free))
			mRenderer.setXAxisMax(LanriFenAplication.NUMDIASVERSIONFREE);
		else
			mRenderer.setXAxisMax(LanriFenAplication.NUMDIASVERSIONPREMIUM);

	}

	/**
	 * Shows the first child of the switcher, then loads the last N days on a background thread,
	 * where N depends on the version. It rebuilds the three series and the axis limits and posts
	 * to graficaHandler when done.
	 */
	private void establecerValoresGraficas()
	{
		viewSwitch.setDisplayedChild(0);

		Thread th = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// One chart load at a time: two loads at once (quick date changes, a refresh while
				// loading) would mix their series, labels and axis limits.
				synchronized (HomeFragment.this)
				{
					// A load that starts after the fragment was detached (rotation, leaving the
					// screen) is dropped.
					if (!isAdded())
						return;
					// Clears the series of the previous load so the dataset holds only the three
					// built here.
					for (XYSeries serie : mDataset.getSeries())
					{
						mDataset.removeSeries(serie);
					}

					String tituloIngeridas = getString(R.string.label_grafica_ingeridas);
					String tituloGastadas = getString(R.string.label_grafica_gastadas);
					String tituloCdr = getString(R.string.label_grafica_cdr);

					XYSeries seriesingeridas = new XYSeries(tituloIngeridas);
					XYSeries seriesgastadas = new XYSeries(tituloGastadas);
					XYSeries seriescdr = new XYSeries(tituloCdr);

					ArrayList<Dia> Dias;

					// A copy of the selected date is passed, so the shared Calendar object itself
					// is not handed to GetUltimosDias.
					if (LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
						Dias = configuracionFecha.GetUltimosDias(getSherlockActivity(), (Calendar) configuracionFecha.getFecha().clone(), LanriFenAplication.NUMDIASVERSIONPREMIUM);
					else
						Dias = configuracionFecha.GetUltimosDias(getSherlockActivity(), (Calendar) configuracionFecha.getFecha().clone(), LanriFenAplication.NUMDIASVERSIONFREE);

					if (mRenderer != null)
					{
						for (int count = 0; count < Dias.size(); count++)
						{
							// The Y maximum only grows: each day's eaten and burned totals raise
							// it directly when they exceed the current value.
							if (Dias.get(count).getTotalKcalConsumidasDia() > mRenderer.getYAxisMax())
								mRenderer.setYAxisMax(Dias.get(count).getTotalKcalConsumidasDia());

							if (Dias.get(count).getTotalKcalGastadasDiaActividades() > mRenderer.getYAxisMax())
								mRenderer.setYAxisMax(Dias.get(count).getTotalKcalGastadasDiaActividades());

							// Days without personal data add no points to any series, but they
							// still receive an X label below.
							if (Dias.get(count).getDatosPersonalesDia() != null)
							{

								double cdr = Dias.get(count).getDatosPersonalesDia().getDoubleField(DatosPersonales.CDR);

								double max = cdr > Dias.get(count).getTotalKcalConsumidasDia() ? cdr : Dias.get(count).getTotalKcalConsumidasDia();
								max = max > Dias.get(count).getTotalKcalGastadasDiaActividades() ? max : Dias.get(count).getTotalKcalGastadasDiaActividades();

								// The 200 kcal margin is added only when the largest value on that
								// day is not already the Y maximum, in practice when the CDR is
								// the highest. For example, with a CDR of 2000, 1500 eaten and a
								// current maximum of 100, the check above sets 1500, and this sets
								// 2200.
								if (max > mRenderer.getYAxisMax())
									mRenderer.setYAxisMax(max + 200);

								// Eaten minus burned can go negative, which lowers the Y minimum
								// below 0. For example, 500 eaten and 800 burned give -300.
								double MinActual = Dias.get(count).getTotalKcalConsumidasDia() - Dias.get(count).getTotalKcalGastadasDiaActividades();

								if (MinActual < mRenderer.getYAxisMin())
									mRenderer.setYAxisMin(MinActual);

								// Day index count is plotted at x = count + 1, so the first
								// returned day sits at x = 1, the axis minimum.
								seriescdr.add(count + 1, cdr);
								seriesingeridas.add(count + 1, Dias.get(count).getTotalKcalConsumidasDia());
								seriesgastadas.add(count + 1, Dias.get(count).getTotalKcalGastadasDiaActividades());
							}

							// Premium charts label only every fifth day (counts 0, 5, 10, ...) to
							// keep the longer axis readable, while the free version labels every
							// day.
							if (LanriFenAplication.GetVersion().equals(LanriFenAplication.Version.Premium))
							{
								if (count % 5 == 0)
								{
									// The label joins the third and second slash-separated parts
									// of the day's date field; the field must have at least three
									// parts.
									String[] partes = Dias.get(count).getStringField(Dia.FECHA).split("/");

									// Any label already at this position is removed first, so a
									// reload does not stack text on the same x.
									mRenderer.removeXTextLabel(count + 1);

									mRenderer.addXTextLabel(count + 1, partes[2] + "/" + partes[1]);

								}
							}
							else
							{
								String[] partes = Dias.get(count).getStringField(Dia.FECHA).split("/");

								mRenderer.removeXTextLabel(count + 1);

								mRenderer.addXTextLabel(count + 1, partes[2] + "/" + partes[1]);
							}

						}
					}

					// The order of these additions fixes the series indexes: 0 eaten, 1 burned, 2
					// CDR.
					mDataset.addSeries(seriesingeridas);
					mDataset.addSeries(seriesgastadas);
					mDataset.addSeries(seriescdr);

					graficaHandler.sendEmptyMessage(0);
				}
			}

		});
		th.start();

	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment. It builds the chart view there after the loader posts.
	 */
	private Handler graficaHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			viewSwitch.setDisplayedChild(1);

			try
			{
				// There is one renderer per series, in the dataset's order: green for eaten,
				// purple for burned, and a thinner red line for CDR. Their legend items are
				// hidden.
				XYSeriesRenderer rendererIngeridas = new XYSeriesRenderer();
				rendererIngeridas.setLineWidth(3);
				rendererIngeridas.setColor(getResources().getColor(R.color.color_verde));
				rendererIngeridas.setShowLegendItem(false);

				XYSeriesRenderer rendererGastadas = new XYSeriesRenderer();
				rendererGastadas.setLineWidth(3);
				rendererGastadas.setColor(getResources().getColor(R.color.color_morado));
				rendererGastadas.setShowLegendItem(false);

				XYSeriesRenderer rendererCdr = new XYSeriesRenderer();
				rendererCdr.setLineWidth(2);
				rendererCdr.setColor(getResources().getColor(R.color.color_rojo_sombra));
				rendererCdr.setShowLegendItem(false);

				// Clears the renderers from the previous load, otherwise the renderer count would
				// grow with each reload.
				mRenderer.removeAllRenderers();
				mRenderer.addSeriesRenderer(rendererIngeridas);
				mRenderer.addSeriesRenderer(rendererGastadas);
				mRenderer.addSeriesRenderer(rendererCdr);

				// The first load creates the view, enables point selection within a buffer of 100
				// and attaches a listener that shows the eaten and burned values at the clicked
				// point index.
				if (mChartView == null)
				{
					mChartView = ChartFactory.getLineChartView(getSherlockActivity(), mDataset, mRenderer);
					mChartView.setMinimumHeight(300);
					mRenderer.setClickEnabled(true);
					mRenderer.setSelectableBuffer(100);
					mChartView.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
							if (seriesSelection != null)
							{
								Toast.makeText(
										getSherlockActivity(),
										"Consumidas: "
												+ Numeric.Redondear(mDataset.getSeriesAt(0).getY(seriesSelection.getPointIndex()))
												+ " Gastadas: "
												+ Numeric.Redondear(mDataset.getSeriesAt(1).getY(seriesSelection.getPointIndex()))

												, Toast.LENGTH_SHORT).show();
							}

						}
					});

					linear_Grafica.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

				}
				else
				{
					// Later loads build a fresh view over the same dataset and renderer and
					// replace whatever the container holds.
					mChartView = ChartFactory.getLineChartView(getSherlockActivity(), mDataset, mRenderer);

					linear_Grafica.removeAllViews();
					linear_Grafica.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				}
			}
			catch (Exception e)
			{
			}

			viewSwitch.setDisplayedChild(0);
		};
	};

	/**
	 * Hides the legend when the timer thread posts, unless the close button already hid it.
	 */
	private Handler hOcultarLeyenda = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (verLeyenda)
			{
				rl_Leyenda.setVisibility(View.GONE);
				verLeyenda = false;
			}

		}
	};

	/**
	 * The checks are separate ifs, and each compares the clicked view with one of the registered
	 * views, so a click triggers only the branch for its own view.
	 */
	@Override
	public void onClick(View v)
	{
		if (v.equals(imageAdelante))
			actualizarFecha(true);

		if (v.equals(imageAtras))
			actualizarFecha(false);

		if (v.equals(textViewFecha))
			CrearDialogoFecha();

		// Opens the Historico activity.
		if (v.equals(ll_Calendario))
		{
			Intent intent = new Intent(getSherlockActivity(), Historico.class);
			startActivity(intent);
		}

		// Closing the legend clears the static flag, so later resumes and timers keep it hidden.
		if (v.equals(imageView_CloseLeyenda))
		{
			rl_Leyenda.setVisibility(View.GONE);
			verLeyenda = false;
		}

		if (v.equals(imageView_Leyenda))
		{
			DialogAyuda da = CreadorDialogos.CrearDialogAyuda(getSherlockActivity());
			da.show(getChildFragmentManager(), "Ayuda");
		}

	}
}
