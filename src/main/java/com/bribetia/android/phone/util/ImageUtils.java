package com.bribetia.android.phone.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image file to Base64 text, for the data: URLs the upload calls send.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    private ImageUtils() {
    }

    /**
     * Decodes the file (scaled down by powers of two to at most MAX_SIDE pixels a side),
     * re-compresses it as PNG when the name ends in "png", else as JPEG, and returns the Base64
     * text. An unreadable file gives "".
     */
    public static String bitmapToString(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return "";
        boolean png = filePath.toLowerCase().endsWith("png");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
