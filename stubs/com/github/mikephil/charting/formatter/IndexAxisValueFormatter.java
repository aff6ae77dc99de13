/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * labels an axis position with the string at that (whole) index; positions outside the list
 * get no label.
 */
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
  private final List<String> values;

  public IndexAxisValueFormatter(Collection<String> values) {
    this.values = new ArrayList<>(values);
  }

  @Override
  public String getFormattedValue(float value) {
    int index = (int) Math.floor(value);
    return index >= 0 && index < values.size() ? values.get(index) : "";
  }
}
