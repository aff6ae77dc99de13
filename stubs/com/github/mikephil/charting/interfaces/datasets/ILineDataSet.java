/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * what a line chart reads from a line series.
 */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet extends IDataSet<Entry> {
  LineDataSet.Mode getMode();

  float getLineWidth();

  DashPathEffect getDashPathEffect();

  boolean isDrawCirclesEnabled();

  int getCircleColor();

  float getCircleRadius();

  boolean isDrawCircleHoleEnabled();

  boolean isDrawFilledEnabled();

  int getFillColor();
}
