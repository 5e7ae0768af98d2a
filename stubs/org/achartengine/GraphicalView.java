// Stand-in for the AChartEngine chart library (org.achartengine.GraphicalView), not the real
// library: a plain line chart drawn with Canvas from the dataset and the renderer, and the
// selection of the point nearest to the last touch.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

	private static final int GRID_COLOR = Color.argb(75, 200, 200, 200);

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint();

	// Chart area and ranges of the last drawing, used to place a touch
	private float mLeft, mTop, mRight, mBottom;
	private double mMinX, mMaxX, mMinY, mMaxY;
	private boolean mDrawn = false;

	// Last touch, or NaN before any
	private float mTouchX = Float.NaN, mTouchY = Float.NaN;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			mTouchX = event.getX();
			mTouchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The point nearest to the last touch, if click selection is enabled in the renderer and the
	 * point lies within its selectable buffer; otherwise null.
	 */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (!mRenderer.isClickEnabled() || !mDrawn || Float.isNaN(mTouchX))
			return null;
		double best = mRenderer.getSelectableBuffer();
		SeriesSelection selection = null;
		for (XYSeries series : mDataset.getSeries()) {
			for (int i = 0; i < series.getItemCount(); i++) {
				double d = Math.hypot(toScreenX(series.getX(i)) - mTouchX, toScreenY(series.getY(i)) - mTouchY);
				if (d <= best) {
					best = d;
					selection = new SeriesSelection(i);
				}
			}
		}
		return selection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int[] margins = mRenderer.getMargins();
		float textSize = mRenderer.getLabelsTextSize();

		// Below the chart: the bottom margin and legend space, but at least room for the X labels.
		float legend = mRenderer.isShowLegend() ? mRenderer.getLegendHeight() : 0;
		float below = Math.max(margins[2] + legend, textSize * 1.5f + mRenderer.getXLabelsPadding());
		mLeft = margins[1];
		mTop = margins[0];
		mRight = width - margins[3];
		mBottom = height - below;
		if (mRight <= mLeft || mBottom <= mTop)
			return;

		mMinX = mRenderer.getXAxisMin();
		mMaxX = mRenderer.getXAxisMax();
		mMinY = mRenderer.getYAxisMin();
		mMaxY = mRenderer.getYAxisMax();
		if (mMaxX <= mMinX)
			mMaxX = mMinX + 1;
		if (mMaxY <= mMinY)
			mMaxY = mMinY + 1;
		mDrawn = true;

		Paint p = mPaint;
		p.reset();
		p.setAntiAlias(mRenderer.isAntialiasing());

		// Margins
		p.setStyle(Paint.Style.FILL);
		p.setColor(mRenderer.getMarginsColor());
		canvas.drawRect(0, 0, width, mTop, p);
		canvas.drawRect(0, mBottom, width, height, p);
		canvas.drawRect(0, mTop, mLeft, mBottom, p);
		canvas.drawRect(mRight, mTop, width, mBottom, p);

		if (mRenderer.getTextTypeface() != null)
			p.setTypeface(mRenderer.getTextTypeface());
		p.setStrokeWidth(1);

		// Y labels, right-aligned against the axis (made smaller if the margin is too narrow),
		// and horizontal grid lines
		int steps = mRenderer.getYLabels();
		for (int i = 0; steps > 0 && i <= steps; i++) {
			double value = mMinY + (mMaxY - mMinY) * i / steps;
			float y = toScreenY(value);
			if (mRenderer.isShowGridY()) {
				p.setColor(GRID_COLOR);
				canvas.drawLine(mLeft, y, mRight, y, p);
			}
			String text = String.valueOf(Math.round(value));
			p.setTextSize(textSize);
			float textWidth = p.measureText(text);
			if (textWidth > mLeft - 3 && mLeft > 3)
				p.setTextSize(textSize * (mLeft - 3) / textWidth);
			p.setColor(mRenderer.getYLabelsColor());
			p.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(text, mLeft - 3, y + p.getTextSize() / 3, p);
		}

		// X text labels and their vertical grid lines
		p.setTextSize(textSize);
		p.setTextAlign(mRenderer.getXLabelsAlign());
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
			if (label.getKey() < mMinX || label.getKey() > mMaxX)
				continue;
			float x = toScreenX(label.getKey());
			if (mRenderer.isShowCustomTextGrid() || mRenderer.isShowGridX()) {
				p.setColor(GRID_COLOR);
				canvas.drawLine(x, mTop, x, mBottom, p);
			}
			p.setColor(mRenderer.getXLabelsColor());
			canvas.drawText(label.getValue(), x, mBottom + textSize + mRenderer.getXLabelsPadding(), p);
		}

		// Axes
		p.setColor(mRenderer.getAxesColor());
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, p);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, p);

		// Series, each as a line in the colour and width of its renderer
		canvas.save();
		canvas.clipRect(mLeft, mTop, mRight, mBottom);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		XYSeries[] series = mDataset.getSeries();
		for (int s = 0; s < series.length; s++) {
			if (s < mRenderer.getSeriesRendererCount()) {
				XYSeriesRenderer r = mRenderer.getSeriesRendererAt(s);
				p.setColor(r.getColor());
				p.setStrokeWidth(r.getLineWidth());
			} else {
				p.setColor(Color.BLUE);
				p.setStrokeWidth(1);
			}
			Path path = new Path();
			int count = series[s].getItemCount();
			for (int i = 0; i < count; i++) {
				float x = toScreenX(series[s].getX(i));
				float y = toScreenY(series[s].getY(i));
				if (i == 0)
					path.moveTo(x, y);
				else
					path.lineTo(x, y);
			}
			canvas.drawPath(path, p);
		}
		canvas.restore();
	}

	private float toScreenX(double x) {
		return (float) (mLeft + (x - mMinX) * (mRight - mLeft) / (mMaxX - mMinX));
	}

	private float toScreenY(double y) {
		return (float) (mBottom - (y - mMinY) * (mBottom - mTop) / (mMaxY - mMinY));
	}
}
