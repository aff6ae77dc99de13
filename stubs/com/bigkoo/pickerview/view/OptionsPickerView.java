/*
 * Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview), which no registry serves:
 * a dialog with a title bar (cancel, title, confirm) over one or two linked option columns.
 * Tapping an option selects it (the second column follows the first); confirm hands the chosen
 * indexes to the listener and closes the picker. Options show IPickerViewData text or toString().
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
  private final PickerOptions options;
  private final Dialog dialog;
  private final LinearLayout columnsView;
  private final List<Column> columns = new ArrayList<>();
  private List<List<T>> subOptions;

  public OptionsPickerView(PickerOptions options) {
    this.options = options;
    Context context = options.context;
    // This stub always shows the picker in a Dialog, whether or not isDialog is set, whereas
    // Android-PickerView uses a Dialog only in dialog mode and otherwise attaches the picker to
    // the activity's window.
    dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(options.cancelable);

    LinearLayout root = new LinearLayout(context);
    root.setOrientation(LinearLayout.VERTICAL);
    root.setBackgroundColor(options.bgColor);
    LinearLayout bar = new LinearLayout(context);
    bar.setGravity(Gravity.CENTER_VERTICAL);
    TextView cancel = barText(context, "取消");
    cancel.setOnClickListener(v -> dismiss());
    TextView title = barText(context, options.textContentTitle);
    title.setGravity(Gravity.CENTER);
    TextView submit = barText(context, "确定");
    submit.setOnClickListener(v -> {
      if (options.optionsSelectListener != null) {
        options.optionsSelectListener.onOptionsSelect(selected(0), selected(1), 0, v);
      }
      dismiss();
    });
    bar.addView(cancel);
    bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    bar.addView(submit);
    root.addView(bar);
    View line = new View(context);
    line.setBackgroundColor(options.dividerColor);
    root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    columnsView = new LinearLayout(context);
    root.addView(columnsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(220)));
    dialog.setContentView(root);
  }

  private int dp(float value) {
    return (int) (value * options.context.getResources().getDisplayMetrics().density);
  }

  private TextView barText(Context context, String text) {
    TextView view = new TextView(context);
    view.setText(text);
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
    view.setPadding(dp(16), dp(12), dp(16), dp(12));
    return view;
  }

  private int selected(int column) {
    return column < columns.size() ? columns.get(column).selected : 0;
  }

  public void setPicker(List<T> optionsItems) {
    setPicker(optionsItems, null);
  }

  public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
    subOptions = options2Items;
    columns.clear();
    columnsView.removeAllViews();
    columns.add(new Column(options1Items, options.option1));
    if (options2Items != null) {
      columns.add(new Column(options1Items.isEmpty() ? null : options2Items.get(columns.get(0).selected), options.option2));
    }
  }

  public void show() {
    Window window = dialog.getWindow();
    if (window != null) {
      window.setBackgroundDrawable(new ColorDrawable(options.bgColor));
      WindowManager.LayoutParams lp = window.getAttributes();
      int screen = options.context.getResources().getDisplayMetrics().widthPixels;
      lp.width = options.isDialog ? screen * 4 / 5 : ViewGroup.LayoutParams.MATCH_PARENT;
      lp.gravity = options.isDialog ? Gravity.CENTER : Gravity.BOTTOM;
      window.setAttributes(lp);
    }
    dialog.show();
  }

  public void dismiss() {
    dialog.dismiss();
  }

  public boolean isShowing() {
    return dialog.isShowing();
  }

  /** One list of options with its selected index. */
  private class Column extends BaseAdapter {
    private List<T> items = new ArrayList<>();
    private int selected;
    private final ListView list;

    Column(List<T> items, int selected) {
      list = new ListView(options.context);
      list.setDivider(new ColorDrawable(options.dividerColor));
      list.setDividerHeight(1);
      list.setAdapter(this);
      // Options here are ListView rows chosen by tapping, unlike Android-PickerView, where each
      // column is a scrolling wheel and the option that comes to rest in the centre is the
      // selected one.
      list.setOnItemClickListener((parent, view, position, id) -> select(position));
      columnsView.addView(list, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
      setItems(items, selected);
    }

    void setItems(List<T> items, int selected) {
      this.items = items == null ? new ArrayList<>() : items;
      this.selected = Math.max(0, Math.min(selected, this.items.size() - 1));
      notifyDataSetChanged();
      list.setSelection(this.selected);
    }

    void select(int position) {
      selected = position;
      notifyDataSetChanged();
      if (this == columns.get(0) && columns.size() > 1) {
        columns.get(1).setItems(subOptions.get(position), 0);
      }
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
      T item = items.get(position);
      view.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
      view.setGravity(Gravity.CENTER);
      view.setPadding(0, dp(8), 0, dp(8));
      view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeContent);
      view.setTextColor(position == selected ? options.textColorCenter : options.textColorOut);
      return view;
    }
  }
}
