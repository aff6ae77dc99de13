/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * what an axis draws (line, grid, labels), its range when fixed, and its label formatter.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
  protected boolean drawAxisLine = true;
  protected boolean drawGridLines = true;
  protected boolean drawLabels = true;
  protected int gridColor = Color.GRAY;
  protected float gridLineWidth = 1f;
  protected int axisLineColor = Color.GRAY;
  protected float axisLineWidth = 1f;
  protected int labelCount = 6;
  protected Float axisMinimum;
  protected Float axisMaximum;
  protected ValueFormatter valueFormatter;

  public void setDrawAxisLine(boolean enabled) {
    drawAxisLine = enabled;
  }

  public boolean isDrawAxisLineEnabled() {
    return drawAxisLine;
  }

  public void setDrawGridLines(boolean enabled) {
    drawGridLines = enabled;
  }

  public boolean isDrawGridLinesEnabled() {
    return drawGridLines;
  }

  public void setDrawLabels(boolean enabled) {
    drawLabels = enabled;
  }

  public boolean isDrawLabelsEnabled() {
    return drawLabels;
  }

  public void setGridColor(int color) {
    gridColor = color;
  }

  public int getGridColor() {
    return gridColor;
  }

  public void setGridLineWidth(float width) {
    gridLineWidth = width;
  }

  public float getGridLineWidth() {
    return gridLineWidth;
  }

  public void setAxisLineColor(int color) {
    axisLineColor = color;
  }

  public int getAxisLineColor() {
    return axisLineColor;
  }

  public void setAxisLineWidth(float width) {
    axisLineWidth = width;
  }

  public float getAxisLineWidth() {
    return axisLineWidth;
  }

  public void setLabelCount(int count) {
    labelCount = Math.max(2, Math.min(25, count));
  }

  public int getLabelCount() {
    return labelCount;
  }

  public void setAxisMinimum(float min) {
    axisMinimum = min;
  }

  /**
   * A null result means no minimum was set, whereas the library returns a float that is computed
   * from the data when none is set.
   */
  public Float getAxisMinimum() {
    return axisMinimum;
  }

  public void setAxisMaximum(float max) {
    axisMaximum = max;
  }

  public Float getAxisMaximum() {
    return axisMaximum;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    valueFormatter = formatter;
  }

  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }
}
