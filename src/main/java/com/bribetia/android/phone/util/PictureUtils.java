package com.bribetia.android.phone.util;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the camera writes its photos.
 */
public class PictureUtils {

    private PictureUtils() {
    }

    /**
     * A new, not yet existing file in the public Pictures folder (created if missing), named by
     * time, e.g. IMG_20240101_120000.jpg. The folder lies under the FileProvider's external path.
     */
    public static File createPublicImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + name + ".jpg");
    }
}
