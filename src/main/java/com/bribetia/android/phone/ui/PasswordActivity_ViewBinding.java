/*
 * Connects PasswordActivity to its layout. It looks up each view by id, stores three views in the
 * activity's fields, routes four clicks to onClick and four text inputs to the matching setters.
 * The constructor does all the wiring at once and keeps each view and listener in its own field,
 * so unbind can later detach exactly those objects. After unbind the target is cleared and a
 * second call throws, so unbind must run once, after construction.
 */
package com.bribetia.android.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class PasswordActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value here marks the binding as released.
   */
  private PasswordActivity target;

  private View view2131296989;

  private View view2131296984;

  private View view2131296432;

  private View view2131296990;

  private TextWatcher view2131296902TextWatcher;

  private View view2131296902;

  private TextWatcher view2131296904TextWatcher;

  private View view2131296904;

  private TextWatcher view2131296903TextWatcher;

  private View view2131296903;

  private TextWatcher view2131296315TextWatcher;

  private View view2131296315;

  public PasswordActivity_ViewBinding(PasswordActivity target) {
    // Uses the window's decor view as the root, so every id must be found somewhere in the
    // activity's current content; findRequiredView fails with the given description if one is
    // missing.
    this(target, target.getWindow().getDecorView());
  }

  public PasswordActivity_ViewBinding(final PasswordActivity target, View source) {
    this.target = target;

    View view;
    target.codeView = Utils.findRequiredView(source, R.id.code_layout, "field 'codeView'");
    target.oldPassView = Utils.findRequiredView(source, R.id.old_pass_layout, "field 'oldPassView'");
    // The btn_code view serves both as the changeTypeBtn field and as a click source, so it is
    // looked up once and reused for both; castView checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'changeTypeBtn' and method 'onClick'");
    target.changeTypeBtn = Utils.castView(view, R.id.btn_code, "field 'changeTypeBtn'", Button.class);
    view2131296989 = view;
    // DebouncingOnClickListener forwards to doClick. All four click views share
    // PasswordActivity.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
    view2131296984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_back, "method 'onClick'");
    view2131296432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_code, "method 'onClick'");
    view2131296990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.old_pass, "method 'setOldPass'");
    view2131296902 = view;
    // Only onTextChanged forwards. The CharSequence is cast to Editable, which holds for an
    // EditText's text, and the other two callbacks stay empty.
    view2131296902TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setOldPass(Utils.castParam(p0, "onTextChanged", 0, "setOldPass", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296902TextWatcher);
    view = Utils.findRequiredView(source, R.id.new_pass, "method 'setNewPass'");
    view2131296904 = view;
    view2131296904TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setNewPass(Utils.castParam(p0, "onTextChanged", 0, "setNewPass", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296904TextWatcher);
    view = Utils.findRequiredView(source, R.id.rep_pass, "method 'setRepPass'");
    view2131296903 = view;
    view2131296903TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setRepPass(Utils.castParam(p0, "onTextChanged", 0, "setRepPass", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296903TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "method 'setCode'");
    view2131296315 = view;
    view2131296315TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setCode(Utils.castParam(p0, "onTextChanged", 0, "setCode", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296315TextWatcher);
  }

  @Override
  public void unbind() {
    PasswordActivity target = this.target;
    // Reading target into a local and nulling the field first makes a repeated unbind fail fast
    // with IllegalStateException instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeView = null;
    target.oldPassView = null;
    target.changeTypeBtn = null;

    // Each listener is removed from the exact view it was added to and the view field is then
    // nulled, so the layout no longer calls into the activity once unbound.
    view2131296989.setOnClickListener(null);
    view2131296989 = null;
    view2131296984.setOnClickListener(null);
    view2131296984 = null;
    view2131296432.setOnClickListener(null);
    view2131296432 = null;
    view2131296990.setOnClickListener(null);
    view2131296990 = null;
    ((TextView) view2131296902).removeTextChangedListener(view2131296902TextWatcher);
    view2131296902TextWatcher = null;
    view2131296902 = null;
    ((TextView) view2131296904).removeTextChangedListener(view2131296904TextWatcher);
    view2131296904TextWatcher = null;
    view2131296904 = null;
    ((TextView) view2131296903).removeTextChangedListener(view2131296903TextWatcher);
    view2131296903TextWatcher = null;
    view2131296903 = null;
    ((TextView) view2131296315).removeTextChangedListener(view2131296315TextWatcher);
    view2131296315TextWatcher = null;
    view2131296315 = null;
  }
}
