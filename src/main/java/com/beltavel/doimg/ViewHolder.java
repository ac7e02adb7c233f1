/*
 * Cell holder storing the square image view and the adapter position last bound.
 */
package com.beltavel.doimg;

import com.beltavel.doimg.components.SquareImageView;

public class ViewHolder {
    public SquareImageView imageView;
    public int position;

    public String toString() {
        return "ViewHolder";
    }
}
