/*
 * Binds BusinessOrderActivity's form views to its fields and wires up their events. Six views get
 * debounced click listeners that pass the clicked view to target.onClick: industry, area layout,
 * image add, left, right and back. Three EditTexts get TextWatchers that call quantity,
 * discription and companyName on each onTextChanged. Every listener is stored next to its view so
 * that unbind can detach it and clear the target's fields. After unbind, the binding cannot be
 * used again.
 */
package com.bribetia.android.phone.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribetia.android.phone.R;
import com.bribetia.android.phone.ui.layout.FlexBoxLayout;

public class BusinessOrderActivity_ViewBinding implements Unbinder {
  /**
   * target is set by the constructor and nulled by unbind, so null means the bindings were already
   * released.
   */
  private BusinessOrderActivity target;

  private View view2131296991;

  private View view2131296389;

  private View view2131296395;

  private View view2131296399;

  /**
   * The watcher is stored because removeTextChangedListener needs the exact instance that was
   * added.
   */
  private TextWatcher view2131296399TextWatcher;

  private View view2131296393;

  private TextWatcher view2131296393TextWatcher;

  private View view2131296392;

  private TextWatcher view2131296392TextWatcher;

  private View view2131296398;

  private View view2131296402;

  private View view2131296448;

  public BusinessOrderActivity_ViewBinding(BusinessOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every id is looked up under source, and each required lookup throws if its view is absent or
   * has the wrong type. The layout must therefore contain every id used here.
   */
  public BusinessOrderActivity_ViewBinding(final BusinessOrderActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once as a plain View, cast for the field, then kept for unbind, so the
    // field and the listener refer to the same view object.
    view = Utils.findRequiredView(source, R.id.tv_industry, "field 'tv_industry' and method 'onClick'");
    target.tv_industry = Utils.castView(view, R.id.tv_industry, "field 'tv_industry'", TextView.class);
    view2131296991 = view;
    // doClick is the method the debouncing listener calls for each click it lets through; here it
    // hands the clicked view to target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bo_area = Utils.findRequiredViewAsType(source, R.id.bo_area, "field 'bo_area'", TextView.class);
    target.bo_title = Utils.findRequiredViewAsType(source, R.id.bo_title, "field 'bo_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bo_area_layout, "field 'bo_area_layout' and method 'onClick'");
    target.bo_area_layout = Utils.castView(view, R.id.bo_area_layout, "field 'bo_area_layout'", LinearLayout.class);
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The five FlexBoxLayout containers are bound as fields only; no listener is attached to them
    // in this class.
    target.ageTags = Utils.findRequiredViewAsType(source, R.id.bo_agetag, "field 'ageTags'", FlexBoxLayout.class);
    target.incomeTags = Utils.findRequiredViewAsType(source, R.id.bo_income, "field 'incomeTags'", FlexBoxLayout.class);
    target.bo_img_con = Utils.findRequiredViewAsType(source, R.id.bo_img_con, "field 'bo_img_con'", FlexBoxLayout.class);
    target.bo_area_contain = Utils.findRequiredViewAsType(source, R.id.bo_area_contain, "field 'bo_area_contain'", FlexBoxLayout.class);
    target.sexTags = Utils.findRequiredViewAsType(source, R.id.bo_sextag, "field 'sexTags'", FlexBoxLayout.class);
    view = Utils.findRequiredView(source, R.id.bo_img_add, "field 'bo_img_add' and method 'onClick'");
    target.bo_img_add = Utils.castView(view, R.id.bo_img_add, "field 'bo_img_add'", RelativeLayout.class);
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // bo_quantity's watcher calls target.quantity on every text change, whether the change comes
    // from typing or from setText.
    view = Utils.findRequiredView(source, R.id.bo_quantity, "field 'bo_quantity' and method 'quantity'");
    target.bo_quantity = Utils.castView(view, R.id.bo_quantity, "field 'bo_quantity'", EditText.class);
    view2131296399 = view;
    view2131296399TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam narrows the CharSequence to the Editable that quantity takes; the method names
        // and zero indexes are used only in its error message if the cast fails.
        target.quantity(Utils.castParam(p0, "onTextChanged", 0, "quantity", 0, Editable.class));
      }

      // TextWatcher requires these two callbacks, but no target method is bound to them, so they
      // are left empty.
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296399TextWatcher);
    // This follows the same pattern as bo_quantity: each change in the description field is passed
    // to target.discription.
    view = Utils.findRequiredView(source, R.id.bo_discription, "field 'bo_discription' and method 'discription'");
    target.bo_discription = Utils.castView(view, R.id.bo_discription, "field 'bo_discription'", EditText.class);
    view2131296393 = view;
    view2131296393TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.discription(Utils.castParam(p0, "onTextChanged", 0, "discription", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296393TextWatcher);
    // bo_discription_size is bound as a plain field, and nothing in this class writes to it.
    target.bo_discription_size = Utils.findRequiredViewAsType(source, R.id.bo_discription_size, "field 'bo_discription_size'", TextView.class);
    // The company name field follows the same pattern, calling target.companyName on each text
    // change.
    view = Utils.findRequiredView(source, R.id.bo_company_name, "field 'bo_company_name' and method 'companyName'");
    target.bo_company_name = Utils.castView(view, R.id.bo_company_name, "field 'bo_company_name'", EditText.class);
    view2131296392 = view;
    view2131296392TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.companyName(Utils.castParam(p0, "onTextChanged", 0, "companyName", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296392TextWatcher);
    // All six click views pass the clicked view to the same target.onClick, so that handler has to
    // tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.bo_left, "field 'bo_left' and method 'onClick'");
    target.bo_left = Utils.castView(view, R.id.bo_left, "field 'bo_left'", TextView.class);
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bo_right, "field 'bo_right' and method 'onClick'");
    target.bo_right = Utils.castView(view, R.id.bo_right, "field 'bo_right'", TextView.class);
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bo_check_result = Utils.findRequiredViewAsType(source, R.id.bo_check_result, "field 'bo_check_result'", TextView.class);
    target.bo_refuse_content = Utils.findRequiredViewAsType(source, R.id.bo_refuse_content, "field 'bo_refuse_content'", TextView.class);
    target.bo_check_result_container = Utils.findRequiredViewAsType(source, R.id.bo_check_result_container, "field 'bo_check_result_container'", LinearLayout.class);
    target.bo_refuse_content_container = Utils.findRequiredViewAsType(source, R.id.bo_refuse_content_container, "field 'bo_refuse_content_container'", LinearLayout.class);
    // The back button is bound only for clicks, so it has no target field and its view is kept
    // only for unbind.
    view = Utils.findRequiredView(source, R.id.business_order_back, "method 'onClick'");
    view2131296448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BusinessOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references; the views themselves stay in the
    // hierarchy.
    target.tv_industry = null;
    target.bo_area = null;
    target.bo_title = null;
    target.bo_area_layout = null;
    target.ageTags = null;
    target.incomeTags = null;
    target.bo_img_con = null;
    target.bo_area_contain = null;
    target.sexTags = null;
    target.bo_img_add = null;
    target.bo_quantity = null;
    target.bo_discription = null;
    target.bo_discription_size = null;
    target.bo_company_name = null;
    target.bo_left = null;
    target.bo_right = null;
    target.bo_check_result = null;
    target.bo_refuse_content = null;
    target.bo_check_result_container = null;
    target.bo_refuse_content_container = null;

    // Detaching each listener stops the view from holding an anonymous listener that captures
    // target.
    view2131296991.setOnClickListener(null);
    view2131296991 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    ((TextView) view2131296399).removeTextChangedListener(view2131296399TextWatcher);
    // The watcher was removed on the line above, using the same instance that was added, before
    // both references are dropped. The cast back to TextView holds because the stored view was
    // bound as an EditText.
    view2131296399TextWatcher = null;
    view2131296399 = null;
    ((TextView) view2131296393).removeTextChangedListener(view2131296393TextWatcher);
    view2131296393TextWatcher = null;
    view2131296393 = null;
    ((TextView) view2131296392).removeTextChangedListener(view2131296392TextWatcher);
    view2131296392TextWatcher = null;
    view2131296392 = null;
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
    view2131296448.setOnClickListener(null);
    view2131296448 = null;
  }
}
