/*
 * Fits a picture into a full-width banner and shows it in an ImageView. The picture is scaled to a
 * height of two fifths of the screen width and drawn centred, while the empty space on each side
 * is filled by its outermost pixel column, blurred, stretched and darkened. Both setters do the
 * bitmap work on the calling thread, then post the result, or a placeholder when it failed, to the
 * UI thread of the view's Activity.
 */
package com.galsaza.view.pagesmsccontent.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.zentalia.wiimlight.R;
import com.galsaza.app.WAApplication;

public class BannerBitmapUtils {

   public static Bitmap composeBanner(Bitmap src, int dstWidth,int dstHeight)
    {
        int hei = src.getHeight();
        int wid = src.getWidth();

        int corner = 1;
        Bitmap dst = null;
        Bitmap leftBmp = null;
        Bitmap rightBmp = null;
        // Each side strip is one pixel wide, taken from column 0 and column wid-1, unless the
        // target is narrower than that.
        if(corner>dstWidth)corner = dstWidth;
        // Strip height and output height are both capped at 500 pixels.
        if(hei>500)hei=500;
        leftBmp = Bitmap.createBitmap(src, 0, 0,  corner, hei);
        rightBmp = Bitmap.createBitmap(src, wid-1, 0, corner, hei);
        if(dstHeight>500)dstHeight=500;
        dst = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint();
        paint.setAntiAlias( true );
        paint.setDither(true);
        // Example: screen 1080, banner height 432, scaled image width 768 gives left = (int)(156 +
        // 0.5) = 156 and right = 924, so the strips cover 0..156 and 924..1080.
        int left = (int)((dstWidth-wid)/2.0+0.5);
        int right = dstWidth-left;
        RectF left_dst_rect = new RectF(0,0,left, dstHeight);
        RectF right_dst_rect = new RectF(right,0,dstWidth, dstHeight);

        // Blurred edge strips fill the space beside the centred image.
        Bitmap leftBmpBlur = com.views.view.blur.BlurUtils.blur(leftBmp, 40, false);
        Bitmap rightBmpBlur = com.views.view.blur.BlurUtils.blur(rightBmp, 40, false);

        canvas.drawBitmap(leftBmpBlur,  null, left_dst_rect,  null);
        canvas.drawBitmap(rightBmpBlur,  null, right_dst_rect, null);

        // Both dark layers cover the whole canvas but are drawn before the picture, so only the
        // side strips end up darkened.
        canvas.drawARGB(160, 0, 0, 0);
        canvas.drawARGB(10, 0, 0, 0);
        canvas.drawBitmap(src,left,0,  null);

        // The strips and their blurred copies are only needed for drawing, so they are recycled
        // once they are on the canvas.
        if(!leftBmp.isRecycled()){
            leftBmp.recycle();
        }
        if(!rightBmp.isRecycled()){
            rightBmp.recycle();
        }
        if(!leftBmpBlur.isRecycled()){
            leftBmpBlur.recycle();
        }
        if(!rightBmpBlur.isRecycled()){
            rightBmpBlur.recycle();
        }
        return dst;
    }

    public static void setBannerImage(ImageView ivSrc, Bitmap bitmap){
        Bitmap bmp = null;
        Bitmap bmpBanner = null;
        try {
            int scrWidth = WAApplication.instance.screenWidth;
            // The banner is two fifths of the screen width tall and keeps the picture's aspect
            // ratio; a 1600x900 picture on a 1080 screen becomes 768x432.
            int h = scrWidth*2/5;
            int image_w= bitmap.getWidth()*h/bitmap.getHeight();
            bmp = Bitmap.createScaledBitmap(bitmap, image_w, h, true);

            bmpBanner = composeBanner(bmp, scrWidth, h);

            // The scaled copy is recycled only when it is a different object, so the caller's
            // bitmap is never recycled here.
            if(bmp != bitmap && !bmp.isRecycled())
                bmp.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            // Runs even after a failure, in which case bmpBanner is still null and the placeholder
            // is shown.
            if (ivSrc == null) {
                return;
            }

            final Bitmap saveBmp = bmpBanner;
            ((Activity) ivSrc.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (saveBmp!=null ) {
                            ivSrc.setScaleType(ImageView.ScaleType.CENTER);
                            ivSrc.setImageBitmap(saveBmp);
                        }else{
                            ImageErrorHelper.showPlaceholder(ivSrc, null, R.drawable.global_banner);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ImageErrorHelper.showPlaceholder(ivSrc, null, R.drawable.global_banner);
                    }
                }
            });
        }

    }

    /**
     * Same work as setBannerImage, except the view gets the scale type passed in instead of
     * CENTER.
     */
    public static void setBannerImageScaled(ImageView ivSrc,
                                             Bitmap bitmap,final ImageView.ScaleType scaleType) {
        Bitmap bmp = null;
        Bitmap bmpBanner = null;

        try {
            int scrWidth = WAApplication.instance.screenWidth;
            int h = scrWidth*2/5;
            int image_w= bitmap.getWidth()*h/bitmap.getHeight();
            bmp = Bitmap.createScaledBitmap(bitmap, image_w, h, true);

            bmpBanner = composeBanner(bmp, scrWidth, h);

            if(bmp != bitmap && !bmp.isRecycled())
                bmp.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if (ivSrc == null) {
                return;
            }

            final Bitmap saveBmp = bmpBanner;
            ((Activity) ivSrc.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (saveBmp!=null ) {
                            ivSrc.setScaleType(scaleType);
                            ivSrc.setImageBitmap(saveBmp);
                        }else{
                            ImageErrorHelper.showPlaceholder(ivSrc, null, R.drawable.global_banner);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ImageErrorHelper.showPlaceholder(ivSrc, null, R.drawable.global_banner);
                    }
                }
            });
        }}
}
