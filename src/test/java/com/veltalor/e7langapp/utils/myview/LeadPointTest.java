/*
 * Checks LeadPoint's dot ImageViews by the drawable resource each was made from. With three dots,
 * selecting index 3 changes nothing and dot 0 stays selected. After a rebuild to two dots,
 * selecting 1 marks only dot 1.
 */
package com.veltalor.e7langapp.utils.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.veltalor.e7langapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeadPointTest {

    /**
     * Robolectric's drawable shadow records the resource id that the drawable was created from.
     */
    private static int drawn(LeadPoint points, int index) {
        return shadowOf(((ImageView) points.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void anIndexPastTheDotsIsIgnoredAndARebuildStartsAtTheFirstDot() {
        LeadPoint points = new LeadPoint(RuntimeEnvironment.getApplication(), null);
        points.setPageCount(3);
        points.setPointSelect(3);
        assertEquals(R.drawable.pointitemselect, drawn(points, 0));

        points.setPointSelect(2);
        points.setPageCount(2);
        points.setPointSelect(1);
        assertEquals(R.drawable.pointdefault, drawn(points, 0));
        assertEquals(R.drawable.pointitemselect, drawn(points, 1));
    }
}
