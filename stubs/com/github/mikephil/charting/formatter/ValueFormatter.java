/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * turns values into the text drawn on the chart; subclasses override what they format.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public abstract class ValueFormatter {
  public String getFormattedValue(float value) {
    return new DecimalFormat("###,###,##0.#").format(value);
  }

  public String getAxisLabel(float value, AxisBase axis) {
    return getFormattedValue(value);
  }

  public String getPieLabel(float value, PieEntry pieEntry) {
    return getFormattedValue(value);
  }
}
