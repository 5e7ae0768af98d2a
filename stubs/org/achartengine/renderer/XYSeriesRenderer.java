// Stand-in for the AChartEngine chart library (org.achartengine.renderer.XYSeriesRenderer), not
// the real library: colour and width of one series' line. The stand-in chart draws no legend, so
// the legend setting is accepted and not kept.
package org.achartengine.renderer;

import android.graphics.Color;

public class XYSeriesRenderer {

	private int mColor = Color.BLUE;
	private float mLineWidth = 1;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setShowLegendItem(boolean showLegendItem) {
	}
}
