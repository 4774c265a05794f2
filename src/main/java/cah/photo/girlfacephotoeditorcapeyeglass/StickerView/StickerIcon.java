/*
 * Places a tappable icon on one corner of the selected sticker, both for drawing and for hit
 * tests. It reads that corner from Sticker.getCorners each time, so the icon follows the sticker's
 * moves, scaling and turns.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn centred on a corner of the selected sticker. Gravity names the corner: 0 top left,
 * 1 top right, 2 bottom left, 3 bottom right.
 */
public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    /**
     * StickerView calls this on every phase of a touch on the icon, so each icon in its list needs
     * one set.
     */
    private StickerIconEvent iconEvent;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public StickerIconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    private int getRadius() {
        // Half the longer side, rounded down: a 48 by 40 drawable gives 24, and the icon is drawn
        // as a 48 by 48 square.
        return Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()) / 2;
    }

    private float[] getPosition(Sticker sticker) {
        float[] corners = sticker.getCorners();
        return new float[]{corners[gravity * 2], corners[gravity * 2 + 1]};
    }

    public boolean contains(Sticker sticker, float x, float y) {
        float[] position = getPosition(sticker);
        return Math.hypot(x - position[0], y - position[1]) <= getRadius();
    }

    public void draw(Canvas canvas, Sticker sticker) {
        float[] position = getPosition(sticker);
        int x = (int) position[0], y = (int) position[1], radius = getRadius();
        drawable.setBounds(x - radius, y - radius, x + radius, y + radius);
        drawable.draw(canvas);
    }
}
