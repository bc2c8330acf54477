/*
 * Tabs here are bare text views on a scrolling strip, and no selection indicator is drawn, unlike
 * Material's TabLayout, which draws one under the selected tab.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Material's TabLayout: a scrolling row of text tabs. The first tab added is
 * selected; a tap selects a tab (or reselects the selected one), and the listener hears it.
 */
public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private Tab selected;
    private OnTabSelectedListener listener;
    private ColorStateList textColors;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /** The first tab added is selected. */
    public void addTab(Tab tab) {
        tabs.add(tab);
        if (textColors != null) tab.view.setTextColor(textColors);
        strip.addView(tab.view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (selected == null) {
            select(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = null;
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) tab.view.setTextColor(textColors);
    }

    void select(Tab tab) {
        Tab old = selected;
        if (old == tab) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            if (listener != null) listener.onTabUnselected(old);
        }
        tab.view.setSelected(true);
        if (listener != null) listener.onTabSelected(tab);
    }

    /** Stand-in for TabLayout.OnTabSelectedListener. */
    public interface OnTabSelectedListener {
        void onTabReselected(Tab tab);

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);
    }

    /** Stand-in for TabLayout.Tab: a text tab. */
    public static class Tab {
        final TextView view;
        private CharSequence text;

        Tab(TabLayout parent) {
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setAllCaps(true);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            view.setOnClickListener(v -> parent.select(this));
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }
    }
}
