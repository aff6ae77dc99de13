/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * the base of charts on x/y axes: it works out the axis ranges, draws grid lines, axis lines and
 * labels, and maps values to pixels for the subclass that draws the series.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
  private final XAxis xAxis = new XAxis();
  private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
  private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
  private boolean drawGridBackground;
  /**
   * This stub only stores the drag, scale and pinch-zoom flags and does nothing with touches,
   * while MPAndroidChart lets the user drag and zoom the chart when they are enabled.
   */
  private boolean dragEnabled = true;
  private boolean scaleEnabled = true;
  private boolean pinchZoom;
  /** Plot area and value ranges of the last draw. */
  protected final RectF plot = new RectF();
  protected float xMin, xMax, yMin, yMax;

  public BarLineChartBase(Context context) {
    super(context);
  }

  public BarLineChartBase(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public XAxis getXAxis() {
    return xAxis;
  }

  public YAxis getAxisLeft() {
    return axisLeft;
  }

  public YAxis getAxisRight() {
    return axisRight;
  }

  public void setDrawGridBackground(boolean enabled) {
    drawGridBackground = enabled;
  }

  public void setDragEnabled(boolean enabled) {
    dragEnabled = enabled;
  }

  public boolean isDragEnabled() {
    return dragEnabled;
  }

  public void setScaleEnabled(boolean enabled) {
    scaleEnabled = enabled;
  }

  public boolean isScaleEnabled() {
    return scaleEnabled;
  }

  public void setPinchZoom(boolean enabled) {
    pinchZoom = enabled;
  }

  public boolean isPinchZoomEnabled() {
    return pinchZoom;
  }

  /** Extra x room at each end of the data (half a bar for bar charts). */
  protected float xPadding() {
    return 0f;
  }

  /** Draws the series inside plot. */
  protected abstract void drawSeries(Canvas canvas);

  protected float px(float x) {
    return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
  }

  protected float py(float y) {
    return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
  }

  @Override
  protected void collectLegend(List<String> labels, List<Integer> colors) {
    for (IDataSet<? extends Entry> set : data.getDataSets()) {
      labels.add(set.getLabel());
      colors.add(set.getColor(0));
    }
  }

  private String label(AxisBase axis, float value) {
    ValueFormatter f = axis.getValueFormatter() != null ? axis.getValueFormatter() : defaultFormatter;
    return f.getAxisLabel(value, axis);
  }

  /** The values at which the axis puts its labels and grid lines. */
  private float[] ticks(AxisBase axis, float min, float max, boolean centred) {
    // This stub splits the range into exactly getLabelCount() evenly spaced values, whereas
    // MPAndroidChart rounds the label interval to a readable step and treats the count as a rough
    // target unless it is forced.
    int n = axis.getLabelCount();
    float[] t = new float[n];
    for (int i = 0; i < n; i++) {
      t[i] = centred ? min + (i + 0.5f) * (max - min) / n : min + i * (max - min) / (n - 1);
    }
    return t;
  }

  @Override
  protected void drawContent(Canvas canvas, RectF area) {
    float[] r = data.getRange();
    xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : r[0] - xPadding();
    xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : r[1] + xPadding();
    float space = (r[3] - r[2]) * 0.1f;
    if (space == 0) space = Math.max(1f, Math.abs(r[3]) * 0.1f);
    yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : r[2] - space;
    yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : r[3] + space;
    if (xMax <= xMin) xMax = xMin + 1;
    if (yMax <= yMin) yMax = yMin + 1;

    plot.set(area);
    paint.setShader(null);
    paint.setStyle(Paint.Style.FILL);
    // Both y axes use the left axis's range and ticks here, so right-axis labels repeat the left
    // axis's values; in MPAndroidChart the right axis works out its own range from the data sets
    // bound to it.
    float[] yTicks = ticks(axisLeft, yMin, yMax, false);
    for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
      if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) continue;
      paint.setTextSize(dp(axis.getTextSize()));
      float w = 0;
      for (float v : yTicks) w = Math.max(w, paint.measureText(label(axis, v)));
      if (axis == axisLeft) plot.left += w + dp(axis.getXOffset()); else plot.right -= w + dp(axis.getXOffset());
    }
    boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
    if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
      paint.setTextSize(dp(xAxis.getTextSize()));
      float h = paint.getFontSpacing() + dp(xAxis.getYOffset());
      if (top) plot.top += h; else plot.bottom -= h;
    }
    if (plot.width() <= 0 || plot.height() <= 0) return;
    if (drawGridBackground) {
      paint.setColor(0xFFF0F0F0);
      canvas.drawRect(plot, paint);
    }

    paint.setStyle(Paint.Style.STROKE);
    float[] xTicks = ticks(xAxis, xMin, xMax, xAxis.isCenterAxisLabelsEnabled());
    if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
      paint.setColor(xAxis.getGridColor());
      paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
      for (float v : xTicks) canvas.drawLine(px(v), plot.top, px(v), plot.bottom, paint);
    }
    for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
      if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
      paint.setColor(axis.getGridColor());
      paint.setStrokeWidth(dp(axis.getGridLineWidth()));
      for (float v : yTicks) canvas.drawLine(plot.left, py(v), plot.right, py(v), paint);
    }

    canvas.save();
    canvas.clipRect(plot);
    drawSeries(canvas);
    canvas.restore();

    paint.setShader(null);
    paint.setPathEffect(null);
    paint.setStyle(Paint.Style.STROKE);
    if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
      paint.setColor(xAxis.getAxisLineColor());
      paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
      float y = top ? plot.top : plot.bottom;
      canvas.drawLine(plot.left, y, plot.right, y, paint);
    }
    for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
      if (!axis.isEnabled() || !axis.isDrawAxisLineEnabled()) continue;
      paint.setColor(axis.getAxisLineColor());
      paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
      float x = axis == axisLeft ? plot.left : plot.right;
      canvas.drawLine(x, plot.top, x, plot.bottom, paint);
    }

    paint.setStyle(Paint.Style.FILL);
    if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
      paint.setColor(xAxis.getTextColor());
      paint.setTextSize(dp(xAxis.getTextSize()));
      paint.setTextAlign(Paint.Align.CENTER);
      float y = top ? plot.top - dp(xAxis.getYOffset()) - paint.descent()
          : plot.bottom + dp(xAxis.getYOffset()) - paint.ascent();
      for (float v : xTicks) {
        String text = label(xAxis, v);
        float x = px(v), half = paint.measureText(text) / 2f;
        if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
        canvas.drawText(text, x, y, paint);
      }
    }
    for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
      if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) continue;
      paint.setColor(axis.getTextColor());
      paint.setTextSize(dp(axis.getTextSize()));
      boolean left = axis == axisLeft;
      paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
      float x = left ? plot.left - dp(axis.getXOffset()) : plot.right + dp(axis.getXOffset());
      for (float v : yTicks) canvas.drawText(label(axis, v), x, py(v) - (paint.ascent() + paint.descent()) / 2f, paint);
    }
  }

  /** Draws the set's value text above a point when the set asks for it. */
  protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, Entry e, float x, float y) {
    if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0) return;
    ValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : defaultFormatter;
    paint.setShader(null);
    paint.setPathEffect(null);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(set.getValueTextColor());
    paint.setTextSize(dp(set.getValueTextSize()));
    paint.setTextAlign(Paint.Align.CENTER);
    canvas.drawText(f.getFormattedValue(e.getY()), x, y - dp(3), paint);
  }
}
