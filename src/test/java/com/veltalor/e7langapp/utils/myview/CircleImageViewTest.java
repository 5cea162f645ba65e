/*
 * Draws a CircleImageView that holds a fully transparent bitmap twice, and checks that the centre
 * pixel is 0xccffffff both times. NATIVE graphics mode makes Robolectric really rasterise the
 * canvas, so pixels can be read.
 */
package com.veltalor.e7langapp.utils.myview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageViewTest {

    /**
     * Renders the laid-out view into an ARGB_8888 bitmap of its own size and returns the middle
     * pixel, for example (10, 10) for a 20 by 20 view.
     */
    private static int centre(CircleImageView view) {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A clear picture shows the disc beneath it: translucent white on every draw. */
    @Test
    public void theDiscKeepsItsColourWhenDrawnAgain() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication());
        view.setImageView(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        // measure(0, 0) passes UNSPECIFIED specs, so the view picks its own size, which layout
        // then applies.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        assertEquals(0xccffffff, centre(view));
        assertEquals(0xccffffff, centre(view));
    }
}
