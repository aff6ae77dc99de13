/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * bars on x/y axes, each bar one entry, in its set's colour or gradient; several sets can be
 * grouped side by side with groupBars.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
  public BarChart(Context context) {
    super(context);
  }

  public BarChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void groupBars(float fromX, float groupSpace, float barSpace) {
    if (data == null) return;
    data.groupBars(fromX, groupSpace, barSpace);
    invalidate();
  }

  @Override
  protected void collectLegend(List<String> labels, List<Integer> colors) {
    for (IBarDataSet set : data.getDataSets()) {
      labels.add(set.getLabel());
      colors.add(set.getGradientColors() != null ? set.getGradientColors()[0] : set.getColor(0));
    }
  }

  @Override
  protected float xPadding() {
    return data.getBarWidth() / 2f;
  }

  @Override
  protected void drawSeries(Canvas canvas) {
    float half = data.getBarWidth() / 2f;
    for (IBarDataSet set : data.getDataSets()) {
      for (int i = 0; i < set.getEntryCount(); i++) {
        BarEntry e = set.getEntryForIndex(i);
        if (Float.isNaN(e.getY())) continue;
        float left = px(e.getX() - half), right = px(e.getX() + half);
        float top = py(Math.max(e.getY(), 0f)), bottom = py(Math.min(e.getY(), 0f));
        int[] gradient = set.getGradientColors();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(gradient == null ? null
            : new LinearGradient(0, top, 0, bottom, gradient[0], gradient[1], Shader.TileMode.CLAMP));
        paint.setColor(set.getColor(i));
        canvas.drawRect(left, top, right, bottom, paint);
        // The value of a negative bar is drawn just above the zero line here, whereas
        // MPAndroidChart draws it below the bar's lower end.
        drawValue(canvas, set, e, (left + right) / 2f, top);
      }
    }
    paint.setShader(null);
  }
}
