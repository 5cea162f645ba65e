/*
 * A ScrollView that tells a listener when it has scrolled to the bottom or back to the top. Each
 * scroll change compares the last child's bottom with the visible bottom edge.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private ScrollBoundaryListener listener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View view = this.getChildAt(this.getChildCount() - 1);

        // Zero means the content's end lines up with the viewport's end, e.g. child bottom 2000 =
        // height 800 + scrollY 1200.
        int diff = (view.getBottom() - (this.getHeight() + this.getScrollY()));
        // Bottom is tested first, so content exactly as tall as the view reports the bottom rather
        // than the top. super.onScrollChanged runs only when neither edge is reached.
        if (diff == 0) {
            Log.i("znh", "scorllview sc btm");
            if (listener != null) {
                listener.onReachBottom();
            }
        } else if (this.getScrollY() == 0) {
            Log.i("znh", "scorllview sc top");
            if (listener != null) {
                listener.onReachTop();
            }
        } else {
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setListener(ScrollBoundaryListener listener) {
        this.listener = listener;
    }

    public interface ScrollBoundaryListener {

        void onReachBottom();

        void onReachTop();
    }
}
