/*
 * Builds a RadioGroupLayout from nested LinearLayouts holding TextViews and RadioButtons, and
 * checks that buttons anywhere in the tree join one group. getCheckedRadioButtonId reports the
 * checked button, checking another button unchecks the previous one, and removing the rows leaves
 * the group with no children.
 */
package com.veltalor.e7langapp.utils.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioGroupLayoutTest {

    /**
     * The id is set so that findViewById and getCheckedRadioButtonId can name the button. The
     * checked flag is set before the button joins the group.
     */
    private static RadioButton button(Context context, int id, boolean checked) {
        RadioButton button = new RadioButton(context);
        button.setId(id);
        button.setChecked(checked);
        return button;
    }

    /** Rows that hold buttons and labels directly, and a row whose first cell has no button. */
    @Test
    public void rowsOfButtonsAndLabelsJoinTheGroupAndLeaveIt() {
        Context context = RuntimeEnvironment.getApplication();
        RadioGroupLayout group = new RadioGroupLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.addView(new TextView(context));
        row.addView(button(context, 1, true));
        row.addView(button(context, 2, false));
        // Button 3 sits two levels down, after an empty layout, so the group must search nested
        // children, not only the first cell.
        LinearLayout cell = new LinearLayout(context);
        cell.addView(new LinearLayout(context));
        cell.addView(button(context, 3, false));
        LinearLayout other = new LinearLayout(context);
        other.addView(cell);
        other.addView(new LinearLayout(context));
        group.addView(row);
        group.addView(other);
        // Button 1 was added already checked, so it is the group's choice before any change.
        assertEquals(1, group.getCheckedRadioButtonId());

        ((RadioButton) group.findViewById(2)).setChecked(true);
        assertEquals(2, group.getCheckedRadioButtonId());
        assertFalse(((RadioButton) group.findViewById(1)).isChecked());
        ((RadioButton) group.findViewById(3)).setChecked(true);
        assertEquals(3, group.getCheckedRadioButtonId());
        assertFalse(((RadioButton) group.findViewById(2)).isChecked());

        group.removeView(row);
        group.removeView(other);
        assertEquals(0, group.getChildCount());
    }
}
