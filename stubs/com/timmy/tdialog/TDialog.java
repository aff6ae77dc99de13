/*
 * Stand-in for TDialog (com.timmy.tdialog), which no registry serves:
 * a DialogFragment built by its Builder. show() adds it to the Builder's FragmentManager; the
 * layout is inflated, handed to the bind listener, the registered ids report clicks to the view
 * click listener, and the window gets the dim, size, gravity and outside-touch settings.
 */
package com.timmy.tdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

public class TDialog extends DialogFragment {
  protected FragmentManager fragmentManager;
  protected int layoutRes;
  protected float dimAmount = 0.2f;
  protected int width;
  protected int height;
  protected int gravity = Gravity.CENTER;
  protected boolean cancelableOutside = true;
  protected DialogInterface.OnKeyListener onKeyListener;
  protected OnBindViewListener bindViewListener;
  protected int[] clickIds = new int[0];
  protected OnViewClickListener viewClickListener;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return inflater.inflate(layoutRes, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    BindViewHolder holder = new BindViewHolder(view);
    if (bindViewListener != null) bindViewListener.bindView(holder);
    for (int id : clickIds) {
      View child = view.findViewById(id);
      if (child != null) {
        child.setOnClickListener(v -> {
          if (viewClickListener != null) viewClickListener.onViewClick(holder, v, this);
        });
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog == null) return;
    dialog.setCanceledOnTouchOutside(cancelableOutside);
    dialog.setOnKeyListener(onKeyListener);
    Window window = dialog.getWindow();
    if (window == null) return;
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
    lp.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = gravity;
    lp.dimAmount = dimAmount;
    window.setAttributes(lp);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  public TDialog show() {
    fragmentManager.beginTransaction().add(this, getClass().getSimpleName()).commitAllowingStateLoss();
    return this;
  }

  /** Sets up a TDialog; B is the concrete builder, so that chained calls keep its type. */
  public static class Builder<B extends Builder<B>> {
    protected final TDialog dialog;

    public Builder(FragmentManager fragmentManager) {
      this(fragmentManager, new TDialog());
    }

    protected Builder(FragmentManager fragmentManager, TDialog dialog) {
      this.dialog = dialog;
      dialog.fragmentManager = fragmentManager;
    }

    @SuppressWarnings("unchecked")
    private B self() {
      return (B) this;
    }

    public B setLayoutRes(int layoutRes) {
      dialog.layoutRes = layoutRes;
      return self();
    }

    public B setDimAmount(float dimAmount) {
      dialog.dimAmount = dimAmount;
      return self();
    }

    public B setWidth(int widthPx) {
      dialog.width = widthPx;
      return self();
    }

    public B setHeight(int heightPx) {
      dialog.height = heightPx;
      return self();
    }

    public B setScreenWidthAspect(Context context, float aspect) {
      dialog.width = (int) (context.getResources().getDisplayMetrics().widthPixels * aspect);
      return self();
    }

    public B setScreenHeightAspect(Context context, float aspect) {
      dialog.height = (int) (context.getResources().getDisplayMetrics().heightPixels * aspect);
      return self();
    }

    public B setGravity(int gravity) {
      dialog.gravity = gravity;
      return self();
    }

    public B setCancelableOutside(boolean cancelable) {
      dialog.cancelableOutside = cancelable;
      return self();
    }

    public B setOnKeyListener(DialogInterface.OnKeyListener listener) {
      dialog.onKeyListener = listener;
      return self();
    }

    public B setOnBindViewListener(OnBindViewListener listener) {
      dialog.bindViewListener = listener;
      return self();
    }

    public B addOnClickListener(int... ids) {
      dialog.clickIds = ids;
      return self();
    }

    public B setOnViewClickListener(OnViewClickListener listener) {
      dialog.viewClickListener = listener;
      return self();
    }

    public TDialog create() {
      return dialog;
    }
  }
}
