/*
 * Stand-in for Luban (top.zibin.luban), which no registry serves: compresses an image on a worker
 * thread by decoding it with a power-of-two sample size (long side at most 1280 px) and writing
 * it as a JPEG into the app's cache directory; the listener is called on the main looper.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compresses one image file off the main thread into a new JPEG in the app cache and reports to
 * the listener on the main looper; launch reads the Builder's file and listener at call time.
 */
public class Luban {
  private static final int MAX_SIDE = 1280;
  private static final int QUALITY = 60;

  private Luban() {
  }

  public static Builder with(Context context) {
    return new Builder(context);
  }

  /**
   * Every image is re-encoded whatever its size, unlike Luban, which by default returns files
   * under 100 KB uncompressed.
   */
  static File compress(Context context, File source) throws IOException {
    if (source == null || !source.isFile()) throw new IOException("no image file: " + source);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    decode(source, options);
    int longSide = Math.max(options.outWidth, options.outHeight);
    options.inSampleSize = 1;
    while (longSide / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
    options.inJustDecodeBounds = false;
    Bitmap bitmap = decode(source, options);
    if (bitmap == null) throw new IOException("cannot decode image: " + source);
    File target = new File(context.getCacheDir(), "luban_" + System.nanoTime() + ".jpg");
    try (OutputStream out = new FileOutputStream(target)) {
      if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) throw new IOException("cannot encode " + target);
    } finally {
      bitmap.recycle();
    }
    return target;
  }

  private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
    try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
      return BitmapFactory.decodeStream(in, null, options);
    }
  }

  public static class Builder {
    private final Context context;
    private File file;
    private OnCompressListener listener;

    Builder(Context context) {
      this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Builder load(File file) {
      this.file = file;
      return this;
    }

    public Builder setCompressListener(OnCompressListener listener) {
      this.listener = listener;
      return this;
    }

    public void launch() {
      Handler main = new Handler(Looper.getMainLooper());
      OnCompressListener l = listener;
      File source = file;
      main.post(() -> {
        if (l != null) l.onStart();
      });
      new Thread(() -> {
        try {
          File result = compress(context, source);
          main.post(() -> {
            if (l != null) l.onSuccess(result);
          });
        } catch (Throwable e) {
          main.post(() -> {
            if (l != null) l.onError(e);
          });
        }
      }, "luban").start();
    }
  }
}
