/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * bar series with a common bar width (in x units) that can be placed side by side in groups.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
  private float barWidth = 0.85f;

  public BarData(List<IBarDataSet> dataSets) {
    super(dataSets);
  }

  public void setBarWidth(float barWidth) {
    this.barWidth = barWidth;
  }

  public float getBarWidth() {
    return barWidth;
  }

  public float getGroupWidth(float groupSpace, float barSpace) {
    return dataSets.size() * (barWidth + barSpace) + groupSpace;
  }

  /** Moves entry i of every set into group i, the groups laid end to end from fromX. */
  public void groupBars(float fromX, float groupSpace, float barSpace) {
    int groups = 0;
    for (IBarDataSet set : dataSets) groups = Math.max(groups, set.getEntryCount());
    for (int i = 0; i < groups; i++) {
      float x = fromX + i * getGroupWidth(groupSpace, barSpace) + groupSpace / 2f;
      for (IBarDataSet set : dataSets) {
        x += barSpace / 2f;
        if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x + barWidth / 2f);
        x += barWidth + barSpace / 2f;
      }
    }
  }
}
