/*
 * Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), which no registry serves:
 * collects the picker's settings and builds it.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
  private final PickerOptions options = new PickerOptions();

  public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
    options.context = context;
    options.optionsSelectListener = listener;
  }

  public OptionsPickerBuilder setTitleText(String title) {
    options.textContentTitle = title;
    return this;
  }

  public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
    options.cancelable = cancelable;
    return this;
  }

  public OptionsPickerBuilder setDividerColor(int color) {
    options.dividerColor = color;
    return this;
  }

  public OptionsPickerBuilder setTextColorCenter(int color) {
    options.textColorCenter = color;
    return this;
  }

  /** Text size of the options, in sp. */
  public OptionsPickerBuilder setContentTextSize(int size) {
    options.textSizeContent = size;
    return this;
  }

  public OptionsPickerBuilder setSelectOptions(int option1) {
    options.option1 = option1;
    return this;
  }

  public OptionsPickerBuilder setSelectOptions(int option1, int option2) {
    options.option1 = option1;
    options.option2 = option2;
    return this;
  }

  /** true: a centred dialog; false: a full-width sheet at the bottom. */
  public OptionsPickerBuilder isDialog(boolean isDialog) {
    options.isDialog = isDialog;
    return this;
  }

  public <T> OptionsPickerView<T> build() {
    return new OptionsPickerView<>(options);
  }
}
