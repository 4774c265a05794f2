/*
 * Lays stickers over its child views and turns one-finger gestures into sticker edits. A touch
 * down on an icon of the selected sticker, or on any sticker, is taken, and that sticker's matrix
 * is saved at that moment. Each move then rebuilds the matrix from the saved copy, either by
 * translation or through the icon's handler, which calls back into the package-private remove,
 * flip and zoom methods. Every change is reported to the listener, so one must be set before
 * stickers are added or touched.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photo as its child and draws the stickers over it. A touch on a sticker, or on an icon
 * of the selected one, is taken here; any other touch goes on to the children.
 */
public class StickerView extends FrameLayout {

    public interface StickerEventListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerSelected(@NonNull Sticker sticker);

        void onStickerUnselected(@NonNull Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private List<StickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private final Matrix downMatrix = new Matrix();
    private StickerEventListener stickerEventListener;
    /**
     * The sticker that edits act on; it stays current while unselected, after being added or
     * deselected.
     */
    private Sticker currentSticker;
    /**
     * The icon hit at touch down; it owns the gesture until the finger lifts.
     */
    private StickerIcon currentIcon;
    /**
     * Whether the current sticker is selected, drawn with its frame and icons.
     */
    private boolean selected;
    /**
     * When set, each drag keeps the sticker's centre inside the view.
     */
    private boolean constrained;
    /**
     * A locked view keeps the stickers' turn: the zoom icon only resizes.
     */
    private boolean locked;
    private float downX, downY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.GRAY);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons = icons;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnStickerEventListener(StickerEventListener stickerEventListener) {
        this.stickerEventListener = stickerEventListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Centres the sticker on the view, scaled down to fit if it is larger, and makes it current.
     */
    public void addSticker(Sticker sticker) {
        // Example in a 320 by 220 view: a 400 by 100 image gets min(1, 0.8, 2.2) = 0.8, is moved
        // to (-40, 60), then shrunk about (160, 110), giving an x span of 0 to 320. Before layout
        // the scale is 0, and the sticker cannot be hit.
        float scale = Math.min(1, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        sticker.getMatrix().setTranslate((getWidth() - sticker.getWidth()) / 2f, (getHeight() - sticker.getHeight()) / 2f);
        sticker.getMatrix().postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        stickers.add(sticker);
        // Selection is left as it was, so if another sticker was selected, the frame and icons
        // move to this one.
        currentSticker = sticker;
        stickerEventListener.onStickerAdded(sticker);
        invalidate();
    }

    /**
     * Drops the selection. The current sticker stays current.
     */
    public void deselectSticker() {
        if (selected) {
            selected = false;
            stickerEventListener.onStickerUnselected(currentSticker);
            invalidate();
        }
    }

    public void refreshSticker(Sticker sticker) {
        invalidate();
    }

    public void updateStickers() {
        invalidate();
    }

    public void resetView() {
        stickers.clear();
        currentSticker = null;
        selected = false;
        invalidate();
    }

    void removeCurrentSticker() {
        // Kept first because deselectSticker reports the current sticker; the listener hears
        // unselected before deleted, both with the removed sticker.
        Sticker sticker = currentSticker;
        deselectSticker();
        stickers.remove(sticker);
        currentSticker = null;
        stickerEventListener.onStickerDeleted(sticker);
        invalidate();
    }

    void flipCurrentSticker() {
        currentSticker.setMirrored(!currentSticker.isMirrored());
        stickerEventListener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /**
     * Scales the current sticker about its centre by how far the touch now lies from that centre,
     * against where it went down.
     */
    void zoomCurrentSticker(MotionEvent event) {
        float[] center = currentSticker.getCenter();
        // Example around centre (160, 110): a down at (210, 135) is 55.9 away and a move to (250,
        // 160) is 103.0 away, so the scale is 1.84 times the size at down.
        float scale = (float) (Math.hypot(event.getX() - center[0], event.getY() - center[1])
                / Math.hypot(downX - center[0], downY - center[1]));
        // Starting each move from the matrix at down keeps scale and turn relative to the
        // gesture's start instead of compounding; working about the centre keeps the centre fixed.
        currentSticker.getMatrix().set(downMatrix);
        currentSticker.getMatrix().postScale(scale, scale, center[0], center[1]);
        // The turn is the change in the touch's direction from the centre: moving from straight
        // right of it to straight below it gives 90 degrees, clockwise on screen.
        if (!locked)
            currentSticker.getMatrix().postRotate((float) Math.toDegrees(Math.atan2(event.getY() - center[1], event.getX() - center[0])
                    - Math.atan2(downY - center[1], downX - center[0])), center[0], center[1]);
    }

    void zoomFinished() {
        stickerEventListener.onStickerZoomFinished(currentSticker);
    }

    private StickerIcon findIcon(float x, float y) {
        // Icons exist only while a sticker is selected; the first icon in list order that holds
        // the point wins.
        if (selected)
            for (StickerIcon icon : icons)
                if (icon.contains(currentSticker, x, y))
                    return icon;
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Searches from the end of the list, which is drawn last and so lies on top, so a touch on
        // overlapping stickers takes the visible one.
        for (int i = stickers.size() - 1; i >= 0; i--)
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Taking only a down on an icon or sticker leaves every other gesture to the child views;
        // once taken, the rest of the gesture comes to onTouchEvent.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(event.getX(), event.getY()) != null || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentIcon = findIcon(x, y);
                // An icon hit wins over a sticker under it and keeps the current sticker. Only a
                // sticker hit selects, reporting touched down and then selected, even if the
                // sticker was already selected.
                if (currentIcon == null) {
                    Sticker sticker = findSticker(x, y);
                    // Returning false declines the gesture, so this view gets no more of its
                    // events.
                    if (sticker == null)
                        return false;
                    currentSticker = sticker;
                    selected = true;
                    stickerEventListener.onStickerTouchedDown(sticker);
                    stickerEventListener.onStickerSelected(sticker);
                }
                downX = x;
                downY = y;
                downMatrix.set(currentSticker.getMatrix());
                if (currentIcon != null)
                    currentIcon.getIconEvent().onActionDown(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (currentSticker != null) {
                    currentSticker.getMatrix().set(downMatrix);
                    // The offset is the total since down, not per move: a down at (100, 100) and a
                    // move to (130, 120) shift the sticker by (30, 20) from its start.
                    currentSticker.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        float[] center = currentSticker.getCenter();
                        // Clamps the centre to 0..width and 0..height: a centre dragged to x = -15
                        // is pushed back by 15 to x = 0.
                        currentSticker.getMatrix().postTranslate(Math.max(0, Math.min(getWidth(), center[0])) - center[0],
                                Math.max(0, Math.min(getHeight(), center[1])) - center[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null)
                    currentIcon.getIconEvent().onActionUp(this, event);
                else if (currentSticker != null)
                    stickerEventListener.onStickerDragFinished(currentSticker);
                currentIcon = null;
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers)
            sticker.draw(canvas);
        if (selected) {
            float[] c = currentSticker.getCorners();
            // Corners come as top left, top right, bottom left, bottom right, so the lines run TL,
            // TR, BR, BL and back, closing the outline even when the sticker is turned.
            canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                    c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, framePaint);
            for (StickerIcon icon : icons)
                icon.draw(canvas, currentSticker);
        }
    }
}
