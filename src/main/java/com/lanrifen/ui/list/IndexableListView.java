/*
 * Draws an index bar over a ListView and turns touches on it into jumps through the adapter's
 * SectionIndexer. setFastScrollEnabled and setAdapter decide whether there is a bar at all. A
 * touch elsewhere on the list makes the bar visible, and every release or cancel schedules ocultar
 * to hide it again. A touch that starts on the visible bar is taken from the rows; while the
 * finger stays down, each move maps its y to a section, selects that section's position and
 * redraws the large letter preview.
 */
package com.lanrifen.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with an index bar at its right edge instead of the usual fast-scroll thumb. With fast
 * scroll enabled and a SectionIndexer adapter, the bar shows the adapter's sections while the
 * list is touched and hides a moment later. Touching or dragging on the bar jumps to
 * getPositionForSection of the section under the finger and shows that letter large in the
 * middle of the list.
 */
public class IndexableListView extends ListView {

	private static final long RETARDO_OCULTAR = 1500;

	// No initialisers: the ListView constructor may already call setFastScrollEnabled.
	private boolean indiceActivo;
	private boolean indiceVisible;
	/**
	 * True only for a gesture that started on the bar; it keeps later moves going to irASeccion
	 * even if the finger leaves the bar.
	 */
	private boolean tocandoIndice;
	/**
	 * The section last jumped to during the current touch on the bar, or -1 when there is none.
	 */
	private int seccionActual = -1;

	private SectionIndexer indexador;
	private String[] secciones;

	private float densidad;
	private RectF rectIndice = new RectF();
	private Paint pintaFondo;
	private Paint pintaTexto;
	private Paint pintaTextoPreview;

	private final Runnable ocultar = new Runnable() {
		@Override
		public void run() {
			indiceVisible = false;
			invalidate();
		}
	};

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		densidad = context.getResources().getDisplayMetrics().density;

		pintaFondo = new Paint(Paint.ANTI_ALIAS_FLAG);
		pintaFondo.setColor(Color.BLACK);
		pintaFondo.setAlpha(96);

		pintaTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
		pintaTexto.setColor(Color.WHITE);
		pintaTexto.setTextAlign(Paint.Align.CENTER);

		pintaTextoPreview = new Paint(Paint.ANTI_ALIAS_FLAG);
		pintaTextoPreview.setColor(Color.WHITE);
		pintaTextoPreview.setTextAlign(Paint.Align.CENTER);
		pintaTextoPreview.setTextSize(48 * densidad);
	}

	/**
	 * Turns the index bar on or off; the platform fast-scroll thumb is never used.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// There is no super call, so the platform thumb never appears.
		indiceActivo = enabled;
		if (!enabled)
			indiceVisible = false;
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof SectionIndexer) {
			indexador = (SectionIndexer) adapter;
			// Section names are copied as strings here, once per adapter.
			Object[] s = indexador.getSections();
			secciones = new String[s.length];
			for (int i = 0; i < s.length; i++)
				secciones[i] = s[i].toString();
		} else {
			indexador = null;
			secciones = null;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float margen = 6 * densidad;
		float ancho = 22 * densidad;
		// A strip 22 dp wide, set 6 dp in from the right, top and bottom; at density 2 and w 720
		// it runs from x 664 to 708.
		rectIndice.set(w - margen - ancho, margen, w - margen, h - margen);
	}

	private boolean hayIndice() {
		return indiceActivo && secciones != null && secciones.length > 0;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (!hayIndice() || !indiceVisible)
			return;

		float radio = 5 * densidad;
		canvas.drawRoundRect(rectIndice, radio, radio, pintaFondo);

		float altoSeccion = rectIndice.height() / secciones.length;
		// Each section gets an equal share of the bar's height. The text is at most 12 dp or 85%
		// of that share, and ajuste centres it vertically on the share's middle.
		pintaTexto.setTextSize(Math.min(12 * densidad, altoSeccion * 0.85f));
		float ajuste = (pintaTexto.descent() + pintaTexto.ascent()) / 2;
		for (int i = 0; i < secciones.length; i++) {
			float y = rectIndice.top + altoSeccion * i + altoSeccion / 2 - ajuste;
			canvas.drawText(secciones[i], rectIndice.centerX(), y, pintaTexto);
		}

		// Letter of the section under the finger, large in the middle of the list
		if (tocandoIndice && seccionActual >= 0) {
			float lado = 80 * densidad;
			RectF rectPreview = new RectF((getWidth() - lado) / 2, (getHeight() - lado) / 2,
					(getWidth() + lado) / 2, (getHeight() + lado) / 2);
			canvas.drawRoundRect(rectPreview, radio, radio, pintaFondo);
			float yTexto = rectPreview.centerY()
					- (pintaTextoPreview.descent() + pintaTextoPreview.ascent()) / 2;
			canvas.drawText(secciones[seccionActual], rectPreview.centerX(), yTexto, pintaTextoPreview);
		}
	}

	private boolean enIndice(float x, float y) {
		// On x only the left edge is tested, so the margin to the bar's right also counts; a
		// hidden bar takes no touches.
		return indiceVisible && x >= rectIndice.left && y >= rectIndice.top && y <= rectIndice.bottom;
	}

	private void irASeccion(float y) {
		// With the bar's top at 12 and a height of 540 over 27 sections, each section is 20 px, so
		// y 75 gives (75 - 12) / 20 = 3. The clamp keeps touches past either end on the first or
		// last section.
		int seccion = (int) ((y - rectIndice.top) / (rectIndice.height() / secciones.length));
		seccion = Math.max(0, Math.min(secciones.length - 1, seccion));
		// The list is repositioned only when the finger crosses into another section.
		if (seccion != seccionActual) {
			seccionActual = seccion;
			setSelection(indexador.getPositionForSection(seccion));
		}
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Taking a down on the bar here keeps the row under it from getting the touch.
		if (hayIndice() && ev.getActionMasked() == MotionEvent.ACTION_DOWN && enIndice(ev.getX(), ev.getY()))
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!hayIndice())
			return super.onTouchEvent(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(ocultar);
			if (enIndice(ev.getX(), ev.getY())) {
				tocandoIndice = true;
				irASeccion(ev.getY());
				return true;
			}
			// A touch on the list shows the bar and then scrolls the list as usual.
			indiceVisible = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (tocandoIndice) {
				irASeccion(ev.getY());
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			postDelayed(ocultar, RETARDO_OCULTAR);
			if (tocandoIndice) {
				tocandoIndice = false;
				seccionActual = -1;
				invalidate();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
