/*
 * Runs the app's flows end to end in Robolectric with real pixels. Each test starts the launcher,
 * answers its image request with a generated photo, opens the screen that answer starts, and
 * drives it with taps, drags, clicks and menu actions. Results are checked through what a user
 * sees, such as visibility, titles, backgrounds and centre pixels, and through the static fields
 * the screens share. The helpers build on each other: openStyle needs launch, and addCap needs
 * openStyle.
 */
package cah.photo.girlfacephotoeditorcapeyeglass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.Sticker;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.StickerView;
import cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses.FontSpan;

/**
 * The jobs of the app, run as a user runs them: the launcher is answered with a photo, and the
 * style screen that it opens is used by touch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StyleScreenTest {
    /**
     * The expected centre pixel of a category button while its panel is open; openCategory
     * compares against it.
     */
    private static final int PRESSED = 0xFFFF9800;
    private CropPhotoActivity crop;
    /**
     * The image request the launcher started, already popped from its started intents, so later
     * pops see only what follows it.
     */
    private Intent pick;
    private StyleActivity style;
    private StickerView stickerView;

    /**
     * Static fields can outlive one test's activities, so the unsaved-changes flag, which decides
     * whether back asks first, is set false before each launch. The back test calls this again
     * mid-test to get a fresh launcher.
     */
    @Before
    public void launch() throws Exception {
        Field hasUnsavedChanges = StyleActivity.class.getDeclaredField("hasUnsavedChanges");
        hasUnsavedChanges.setAccessible(true);
        hasUnsavedChanges.set(null, false);
        // setup runs onCreate, which copies the assets and starts the image request.
        crop = Robolectric.buildActivity(CropPhotoActivity.class).setup().get();
        pick = shadowOf(crop).getNextStartedActivity();
    }

    /**
     * Writes a 200 by 300 solid blue PNG, or text bytes that no decoder reads, to the same cache
     * file each time.
     */
    private File photo(boolean readable) throws Exception {
        File file = new File(crop.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            if (readable)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            else
                out.write("not an image".getBytes());
        }
        return file;
    }

    private void openStyle() throws Exception {
        // Answers the request with the photo's file URI and expects the launcher to start
        // StyleActivity, which is then run with that same intent.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(true))));
        Intent started = shadowOf(crop).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), started.getComponent().getClassName());
        style = Robolectric.buildActivity(StyleActivity.class, started).setup().get();
        stickerView = style.findViewById(R.id.sticker_view);
    }

    private Toolbar bar() {
        // The action bar is a Toolbar under appcompat's action_bar id; the title and menu are read
        // from it.
        return style.findViewById(androidx.appcompat.R.id.action_bar);
    }

    private Menu menu() {
        return bar().getMenu();
    }

    private boolean shown(int id) {
        // Only VISIBLE counts as shown; GONE and INVISIBLE both read as hidden.
        return style.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int centerPixel(Drawable drawable) {
        // Assumes a BitmapDrawable and samples the pixel at its middle.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int pixel(int imageViewId) {
        return centerPixel(((ImageView) style.findViewById(imageViewId)).getDrawable());
    }

    private void touch(View view, float[]... points) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is a down, the last an up and the rest are moves; two points make a
            // tap, three a drag, and a single point only a down.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events of one call share a single time stamp.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, points[i][0], points[i][1], 0));
        }
        // Runs whatever the gesture posted to the main thread before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(View view, float x, float y) {
        touch(view, new float[]{x, y}, new float[]{x, y});
    }

    private RecyclerView list(int id) {
        return style.findViewById(id);
    }

    private void tapItem(int listId, int position) {
        View item = list(listId).getChildAt(position);
        // Child index equals adapter position only while the list is unscrolled; the point is the
        // item's middle, with y measured from the list's top.
        tap(list(listId), item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f);
    }

    private void click(int id) {
        // Idles after the click so posted work finishes first.
        style.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] names(List<String> paths) {
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = new File(paths.get(i)).getName();
        Arrays.sort(names);
        return names;
    }

    private String[] folder(String name) {
        // Reads the copied folder in app storage, the tree the launcher made from the assets.
        String[] files = new File(style.getFilesDir(), "capeyeglassdata/" + name).list();
        Arrays.sort(files);
        return files;
    }

    /**
     * Taps a category button and checks the title, that the button is pressed and that the list
     * holds exactly the files of the folder.
     */
    private void openCategory(int buttonId, String title, String folder) {
        click(buttonId);
        assertEquals(title, bar().getTitle().toString());
        assertEquals(PRESSED, pixel(buttonId));
        assertArrayEquals(folder(folder), names(style.thumbnailPaths));
    }

    private Sticker addCap() {
        // Opens the cap list and taps its first thumbnail; the new sticker is current but not
        // selected.
        click(R.id.bottomimg_cap);
        tapItem(R.id.assets_list, 0);
        return stickerView.getCurrentSticker();
    }

    private float[] corner(Sticker sticker, int corner) {
        float[] corners = sticker.getCorners();
        // Uses StickerIcon's corner numbering, so corner n is where an icon of gravity n sits.
        return new float[]{corners[corner * 2], corners[corner * 2 + 1]};
    }

    @Test
    public void startAsksForPhotoPutsDataInPlaceAndOpensStyleScreen() throws Exception {
        // launch already popped this intent; the request asks any app for content of image type.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        openStyle();
        for (String name : new String[]{"cap", "goggles", "eyeball", "eye_thumb"})
            assertTrue(folder(name).length >= 2);
        // The picked blue photo fills the centre of the photo view's bitmap.
        assertEquals(Color.BLUE, pixel(R.id.userImageview));
    }

    @Test
    public void cancelledOrUnreadablePickOpensNothing() throws Exception {
        // Neither a cancel with no data nor a file that will not decode may start a screen.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(false))));
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void styleScreenShowsTitleInFontAndDoneOnly() throws Exception {
        openStyle();
        assertEquals("Style", bar().getTitle().toString());
        // One FontSpan covers characters 0 to 5, the whole five-letter title.
        assertEquals(1, ((Spanned) bar().getTitle()).getSpans(0, 5, FontSpan.class).length);
        // Before any sticker is selected, only the done item shows.
        assertTrue(menu().findItem(R.id.crop_image_menu_crop).isVisible());
        assertFalse(menu().findItem(R.id.save_colormenu).isVisible());
        assertFalse(menu().findItem(R.id.save_rotateImage).isVisible());
        assertNotNull(style.findViewById(R.id.adView));
    }

    @Test
    public void capAndGogglesButtonsListTheirFolders() throws Exception {
        openStyle();
        openCategory(R.id.bottomimg_cap, "Cap", "cap");
        // Every thumbnail is laid out as a child at once, so the child count matches the folder.
        assertEquals(folder("cap").length, list(R.id.assets_list).getChildCount());
        assertTrue(shown(R.id.linear_assetsRecycler) && shown(R.id.img_close_recycle));

        openCategory(R.id.bottomimg_goggles, "Glass", "goggles");
        // Opening another category releases the previous button.
        assertFalse(pixel(R.id.bottomimg_cap) == PRESSED);
    }

    @Test
    public void eyeThumbnailPlacesEyeballImageMirrored() throws Exception {
        openStyle();
        // The Eye button lists eye_thumb files, but a tap places the eyeball file of the same
        // name, mirrored, as the loop checks for two positions.
        openCategory(R.id.bottomimg_eyeball, "Eye", "eye_thumb");
        for (int position = 0; position < 2; position++) {
            tapItem(R.id.assets_list, position);
            Bitmap placed = ((BitmapDrawable) stickerView.getCurrentSticker().getDrawable()).getBitmap();
            Bitmap eyeball = BitmapFactory.decodeFile(style.getFilesDir() + "/capeyeglassdata/eyeball/" + new File(style.thumbnailPaths.get(position)).getName());
            // sameAs compares size and pixels, so the placed image is the decoded eyeball file.
            assertTrue(eyeball.sameAs(placed));
            assertTrue(stickerView.getCurrentSticker().isMirrored());
        }
    }

    @Test
    public void tappedThumbnailBecomesOneUnselectedSticker() throws Exception {
        openStyle();
        // An empty file that no decoder reads, made before the cap list opens; the lookup below
        // needs the list to include it.
        File broken = new File(style.getFilesDir(), "capeyeglassdata/cap/broken.png");
        new FileOutputStream(broken).close();
        click(R.id.bottomimg_cap);
        tapItem(R.id.assets_list, style.thumbnailPaths.indexOf(broken.getAbsolutePath()));
        // Tapping an undecodable thumbnail adds nothing.
        assertEquals(0, stickerView.getStickerCount());

        tapItem(R.id.assets_list, style.thumbnailPaths.indexOf(style.getFilesDir() + "/capeyeglassdata/cap/cap1.png"));
        assertEquals(1, stickerView.getStickerCount());
        // A plain thumbnail adds one sticker, not mirrored and left unselected: no slider, no
        // colour item, and the list stays open.
        assertFalse(stickerView.getCurrentSticker().isMirrored());
        assertFalse(shown(R.id.linear_seekbar));
        assertTrue(shown(R.id.linear_assetsRecycler));
        assertFalse(menu().findItem(R.id.save_colormenu).isVisible());
    }

    @Test
    public void thumbnailMarkFollowsTapAndTapBetweenItemsReportsNothing() throws Exception {
        openStyle();
        click(R.id.bottomimg_cap);
        RecyclerView assets = list(R.id.assets_list);
        // A tap at the list's top right corner lands on no item, so the index stays -1 and no
        // sticker is added.
        tap(assets, assets.getWidth() - 1, 1);
        assertEquals(-1, StyleActivity.selectedAssetIndex);
        assertEquals(0, stickerView.getStickerCount());
        tapItem(R.id.assets_list, 0);
        // A short clock advance between the taps; both must count as single taps, and the second
        // moves the mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tapItem(R.id.assets_list, 1);
        assertEquals(1, StyleActivity.selectedAssetIndex);
        // The marked row's border background is a BitmapDrawable; an unmarked row's transparent
        // colour is not.
        assertTrue(assets.getChildAt(1).getBackground() instanceof BitmapDrawable);
        assertFalse(assets.getChildAt(0).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void stickerIsSelectedDraggedZoomedFlippedAndDeleted() throws Exception {
        openStyle();
        Sticker sticker = addCap();
        float[] center = sticker.getCenter();
        // Down on the centre, move by (30, 20), lift: the sticker is selected and its centre ends
        // exactly 30 and 20 further on.
        touch(stickerView, center, new float[]{center[0] + 30, center[1] + 20}, new float[]{center[0] + 30, center[1] + 20});
        assertTrue(shown(R.id.linear_seekbar));
        // A selected sticker shows the slider at 255, its full-opacity value, along with the
        // colour item.
        assertEquals(255, ((SeekBar) style.findViewById(R.id.seekbar_size)).getProgress());
        assertTrue(menu().findItem(R.id.save_colormenu).isVisible());
        assertEquals(center[0] + 30, sticker.getCenter()[0], 0.01);
        assertEquals(center[1] + 20, sticker.getCenter()[1], 0.01);

        // The top edge's width before zooming, taken from the top corners' x.
        float width = sticker.getCorners()[2] - sticker.getCorners()[0];
        float[] zoom = corner(sticker, 3);
        // Drags the bottom right icon, corner 3, outward by (40, 25); the top edge must widen by
        // more than 30 percent.
        touch(stickerView, zoom, new float[]{zoom[0] + 40, zoom[1] + 25}, new float[]{zoom[0] + 40, zoom[1] + 25});
        assertTrue(sticker.getCorners()[2] - sticker.getCorners()[0] > width * 1.3);

        float[] flip = corner(sticker, 1);
        // Corner 1, the top right icon, flips the sticker.
        tap(stickerView, flip[0], flip[1]);
        assertTrue(sticker.isMirrored());

        float[] delete = corner(sticker, 0);
        // Corner 0, the top left icon, deletes it: no stickers and no current one remain, and the
        // slider hides.
        tap(stickerView, delete[0], delete[1]);
        assertEquals(0, stickerView.getStickerCount());
        assertNull(stickerView.getCurrentSticker());
        assertFalse(shown(R.id.linear_seekbar));
    }

    @Test
    public void sliderSetsStickerAlpha() throws Exception {
        openStyle();
        Sticker sticker = addCap();
        tap(stickerView, sticker.getCenter()[0], sticker.getCenter()[1]);
        ((SeekBar) style.findViewById(R.id.seekbar_size)).setProgress(0);
        // A slider at 0 sets alpha 0, and drawing the view then shows the blue photo through the
        // sticker's centre.
        assertEquals(0, sticker.getAlpha());
        Bitmap screen = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        stickerView.draw(new Canvas(screen));
        assertEquals(Color.BLUE, screen.getPixel((int) sticker.getCenter()[0], (int) sticker.getCenter()[1]));
    }

    @Test
    public void colorSwatchIsMarkedAndTintsSticker() throws Exception {
        openStyle();
        Sticker sticker = addCap();
        tap(stickerView, sticker.getCenter()[0], sticker.getCenter()[1]);
        // The colour item, shown while a sticker is selected, opens a list of 24 swatches.
        menu().performIdentifierAction(R.id.save_colormenu, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colors = list(R.id.color_list_recycler);
        assertEquals(24, colors.getAdapter().getItemCount());
        assertTrue(shown(R.id.linear_colorLietRecycler));
        // The third swatch, index 2, must tint with color19 in MULTIPLY mode and take the mark
        // from the others.
        colors.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int color19 = style.getResources().getColor(R.color.color19);
        assertEquals(new PorterDuffColorFilter(color19, PorterDuff.Mode.MULTIPLY), sticker.getDrawable().getColorFilter());
        assertTrue(colors.getChildAt(2).getBackground() instanceof BitmapDrawable);
        assertFalse(colors.getChildAt(1).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void closeButtonsAndPhotoTapHidePanels() throws Exception {
        openStyle();
        click(R.id.bottomimg_cap);
        // Closing the list hides it, restores the Style title and releases the cap button.
        click(R.id.img_close_recycle);
        assertEquals(View.GONE, style.findViewById(R.id.linear_assetsRecycler).getVisibility());
        assertEquals("Style", bar().getTitle().toString());
        assertFalse(pixel(R.id.bottomimg_cap) == PRESSED);

        Sticker sticker = addCap();
        tap(stickerView, sticker.getCenter()[0], sticker.getCenter()[1]);
        // A tap at (2, 2), off the sticker, goes on to the photo and hides the slider and colour
        // item.
        tap(stickerView, 2, 2);
        assertFalse(shown(R.id.linear_seekbar));
        assertFalse(menu().findItem(R.id.save_colormenu).isVisible());

        // Each panel's own close button hides it: the colour list here, and the slider after the
        // sticker is selected again.
        menu().performIdentifierAction(R.id.save_colormenu, 0);
        click(R.id.img_close_colorrecycle);
        assertFalse(shown(R.id.linear_colorLietRecycler));
        tap(stickerView, sticker.getCenter()[0], sticker.getCenter()[1]);
        click(R.id.img_close_seekbar);
        assertFalse(shown(R.id.linear_seekbar));
    }

    @Test
    public void doneCapturesPhotoWithStickerAndOpensEditor() throws Exception {
        openStyle();
        Sticker sticker = addCap();
        float[] center = sticker.getCenter();
        // Done captures the frame holding the photo and stickers: it has the frame's size, with
        // the sticker's middle pixel at the sticker's centre.
        menu().performIdentifierAction(R.id.crop_image_menu_crop, 0);
        View frame = style.findViewById(R.id.frame_imageview);
        assertEquals(frame.getWidth(), StyleActivity.croppedBitmap.getWidth());
        assertEquals(frame.getHeight(), StyleActivity.croppedBitmap.getHeight());
        assertEquals(centerPixel(sticker.getDrawable()), StyleActivity.croppedBitmap.getPixel((int) center[0], (int) center[1]));
        // Done finishes the style screen and starts the editor, which shows the very same bitmap
        // object.
        assertTrue(style.isFinishing());
        Intent started = shadowOf(style).getNextStartedActivity();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, started).setup().get();
        ImageView shown = (ImageView) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == StyleActivity.croppedBitmap);
    }

    @Test
    public void backLeavesDirectlyOnlyWithoutChanges() throws Exception {
        openStyle();
        // With nothing changed, back returns straight to the launcher activity and finishes.
        style.onBackPressed();
        assertEquals(CropPhotoActivity.class.getName(), shadowOf(style).getNextStartedActivity().getComponent().getClassName());
        assertTrue(style.isFinishing());

        // A fresh launch resets the flag; opening a category then counts as a change.
        launch();
        openStyle();
        click(R.id.bottomimg_cap);
        style.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Home asks first, and the negative button only closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(style.isFinishing());
        // Back asks too, and the positive button leaves for the launcher activity.
        style.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CropPhotoActivity.class.getName(), shadowOf(style).getNextStartedActivity().getComponent().getClassName());
        assertTrue(style.isFinishing());
    }
}
