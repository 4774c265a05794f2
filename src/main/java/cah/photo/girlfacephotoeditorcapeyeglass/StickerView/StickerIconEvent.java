/*
 * The defaults do nothing, so a handler overrides only the phases it needs; StickerView sends all
 * three to the icon found at touch down.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.view.MotionEvent;

/**
 * What a touch on an icon of the selected sticker does, from touch down to lifting.
 */
public interface StickerIconEvent {
    default void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    default void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    default void onActionUp(StickerView stickerView, MotionEvent event) {
    }
}
