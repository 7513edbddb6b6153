// Stands in for brucetoo PickView's DatePickerPopWin: a popup with a date picker and confirm/cancel buttons.
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int btnTextSize = 16;
        private int colorConfirm = Color.BLACK;
        private int colorCancel = Color.GRAY;
        private int minYear = 1900;
        private int maxYear = 2100;
        private String dateChose = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        // android.widget.DatePicker has no text size setting: accepted and ignored.
        public Builder viewTextSize(int viewTextSize) {
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public Builder maxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private DatePickerPopWin(final Builder builder) {
        super(builder.context);
        Context context = builder.context;

        // Uses the platform DatePicker in place of the library's scrolling year, month and day
        // wheels, so the look and scrolling differ from the library's popup.
        final DatePicker picker = new DatePicker(context);
        Calendar min = Calendar.getInstance();
        min.set(builder.minYear, Calendar.JANUARY, 1);
        picker.setMinDate(min.getTimeInMillis());
        Calendar max = Calendar.getInstance();
        max.set(builder.maxYear, Calendar.DECEMBER, 31);
        picker.setMaxDate(max.getTimeInMillis());
        String[] chosen = builder.dateChose.split("-");
        picker.updateDate(Integer.parseInt(chosen[0]), Integer.parseInt(chosen[1]) - 1, Integer.parseInt(chosen[2]));

        Button cancel = new Button(context);
        cancel.setText(builder.textCancel);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        cancel.setTextColor(builder.colorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText(builder.textConfirm);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        confirm.setTextColor(builder.colorConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = picker.getYear();
                int month = picker.getMonth() + 1;
                int day = picker.getDayOfMonth();
                builder.listener.onDatePickCompleted(year, month, day,
                        String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
                dismiss();
            }
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(buttons);
        root.addView(picker);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Shows the popup at the bottom straight away; the library's showPopWin also slides the picker
     * in with an animation, which this stub leaves out.
     */
    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
