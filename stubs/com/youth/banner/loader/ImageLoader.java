/*
 * Stand-in for Banner 1.4 (com.youth.banner), which no registry serves (the served 2.x is AndroidX
 * with another API):
 * an image loader whose pages are plain ImageViews; subclasses load the image.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
  @Override
  public ImageView createImageView(Context context) {
    return new ImageView(context);
  }
}
