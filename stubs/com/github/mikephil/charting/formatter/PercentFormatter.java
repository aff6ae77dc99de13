/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * shows values as percentages with one decimal ("12.5 %"); pie values get the sign only when
 * the chart computes percentages.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {
  private final DecimalFormat format = new DecimalFormat("###,###,##0.0");
  private final PieChart pieChart;

  public PercentFormatter(PieChart pieChart) {
    this.pieChart = pieChart;
  }

  @Override
  public String getFormattedValue(float value) {
    return format.format(value) + " %";
  }

  @Override
  public String getPieLabel(float value, PieEntry pieEntry) {
    return pieChart != null && pieChart.isUsePercentValuesEnabled() ? getFormattedValue(value) : format.format(value);
  }
}
