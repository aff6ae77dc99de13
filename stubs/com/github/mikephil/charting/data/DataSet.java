/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * a labelled list of entries with its colours and value-text settings.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
  protected final List<T> values;
  private final String label;
  private List<Integer> colors = new ArrayList<>();
  private float valueTextSize = 9f;
  private int valueTextColor = Color.BLACK;
  private ValueFormatter valueFormatter;
  private boolean drawValues = true;

  public DataSet(List<T> values, String label) {
    this.values = values == null ? new ArrayList<>() : values;
    this.label = label;
    colors.add(Color.rgb(140, 234, 255));
  }

  @Override
  public int getEntryCount() {
    return values.size();
  }

  @Override
  public T getEntryForIndex(int index) {
    return values.get(index);
  }

  @Override
  public String getLabel() {
    return label;
  }

  public void setColors(List<Integer> colors) {
    this.colors = colors;
  }

  public void setColor(int color) {
    colors = new ArrayList<>();
    colors.add(color);
  }

  @Override
  public int getColor(int index) {
    // An empty colour list gives black in this stub, while the library would throw, because the
    // index is taken modulo the list size.
    return colors.isEmpty() ? Color.BLACK : colors.get(index % colors.size());
  }

  public void setValueTextSize(float size) {
    valueTextSize = size;
  }

  @Override
  public float getValueTextSize() {
    return valueTextSize;
  }

  public void setValueTextColor(int color) {
    valueTextColor = color;
  }

  @Override
  public int getValueTextColor() {
    return valueTextColor;
  }

  public void setValueFormatter(ValueFormatter formatter) {
    valueFormatter = formatter;
  }

  /**
   * This may return null here; the library hands back a default formatter when none is set.
   */
  @Override
  public ValueFormatter getValueFormatter() {
    return valueFormatter;
  }

  public void setDrawValues(boolean enabled) {
    drawValues = enabled;
  }

  @Override
  public boolean isDrawValuesEnabled() {
    return drawValues;
  }
}
