/*
 * A GridView that reports its full content height instead of scrolling, so every row shows when it
 * sits inside another scrolling container.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int ignoreSpecWidth, int ignoreSpecHeight) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry. With AT_MOST, the
        // grid measures to all its rows, whatever height the parent offered.
        int height_spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(ignoreSpecWidth, height_spec);
    }
}
