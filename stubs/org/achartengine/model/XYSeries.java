// Stand-in for the AChartEngine chart library (org.achartengine.model.XYSeries), not the real
// library: a series of (x, y) points, kept in the order they are added. The title would only
// appear in a legend, which the stand-in chart does not draw, so it is not kept.
package org.achartengine.model;

import java.util.ArrayList;

public class XYSeries {

	private final ArrayList<Double> mX = new ArrayList<Double>();
	private final ArrayList<Double> mY = new ArrayList<Double>();

	public XYSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		mX.add(x);
		mY.add(y);
	}

	public synchronized double getX(int index) {
		return mX.get(index);
	}

	public synchronized double getY(int index) {
		return mY.get(index);
	}

	public synchronized int getItemCount() {
		return mX.size();
	}
}
