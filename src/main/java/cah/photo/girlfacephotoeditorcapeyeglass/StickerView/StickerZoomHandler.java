/*
 * Leaves touch down to StickerView, which has already saved the start matrix, then resizes on each
 * move and reports the end on lifting.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.view.MotionEvent;

/**
 * Resizes the current sticker about its centre as the icon is dragged.
 */
public class StickerZoomHandler implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.zoomCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.zoomFinished();
    }
}
