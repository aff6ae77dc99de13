/*
 * Gives bitmaps from a URL, a file path or a PDF. The rounded variants fetch through the plain
 * loaders and pass the result to round, which passes null through. pdfToBitmap renders each page
 * to its own screen-wide bitmap.
 */
package com.bribetia.android.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.apkfuns.logutils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Bitmap loading helpers. Each returns null when the image cannot be had; the network ones block,
 * so call them off the main thread.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    public static Bitmap getHttpBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The timeouts bound how long the calling thread can block.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public static Bitmap getLoacalBitmap(String path) {
        // decodeFile gives null for a missing or undecodable file.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static Bitmap getRoundedCornerBitmap(String url, float radius) {
        return round(getHttpBitmap(url), radius);
    }

    public static Bitmap getRoundedLoaclBitmap(String path, float radius) {
        return round(getLoacalBitmap(path), radius);
    }

    private static Bitmap round(Bitmap src, float radius) {
        if (src == null) return null;
        // The output is transparent outside the rounded rectangle; the shader fills it with the
        // source pixels.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is in bitmap pixels, e.g. a 200x100 image with radius 20 gets 20 px corners.
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }

    /**
     * One bitmap per page, as wide as the screen, on white. An unreadable file gives the pages
     * rendered so far (none if it cannot be opened).
     */
    public static List<Bitmap> pdfToBitmap(File pdf, Context context) {
        List<Bitmap> pages = new ArrayList<>();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Keeps the page's aspect ratio, e.g. width 1080 and a 595x842 page give 1080
                    // * 842 / 595 = 1528; the floor of 1 keeps createBitmap from getting a zero
                    // height.
                    int height = Math.max(1, width * page.getHeight() / page.getWidth());
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // Rendering paints only page content, so without the white fill unpainted
                    // areas would stay transparent.
                    bitmap.eraseColor(Color.WHITE);
                    // Null clip and transform stretch the page over the whole bitmap.
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return pages;
    }
}
