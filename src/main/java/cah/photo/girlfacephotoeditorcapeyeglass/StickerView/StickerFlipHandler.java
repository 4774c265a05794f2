/*
 * Toggles the mirror on lifting, so each tap on the icon flips the current sticker once.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.view.MotionEvent;

/**
 * Mirrors the current sticker left to right.
 */
public class StickerFlipHandler implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
