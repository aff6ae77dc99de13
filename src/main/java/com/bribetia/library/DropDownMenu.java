/*
 * DropDownMenu stacks three children vertically in its constructor: a 44 dp tab bar, a 1 px
 * divider and a container that fills the rest. setDropDownMenu fills them by index, so tab i in
 * tabs always matches child i of popup. In the container, the content view is added first, then
 * the mask, then the popup, so the popup draws on top. The shared field current ties openMenu and
 * closeMenu together. They keep the popup, the mask and the tab colours in step with the one open
 * menu, or with none when current is -1.
 */
package com.bribetia.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A row of filter tabs over a content view. Tapping a tab drops its menu over the content, under
 * a dimmed mask; tapping the tab again or the mask closes it. Each menu is a map: "type_key" 2
 * with "type_value" a String[] (a single-choice list), or 4 with a View shown as it is. Picking a
 * list item sets the tab text to it, closes the menu, then tells the listeners.
 */
public class DropDownMenu extends LinearLayout {

    /**
     * itemPosition is the index into the menu's String[], and itemText is the string at that
     * index.
     */
    public interface OnMenuSelectListener {
        void onSelect(int tabIndex, int itemPosition, String itemText);
    }

    /**
     * Colour of every tab whose menu is closed; the tab of the open menu takes SELECTED_COLOR.
     */
    private static final int TEXT_COLOR = Color.parseColor("#333333");
    private static final int SELECTED_COLOR = Color.parseColor("#1E6FD9");

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final FrameLayout popup;
    private final View mask;
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Index of the open menu in tabs and in popup's children, or -1 when none is open.
     */
    private int current = -1;
    private boolean tabClickable = true;
    /**
     * Called in the order they were added; nothing removes them.
     */
    private final List<OnMenuSelectListener> listeners = new ArrayList<>();

    public DropDownMenu(Context context) {
        this(context, null);
    }

    /**
     * The mask and popup are built here but only attached in setDropDownMenu, and until then
     * current stays -1, so closeMenu does nothing.
     */
    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setBackgroundColor(Color.WHITE);
        // Child order matters to callers that walk the views by index: the tab bar is child 0, the
        // divider child 1 and the container child 2.
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        // A height of 0 with weight 1 gives the container all the height left under the tab bar
        // and the divider.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mask = new View(context);
        mask.setBackgroundColor(Color.parseColor("#88000000"));
        mask.setVisibility(GONE);
        mask.setOnClickListener(v -> closeMenu());
        popup = new FrameLayout(context);
        popup.setBackgroundColor(Color.WHITE);
        popup.setVisibility(GONE);
        // Being clickable, the popup takes taps on its own empty area, so they do not fall through
        // to the mask or the content below.
        popup.setClickable(true);
    }

    /**
     * Can be called again: old tabs and menu views are dropped, and the reused mask and popup are
     * attached again after container.removeAllViews. If menus is shorter than tabTexts, the extra
     * tabs get an empty placeholder; if it is longer, the extra menus are ignored.
     */
    public void setDropDownMenu(List<String> tabTexts, List<HashMap<String, Object>> menus, View contentView) {
        tabBar.removeAllViews();
        tabs.clear();
        container.removeAllViews();
        popup.removeAllViews();
        current = -1;
        for (int i = 0; i < tabTexts.size(); i++) {
            // A final copy of i, so each click lambda keeps its own tab index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(TEXT_COLOR);
            tab.setOnClickListener(v -> {
                if (!tabClickable) return;
                // Tapping the open tab closes its menu; tapping another tab switches straight to
                // it, because openMenu hides every other child.
                if (current == index) closeMenu();
                else openMenu(index);
            });
            // Width 0 with weight 1 splits the bar into equal tabs.
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            popup.addView(menuView(i, i < menus.size() ? menus.get(i) : null),
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // The content goes in first so the mask and then the popup cover it; the popup wraps its
        // content at the top, and the mask dims the rest.
        container.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.addView(popup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * type_key must be a boxed Integer 2 or 4; a Long 2, for example, falls through to the
     * placeholder. For {type_key: 2, type_value: {"A","B"}}, picking "B" sets the tab text to "B",
     * closes the menu and calls each listener with (tabIndex, 1, "B").
     */
    private View menuView(int tabIndex, HashMap<String, Object> menu) {
        Object type = menu == null ? null : menu.get("type_key");
        Object value = menu == null ? null : menu.get("type_value");
        View view;
        if (Integer.valueOf(2).equals(type) && value instanceof String[]) {
            String[] items = (String[]) value;
            ListView list = new ListView(getContext());
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
            list.setOnItemClickListener((parent, v, position, id) -> {
                // The text is set and the menu closed before the listeners run, so a listener sees
                // the final state and may change it.
                setTabText(tabIndex, items[position]);
                closeMenu();
                for (OnMenuSelectListener l : listeners) l.onSelect(tabIndex, position, items[position]);
            });
            view = list;
        } else if (Integer.valueOf(4).equals(type) && value instanceof View) {
            // The caller's view is attached as it is; like any view added with addView, it must
            // not already have a parent.
            view = (View) value;
        } else {
            view = new View(getContext());
        }
        // Every menu view starts hidden; only openMenu makes one visible.
        view.setVisibility(GONE);
        return view;
    }

    /**
     * Loops over popup's children and reads tabs at the same index, relying on the one-to-one
     * match set up in setDropDownMenu.
     */
    private void openMenu(int index) {
        for (int i = 0; i < popup.getChildCount(); i++) {
            popup.getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
            tabs.get(i).setTextColor(i == index ? SELECTED_COLOR : TEXT_COLOR);
        }
        popup.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
        current = index;
    }

    /**
     * Safe to call with no menu open, for example from a second tap on the mask, since current is
     * -1.
     */
    public void closeMenu() {
        if (current < 0) return;
        popup.getChildAt(current).setVisibility(GONE);
        tabs.get(current).setTextColor(TEXT_COLOR);
        popup.setVisibility(GONE);
        mask.setVisibility(GONE);
        current = -1;
    }

    /**
     * An index outside the tabs is ignored rather than thrown on.
     */
    public void setTabText(int tabIndex, String text) {
        if (tabIndex >= 0 && tabIndex < tabs.size()) tabs.get(tabIndex).setText(text);
    }

    /** While false, taps on the tabs are ignored. */
    public void setTabClickable(boolean clickable) {
        tabClickable = clickable;
    }

    /**
     * There is no duplicate check: a listener added twice is called twice.
     */
    public void addMenuSelectListener(OnMenuSelectListener listener) {
        listeners.add(listener);
    }

    /**
     * Converts dp to pixels, rounded; 44 dp at density 2.75 gives 121 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
