/*
 * Binds SettingActivity's views and handlers by id. The constructor finds each required view under
 * the source view and writes typed references into the activity's fields. It sends taps on ten
 * views to the activity's single onClick method, and every text change in user_name to its name
 * method. The view fields here keep each view that got a listener, so unbind can later detach
 * exactly those listeners. unbind is meant to run once after construction: it nulls the activity's
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package com.bribetia.android.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private SettingActivity target;

  private View view2131296400;

  private View view2131296375;

  /**
   * Kept so unbind can remove this exact listener instance from user_name.
   */
  private TextWatcher userNameTextWatcher;

  private View view2131296294;

  private View view2131296409;

  private View view2131296568;

  private View view2131296574;

  private View view2131296403;

  private View view2131296402;

  private View view2131296331;

  private View view2131296406;

  private View view2131296289;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The search starts at the window's decor view, so an id anywhere in the activity's window can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source holds no view with this id, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.user_head_img, "field 'headImgView' and method 'onClick'");
    target.headImgView = Utils.castView(view, R.id.user_head_img, "field 'headImgView'", ImageView.class);
    view2131296400 = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls doClick. The
    // activity's one onClick gets the clicked view and has to tell the ten views apart by their
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views are only stored on the activity and get no listener, so no view field here keeps
    // them for unbind.
    target.industryTV = Utils.findRequiredViewAsType(source, R.id.user_industry, "field 'industryTV'", TextView.class);
    target.modelTV = Utils.findRequiredViewAsType(source, R.id.user_model, "field 'modelTV'", TextView.class);
    target.reportTV = Utils.findRequiredViewAsType(source, R.id.user_report, "field 'reportTV'", TextView.class);
    target.realNameView = Utils.findRequiredViewAsType(source, R.id.user_real_name, "field 'realNameView'", TextView.class);
    target.userIdView = Utils.findRequiredViewAsType(source, R.id.user_id_num, "field 'userIdView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_name, "field 'userNameET' and method 'name'");
    target.userNameET = Utils.castView(view, R.id.user_name, "field 'userNameET'", EditText.class);
    view2131296375 = view;
    // Only onTextChanged forwards anything; the before and after callbacks do nothing.
    userNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam casts the changed text to Editable before passing it to name, so name runs on
        // every single edit of the field.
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
    // identification_layout is both a plain View field on the activity and a click target, so it
    // is kept in two places.
    view = Utils.findRequiredView(source, R.id.identification_layout, "field 'identificationLayoutView' and method 'onClick'");
    target.identificationLayoutView = view;
    view2131296294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userIdInfoView = Utils.findRequiredView(source, R.id.user_id_info, "field 'userIdInfoView'");
    // From here on each view is only a click target and has no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.user_safe_layout, "method 'onClick'");
    view2131296409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bind_back, "method 'onClick'");
    view2131296568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClick'");
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_report_layout, "method 'onClick'");
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_model_layout, "method 'onClick'");
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.industry_layout, "method 'onClick'");
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_logout, "method 'onClick'");
    view2131296406 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "method 'onClick'");
    view2131296289 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second unbind; this.target is cleared at once, before any other work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references lets the views be released even if the activity object
    // outlives them.
    target.headImgView = null;
    target.industryTV = null;
    target.modelTV = null;
    target.reportTV = null;
    target.realNameView = null;
    target.userIdView = null;
    target.userNameET = null;
    target.identificationLayoutView = null;
    target.userIdInfoView = null;

    // Each listener is removed before its reference is dropped, since a nulled field could no
    // longer reach the view to detach it.
    view2131296400.setOnClickListener(null);
    view2131296400 = null;
    ((TextView) view2131296375).removeTextChangedListener(userNameTextWatcher);
    // Removing the watcher needs the TextView cast because its field is declared as a plain View.
    userNameTextWatcher = null;
    view2131296375 = null;
    view2131296294.setOnClickListener(null);
    view2131296294 = null;
    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    view2131296568.setOnClickListener(null);
    view2131296568 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
    view2131296289.setOnClickListener(null);
    view2131296289 = null;
  }
}
