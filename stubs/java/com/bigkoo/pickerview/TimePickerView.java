// Stand-in for Android-PickerView 3.x: the time picker (Builder API). show() opens a plain Dialog
// with one ListView for each field setType turns on (year, month, day, hour, minute, second; the
// years run over setRange, the days follow the chosen year and month), starting at today.
// Tapping a row selects it; submit reports the chosen Date (fields not shown are today's date /
// 00:00:00) and dismisses. The views are tagged: "picker_title", "picker_cancel",
// "picker_submit", "picker_column_0", ... in field order. Style setters are kept for the
// dialog's look; cyclic is ignored.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;

    private final Context context;
    private final OnTimeSelectListener listener;
    private final PickerDialog.Style style;
    private final boolean[] type;
    private final int startYear;
    private final int endYear;
    private final String[] labels;
    private PickerDialog dialog;
    // Column index of each field, or -1 when the field is not shown.
    private final int[] columnOf = new int[6];
    // Current value of each field (month 1-12).
    private final int[] values = new int[6];

    private TimePickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        style = builder.style;
        type = builder.type;
        startYear = Math.min(builder.startYear, builder.endYear);
        endYear = Math.max(builder.startYear, builder.endYear);
        labels = builder.labels;
    }

    public void show() {
        if (dialog == null) {
            Calendar now = Calendar.getInstance();
            values[YEAR] = Math.max(startYear, Math.min(endYear, now.get(Calendar.YEAR)));
            values[MONTH] = now.get(Calendar.MONTH) + 1;
            values[DAY] = now.get(Calendar.DAY_OF_MONTH);
            int count = 0;
            for (int field = 0; field < 6; field++) {
                columnOf[field] = type[field] ? count++ : -1;
            }
            dialog = new PickerDialog(context, style, count, new PickerDialog.Callback() {
                @Override
                public void onItemSelected(int column, int position) {
                    for (int field = 0; field < 6; field++) {
                        if (columnOf[field] == column) {
                            values[field] = first(field) + position;
                            if (field == YEAR || field == MONTH) {
                                fill(DAY);
                            }
                        }
                    }
                }

                @Override
                public void onSubmit(View v) {
                    if (listener != null) {
                        listener.onTimeSelect(date(), v);
                    }
                }
            });
            for (int field = 0; field < 6; field++) {
                fill(field);
            }
        }
        dialog.show();
    }

    private void fill(int field) {
        values[DAY] = Math.min(values[DAY], daysInMonth());
        if (columnOf[field] < 0) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (int v = first(field); v <= last(field); v++) {
            items.add(v + labels[field]);
        }
        dialog.setItems(columnOf[field], items, values[field] - first(field));
    }

    private int first(int field) {
        if (field == YEAR) {
            return startYear;
        }
        return field == MONTH || field == DAY ? 1 : 0;
    }

    private int last(int field) {
        switch (field) {
            case YEAR:
                return endYear;
            case MONTH:
                return 12;
            case DAY:
                return daysInMonth();
            case HOUR:
                return 23;
            default:
                return 59;
        }
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[YEAR], values[MONTH] - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private Date date() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(values[YEAR], values[MONTH] - 1, values[DAY], values[HOUR], values[MINUTE], values[SECOND]);
        return c.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private final PickerDialog.Style style = new PickerDialog.Style();
        private boolean[] type = {true, true, true, true, true, true};
        private int startYear = 1900;
        private int endYear = 2100;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Which of year, month, day, hours, minutes, seconds are shown.
         */
        public Builder setType(boolean[] type) {
            boolean[] shown = new boolean[6];
            for (int i = 0; i < 6 && type != null && i < type.length; i++) {
                shown[i] = type[i];
            }
            this.type = shown;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setContentSize(int size) {
            style.contentTextSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleTextSize = size;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            style.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            style.cancelColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            style.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            style.bgColor = color;
            return this;
        }

        /**
         * The first and last year shown.
         */
        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins,
                                String seconds) {
            labels = new String[]{orEmpty(year), orEmpty(month), orEmpty(day), orEmpty(hours),
                    orEmpty(mins), orEmpty(seconds)};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }

        private static String orEmpty(String s) {
            return s == null ? "" : s;
        }
    }
}
