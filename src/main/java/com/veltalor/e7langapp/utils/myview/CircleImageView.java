/*
 * Draws a bitmap clipped to a circle on top of a translucent filled circle, at a fixed size taken
 * from a dimension resource. The caller hands over the bitmap with setImageView. On each draw,
 * onDraw paints the backing circle. Then makeCircleBitmap crops the bitmap to a square of its
 * shorter side and masks it to a circle, and the result is stretched over the whole view.
 */
package com.veltalor.e7langapp.utils.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;

import com.veltalor.e7langapp.R;

public class CircleImageView extends View {

    /**
     * Both paints are filled and antialiased, and the constructor colors them from app color
     * resources; maskPaint draws the backing circle.
     */
    private Paint maskPaint, overlayPaint;
    private Bitmap image ;
    private int defaultSize = 35;
    private int borderSize = 45;

    public int viewWidth = 200;// 宽度
    public int viewHeight = 200;// 高度
    private float innerRadius = defaultSize, outerRadius = defaultSize;

    public CircleImageView(Context context) {
        super(context);
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(ActivityCompat.getColor(getContext(), R.color.whiteA80));
        overlayPaint = new Paint();
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(ActivityCompat.getColor(getContext(), R.color.whiteA50));
        // Both sides come from the same dimension, so the view starts out square at that pixel
        // size and the 200 defaults above are replaced.
        viewWidth = getResources().getDimensionPixelSize(R.dimen.show_round);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.show_round);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are overridden, so the view reports viewWidth by viewHeight
        // whatever space it is offered. Changing those public fields takes effect on the next
        // measure pass.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public void setImageView(Bitmap image){
        // Only the reference is stored and no invalidate is issued here, so the new image appears
        // on the next redraw.
        this.image = image;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no bitmap set, nothing is drawn, not even the backing circle.
        if(image != null){
            // The halves use integer division: in a view 201 pixels square, the circle is centered
            // at 100,100 with radius 100.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() /2, maskPaint);


            // A new circular bitmap is built from the stored image on every draw.
            Bitmap temp=makeCircleBitmap(this.image);
            Rect from = new Rect(0,0,temp.getWidth(),temp.getHeight());
            Rect to = new Rect(0,0,getWidth(),getHeight());
            // A plain paint leaves the mask paint as set and draws the bitmap unmodulated, scaled
            // into the full view bounds.
            canvas.drawBitmap(temp, from, to, new Paint());

        }
    }
    /**
     * 将bitmap裁切成圆形
     * @param originBitmap 原图片
     * @return 圆形的图片
     */
    public Bitmap makeCircleBitmap(Bitmap originBitmap)
    { int left = 0;
        int right =0;
        int top = 0;
        int bottom = 0;
        float roundPx = 0;
        // Example: a 100x150 portrait image gives the source square (0,0)-(100,100), which is its
        // top part, with radius 50. A square image also takes this branch.
        if(originBitmap.getWidth() <= originBitmap.getHeight()){
            roundPx = originBitmap.getWidth()/2;
            right = originBitmap.getWidth();
            bottom = originBitmap.getWidth();
        }else{
            roundPx = originBitmap.getHeight()/2;
            // Example: a 150x100 landscape image gives left 25 and right 125, so the centered
            // 100x100 square is used with radius 50.
            left = (originBitmap.getWidth() - originBitmap.getHeight()) / 2;
            right = originBitmap.getWidth() - left;
            top = 0;
            bottom = originBitmap.getHeight();
        }
        // 输出为边长等于较短边的正方形
        int width = Math.min(originBitmap.getWidth(), originBitmap.getHeight());
        int height = width;

        Bitmap temp = Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(temp);

        Paint p = new Paint();
        Rect from = new Rect(left, top, right, bottom);
        Rect to = new Rect(0, 0, height, width);
        RectF rect = new RectF(to);

        p.setAntiAlias(true);
        // 设置整个画布的背景色为0，也就是黑色完全透明状态
        c.drawARGB(0, 0, 0, 0);
        // 设置画笔颜色
        p.setColor(0xff424242);
        // On a square, a corner radius of half the side turns the rounded rectangle into a full
        // circle, and that circle becomes the opaque mask.
        c.drawRoundRect(rect, roundPx, roundPx, p);
        // Xfermode的意思简单来讲就是两个相交的图的处理规则
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // With SRC_IN, the bitmap's pixels survive only where the circle was drawn, and the
        // transparent corners stay clear. The from square is scaled onto the output square.
        c.drawBitmap(originBitmap, from, to, p);

        return temp;
    }
}
