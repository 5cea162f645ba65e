/*
 * The two public entry points differ only in the limits they pass to shrink. shrink scales once,
 * then re-encodes at falling JPEG quality. It returns either the scaled bitmap or one decoded from
 * the last JPEG bytes.
 */
package com.veltalor.e7langapp.utils.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes pictures smaller: first the size is scaled down so the longer side fits a limit, then the
 * JPEG quality is lowered step by step until the data fits a byte limit (or the quality floor is
 * reached). A null bitmap is returned as it is.
 */
public class ImageCompressor {

    /**
     * Longer side and byte limit for pictures that are uploaded.
     */
    private static final int UPLOAD_SIDE = 1280;
    /**
     * This is 300 KiB, or 307200 bytes, and it is compared against the encoded JPEG size.
     */
    private static final int UPLOAD_BYTES = 300 * 1024;

    /**
     * Longer side and byte limit for small pictures shown as icons.
     */
    private static final int ICON_SIDE = 240;
    private static final int ICON_BYTES = 50 * 1024;

    /**
     * The loop stops once quality reaches this value, so the qualities tried after 100 are 90, 80,
     * and so on down to 30.
     */
    private static final int MIN_QUALITY = 30;

    /**
     * For a small icon, such as the floating window's picture.
     */
    public static Bitmap compress(Bitmap bitmap) {
        return shrink(bitmap, ICON_SIDE, ICON_BYTES);
    }

    /**
     * For a picture about to be saved and uploaded.
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        return shrink(bitmap, UPLOAD_SIDE, UPLOAD_BYTES);
    }

    private static Bitmap shrink(Bitmap bitmap, int maxSide, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.max(width, height);
        if (side > maxSide) {
            // Example: a 4000x3000 bitmap with maxSide 1280 gives a ratio of 0.32 and a 1280x960
            // result. Math.max(1, ...) keeps a very thin side from rounding to 0.
            float ratio = (float) maxSide / side;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * ratio)),
                    Math.max(1, Math.round(height * ratio)), true);
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // When it is already small enough at quality 100, the scaled bitmap is returned without
        // decoding. When no scaling was needed, that is the input bitmap itself.
        if (out.size() <= maxBytes) {
            return scaled;
        }
        while (out.size() > maxBytes && quality > MIN_QUALITY) {
            quality -= 10;
            out.reset();
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // Decoding the last bytes gives a bitmap that already carries the JPEG loss, even when
        // quality 30 still exceeds the limit. If decoding fails, the scaled bitmap is returned.
        Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
        return result != null ? result : scaled;
    }
}
