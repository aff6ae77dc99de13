/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * the data sets a chart shows and their value range.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {
  protected final List<T> dataSets;

  public ChartData(List<T> dataSets) {
    this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
  }

  public List<T> getDataSets() {
    return dataSets;
  }

  public int getEntryCount() {
    int count = 0;
    for (T set : dataSets) count += set.getEntryCount();
    return count;
  }

  /** {xMin, xMax, yMin, yMax} over all entries (y over those with a number); only called when there is at least one. */
  public float[] getRange() {
    float[] r = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
    for (T set : dataSets) {
      for (int i = 0; i < set.getEntryCount(); i++) {
        Entry e = set.getEntryForIndex(i);
        r[0] = Math.min(r[0], e.getX());
        r[1] = Math.max(r[1], e.getX());
        if (Float.isNaN(e.getY())) continue; // a share of nothing (0 of 0) is neither ranged nor drawn
        r[2] = Math.min(r[2], e.getY());
        r[3] = Math.max(r[3], e.getY());
      }
    }
    if (r[2] > r[3]) r[2] = r[3] = 0;
    return r;
  }
}
