/*
 * Keeps a sticker's placement as one matrix from the image's own pixel box (0 to width by 0 to
 * height) onto view coordinates. Corners, centre and hit tests all come from mapping points
 * through that matrix. StickerView edits the matrix in place through getMatrix. draw applies the
 * matrix first, then the mirror flip, then the alpha, where alpha runs from 0 (transparent) to 255
 * (opaque).
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * An image placed on the photo. Its matrix maps the image, at its own size, onto the view: it
 * holds the position and scale. Mirroring flips the image left to right about its own centre.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private boolean mirrored;
    private int alpha = 255;

    public abstract Drawable getDrawable();

    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * The corners on the view as x, y pairs: top left, top right, bottom left, bottom right.
     */
    public float[] getCorners() {
        // Example: a 100 by 50 image scaled by 2 and moved by (30, 40) gives (30, 40), (230, 40),
        // (30, 140), (230, 140).
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    public float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // Maps the touch back into the image's own box. A matrix with no inverse, such as scale 0,
        // contains nothing. Mirroring needs no handling here, because it flips within the same
        // box.
        if (!matrix.invert(inverse))
            return false;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    public void draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.concat(matrix);
        // Applied after the matrix, so it flips within the image's own box: x becomes width minus
        // x, and at width 100 an x of 10 becomes 90.
        if (mirrored)
            canvas.scale(-1, 1, getWidth() / 2f, 0);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }
}
