package com.github.florent37.singledateandtimepicker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

/**
 * Stand-in for florent37's SingleDateAndTimePickerDialog: a dialog holding the
 * picker under a bar whose OK button hands the picked date to the listener.
 */
public class SingleDateAndTimePickerDialog {
    private final Builder builder;
    private Dialog dialog;

    SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    void display() {
        Context context = builder.context;
        // The day, month, hour and minute flags only choose whether the framework date picker and
        // time picker are shown; the library gives each field its own wheel, so hiding only
        // minutes still shows them here.
        SingleDateAndTimePicker picker = new SingleDateAndTimePicker(context,
                builder.days || builder.daysOfMonth, builder.hours || builder.minutes);
        TextView ok = new TextView(context);
        ok.setText(android.R.string.ok);
        ok.setGravity(Gravity.END);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        ok.setPadding(pad, pad / 2, pad, pad / 2);
        ok.setBackgroundColor(builder.mainColor);
        ok.setTextColor(builder.titleTextColor);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            if (builder.listener != null) builder.listener.onDateSelected(picker.getDate());
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(picker);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        if (builder.bottomSheet) {
            // This only moves a plain dialog to the bottom of the window; the library shows a
            // bottom sheet.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        if (builder.displayListener != null) builder.displayListener.onDisplayed(picker);
    }

    /** Stand-in for SingleDateAndTimePickerDialog.Builder. Shown by default: the day, hours and minutes. */
    public static class Builder {
        final Context context;
        boolean bottomSheet, days = true, hours = true, minutes = true, daysOfMonth;
        int mainColor = 0xFF3F51B5, titleTextColor = 0xFFFFFFFF;
        DisplayListener displayListener;
        Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() {
            bottomSheet = true;
            return this;
        }

        /** The bar's colour. */
        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        /** The bar's text colour. */
        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder displayDays(boolean show) {
            days = show;
            return this;
        }

        public Builder displayHours(boolean show) {
            hours = show;
            return this;
        }

        public Builder displayMinutes(boolean show) {
            minutes = show;
            return this;
        }

        public Builder displayDaysOfMonth(boolean show) {
            daysOfMonth = show;
            return this;
        }

        public Builder displayListener(DisplayListener listener) {
            displayListener = listener;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public SingleDateAndTimePickerDialog build() {
            return new SingleDateAndTimePickerDialog(this);
        }

        /** Builds the dialog and shows it. */
        public void display() {
            build().display();
        }
    }

    /** Stand-in for SingleDateAndTimePickerDialog.DisplayListener. */
    public interface DisplayListener {
        void onDisplayed(SingleDateAndTimePicker picker);
    }

    /** Stand-in for SingleDateAndTimePickerDialog.Listener. */
    public interface Listener {
        void onDateSelected(Date date);
    }
}
