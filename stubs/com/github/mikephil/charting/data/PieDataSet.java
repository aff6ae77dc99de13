/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * the slices of a pie; slice i takes colour i.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
  public PieDataSet(List<PieEntry> values, String label) {
    super(values, label);
  }
}
