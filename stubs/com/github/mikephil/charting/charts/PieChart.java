/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * a pie: one slice per entry in the data set's colours, each with its value (or its share in
 * percent) and optionally its label; an optional hole in the middle; the highlighted slice
 * stands out a little.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieChart extends Chart<PieData> {
  private boolean drawHole = true;
  private boolean usePercentValues;
  private boolean drawEntryLabels = true;
  private int entryLabelColor = Color.WHITE;
  private float entryLabelTextSize = 13f;
  private boolean rotationEnabled = true;

  public PieChart(Context context) {
    super(context);
  }

  public PieChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setDrawHoleEnabled(boolean enabled) {
    drawHole = enabled;
  }

  public void setUsePercentValues(boolean enabled) {
    usePercentValues = enabled;
  }

  public boolean isUsePercentValuesEnabled() {
    return usePercentValues;
  }

  public void setDrawEntryLabels(boolean enabled) {
    drawEntryLabels = enabled;
  }

  public void setEntryLabelColor(int color) {
    entryLabelColor = color;
  }

  public void setEntryLabelTextSize(float size) {
    entryLabelTextSize = size;
  }

  /**
   * The flag is only stored, because this stub has no rotation gesture; the library lets the user
   * spin the pie when it is set.
   */
  public void setRotationEnabled(boolean enabled) {
    rotationEnabled = enabled;
  }

  public boolean isRotationEnabled() {
    return rotationEnabled;
  }

  @Override
  protected void collectLegend(List<String> labels, List<Integer> colors) {
    PieDataSet set = data.getDataSet();
    for (int i = 0; i < set.getEntryCount(); i++) {
      labels.add(set.getEntryForIndex(i).getLabel());
      colors.add(set.getColor(i));
    }
  }

  @Override
  protected void drawContent(Canvas canvas, RectF area) {
    PieDataSet set = data.getDataSet();
    float total = 0;
    for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getValue());
    if (total == 0) return;
    // The selected slice moves out by a fixed 5 dp here, where the library takes this distance
    // from the data set's selection shift.
    float shift = dp(5);
    float radius = Math.min(area.width(), area.height()) / 2f - shift;
    if (radius <= 0) return;
    float cx = area.centerX(), cy = area.centerY();
    int selected = highlighted == null ? -1 : (int) highlighted.getX();
    ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : defaultFormatter;
    float angle = 270f;
    paint.setShader(null);
    for (int pass = 0; pass < 2; pass++) {
      float start = angle;
      for (int i = 0; i < set.getEntryCount(); i++) {
        PieEntry e = set.getEntryForIndex(i);
        float sweep = 360f * Math.abs(e.getValue()) / total;
        double mid = Math.toRadians(start + sweep / 2f);
        float off = i == selected ? shift : 0;
        float ox = cx + (float) Math.cos(mid) * off, oy = cy + (float) Math.sin(mid) * off;
        if (pass == 0) {
          paint.setStyle(Paint.Style.FILL);
          paint.setColor(set.getColor(i));
          canvas.drawArc(new RectF(ox - radius, oy - radius, ox + radius, oy + radius), start, sweep, true, paint);
        } else if (sweep > 0) {
          float r = drawHole ? radius * 0.75f : radius * 0.6f;
          float tx = ox + (float) Math.cos(mid) * r, ty = oy + (float) Math.sin(mid) * r;
          paint.setTextAlign(Paint.Align.CENTER);
          if (set.isDrawValuesEnabled()) {
            float value = usePercentValues ? 100f * Math.abs(e.getValue()) / total : e.getValue();
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(dp(set.getValueTextSize()));
            canvas.drawText(formatter.getPieLabel(value, e), tx, ty, paint);
            ty += paint.getFontSpacing();
          }
          if (drawEntryLabels && e.getLabel() != null) {
            paint.setColor(entryLabelColor);
            paint.setTextSize(dp(entryLabelTextSize));
            canvas.drawText(e.getLabel(), tx, ty, paint);
          }
        }
        start += sweep;
      }
      if (pass == 0 && drawHole) {
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
      }
    }
  }
}
