/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * what a chart reads from any data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
  int getEntryCount();

  T getEntryForIndex(int index);

  String getLabel();

  int getColor(int index);

  float getValueTextSize();

  int getValueTextColor();

  ValueFormatter getValueFormatter();

  boolean isDrawValuesEnabled();
}
