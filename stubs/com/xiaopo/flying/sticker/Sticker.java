// Stand-in for the flying StickerView library's Sticker: a drawable placed on a StickerView by a
// matrix that the view moves, scales and turns.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public class Sticker {

    final Drawable drawable;
    final Matrix matrix = new Matrix();

    Sticker(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    int getWidth() {
        return Math.max(drawable.getIntrinsicWidth(), 1);
    }

    int getHeight() {
        return Math.max(drawable.getIntrinsicHeight(), 1);
    }

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** The corners on the view: top left, top right, bottom right, bottom left. */
    float[] corners() {
        float[] c = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(c);
        return c;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }
}
