/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * what a bar chart reads from a bar series.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
  /** {start, end} colours of the bar gradient, or null for the plain colour. */
  int[] getGradientColors();
}
