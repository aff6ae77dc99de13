/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * where and how the key of colours and labels is drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
  /**
   * The library also has EMPTY and LINE forms, which are missing here.
   */
  public enum LegendForm { NONE, DEFAULT, SQUARE, CIRCLE }

  public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

  public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

  public enum LegendOrientation { HORIZONTAL, VERTICAL }

  private LegendForm form = LegendForm.DEFAULT;
  private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
  private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
  private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
  private boolean drawInside;
  private float xEntrySpace = 6f;
  private float yEntrySpace = 0f;

  public void setForm(LegendForm form) {
    this.form = form;
  }

  public LegendForm getForm() {
    return form;
  }

  public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    this.verticalAlignment = alignment;
  }

  public LegendVerticalAlignment getVerticalAlignment() {
    return verticalAlignment;
  }

  public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    this.horizontalAlignment = alignment;
  }

  public LegendHorizontalAlignment getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setOrientation(LegendOrientation orientation) {
    this.orientation = orientation;
  }

  public LegendOrientation getOrientation() {
    return orientation;
  }

  public void setDrawInside(boolean drawInside) {
    this.drawInside = drawInside;
  }

  public boolean isDrawInsideEnabled() {
    return drawInside;
  }

  public void setXEntrySpace(float space) {
    this.xEntrySpace = space;
  }

  public float getXEntrySpace() {
    return xEntrySpace;
  }

  public void setYEntrySpace(float space) {
    this.yEntrySpace = space;
  }

  public float getYEntrySpace() {
    return yEntrySpace;
  }
}
