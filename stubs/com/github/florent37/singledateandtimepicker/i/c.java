package com.github.florent37.singledateandtimepicker.i;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;

import java.util.Date;

/**
 * Stand-in for florent37's SingleDateAndTimePickerDialog (obfuscated i.c): a dialog holding the
 * picker under a bar whose OK button hands the picked date to the listener.
 */
public class c {
    private final d builder;
    private Dialog dialog;

    c(d builder) {
        this.builder = builder;
    }

    void display() {
        Context context = builder.context;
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
            if (builder.listener != null) builder.listener.a(picker.getDate());
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(picker);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        if (builder.bottomSheet) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        if (builder.displayListener != null) builder.displayListener.a(picker);
    }

    /** Stand-in for SingleDateAndTimePickerDialog.Builder. Shown by default: the day, hours and minutes. */
    public static class d {
        final Context context;
        boolean bottomSheet, days = true, hours = true, minutes = true, daysOfMonth;
        int mainColor = 0xFF3F51B5, titleTextColor = 0xFFFFFFFF;
        e displayListener;
        f listener;

        public d(Context context) {
            this.context = context;
        }

        /** bottomSheet. */
        public d a() {
            bottomSheet = true;
            return this;
        }

        /** mainColor: the bar's colour. */
        public d a(int color) {
            mainColor = color;
            return this;
        }

        /** titleTextColor: the bar's text colour. */
        public d b(int color) {
            titleTextColor = color;
            return this;
        }

        /** displayDays. */
        public d a(boolean show) {
            days = show;
            return this;
        }

        /** displayHours. */
        public d b(boolean show) {
            hours = show;
            return this;
        }

        /** displayMinutes. */
        public d c(boolean show) {
            minutes = show;
            return this;
        }

        /** displayDaysOfMonth. */
        public d d(boolean show) {
            daysOfMonth = show;
            return this;
        }

        /** displayListener. */
        public d a(e listener) {
            displayListener = listener;
            return this;
        }

        /** listener. */
        public d a(f listener) {
            this.listener = listener;
            return this;
        }

        /** build. */
        public c c() {
            return new c(this);
        }

        /** display: builds the dialog and shows it. */
        public void d() {
            c().display();
        }
    }

    /** Stand-in for SingleDateAndTimePickerDialog.DisplayListener. */
    public interface e {
        /** onDisplayed. */
        void a(SingleDateAndTimePicker picker);
    }

    /** Stand-in for SingleDateAndTimePickerDialog.Listener. */
    public interface f {
        /** onDateSelected. */
        void a(Date date);
    }
}
