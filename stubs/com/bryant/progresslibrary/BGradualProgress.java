/*
 * Stand-in for progresslibrary (com.bryant.progresslibrary), which no registry serves (JitPack
 * only): a rounded horizontal bar whose filled part, progress out of 100, is a left-to-right
 * colour gradient over a light track.
 */
package com.bryant.progresslibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class BGradualProgress extends View {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int progress;
  private final int max = 100;
  private final int trackColor = 0xFFE8EEF9;
  private final int startColor = 0xFF5CEAFF;
  private final int endColor = 0xFF3D83F9;

  public BGradualProgress(Context context) {
    super(context);
  }

  public BGradualProgress(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setProgress(int progress) {
    this.progress = Math.max(0, Math.min(max, progress));
    invalidate();
  }

  public int getProgress() {
    return progress;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float left = getPaddingLeft(), top = getPaddingTop();
    float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
    if (right <= left || bottom <= top) return;
    float radius = (bottom - top) / 2f;
    paint.setShader(null);
    paint.setColor(trackColor);
    canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
    if (progress == 0) return;
    float end = left + (right - left) * progress / max;
    paint.setShader(new LinearGradient(left, 0, end, 0, startColor, endColor, Shader.TileMode.CLAMP));
    canvas.drawRoundRect(new RectF(left, top, end, bottom), radius, radius, paint);
  }
}
