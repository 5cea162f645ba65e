/*
 * A horizontal row of page-indicator dots. setPageCount builds one square ImageView per page with
 * the first one selected. setPointSelect then moves the selected image from the previous index to
 * the new one, so it does nothing until setPageCount has run.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veltalor.e7langapp.R;

public class LeadPoint extends LinearLayout {
    private ImageView[] pointViews;
    private Context context;
    /**
     * The index of the dot drawn as selected, so the next selection can reset it to the default
     * image.
     */
    private int selectedIndex = 0;

    public LeadPoint(Context context,
                     AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void setPointSelect(int index) {
        // Ignored until dots exist or when the index is past the last dot.
        if (pointViews == null || pointViews.length <= index)
            return;

        // The old dot is reset first, so selecting the same index again leaves it selected.
        pointViews[selectedIndex].setImageResource(R.drawable.pointdefault);
        pointViews[index].setImageResource(R.drawable.pointitemselect);
        selectedIndex = index;
    }

    public void setPageCount(int count) {
        int width = (int) getResources().getDimension(R.dimen.dim10);
        int horizontalMargin = (int) getResources().getDimension(R.dimen.dim1);
        // Rebuilds from scratch: old dots are dropped and the selection returns to 0. A count of 0
        // leaves an empty row, after which setPointSelect ignores every call.
        pointViews = new ImageView[count];
        selectedIndex = 0;
        this.removeAllViews();
        for (int i = 0; i < count; i++) {
            pointViews[i] = new ImageView(context);
            if (i == 0) {
                pointViews[i].setImageResource(R.drawable.pointitemselect);
            } else {
                pointViews[i].setImageResource(R.drawable.pointdefault);
            }
            LayoutParams params = new LinearLayout.LayoutParams(width, width);
            // Each dot is dim10 square with dim1 on both sides, so neighbouring dots are two dim1
            // apart.
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            addView(pointViews[i], params);
        }
    }
}
