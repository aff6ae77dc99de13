/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * settings shared by the chart's description, legend and axes (sizes and offsets in dp).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
  protected boolean enabled = true;
  protected float xOffset = 5f;
  protected float yOffset = 5f;
  protected float textSize = 10f;
  protected int textColor = Color.BLACK;

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setXOffset(float xOffset) {
    this.xOffset = xOffset;
  }

  public float getXOffset() {
    return xOffset;
  }

  public void setYOffset(float yOffset) {
    this.yOffset = yOffset;
  }

  public float getYOffset() {
    return yOffset;
  }

  public void setTextSize(float size) {
    this.textSize = size;
  }

  public float getTextSize() {
    return textSize;
  }

  public void setTextColor(int color) {
    this.textColor = color;
  }

  public int getTextColor() {
    return textColor;
  }
}
