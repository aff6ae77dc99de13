/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * the horizontal axis, drawn above or below the plot, with labels optionally centred between
 * label positions.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
  public enum XAxisPosition { TOP, BOTTOM }

  private XAxisPosition position = XAxisPosition.TOP;
  private boolean centerAxisLabels;
  private boolean avoidFirstLastClipping;

  public void setPosition(XAxisPosition position) {
    this.position = position;
  }

  public XAxisPosition getPosition() {
    return position;
  }

  public void setCenterAxisLabels(boolean enabled) {
    centerAxisLabels = enabled;
  }

  public boolean isCenterAxisLabelsEnabled() {
    return centerAxisLabels;
  }

  public void setAvoidFirstLastClipping(boolean enabled) {
    avoidFirstLastClipping = enabled;
  }

  public boolean isAvoidFirstLastClippingEnabled() {
    return avoidFirstLastClipping;
  }
}
