/*
 * Blurs a bitmap with the RenderScript intrinsic blur at a fixed radius and returns a new
 * ARGB_8888 bitmap of the same size.
 */
package com.veltalor.e7langapp.utils.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 模糊工具类
 */
public class BlurUtils {

    public static Bitmap blurBitmap(Context context, Bitmap sourceBitmap) {
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        
        Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        
        RenderScript rs = RenderScript.create(context.getApplicationContext());
        
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        
        Allocation inputAllocation = Allocation.createFromBitmap(rs, sourceBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);
        
        // The intrinsic accepts radii above 0 up to 25 pixels; 15 is fixed here, so every caller
        // gets the same strength.
        scriptIntrinsicBlur.setRadius(15f); 
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);
        
        outputAllocation.copyTo(outputBitmap);
        
        // The source is recycled, so the caller must not draw or read it after this call; the
        // returned bitmap is the only result.
        sourceBitmap.recycle();
        rs.destroy();
        
        return outputBitmap;
    }
}
