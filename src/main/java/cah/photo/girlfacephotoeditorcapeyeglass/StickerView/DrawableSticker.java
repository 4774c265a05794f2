/*
 * Gives Sticker a fixed drawable; Sticker takes its size from it and sets the drawable's bounds
 * and alpha on every draw.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable at the drawable's own size.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
