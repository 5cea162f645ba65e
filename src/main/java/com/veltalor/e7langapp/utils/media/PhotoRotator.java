/*
 * readDegrees maps the EXIF orientation to 0, 90, 180 or 270, and rotateImage acts only on a turn
 * that is not zero. It measures the picture, picks a power-of-two sample size, decodes, rotates
 * with a Matrix, and writes the result over the file through a temporary sibling. The path
 * returned is always the one passed in, so callers learn of no failure.
 */
package com.veltalor.e7langapp.utils.media;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns a camera photo upright. Cameras often store the picture sideways and only note the turn in
 * the EXIF orientation tag, which a decoded Bitmap ignores.
 */
public class PhotoRotator {

    /**
     * Reads the EXIF orientation of the file at path. If the photo is turned, it is decoded (no
     * larger than twice the screen's longer side), rotated and written back to the same path as
     * JPEG. Returns the path of the upright picture; when nothing needs doing or the file cannot be
     * read or written, the path is returned unchanged.
     */
    public static String rotateImage(String path, Activity activity) {
        if (path == null) {
            return null;
        }
        int degrees = readDegrees(path);
        if (degrees == 0) {
            return path;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, without allocating pixels, to choose the sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen gives a limit of 3840, so a 4000x3000 photo is sampled at 2
        // and decodes as 2000x1500.
        int limit = 2 * Math.max(metrics.widthPixels, metrics.heightPixels);
        int sample = 1;
        // The limit > 0 test keeps a zero display size from looping forever.
        while (limit > 0 && Math.max(options.outWidth, options.outHeight) / sample > limit) {
            sample *= 2;
        }
        // New options are created so that inJustDecodeBounds from the measuring pass is not
        // carried over.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels; for 90 and 270 degrees the width and height swap.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // Written beside the photo first, so a failed write leaves the original in place.
        File temp = new File(path + ".tmp");
        FileOutputStream out = null;
        boolean written = false;
        try {
            out = new FileOutputStream(temp);
            // The output is JPEG at quality 90, whatever the original format was; written is false
            // if the encoder fails.
            written = rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // When the write or the rename fails, the temp file is deleted and the original photo
        // stays as it was, still turned.
        if (!written || !temp.renameTo(new File(path))) {
            temp.delete();
        }
        return path;
    }

    private static int readDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal, and the flipped and transposed orientations also
            // fall to 0, so mirrored photos are left alone.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
