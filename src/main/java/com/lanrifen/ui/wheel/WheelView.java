/*
 * Shows a column of adapter views with the current item centred, and turns drags and flings into
 * changes of that item. A drag calls desplazar directly. A fling drives a Scroller that
 * animacionFling steps every RETARDO_FRAME ms into more desplazar calls, and release or the end of
 * a fling calls ajustar to settle. desplazar keeps desplazamiento under one item height by moving
 * itemActual, and each item change marks the cached views dirty so that onDraw rebuilds them.
 */
package com.lanrifen.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanrifen.ui.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;

/**
 * Vertical wheel: the current item sits in the marked middle band with its neighbours above and
 * below. Dragging or flinging moves it item by item; on release it settles on the nearest item.
 * Tapping an item reports it to the clicking listeners. Items come as views from a
 * WheelViewAdapter; positions before the first and after the last item show its empty item.
 */
public class WheelView extends View {

	private static final int ITEMS_VISIBLES_DEFECTO = 5;
	// Milliseconds between two steps of a fling (about one frame)
	private static final long RETARDO_FRAME = 16;

	private WheelViewAdapter adaptador;
	private int itemActual = 0;
	private int itemsVisibles = ITEMS_VISIBLES_DEFECTO;

	// Pixels the items are moved from their rest position (positive: moved down)
	private int desplazamiento = 0;
	/**
	 * Set by the first scroll or fling of a gesture and cleared in ajustar, so the started and
	 * finished calls come in pairs.
	 */
	private boolean desplazando = false;

	// Views of the items drawn now, from itemActual - mitad - 1 to itemActual + mitad + 1
	private LinearLayout itemsLayout;
	private boolean itemsSucios = true;

	private GestureDetector detectorGestos;
	private Scroller scroller;
	/**
	 * The scroller position seen on the previous fling frame; each frame moves the items by the
	 * difference.
	 */
	private int ultimoY;

	private Paint pintaBanda;
	private Paint pintaLinea;

	private ArrayList<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private ArrayList<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private ArrayList<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private DataSetObserver observador = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The current item must stay inside the new count
			int total = adaptador.getItemsCount();
			// Example: a day wheel on item 30 whose adapter drops to 30 items moves to item 29 and
			// tells the listeners. With no items at all, the index is left as it is.
			if (total > 0 && itemActual >= total)
				cambiarItem(total - 1);
			itemsSucios = true;
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		detectorGestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling, and returning true lets the detector see the rest
				// of the gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				iniciarDesplazamiento();
				// distanceY is the previous y minus the new one, so it is negated: moving the
				// finger down gives a positive dy.
				desplazar((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				iniciarDesplazamiento();
				ultimoY = 0;
				// Starts from 0 with bounds far enough away to be unreachable; the wheel's own
				// ends are found through desplazar's return value.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(animacionFling);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int altoItem = getAltoItem();
				if (altoItem > 0) {
					// Counts how many items away from the centre the tap lands, rounded. With a
					// height of 250 and an item height of 50, a tap at y 30 gives round(-1.9) =
					// -2, which is two items above.
					int items = Math.round((e.getY() - getHeight() / 2f) / altoItem);
					int index = itemActual + items;
					if (index >= 0 && index < adaptador.getItemsCount())
						for (OnWheelClickedListener l : clickingListeners)
							l.onItemClicked(WheelView.this, index);
				}
				return true;
			}
		});

		float densidad = context.getResources().getDisplayMetrics().density;
		pintaBanda = new Paint();
		pintaBanda.setColor(Color.argb(40, 0, 0, 0));
		pintaLinea = new Paint();
		pintaLinea.setColor(Color.GRAY);
		pintaLinea.setStrokeWidth(densidad);
	}

	private final Runnable animacionFling = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				int dy = y - ultimoY;
				ultimoY = y;
				// Reaching the first or last item stops the fling
				if (dy != 0 && desplazar(dy))
					scroller.forceFinished(true);
			}
			if (!scroller.isFinished())
				postDelayed(this, RETARDO_FRAME);
			else
				ajustar();
		}
	};

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adaptador != null)
			adaptador.unregisterDataSetObserver(observador);
		adaptador = viewAdapter;
		if (adaptador != null)
			adaptador.registerDataSetObserver(observador);
		itemsSucios = true;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		itemsVisibles = count;
		itemsSucios = true;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return itemActual;
	}

	/**
	 * Moves straight to the item, kept within the adapter's range, and tells the changing
	 * listeners if it differs from the current one.
	 */
	public void setCurrentItem(int index) {
		if (adaptador == null || adaptador.getItemsCount() == 0)
			return;
		index = Math.max(0, Math.min(adaptador.getItemsCount() - 1, index));
		// Any part-way drag offset is dropped, so the new item sits exactly in the band.
		desplazamiento = 0;
		if (index != itemActual)
			cambiarItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void cambiarItem(int nuevo) {
		int anterior = itemActual;
		// itemActual is updated before the listeners run, so getCurrentItem inside them gives the
		// new item.
		itemActual = nuevo;
		itemsSucios = true;
		for (OnWheelChangedListener l : changingListeners)
			l.onChanged(this, anterior, nuevo);
	}

	private void iniciarDesplazamiento() {
		if (!desplazando) {
			desplazando = true;
			for (OnWheelScrollListener l : scrollingListeners)
				l.onScrollingStarted(this);
		}
	}

	/**
	 * Moves the items by dy pixels; each whole item height passed changes the current item.
	 * Returns true when the first or last item was reached.
	 */
	private boolean desplazar(int dy) {
		int altoItem = getAltoItem();
		if (adaptador == null || altoItem == 0)
			return true;
		int total = adaptador.getItemsCount();
		desplazamiento += dy;
		// Integer division truncates toward zero, so only whole item heights count. With an item
		// height of 40, an offset of 95 selects the item 2 before and leaves 15; an offset of -95
		// selects the item 2 after and leaves -15.
		int pasos = desplazamiento / altoItem;
		int nuevo = itemActual - pasos;
		boolean limite = false;
		if (nuevo < 0) {
			nuevo = 0;
			limite = true;
		} else if (nuevo > total - 1) {
			nuevo = Math.max(0, total - 1);
			limite = true;
		}
		// At either end the leftover offset is dropped, so the items cannot be dragged past the
		// first or last item.
		if (limite)
			desplazamiento = 0;
		else
			desplazamiento -= pasos * altoItem;
		if (nuevo != itemActual)
			cambiarItem(nuevo);
		invalidate();
		return limite;
	}

	/**
	 * Settles on the nearest item when the finger is lifted or a fling ends.
	 */
	private void ajustar() {
		int altoItem = getAltoItem();
		if (adaptador != null && altoItem > 0) {
			int total = adaptador.getItemsCount();
			// Moving more than half an item past the band picks the neighbour on that side. With
			// an item height of 40, an offset of 25 picks the previous item while exactly 20 stays
			// put; the ends are respected.
			if (desplazamiento > altoItem / 2 && itemActual > 0)
				cambiarItem(itemActual - 1);
			else if (desplazamiento < -altoItem / 2 && itemActual < total - 1)
				cambiarItem(itemActual + 1);
		}
		desplazamiento = 0;
		invalidate();
		// A tap with no drag never started scrolling, so it sends no finished call.
		if (desplazando) {
			desplazando = false;
			for (OnWheelScrollListener l : scrollingListeners)
				l.onScrollingFinished(this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adaptador == null)
			return true;
		int accion = event.getActionMasked();
		// Stops a scrolling parent from taking over vertical drags meant for the wheel.
		if (accion == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		detectorGestos.onTouchEvent(event);
		// While a fling runs, animacionFling calls ajustar when the fling ends instead.
		if ((accion == MotionEvent.ACTION_UP || accion == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
			ajustar();
		return true;
	}

	private void construirItems() {
		itemsLayout.removeAllViews();
		if (adaptador == null)
			return;
		int mitad = itemsVisibles / 2;
		int total = adaptador.getItemsCount();
		// Builds one extra view above and one below the visible ones, so a part-way drag shows no
		// gap. With 5 visible items, mitad is 2 and there are 7 views, from itemActual - 3 to
		// itemActual + 3.
		for (int i = itemActual - mitad - 1; i <= itemActual + mitad + 1; i++) {
			View v = (i >= 0 && i < total) ? adaptador.getItem(i, null, itemsLayout)
					: adaptador.getEmptyItem(null, itemsLayout);
			itemsLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		itemsSucios = false;
	}

	private int getAltoItem() {
		if (itemsLayout.getChildCount() == 0)
			return 0;
		// The first view's height is used for every item, so items are expected to be equally
		// tall; it is 0 until measured.
		return itemsLayout.getChildAt(0).getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		construirItems();
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int ancho = Math.max(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(),
				getSuggestedMinimumWidth());
		int alto = getAltoItem() * itemsVisibles + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(ancho, widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		colocarItems();
	}

	private void colocarItems() {
		int ancho = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(ancho, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, ancho, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adaptador == null)
			return;
		if (itemsSucios) {
			construirItems();
			colocarItems();
		}
		int altoItem = getAltoItem();
		int mitad = itemsVisibles / 2;
		int topCentro = (getHeight() - altoItem) / 2;

		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// The first view is index itemActual - mitad - 1, so shifting up by mitad + 1 items puts
		// itemActual's view in the band. With a height of 200 and an item height of 40, topCentro
		// is 80 and the shift is -40, which places the fourth view at 80.
		canvas.translate(getPaddingLeft(), topCentro - (mitad + 1) * altoItem + desplazamiento);
		itemsLayout.draw(canvas);
		canvas.restore();

		// Band of the current item
		canvas.drawRect(0, topCentro, getWidth(), topCentro + altoItem, pintaBanda);
		canvas.drawLine(0, topCentro, getWidth(), topCentro, pintaLinea);
		canvas.drawLine(0, topCentro + altoItem, getWidth(), topCentro + altoItem, pintaLinea);
	}
}
