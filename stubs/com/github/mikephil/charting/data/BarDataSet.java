/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * a series of bars, filled with one colour or a vertical gradient.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
  private int[] gradient;

  public BarDataSet(List<BarEntry> values, String label) {
    super(values, label);
  }

  public void setGradientColor(int startColor, int endColor) {
    gradient = new int[]{startColor, endColor};
  }

  @Override
  public int[] getGradientColors() {
    return gradient;
  }
}
