/*
 * Shows a row of dot images with one dot drawn in the selected style. setDrawables must run before
 * setCount, because setCount builds the dots from whichever drawables are set at that moment.
 * setCurrentIndex moves the selected style from the previous dot to the new one.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DotIndicator extends LinearLayout {

    private int count;
    private Drawable normalDrawable, selectedDrawable;
    private int currentIndex;

    public DotIndicator(Context context) {
        super(context);
    }
    public DotIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setDrawables(int normalId,int selectedId) {
        normalDrawable = this.getResources().getDrawable(normalId);
        selectedDrawable = this.getResources().getDrawable(selectedId);
    }

    /**
     * Rebuilds all dots and resets the selection to the first one, giving each dot 10 pixels of
     * padding on both sides. A count of zero leaves the row empty.
     */
    public void setCount(int count) {
        currentIndex = 0;
        this.count = count;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.removeAllViews();
        for (int i=0;i<count;i++) {
            ImageView imageView = new ImageView(this.getContext());
            imageView.setPadding(10,0,10,0);
            if(i == 0) {
                imageView.setImageDrawable(selectedDrawable);
            }else {
                imageView.setImageDrawable(normalDrawable);
            }
            this.addView(imageView);
        }
    }

    public void setCurrentIndex(int index) {
        // Only the upper bound is checked, so the index must be non-negative. Example: with three
        // dots and dot 0 selected, setCurrentIndex(2) resets dot 0 and marks dot 2.
        if (count != 0 && index < count){
            ((ImageView)this.getChildAt(currentIndex)).setImageDrawable(normalDrawable);
            ((ImageView)this.getChildAt(index)).setImageDrawable(selectedDrawable);
            currentIndex = index;
        }
    }
}
