/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * the base chart view. It holds its data and draws it in onDraw (the no-data text while it has
 * none), then the legend and the description. No touch gestures and no animation: the animate
 * calls redraw at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
  protected T data;
  private String noDataText = "No chart data available.";
  private Description description = new Description();
  private final Legend legend = new Legend();
  private final float[] extraOffsets = new float[4];
  protected Highlight highlighted;
  private boolean touchEnabled = true;
  private float dragDecelerationFrictionCoef = 0.9f;
  protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  protected final ValueFormatter defaultFormatter = new ValueFormatter() {};

  public Chart(Context context) {
    super(context);
  }

  public Chart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected float dp(float value) {
    return value * getResources().getDisplayMetrics().density;
  }

  public void setData(T data) {
    this.data = data;
    highlighted = null;
    invalidate();
  }

  public T getData() {
    return data;
  }

  public void setNoDataText(String text) {
    noDataText = text;
  }

  public Description getDescription() {
    return description;
  }

  public void setDescription(Description description) {
    this.description = description;
  }

  public Legend getLegend() {
    return legend;
  }

  public void setExtraOffsets(float left, float top, float right, float bottom) {
    extraOffsets[0] = left;
    extraOffsets[1] = top;
    extraOffsets[2] = right;
    extraOffsets[3] = bottom;
  }

  public void highlightValue(Highlight highlight) {
    highlighted = highlight;
    invalidate();
  }

  /**
   * The duration is ignored and the chart just redraws at once, whereas MPAndroidChart animates
   * the entries in over the given time.
   */
  public void animateX(int durationMillis) {
    invalidate();
  }

  /**
   * Both durations are ignored here and the chart simply redraws; the library animates both axes
   * over their own durations.
   */
  public void animateXY(int durationMillisX, int durationMillisY) {
    invalidate();
  }

  /**
   * The flag is only stored and read back, since this stub handles no touch gestures at all; in
   * the library it turns touch handling on or off.
   */
  public void setTouchEnabled(boolean enabled) {
    touchEnabled = enabled;
  }

  public boolean isTouchEnabled() {
    return touchEnabled;
  }

  /**
   * Any value is stored as given, while the library clamps it, so below zero becomes 0 and 1 or
   * above becomes 0.999.
   */
  public void setDragDecelerationFrictionCoef(float coef) {
    dragDecelerationFrictionCoef = coef;
  }

  public float getDragDecelerationFrictionCoef() {
    return dragDecelerationFrictionCoef;
  }

  /** The legend's labels and colours, in order. */
  protected abstract void collectLegend(List<String> labels, List<Integer> colors);

  /** Draws the data inside the given area. */
  protected abstract void drawContent(Canvas canvas, RectF area);

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (data == null || data.getEntryCount() == 0) {
      paint.setShader(null);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(Color.rgb(247, 189, 51));
      paint.setTextSize(dp(12));
      paint.setTextAlign(Paint.Align.CENTER);
      canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
      return;
    }
    RectF area = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
        getWidth() - getPaddingRight() - dp(extraOffsets[2]), getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
    drawLegend(canvas, area);
    drawContent(canvas, area);
    drawDescription(canvas);
  }

  /** Draws the legend and, unless it is drawn inside, takes its room from the area. */
  private void drawLegend(Canvas canvas, RectF area) {
    if (!legend.isEnabled()) return;
    List<String> labels = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    collectLegend(labels, colors);
    if (labels.isEmpty()) return;
    paint.setShader(null);
    paint.setTextSize(dp(legend.getTextSize()));
    paint.setTextAlign(Paint.Align.LEFT);
    float form = dp(8), gap = dp(4), line = paint.getFontSpacing();
    boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
    float w = 0, h = 0;
    for (String label : labels) {
      float entry = form + gap + paint.measureText(label == null ? "" : label);
      w = vertical ? Math.max(w, entry) : w + entry + dp(legend.getXEntrySpace());
      h = vertical ? h + line + dp(legend.getYEntrySpace()) : line;
    }
    float xOff = dp(legend.getXOffset()), yOff = dp(legend.getYOffset());
    float x, y;
    switch (legend.getHorizontalAlignment()) {
      case LEFT: x = area.left + xOff; break;
      case RIGHT: x = area.right - w - xOff; break;
      default: x = area.centerX() - w / 2f;
    }
    switch (legend.getVerticalAlignment()) {
      case TOP: y = area.top + yOff; break;
      case BOTTOM: y = area.bottom - h - yOff; break;
      default: y = area.centerY() - h / 2f;
    }
    float startX = x;
    for (int i = 0; i < labels.size(); i++) {
      paint.setColor(colors.get(i));
      paint.setStyle(Paint.Style.FILL);
      float cy = y + line / 2f;
      if (legend.getForm() == Legend.LegendForm.CIRCLE) {
        canvas.drawCircle(x + form / 2f, cy, form / 2f, paint);
      } else if (legend.getForm() != Legend.LegendForm.NONE) {
        canvas.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, paint);
      }
      String label = labels.get(i) == null ? "" : labels.get(i);
      paint.setColor(legend.getTextColor());
      canvas.drawText(label, x + form + gap, cy - (paint.ascent() + paint.descent()) / 2f, paint);
      if (vertical) {
        y += line + dp(legend.getYEntrySpace());
      } else {
        x += form + gap + paint.measureText(label) + dp(legend.getXEntrySpace());
      }
    }
    if (legend.isDrawInsideEnabled()) return;
    if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
      area.right = Math.min(area.right, startX);
    } else if (vertical && legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
      area.left = Math.max(area.left, startX + w);
    } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
      area.top += h + yOff;
    } else {
      area.bottom -= h + yOff;
    }
  }

  private void drawDescription(Canvas canvas) {
    if (description == null || !description.isEnabled() || description.getText() == null) return;
    paint.setShader(null);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(description.getTextColor());
    paint.setTextSize(dp(description.getTextSize()));
    paint.setTextAlign(description.getTextAlign());
    if (description.getPosition() != null) {
      canvas.drawText(description.getText(), description.getPosition().x, description.getPosition().y, paint);
    } else {
      canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(description.getXOffset()),
          getHeight() - getPaddingBottom() - dp(description.getYOffset()), paint);
    }
  }
}
