/*
 * A Picasso transformation that shrinks large bitmaps by a whole-number factor, shared through one
 * lazily created instance; getAutoScale returns null until createInstance has been called.
 */
package com.beltavel.doimg.components;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class AutoScale implements Transformation {


    private static Transformation instance = null;

    @Override
    public Bitmap transform(Bitmap b) {
        // The factor is width/480, lowered to height/480 when the height also exceeds 480; e.g.
        // 1920x1080 gives min(2, 4) = 2, so 960x540. A width of 480 or less keeps the factor at 1.
        int timesGreater = 1;

        if (b.getWidth() > 480) {
            timesGreater = b.getWidth()/480;
        }

        if (b.getHeight() > 480) {
            timesGreater = Math.min( b.getHeight()/480 , timesGreater);
        }

        int x = b.getWidth() / timesGreater;
        int y = b.getHeight() / timesGreater;
        Bitmap result = Bitmap.createScaledBitmap(b, x, y , true);
        // With factor 1 the same bitmap can come back, and that one must not be recycled.
        if (result != b) {
            b.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "autoScale()";
    }

    public static Transformation getAutoScale() {
        return instance;
    }

    public static Transformation createInstance() {
        if (instance == null) {
            instance = new AutoScale();
        }
        return instance;
    }

}
