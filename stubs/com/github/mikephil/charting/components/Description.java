/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * a text drawn at a given pixel position, or in the bottom-right corner when none is set.
 */
package com.github.mikephil.charting.components;

import android.graphics.Paint;
import android.graphics.PointF;

public class Description extends ComponentBase {
  private String text = "";
  private PointF position;
  private Paint.Align textAlign = Paint.Align.RIGHT;

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setPosition(float x, float y) {
    position = new PointF(x, y);
  }

  public PointF getPosition() {
    return position;
  }

  public void setTextAlign(Paint.Align align) {
    this.textAlign = align;
  }

  public Paint.Align getTextAlign() {
    return textAlign;
  }
}
