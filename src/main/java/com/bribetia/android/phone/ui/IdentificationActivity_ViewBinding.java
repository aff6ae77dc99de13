/*
 * Binds an IdentificationActivity to its layout with ButterKnife. The constructor looks up each
 * required view by id, stores it in the activity's fields, and attaches listeners: clicks go to
 * the activity's onClick, and text edits go to its name and cardNumber methods. The binding keeps
 * its own reference to every view that carries a listener, plus both TextWatchers, so unbind can
 * detach exactly what it attached. Lookups run right away in the constructor. unbind may be called
 * only once; a second call throws.
 */
package com.bribetia.android.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class IdentificationActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here is how a repeated unbind is detected.
   */
  private IdentificationActivity target;

  /**
   * Each of these View fields holds the same object placed in the activity, kept here so unbind
   * can still clear its listener after the activity's field is nulled.
   */
  private View ivZhengAddView;

  private View ivZhengDeletView;

  private View ivFanAddView;

  private View ivFanDeletView;

  private View skipBtnView;

  private View userNameView;

  /**
   * Kept so the exact instance added in the constructor can be passed to removeTextChangedListener
   * in unbind.
   */
  private TextWatcher userNameTextWatcher;

  private View idCardNumberView;

  private TextWatcher idCardNumberTextWatcher;

  private View cardDateView;

  private View backView;

  private View finishView;

  public IdentificationActivity_ViewBinding(IdentificationActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public IdentificationActivity_ViewBinding(final IdentificationActivity target, View source) {
    this.target = target;

    // Reused for each view that gets a listener: it is found as a plain View, cast for the
    // activity's field, and stored uncast for unbind.
    View view;
    // iv_zheng only displays content and gets no listener, so the binding keeps no reference to
    // it.
    target.iv_zheng = Utils.findRequiredViewAsType(source, R.id.iv_zheng, "field 'iv_zheng'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_zheng_add, "field 'iv_zheng_add' and method 'onClick'");
    target.iv_zheng_add = Utils.castView(view, R.id.iv_zheng_add, "field 'iv_zheng_add'", ImageView.class);
    ivZhengAddView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, so one onClick handler serves every clickable view
        // in this screen.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zheng_delet, "field 'iv_zheng_delet' and method 'onClick'");
    target.iv_zheng_delet = Utils.castView(view, R.id.iv_zheng_delet, "field 'iv_zheng_delet'", ImageView.class);
    ivZhengDeletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_fan = Utils.findRequiredViewAsType(source, R.id.iv_fan, "field 'iv_fan'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_fan_add, "field 'iv_fan_add' and method 'onClick'");
    target.iv_fan_add = Utils.castView(view, R.id.iv_fan_add, "field 'iv_fan_add'", ImageView.class);
    ivFanAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_fan_delet, "field 'iv_fan_delet' and method 'onClick'");
    target.iv_fan_delet = Utils.castView(view, R.id.iv_fan_delet, "field 'iv_fan_delet'", ImageView.class);
    ivFanDeletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "field 'skipBtn' and method 'onClick'");
    target.skipBtn = Utils.castView(view, R.id.btn_skip, "field 'skipBtn'", Button.class);
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_username, "field 'userNameET' and method 'name'");
    target.userNameET = Utils.castView(view, R.id.et_username, "field 'userNameET'", EditText.class);
    userNameView = view;
    userNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, on every edit. The CharSequence is cast to Editable, which
        // holds for an EditText's text; castParam would throw on any other type.
        target.name(Utils.castParam(p0, "onTextChanged", 0, "name", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(userNameTextWatcher);
    view = Utils.findRequiredView(source, R.id.id_card_number, "field 'idCardNumberET' and method 'cardNumber'");
    target.idCardNumberET = Utils.castView(view, R.id.id_card_number, "field 'idCardNumberET'", EditText.class);
    idCardNumberView = view;
    idCardNumberTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Same forwarding as the user-name watcher, but to cardNumber.
        target.cardNumber(Utils.castParam(p0, "onTextChanged", 0, "cardNumber", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(idCardNumberTextWatcher);
    view = Utils.findRequiredView(source, R.id.id_card_date, "field 'cardDateTV' and method 'onClick'");
    target.cardDateTV = Utils.castView(view, R.id.id_card_date, "field 'cardDateTV'", TextView.class);
    cardDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_back, "field 'backTV' and method 'onClick'");
    // Assigned without a cast, so the activity's backTV field accepts a plain View.
    target.backTV = view;
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_finish has no field in the activity; only its click listener is bound, so unbind clears
    // nothing on the target for it.
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IdentificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other step, so a second unbind stops at the null check
    // instead of running through the fields again.
    this.target = null;

    // Clearing these fields drops the activity's references to the views, so they can be collected
    // with their hierarchy.
    target.iv_zheng = null;
    target.iv_zheng_add = null;
    target.iv_zheng_delet = null;
    target.iv_fan = null;
    target.iv_fan_add = null;
    target.iv_fan_delet = null;
    target.skipBtn = null;
    target.userNameET = null;
    target.idCardNumberET = null;
    target.cardDateTV = null;
    target.backTV = null;

    // Each listener is removed before its reference is dropped. The anonymous listeners capture
    // target, so leaving them on the views would keep the activity reachable.
    ivZhengAddView.setOnClickListener(null);
    ivZhengAddView = null;
    ivZhengDeletView.setOnClickListener(null);
    ivZhengDeletView = null;
    ivFanAddView.setOnClickListener(null);
    ivFanAddView = null;
    ivFanDeletView.setOnClickListener(null);
    ivFanDeletView = null;
    skipBtnView.setOnClickListener(null);
    skipBtnView = null;
    ((TextView) userNameView).removeTextChangedListener(userNameTextWatcher);
    // The watcher is nulled only after removeTextChangedListener has used it.
    userNameTextWatcher = null;
    userNameView = null;
    ((TextView) idCardNumberView).removeTextChangedListener(idCardNumberTextWatcher);
    idCardNumberTextWatcher = null;
    idCardNumberView = null;
    cardDateView.setOnClickListener(null);
    cardDateView = null;
    backView.setOnClickListener(null);
    backView = null;
    finishView.setOnClickListener(null);
    finishView = null;
  }
}
