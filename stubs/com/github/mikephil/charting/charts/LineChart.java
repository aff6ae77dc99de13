/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no registry serves:
 * one line per data set on x/y axes, straight or smoothed horizontally, with its dashes, fill
 * and circles.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {
  public LineChart(Context context) {
    super(context);
  }

  public LineChart(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void drawSeries(Canvas canvas) {
    for (ILineDataSet set : data.getDataSets()) {
      int n = set.getEntryCount();
      if (n == 0) continue;
      Path path = new Path();
      float prevX = px(set.getEntryForIndex(0).getX()), prevY = py(set.getEntryForIndex(0).getY());
      path.moveTo(prevX, prevY);
      for (int i = 1; i < n; i++) {
        float x = px(set.getEntryForIndex(i).getX()), y = py(set.getEntryForIndex(i).getY());
        if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
          float midX = (prevX + x) / 2f;
          path.cubicTo(midX, prevY, midX, y, x, y);
        } else {
          path.lineTo(x, y);
        }
        prevX = x;
        prevY = y;
      }
      paint.setShader(null);
      if (set.isDrawFilledEnabled()) {
        Path fill = new Path(path);
        fill.lineTo(prevX, plot.bottom);
        fill.lineTo(px(set.getEntryForIndex(0).getX()), plot.bottom);
        fill.close();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getFillColor());
        paint.setAlpha(85);
        canvas.drawPath(fill, paint);
      }
      paint.setStyle(Paint.Style.STROKE);
      // Only the first colour draws the whole line, whereas the library colours each segment by
      // its entry when the set has more than one colour.
      paint.setColor(set.getColor(0));
      paint.setStrokeWidth(dp(set.getLineWidth()));
      paint.setPathEffect(set.getDashPathEffect());
      canvas.drawPath(path, paint);
      paint.setPathEffect(null);
      for (int i = 0; i < n; i++) {
        Entry e = set.getEntryForIndex(i);
        float x = px(e.getX()), y = py(e.getY());
        if (set.isDrawCirclesEnabled() && set.getCircleRadius() > 0) {
          paint.setStyle(Paint.Style.FILL);
          paint.setColor(set.getCircleColor());
          canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
          if (set.isDrawCircleHoleEnabled()) {
            paint.setColor(Color.WHITE);
            // The hole is always half the circle's radius here, where the library takes it from a
            // separate hole-radius setting.
            canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
          }
        }
        drawValue(canvas, set, e, x, y);
      }
    }
  }
}
