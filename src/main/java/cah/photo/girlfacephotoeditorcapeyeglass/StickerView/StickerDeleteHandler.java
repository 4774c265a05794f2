/*
 * Acts on lifting, so a touch on the delete icon removes the current sticker once per gesture.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.view.MotionEvent;

/**
 * Removes the current sticker.
 */
public class StickerDeleteHandler implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
