// Stand-in for the AChartEngine chart library (org.achartengine.model.XYMultipleSeriesDataset),
// not the real library: the series of a chart, in the order they are added.
package org.achartengine.model;

import java.util.ArrayList;

public class XYMultipleSeriesDataset {

	private final ArrayList<XYSeries> mSeries = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public synchronized void removeSeries(XYSeries series) {
		mSeries.remove(series);
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}

	/** A copy: the caller may remove series while walking it. */
	public synchronized XYSeries[] getSeries() {
		return mSeries.toArray(new XYSeries[mSeries.size()]);
	}
}
