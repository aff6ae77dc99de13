/*
 * Stand-in for Banner 1.4 (com.youth.banner), which no registry serves (the served 2.x is AndroidX
 * with another API):
 * a ViewPager of the images, each shown through the image loader; after start() it moves to the
 * next page every delayTime milliseconds, wrapping round, while it is attached to a window.
 */
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
  private final ViewPager viewPager;
  private final List<View> pages = new ArrayList<>();
  private ImageLoaderInterface imageLoader;
  private List<?> images = new ArrayList<>();
  private int delayTime = 2000;
  private boolean started;
  private final Runnable next = new Runnable() {
    @Override
    public void run() {
      // Leaving the last page scrolls back across all pages to page 0, and touches never pause the
      // timer; Banner 1.4 loops on through two extra end pages and stops autoplay while touched.
      if (pages.size() > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
      postDelayed(this, delayTime);
    }
  };

  public Banner(Context context) {
    this(context, null);
  }

  public Banner(Context context, AttributeSet attrs) {
    super(context, attrs);
    viewPager = new ViewPager(context);
    addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public Banner setImageLoader(ImageLoaderInterface imageLoader) {
    this.imageLoader = imageLoader;
    return this;
  }

  public Banner setImages(List<?> images) {
    this.images = images;
    return this;
  }

  public Banner setDelayTime(int delayTime) {
    this.delayTime = delayTime;
    return this;
  }

  @SuppressWarnings("unchecked")
  public Banner start() {
    pages.clear();
    for (Object image : images) {
      View page = imageLoader.createImageView(getContext());
      if (page instanceof ImageView) ((ImageView) page).setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageLoader.displayImage(getContext(), image, page);
      pages.add(page);
    }
    // No indicator is drawn here, where Banner 1.4 shows circle dots by default.
    viewPager.setAdapter(new PagerAdapter() {
      @Override
      public int getCount() {
        return pages.size();
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
        return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
      }
    });
    started = true;
    removeCallbacks(next);
    postDelayed(next, delayTime);
    return this;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (started) {
      removeCallbacks(next);
      postDelayed(next, delayTime);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    removeCallbacks(next);
    super.onDetachedFromWindow();
  }
}
