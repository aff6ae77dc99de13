/*
 * Stand-in for EasyNavigation (com.next.easynavigation), which no registry serves (JitPack only):
 * a bottom bar of tabs (icon over title, normal and selected icons) above a fragment container
 * that it creates in code. build() adds every fragment to the container in the given
 * FragmentManager and shows tab 0; selecting a tab shows its fragment and hides the others. The
 * tab click listener sees each tap first and consumes it by returning true. In mode 1 (centre
 * "add" button) the middle tab only switches fragments when addAsFragment is set. The centre
 * button's layout settings (addLayoutRule, addLayoutBottom, addAlignBottom) and canScroll are
 * accepted and unused: every tab shares one plain layout and the content does not swipe.
 */
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.next.easynavigation.constant.Anim;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends FrameLayout {
  public interface OnTabClickListener {
    boolean onTabClickEvent(View view, int position);
  }

  private String[] titles = new String[0];
  private int[] normalIcons = new int[0];
  private int[] selectIcons = new int[0];
  private List<Fragment> fragments = new ArrayList<>();
  private FragmentManager fragmentManager;
  private int background = Color.WHITE;
  private boolean addAsFragment;
  private boolean hasPadding = true;
  private int mode;
  private OnTabClickListener onTabClickListener;
  private Anim anim;
  private final List<LinearLayout> tabs = new ArrayList<>();
  private int current = -1;

  public EasyNavigationBar(Context context) {
    super(context);
  }

  public EasyNavigationBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EasyNavigationBar titleItems(String[] titles) {
    this.titles = titles;
    return this;
  }

  public EasyNavigationBar normalIconItems(int[] icons) {
    this.normalIcons = icons;
    return this;
  }

  public EasyNavigationBar selectIconItems(int[] icons) {
    this.selectIcons = icons;
    return this;
  }

  public EasyNavigationBar fragmentList(List<Fragment> fragments) {
    this.fragments = fragments;
    return this;
  }

  public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    return this;
  }

  public EasyNavigationBar addLayoutRule(int rule) {
    return this;
  }

  public EasyNavigationBar addLayoutBottom(int bottom) {
    return this;
  }

  public EasyNavigationBar navigationBackground(int color) {
    this.background = color;
    return this;
  }

  public EasyNavigationBar addAlignBottom(boolean alignBottom) {
    return this;
  }

  public EasyNavigationBar addAsFragment(boolean asFragment) {
    this.addAsFragment = asFragment;
    return this;
  }

  public EasyNavigationBar canScroll(boolean canScroll) {
    return this;
  }

  /** true: the content ends above the bar; false: the bar lies over the content. */
  public EasyNavigationBar hasPadding(boolean hasPadding) {
    this.hasPadding = hasPadding;
    return this;
  }

  public EasyNavigationBar mode(int mode) {
    this.mode = mode;
    return this;
  }

  public EasyNavigationBar onTabClickListener(OnTabClickListener listener) {
    this.onTabClickListener = listener;
    return this;
  }

  public EasyNavigationBar anim(Anim anim) {
    this.anim = anim;
    return this;
  }

  private int dp(float value) {
    return (int) (value * getResources().getDisplayMetrics().density);
  }

  public EasyNavigationBar build() {
    removeAllViews();
    tabs.clear();
    current = -1;
    int barHeight = dp(56);
    FrameLayout container = new FrameLayout(getContext());
    // A fixed id, as the library's own layout gives its container: generated ids start at 1 and
    // meet the small ids apps give their views (the home cards' pagers take position + 1).
    container.setId(0x0EA50001);
    LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentParams.bottomMargin = hasPadding ? barHeight : 0;
    addView(container, contentParams);

    LinearLayout bar = new LinearLayout(getContext());
    bar.setBackgroundColor(background);
    for (int i = 0; i < titles.length; i++) {
      LinearLayout tab = new LinearLayout(getContext());
      tab.setOrientation(LinearLayout.VERTICAL);
      tab.setGravity(Gravity.CENTER);
      ImageView icon = new ImageView(getContext());
      tab.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
      TextView title = new TextView(getContext());
      title.setText(titles[i]);
      title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      tab.addView(title);
      int index = i;
      tab.setOnClickListener(v -> {
        if (onTabClickListener != null && onTabClickListener.onTabClickEvent(v, index)) return;
        if (mode == 1 && !addAsFragment && index == titles.length / 2) return;
        selectTab(index);
      });
      tabs.add(tab);
      bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }
    addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));

    if (fragmentManager != null && !fragments.isEmpty()) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      for (Fragment fragment : fragments) {
        if (!fragment.isAdded()) ft.add(container.getId(), fragment);
        ft.hide(fragment);
      }
      ft.commitAllowingStateLoss();
    }
    selectTab(0);
    return this;
  }

  public void selectTab(int index) {
    if (index < 0 || index >= tabs.size()) return;
    for (int i = 0; i < tabs.size(); i++) {
      ImageView icon = (ImageView) tabs.get(i).getChildAt(0);
      TextView title = (TextView) tabs.get(i).getChildAt(1);
      int[] icons = i == index ? selectIcons : normalIcons;
      if (i < icons.length) icon.setImageResource(icons[i]);
      title.setTextColor(i == index ? 0xFF333333 : 0xFF666666);
    }
    if (anim == Anim.ZoomIn && index != current) {
      View icon = tabs.get(index).getChildAt(0);
      icon.setScaleX(0.8f);
      icon.setScaleY(0.8f);
      icon.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
    if (fragmentManager != null && index < fragments.size()) {
      FragmentTransaction ft = fragmentManager.beginTransaction();
      for (int i = 0; i < fragments.size(); i++) {
        if (i == index) ft.show(fragments.get(i)); else ft.hide(fragments.get(i));
      }
      ft.commitAllowingStateLoss();
    }
    current = index;
  }
}
