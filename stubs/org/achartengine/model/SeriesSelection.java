// Stand-in for the AChartEngine chart library (org.achartengine.model.SeriesSelection), not the
// real library: the point of a series that was touched.
package org.achartengine.model;

public class SeriesSelection {

	private int mPointIndex;

	public SeriesSelection(int pointIndex) {
		mPointIndex = pointIndex;
	}

	/** Index of the touched point within its series. */
	public int getPointIndex() {
		return mPointIndex;
	}
}
