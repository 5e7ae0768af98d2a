// Stand-in for the AChartEngine chart library (org.achartengine.renderer.XYMultipleSeriesRenderer),
// not the real library. It keeps what the stand-in chart draws with: margins and their colour,
// axis ranges and colour, grid, Y label count, X text labels, label colours, size and typeface,
// the space kept for the legend, the series renderers, and click selection. Settings for
// things the stand-in never draws or does (titles, legend items, points, zoom, pan, scroll,
// numeric X labels, label padding) are accepted and not kept.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private int mMarginsColor = Color.TRANSPARENT;
	private double mXAxisMin = 0;
	private double mXAxisMax = 1;
	private double mYAxisMin = 0;
	private double mYAxisMax = 1;
	private int mAxesColor = Color.LTGRAY;
	private boolean mShowGridX = false;
	private boolean mShowGridY = false;
	private boolean mShowCustomTextGrid = false;
	private int mYLabels = 5;
	private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;
	private float mLabelsTextSize = 10;
	private float mXLabelsPadding = 0;
	private Typeface mTextTypeface;
	private boolean mAntialiasing = true;
	private boolean mShowLegend = true;
	private int mLegendHeight = 0;
	private boolean mClickEnabled = false;
	private int mSelectableBuffer = 15;
	private final ArrayList<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		mMargins = margins.clone();
	}

	public int[] getMargins() {
		return mMargins.clone();
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGridX = showGrid;
		mShowGridY = showGrid;
	}

	/** Vertical grid lines, at the X labels. */
	public void setShowGridX(boolean showGrid) {
		mShowGridX = showGrid;
	}

	public boolean isShowGridX() {
		return mShowGridX;
	}

	/** Horizontal grid lines, at the Y labels. */
	public void setShowGridY(boolean showGrid) {
		mShowGridY = showGrid;
	}

	public boolean isShowGridY() {
		return mShowGridY;
	}

	/** Vertical grid lines at the X text labels. */
	public void setShowCustomTextGrid(boolean showGrid) {
		mShowCustomTextGrid = showGrid;
	}

	public boolean isShowCustomTextGrid() {
		return mShowCustomTextGrid;
	}

	/** Number of steps of the Y axis labels. */
	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setXLabels(int xLabels) {
	}

	public synchronized void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public synchronized void removeXTextLabel(double x) {
		mXTextLabels.remove(x);
	}

	/** A copy of the X text labels, by X value. */
	public synchronized TreeMap<Double, String> getXTextLabels() {
		return new TreeMap<Double, String>(mXTextLabels);
	}

	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	/** The chart has a single Y scale, so the scale index is not used. */
	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public int getYLabelsColor() {
		return mYLabelsColor;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	/** Space in pixels between the bottom of the chart area and the X labels. */
	public void setXLabelsPadding(float padding) {
		mXLabelsPadding = padding;
	}

	public float getXLabelsPadding() {
		return mXLabelsPadding;
	}

	public void setYLabelsPadding(float padding) {
	}

	public void setTextTypeface(Typeface typeface) {
		mTextTypeface = typeface;
	}

	public Typeface getTextTypeface() {
		return mTextTypeface;
	}

	public void setAntialiasing(boolean antialiasing) {
		mAntialiasing = antialiasing;
	}

	public boolean isAntialiasing() {
		return mAntialiasing;
	}

	public void setShowLegend(boolean showLegend) {
		mShowLegend = showLegend;
	}

	public boolean isShowLegend() {
		return mShowLegend;
	}

	/** Height in pixels kept below the chart for the legend, when it is shown. */
	public void setLegendHeight(int height) {
		mLegendHeight = height;
	}

	public int getLegendHeight() {
		return mLegendHeight;
	}

	public void setFitLegend(boolean fit) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setLabelsColor(int color) {
	}

	public void setChartTitleTextSize(float textSize) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setPointSize(float size) {
	}

	public void setInScroll(boolean inScroll) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	/** Whether a touch on the chart selects the nearest point (GraphicalView.getCurrentSeriesAndPoint). */
	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	/** Largest distance in pixels from a touch to the point it selects. */
	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void removeAllRenderers() {
		mRenderers.clear();
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}
}
