/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * a selected value, given by its x position (the slice index in a pie) and its data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
  private final float x;
  private final int dataSetIndex;

  public Highlight(float x, int dataSetIndex) {
    this.x = x;
    this.dataSetIndex = dataSetIndex;
  }

  public float getX() {
    return x;
  }

  public int getDataSetIndex() {
    return dataSetIndex;
  }
}
