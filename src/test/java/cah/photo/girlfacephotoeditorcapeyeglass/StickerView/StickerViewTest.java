/*
 * Checks Sticker hit testing against worked coordinates, and checks StickerView's touch taking and
 * listener reports by recording each listener call's name through a Proxy.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.StickerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    /**
     * A 100 by 50 image; JUnit builds a new test instance for each test, so every test starts with
     * a fresh matrix.
     */
    private final Sticker sticker = new DrawableSticker(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)));

    private boolean touch(StickerView view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    @Test
    public void hitTestFollowsMoveScaleAndMirror() {
        // Scaling by 2 and then moving by (30, 40) covers 30..230 by 40..140; mirroring flips
        // inside that box, so hits are unchanged.
        sticker.getMatrix().postScale(2, 2);
        sticker.getMatrix().postTranslate(30, 40);
        sticker.setMirrored(true);
        assertTrue(sticker.contains(35, 45));
        assertTrue(sticker.contains(225, 135));
        // (25, 90) maps back to x = -2.5, left of the image, and (120, 145) maps to y = 52.5,
        // below its height of 50.
        assertFalse(sticker.contains(25, 90));
        assertFalse(sticker.contains(120, 145));
    }

    @Test
    public void onlyTouchesOnStickersAreTakenAndDeselectReportsOnlyASelection() {
        List<String> calls = new ArrayList<>();
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.setOnStickerEventListener((StickerView.StickerEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{StickerView.StickerEventListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        // Laid out first so addSticker centres the sticker at scale 1, covering 110..210 by
        // 85..135: (160, 110) is its centre and (5, 5) misses.
        view.layout(0, 0, 320, 220);
        view.addSticker(sticker);
        view.deselectSticker();
        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 5, 5));
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 160, 110));
        touch(view, MotionEvent.ACTION_UP, 160, 110);
        view.deselectSticker();
        view.deselectSticker();
        // The first deselect, the second deselect and the down at (5, 5) add nothing to the list.
        assertEquals(Arrays.asList("onStickerAdded", "onStickerTouchedDown", "onStickerSelected", "onStickerDragFinished",
                "onStickerUnselected"), calls);
        assertEquals(sticker, view.getCurrentSticker());
    }
}
