/*
 * On construction, finds each of FragmentBuyCall's views in the source, stores it in the
 * fragment's field and wires its listeners to the fragment's methods. Views that get listeners are
 * also kept here, so unbind can detach every listener and null every field. Construction throws if
 * any required view is missing or has the wrong type. unbind can run once per binding.
 */
package com.bribetia.android.phone.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

/**
 * Binds FragmentBuyCall's views. The five text views and the buy button call onClick; the plus and
 * minus buttons also repeat on long press and stop on touch up; each edit of the quantity calls
 * name.
 */
public class FragmentBuyCall_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is how a second unbind is detected.
   */
  private FragmentBuyCall target;

  /**
   * These view fields exist only so unbind can remove the listeners set on them; payTipsTV gets no
   * listener and is not kept.
   */
  private View industryView;

  private View areaNameView;

  private View censusNameView;

  private View modelNameView;

  private View buyNumView;

  /**
   * Kept because a TextWatcher can only be removed with the same instance that was added.
   */
  private TextWatcher buyNumViewTextWatcher;

  private View addView;

  private View reduceView;

  private View startBuyView;

  public FragmentBuyCall_ViewBinding(final FragmentBuyCall target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.tv_industry, "field 'industryNameTV' and method 'onClick'");
    target.industryNameTV = Utils.castView(view, R.id.tv_industry, "field 'industryNameTV'", TextView.class);
    industryView = view;
    // Debounced, so a fast double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.area_name_tips, "field 'areaNameTV' and method 'onClick'");
    target.areaNameTV = Utils.castView(view, R.id.area_name_tips, "field 'areaNameTV'", TextView.class);
    areaNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.census_name_tips, "field 'censusNameTV' and method 'onClick'");
    target.censusNameTV = Utils.castView(view, R.id.census_name_tips, "field 'censusNameTV'", TextView.class);
    censusNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.model_name_tips, "field 'modelNameTV' and method 'onClick'");
    target.modelNameTV = Utils.castView(view, R.id.model_name_tips, "field 'modelNameTV'", TextView.class);
    modelNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.num_name_tips, "field 'buyNumET' and method 'name'");
    target.buyNumET = Utils.castView(view, R.id.num_name_tips, "field 'buyNumET'", EditText.class);
    buyNumView = view;
    buyNumViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Runs on every change to the quantity text, including text the fragment sets itself;
        // castParam throws if the CharSequence is not an Editable.
        target.name(Utils.castParam(p0, "onTextChanged", 0, "name", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(buyNumViewTextWatcher);
    // This one view carries three listeners: click, long click and touch, all sent to the
    // fragment.
    view = Utils.findRequiredView(source, R.id.ic_add, "field 'addImageButton', method 'onClick', method 'addOnLongClick', and method 'onTouch'");
    target.addImageButton = Utils.castView(view, R.id.ic_add, "field 'addImageButton'", ImageButton.class);
    addView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returning true consumes the long press, so Android does not also fire onClick when the
        // finger lifts.
        return target.addOnLongClick();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // If the fragment's onTouch returns true, the view's own touch handling is skipped, and
        // with it the click and long-click detection above.
        return target.onTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_reduce, "field 'reduceImageButton', method 'onClick', method 'reduceOnLongClick', and method 'onTouch'");
    target.reduceImageButton = Utils.castView(view, R.id.ic_reduce, "field 'reduceImageButton'", ImageButton.class);
    reduceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.reduceOnLongClick();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    // A plain field lookup: no listener, so nothing for unbind to detach.
    target.payTipsTV = Utils.findRequiredViewAsType(source, R.id.pay_tips, "field 'payTipsTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_buy, "field 'startBuyBtn' and method 'onClick'");
    target.startBuyBtn = Utils.castView(view, R.id.start_buy, "field 'startBuyBtn'", Button.class);
    startBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentBuyCall target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared so the fragment stops referencing views that belong to a destroyed
    // layout.
    target.industryNameTV = null;
    target.areaNameTV = null;
    target.censusNameTV = null;
    target.modelNameTV = null;
    target.buyNumET = null;
    target.addImageButton = null;
    target.reduceImageButton = null;
    target.payTipsTV = null;
    target.startBuyBtn = null;

    // Each listener is removed before its reference is dropped, so the views no longer call back
    // into the fragment.
    industryView.setOnClickListener(null);
    industryView = null;
    areaNameView.setOnClickListener(null);
    areaNameView = null;
    censusNameView.setOnClickListener(null);
    censusNameView = null;
    modelNameView.setOnClickListener(null);
    modelNameView = null;
    ((TextView) buyNumView).removeTextChangedListener(buyNumViewTextWatcher);
    // Removed above with this same instance, then dropped.
    buyNumViewTextWatcher = null;
    buyNumView = null;
    addView.setOnClickListener(null);
    addView.setOnLongClickListener(null);
    addView.setOnTouchListener(null);
    addView = null;
    reduceView.setOnClickListener(null);
    reduceView.setOnLongClickListener(null);
    reduceView.setOnTouchListener(null);
    reduceView = null;
    startBuyView.setOnClickListener(null);
    startBuyView = null;
  }
}
