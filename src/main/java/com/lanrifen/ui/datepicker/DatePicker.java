package com.lanrifen.ui.datepicker;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrifen.LanriFenAplication;
import com.lanrifen.controldietas.R;
import com.lanrifen.ui.wheel.OnWheelChangedListener;
import com.lanrifen.ui.wheel.OnWheelClickedListener;
import com.lanrifen.ui.wheel.OnWheelScrollListener;
import com.lanrifen.ui.wheel.WheelView;
import com.lanrifen.ui.wheel.adapter.WheelViewAdapter;

import java.util.Calendar;

/**
 * Date picker made of three wheels: day, month and year (ANO_INICIO to ANO_FIN). The day wheel
 * always holds the days of the chosen month. It starts on today. On large screens a CalendarView
 * can be shown under the wheels; both stay on the same date.
 */
public class DatePicker extends LinearLayout {

	private static final int ANO_INICIO = 1900;
	private static final int ANO_FIN = 2100;

	private WheelView wheelDia;
	private WheelView wheelMes;
	private WheelView wheelAno;
	private AdaptadorTextos adaptadorDias;

	private CalendarView calendarView;
	// True while a wheel is being dragged or flung; the calendar follows when it stops
	private boolean moviendo = false;
	// True while the wheels are set from the calendar, so they don't move it back
	private boolean desdeCalendario = false;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LinearLayout llRuedas = new LinearLayout(context);
		llRuedas.setOrientation(HORIZONTAL);
		addView(llRuedas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		String[] anos = new String[ANO_FIN - ANO_INICIO + 1];
		for (int i = 0; i < anos.length; i++)
			anos[i] = String.valueOf(ANO_INICIO + i);

		adaptadorDias = new AdaptadorTextos(textosDias(31));
		wheelDia = crearRueda(llRuedas, adaptadorDias, 2);
		wheelMes = crearRueda(llRuedas, new AdaptadorTextos(getResources().getStringArray(R.array.datepicker_meses)), 4);
		wheelAno = crearRueda(llRuedas, new AdaptadorTextos(anos), 3);

		setCurrentDate(Calendar.getInstance());
	}

	private WheelView crearRueda(LinearLayout llRuedas, AdaptadorTextos adaptador, float peso) {
		final WheelView wheel = new WheelView(getContext());
		wheel.setViewAdapter(adaptador);
		wheel.setVisibleItems(5);
		wheel.addChangingListener(cambio);
		wheel.addScrollingListener(movimiento);
		wheel.addClickingListener(pulsacion);
		// Each wheel is as wide as its texts; the space left over is shared by weight
		llRuedas.addView(wheel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, peso));
		return wheel;
	}

	private OnWheelChangedListener cambio = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (wheel != wheelDia)
				actualizarDias();
			if (!moviendo)
				actualizarCalendario();
		}
	};

	private OnWheelScrollListener movimiento = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			moviendo = true;
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			moviendo = false;
			actualizarCalendario();
		}
	};

	// A tapped neighbour becomes the current item
	private OnWheelClickedListener pulsacion = new OnWheelClickedListener() {
		@Override
		public void onItemClicked(WheelView wheel, int itemIndex) {
			wheel.setCurrentItem(itemIndex);
		}
	};

	/**
	 * Gives the day wheel as many days as the chosen month has; the day wheel itself keeps its
	 * day within them (31 March becomes 30 April).
	 */
	private void actualizarDias() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(getYear(), getMonth(), 1);
		adaptadorDias.setTextos(textosDias(c.getActualMaximum(Calendar.DAY_OF_MONTH)));
	}

	private static String[] textosDias(int dias) {
		String[] textos = new String[dias];
		for (int i = 0; i < dias; i++)
			textos[i] = String.valueOf(i + 1);
		return textos;
	}

	private void actualizarCalendario() {
		if (calendarView == null || desdeCalendario)
			return;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(getYear(), getMonth(), getDayOfMonth());
		calendarView.setDate(c.getTimeInMillis(), false, true);
	}

	/**
	 * Sets the wheels to the calendar's day, month and year (years outside the wheel stop at its
	 * ends).
	 */
	public void setCurrentDate(Calendar calendar) {
		wheelAno.setCurrentItem(calendar.get(Calendar.YEAR) - ANO_INICIO);
		wheelMes.setCurrentItem(calendar.get(Calendar.MONTH));
		actualizarDias();
		wheelDia.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		actualizarCalendario();
	}

	/**
	 * Shows or hides a CalendarView under the wheels, created the first time it is shown.
	 */
	public void setCalendarViewShown(boolean shown) {
		if (shown && calendarView == null) {
			calendarView = new CalendarView(getContext());
			int alto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
					getResources().getDisplayMetrics());
			addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, alto));
			calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
				@Override
				public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
					desdeCalendario = true;
					Calendar c = Calendar.getInstance();
					c.clear();
					c.set(year, month, dayOfMonth);
					setCurrentDate(c);
					desdeCalendario = false;
				}
			});
			actualizarCalendario();
		}
		if (calendarView != null)
			calendarView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	public int getDayOfMonth() {
		return wheelDia.getCurrentItem() + 1;
	}

	/**
	 * Zero-based, as Calendar.MONTH.
	 */
	public int getMonth() {
		return wheelMes.getCurrentItem();
	}

	public int getYear() {
		return ANO_INICIO + wheelAno.getCurrentItem();
	}

	/**
	 * Wheel items as centred texts in the app's font; setTextos replaces them and tells the wheel.
	 */
	private static class AdaptadorTextos implements WheelViewAdapter {
		private String[] textos;
		private DataSetObservable observadores = new DataSetObservable();

		AdaptadorTextos(String[] textos) {
			this.textos = textos;
		}

		void setTextos(String[] textos) {
			this.textos = textos;
			observadores.notifyChanged();
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			TextView tv = crearTexto(convertView, parent);
			tv.setText(textos[index]);
			return tv;
		}

		@Override
		public int getItemsCount() {
			return textos.length;
		}

		@Override
		public View getEmptyItem(View convertView, ViewGroup parent) {
			TextView tv = crearTexto(convertView, parent);
			tv.setText("");
			return tv;
		}

		private TextView crearTexto(View convertView, ViewGroup parent) {
			if (convertView instanceof TextView)
				return (TextView) convertView;
			TextView tv = new TextView(parent.getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTextColor(Color.BLACK);
			int margen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					parent.getResources().getDisplayMetrics());
			tv.setPadding(margen, margen, margen, margen);
			tv.setTypeface(LanriFenAplication.GetTypeFace());
			return tv;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observadores.registerObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observadores.unregisterObserver(observer);
		}
	}
}
