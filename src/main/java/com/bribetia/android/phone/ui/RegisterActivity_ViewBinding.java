/*
 * Attaches RegisterActivity's views from a root view. The three radio groups and the work field go
 * into the activity's fields, while the name field, the age field, the sex buttons and the
 * next-step button get only listeners. Each text watcher acts only in onTextChanged, casting the
 * text to Editable, and leaves the before and after callbacks empty. Each view given a listener is
 * kept in a view field, and each watcher in a matching watcher field, so unbind can remove exactly
 * those listeners.
 */
package com.bribetia.android.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.widget.MultiLineRadioGroup;

/**
 * Binds RegisterActivity's radio groups and work field. It forwards text changes to name,
 * age and work, the two sex buttons to onSexChanged, and the next-step button to onClick.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view7f080238;

  private View view7f080239;

  private View view7f0800ca;

  private View view7f080373;

  private TextWatcher view7f080373TextWatcher;

  private View view7f080114;

  private TextWatcher view7f080114TextWatcher;

  private View view7f080113;

  private TextWatcher view7f080113TextWatcher;

  /**
   * Uses the decor view of the window as the root for every lookup.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.hangyeRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_hangye, "field 'hangyeRadioGroup'", MultiLineRadioGroup.class);
    target.reortRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group_report, "field 'reortRadioGroup'", MultiLineRadioGroup.class);
    target.modelRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_model, "field 'modelRadioGroup'", MultiLineRadioGroup.class);
    // The description names both the field and the method. findRequiredView uses it in the error
    // it raises when the id is not found under source.
    view = Utils.findRequiredView(source, R.id.work_et, "field 'workEt' and method 'work'");
    target.workEt = Utils.castView(view, R.id.work_et, "field 'workEt'", EditText.class);
    view7f080373 = view;
    // Kept in a field because removeTextChangedListener needs this same instance; a newly created
    // watcher would not match.
    view7f080373TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.work(Utils.castParam(p0, "onTextChanged", 0, "work", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f080373TextWatcher);
    // select_man and select_women share onSexChanged, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.select_man, "method 'onSexChanged'");
    view7f080238 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSexChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_women, "method 'onSexChanged'");
    view7f080239 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onSexChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'onClick'");
    view7f0800ca = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The name and age fields have no activity field. Only the view and its watcher are kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.et_user_name, "method 'name'");
    view7f080114 = view;
    view7f080114TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.name(Utils.castParam(p0, "onTextChanged", 0, "name", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f080114TextWatcher);
    view = Utils.findRequiredView(source, R.id.et_user_age, "method 'age'");
    view7f080113 = view;
    view7f080113TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Each change in the age field reaches age, which parses the text to an integer.
        target.age(Utils.castParam(p0, "onTextChanged", 0, "age", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f080113TextWatcher);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first. Then each stored listener is detached from its
    // view, and both references are dropped, in the order they were bound.
    target.hangyeRadioGroup = null;
    target.reortRadioGroup = null;
    target.modelRadioGroup = null;
    target.workEt = null;

    ((TextView) view7f080373).removeTextChangedListener(view7f080373TextWatcher);
    view7f080373TextWatcher = null;
    view7f080373 = null;
    ((CompoundButton) view7f080238).setOnCheckedChangeListener(null);
    view7f080238 = null;
    ((CompoundButton) view7f080239).setOnCheckedChangeListener(null);
    view7f080239 = null;
    // Clearing the click listener stops later clicks from reaching the activity's onClick after
    // unbinding.
    view7f0800ca.setOnClickListener(null);
    view7f0800ca = null;
    ((TextView) view7f080114).removeTextChangedListener(view7f080114TextWatcher);
    view7f080114TextWatcher = null;
    view7f080114 = null;
    ((TextView) view7f080113).removeTextChangedListener(view7f080113TextWatcher);
    view7f080113TextWatcher = null;
    view7f080113 = null;
  }
}
