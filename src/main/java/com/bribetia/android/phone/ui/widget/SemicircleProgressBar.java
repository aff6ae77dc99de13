/*
 * setProgress clamps the value and asks for a redraw; onDraw sizes the ring from the padded
 * content area, then draws the full grey track and the blue progress arc over it.
 */
package com.bribetia.android.phone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A half ring opening downwards: a grey track with the progress (0..100) drawn over it from the
 * left end.
 */
public class SemicircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public SemicircleProgressBar(Context context) {
        this(context, null);
    }

    public SemicircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring's diameter is the width, capped so the half ring fits the height.
        float stroke = Math.max(4f, Math.min(w, 2 * h) / 10f);
        float radius = Math.min(w / 2f, h) - stroke / 2;
        // A view too small for the stroke draws nothing.
        if (radius <= 0) return;
        float cx = getPaddingLeft() + w / 2f;
        // The half ring spans from cy - radius to cy, so moving the centre half a radius down puts
        // that span's middle at the content centre.
        float cy = getPaddingTop() + h / 2f + radius / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#E5E5E5"));
        // Angle 180 is the left end; a 180 degree clockwise sweep passes over the top to the right
        // end.
        canvas.drawArc(oval, 180, 180, false, paint);
        if (progress > 0) {
            paint.setColor(Color.parseColor("#3D94FF"));
            // The sweep is proportional, e.g. progress 40 sweeps 72 degrees.
            canvas.drawArc(oval, 180, 180f * progress / 100, false, paint);
        }
    }
}
