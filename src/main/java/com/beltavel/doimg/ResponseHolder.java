/*
 * Mutable holder for one Bitmap, null until setBitmap stores one.
 */
package com.beltavel.doimg;

import android.graphics.Bitmap;

public class ResponseHolder {

    private Bitmap bitmap = null;


    public ResponseHolder() {

    }


    public void setBitmap(Bitmap b) {
        bitmap = b;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
