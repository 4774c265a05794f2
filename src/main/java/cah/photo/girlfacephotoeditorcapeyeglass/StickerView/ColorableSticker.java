/*
 * Adds tinting to DrawableSticker.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * A sticker painted in one colour: its shape stays and every visible pixel takes that colour.
 */
public class ColorableSticker extends DrawableSticker {

    public ColorableSticker(Drawable drawable) {
        super(drawable);
    }

    public void setColor(int color) {
        // SRC_IN keeps the drawable's alpha and replaces its colour, and the filter stays on the
        // drawable through later draws.
        getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
