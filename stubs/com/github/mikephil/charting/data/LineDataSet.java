/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * a series drawn as a line (straight or smoothed), with optional dashes, circles and fill.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
  /**
   * Only two modes are offered, while the library also has STEPPED and CUBIC_BEZIER.
   */
  public enum Mode { LINEAR, HORIZONTAL_BEZIER }

  private Mode mode = Mode.LINEAR;
  private float lineWidth = 2.5f;
  private DashPathEffect dash;
  private boolean drawCircles = true;
  private int circleColor = Color.rgb(140, 234, 255);
  private float circleRadius = 4f;
  private boolean drawCircleHole = true;
  private boolean drawFilled;
  private int fillColor = Color.rgb(140, 234, 255);

  public LineDataSet(List<Entry> values, String label) {
    super(values, label);
  }

  /**
   * When both lengths sum to zero or less no dash is set in this stub, whereas the library always
   * builds the effect.
   */
  private static DashPathEffect dash(float lineLength, float spaceLength, float phase) {
    return lineLength + spaceLength > 0 ? new DashPathEffect(new float[]{lineLength, spaceLength}, phase) : null;
  }

  public void enableDashedLine(float lineLength, float spaceLength, float phase) {
    dash = dash(lineLength, spaceLength, phase);
  }

  @Override
  public DashPathEffect getDashPathEffect() {
    return dash;
  }

  /** Accepted for the API; this stand-in draws no highlight lines. */
  public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {
  }

  public void setMode(Mode mode) {
    this.mode = mode;
  }

  @Override
  public Mode getMode() {
    return mode;
  }

  /**
   * Any width is stored as given, while the library limits it to at most 10.
   */
  public void setLineWidth(float width) {
    lineWidth = width;
  }

  @Override
  public float getLineWidth() {
    return lineWidth;
  }

  public void setDrawCircles(boolean enabled) {
    drawCircles = enabled;
  }

  @Override
  public boolean isDrawCirclesEnabled() {
    return drawCircles;
  }

  public void setCircleColor(int color) {
    circleColor = color;
  }

  @Override
  public int getCircleColor() {
    return circleColor;
  }

  public void setCircleRadius(float radius) {
    circleRadius = radius;
  }

  @Override
  public float getCircleRadius() {
    return circleRadius;
  }

  public void setDrawCircleHole(boolean enabled) {
    drawCircleHole = enabled;
  }

  @Override
  public boolean isDrawCircleHoleEnabled() {
    return drawCircleHole;
  }

  public void setDrawFilled(boolean enabled) {
    drawFilled = enabled;
  }

  @Override
  public boolean isDrawFilledEnabled() {
    return drawFilled;
  }

  public void setFillColor(int color) {
    fillColor = color;
  }

  @Override
  public int getFillColor() {
    return fillColor;
  }
}
