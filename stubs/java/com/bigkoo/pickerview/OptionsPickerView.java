// Stand-in for Android-PickerView 3.x: the options picker (Builder API). show() opens a plain
// Dialog with one ListView a column; with setPicker(list1, list2, list3) the second column lists
// list2.get(choice in column 1) and the third list3.get(choice 1).get(choice 2). Tapping a row
// selects it; submit reports the selected indexes (0 for absent columns) and dismisses. The
// views are tagged: "picker_title", "picker_cancel", "picker_submit", "picker_column_0", ...
// Style setters are kept for the dialog's look; cyclic, linkage and center-label are ignored.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final PickerDialog.Style style;
    private final int[] selectOptions;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;
    private PickerDialog dialog;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        style = builder.style;
        selectOptions = builder.selectOptions;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options2 == null ? null : options3;
        dialog = null;
    }

    public void show() {
        if (dialog == null) {
            int count = options2 == null ? 1 : (options3 == null ? 2 : 3);
            dialog = new PickerDialog(context, style, count, new PickerDialog.Callback() {
                @Override
                public void onItemSelected(int column, int position) {
                    fillFrom(column + 1, 0);
                }

                @Override
                public void onSubmit(View v) {
                    if (listener != null) {
                        listener.onOptionsSelect(selected(0), selected(1), selected(2), v);
                    }
                }
            });
            dialog.setItems(0, labels(options1), selectOptions[0]);
            fillFrom(1, -1);
        }
        dialog.show();
    }

    // Refills the columns from the given one on; a negative selection means the preset one.
    private void fillFrom(int column, int selection) {
        if (column == 1 && options2 != null) {
            List<T> items = pick(options2, dialog.getSelected(0));
            dialog.setItems(1, labels(items), selection < 0 ? selectOptions[1] : selection);
            column = 2;
        }
        if (column == 2 && options3 != null) {
            List<List<T>> lists = pick(options3, dialog.getSelected(0));
            List<T> items = lists == null ? null : pick(lists, dialog.getSelected(1));
            dialog.setItems(2, labels(items), selection < 0 ? selectOptions[2] : selection);
        }
    }

    private int selected(int column) {
        if ((column == 1 && options2 == null) || (column == 2 && options3 == null)) {
            return 0;
        }
        return dialog.getSelected(column);
    }

    private static <E> E pick(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    private static List<String> labels(List<?> items) {
        List<String> labels = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                labels.add(String.valueOf(item));
            }
        }
        return labels;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener listener;
        private final PickerDialog.Style style = new PickerDialog.Style();
        private final int[] selectOptions = new int[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitText(String text) {
            style.submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            style.cancelText = text;
            return this;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setSubCalSize(int size) {
            style.buttonTextSize = size;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleTextSize = size;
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

        public Builder setContentTextSize(int size) {
            style.contentTextSize = size;
            return this;
        }

        public Builder setLinkage(boolean linkage) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * The flags are dropped: these ListView columns never wrap, whereas the real picker's
         * wheels wrap round from last item to first when cyclic is set.
         */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            selectOptions[0] = option1;
            selectOptions[1] = option2;
            selectOptions[2] = option3;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            style.outSideCancelable = cancelable;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
