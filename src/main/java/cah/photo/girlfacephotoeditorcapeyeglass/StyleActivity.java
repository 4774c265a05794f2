/*
 * Lets the user lay cap, goggles and eye stickers over the cropped photo, then captures the
 * composite and moves on to EditorActivity. Tapping a bottom button sets the mode flags, swaps in
 * a fresh thumbnail list and calls loadAssets, which fills a horizontal list from folders under
 * the app's capeyeglassdata directory. Tapping a thumbnail decodes an image file and adds it to
 * the StickerView. Selecting a sticker shows the alpha SeekBar and a menu item that opens a color
 * palette; unselecting brings the asset list back. The static hasUnsavedChanges flag decides
 * whether back and Up leave for CropPhotoActivity at once or ask first through showDiscardDialog.
 */
package cah.photo.girlfacephotoeditorcapeyeglass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.ColorableSticker;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.DrawableSticker;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.Sticker;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.StickerDeleteHandler;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.StickerFlipHandler;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.StickerIcon;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.StickerView;
import cah.photo.girlfacephotoeditorcapeyeglass.StickerView.StickerZoomHandler;
import cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses.FontSpan;
import cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses.RecyclerItemTouchListener;
import cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses.ThumbnailAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the click listener for the three bottom category buttons; onClick tells them apart by
 * view id.
 */
public class StyleActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to "cap" or "goggles" by onClick and passed to loadAssets as the subfolder name; being
     * static, its value outlives this instance.
     */
    public static String selectedCategory;
    /**
     * Holds the snapshot of imageFrame taken by captureAndOpenEditor just before EditorActivity
     * starts; static, so it stays reachable after this activity finishes.
     */
    static Bitmap croppedBitmap;
    /**
     * Set true by any category button and by Continue, and set false after capture or discard;
     * back and Up read it. Being static, a new instance starts with whatever the last one left.
     */
    private static boolean hasUnsavedChanges;
    private ImageView eyeballButton;
    private ImageView capButton;
    private ImageView gogglesButton;
    private AdView adView;
    private ImageView userImageView;
    private ImageView closeAssetsButton;
    private ImageView closeColorButton;
    private ImageView closeSeekBarButton;
    private RelativeLayout recyclerContainer;
    private RelativeLayout imageFrame;
    private LinearLayout assetsLayout;
    private LinearLayout colorLayout;
    private LinearLayout seekBarLayout;
    private SeekBar alphaSeekBar;
    /**
     * One builder is reused by every call to showDiscardDialog, which sets the same message and
     * buttons on it each time.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Folder name used in eye mode, set to "eyeball" by the eye button.
     */
    public static String selectedEyeCategory;
    /**
     * Position of the last tapped thumbnail, or -1 for none; it is static, so onCreate and each
     * category switch reset it.
     */
    public static int selectedAssetIndex = -1;
    /**
     * Assigned in onCreateOptionsMenu; the sticker, photo-tap and thumbnail handlers that toggle
     * save_colormenu all depend on it being set by then.
     */
    Menu optionsMenu;
    RecyclerView assetsRecycler;
    RecyclerView colorRecycler;
    ThumbnailAdapter assetsAdapter;
    ColorAdapter colorAdapter;
    StickerView stickerView;
    SpannableString titleSpan;

    /**
     * Paths the thumbnail list shows and, outside eye mode, the files placed on the photo; each
     * category switch replaces it, and loadAssets only appends to it.
     */
    List<String> thumbnailPaths = new ArrayList<>();
    /**
     * Eye mode only: full-size image paths, matched by index with thumbnailPaths.
     */
    List<String> assetPaths = new ArrayList<>();
    /**
     * Palette colors resolved by showColorPalette; ColorAdapter reads it by position, so the order
     * of adds fixes which color each swatch applies.
     */
    List<Integer> colorValues = new ArrayList<>();
    List<String> colorValueStrings = new ArrayList<String>();
    public int lastSelectedIndex = -1;
    /**
     * Position of the last tapped swatch, -1 until one is tapped; ColorAdapter draws the selection
     * border on that row.
     */
    int selectedColorIndex = -1;
    /**
     * True only after the eye button; new stickers are mirrored while it is set.
     */
    boolean isEyeSticker = false;

    @SuppressLint({"ResourceAsColor", "WrongViewCast", "ResourceType"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_style);

        // Ads are initialized with the app id from resources before the banner asks for its first
        // ad.
        MobileAds.initialize(this, getString(R.string.app_id));
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        titleSpan = new SpannableString("Style");
        // The font span covers the whole title, from 0 to its length; EXCLUSIVE_EXCLUSIVE means
        // text added at either edge would not take the font.
        titleSpan.setSpan(new FontSpan(this, MainActivity.titleFont), 0, titleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(titleSpan);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dialogBuilder = new AlertDialog.Builder(this);
        capButton = findViewById(R.id.bottomimg_cap);
        capButton.setOnClickListener(this);
        gogglesButton = findViewById(R.id.bottomimg_goggles);
        gogglesButton.setOnClickListener(this);
        colorRecycler = findViewById(R.id.color_list_recycler);
        // Both lists stay hidden until a category button or a sticker event shows them.
        colorRecycler.setVisibility(View.INVISIBLE);
        assetsRecycler = findViewById(R.id.assets_list);
        assetsRecycler.setVisibility(View.INVISIBLE);

        stickerView = findViewById(R.id.sticker_view);
        recyclerContainer = findViewById(R.id.Relative_recycler);
        // Reset here because the static value survives from any earlier instance.
        selectedAssetIndex = -1;

        assetsRecycler.setHasFixedSize(false);
        // Both lists scroll sideways, one row of thumbnails or swatches.
        assetsRecycler.setLayoutManager(new LinearLayoutManager(StyleActivity.this, LinearLayoutManager.HORIZONTAL, false));
        colorRecycler.setHasFixedSize(false);
        colorRecycler.setLayoutManager(new LinearLayoutManager(StyleActivity.this, LinearLayoutManager.HORIZONTAL, false));


        // Each icon pairs a drawable with a handler, and the three are handed to the sticker view
        // together by setIcons.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_close), 0);
        deleteIcon.setIconEvent(new StickerDeleteHandler());
        StickerIcon zoomIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_zoom), 3);
        zoomIcon.setIconEvent(new StickerZoomHandler());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_flip), 1);
        flipIcon.setIconEvent(new StickerFlipHandler());


        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setConstrained(false);
        stickerView.setLocked(true);
        stickerView.setOnStickerEventListener(new StickerView.StickerEventListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // A new sticker starts fully opaque, matching the bar's maximum of 255.
                alphaSeekBar.setProgress(255);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

                // Runs after every drag so the view can update its stickers once the touch ends.
                stickerView.updateStickers();
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @SuppressLint({"WrongConstant", "RestrictedApi"})
            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerSelected(@NonNull Sticker sticker) {
                // On selection the asset and color lists hide, the alpha bar appears, and the
                // color menu item becomes available.
                assetsRecycler.setVisibility(View.INVISIBLE);
                seekBarLayout.setVisibility(View.VISIBLE);
                alphaSeekBar.setVisibility(View.VISIBLE);
                closeAssetsButton.setVisibility(View.INVISIBLE);
                colorRecycler.setVisibility(View.INVISIBLE);
                closeColorButton.setVisibility(View.INVISIBLE);
                assetsLayout.setVisibility(View.INVISIBLE);
                optionsMenu.findItem(R.id.save_colormenu).setVisible(true);

                // An alpha of 0 is shown as 255: 0 becomes 255, while 128 stays 128. If this
                // changes the bar's value, its listener writes it back to the current sticker, so
                // a zero-alpha sticker turns fully opaque.
                int alpha = stickerView.getCurrentSticker().getAlpha();
                if (alpha == 0)
                    alpha = 255;
                alphaSeekBar.setProgress(alpha);
                // Colorable stickers are set to red on selection, then refreshed and invalidated
                // so the change is drawn at once.
                if (sticker instanceof ColorableSticker) {
                    ((ColorableSticker) sticker).setColor(Color.RED);
                    stickerView.refreshSticker(sticker);
                    stickerView.invalidate();
                }

                stickerView.updateStickers();
            }

            @Override
            public void onStickerUnselected(@NonNull Sticker sticker) {
                // Unselecting reverses the selection layout: the asset list returns, the bar and
                // color item hide, and the styled title is restored.
                assetsRecycler.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.INVISIBLE);
                alphaSeekBar.setVisibility(View.INVISIBLE);
                closeAssetsButton.setVisibility(View.INVISIBLE);
                colorRecycler.setVisibility(View.INVISIBLE);
                closeColorButton.setVisibility(View.INVISIBLE);
                assetsLayout.setVisibility(View.INVISIBLE);
                optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
                getSupportActionBar().setTitle(titleSpan);
            }
        });

        // Thumbnail taps go through a touch listener on the list rather than through the adapter's
        // rows.
        assetsRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), assetsRecycler, new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    Bitmap bitmap;
                    // In eye mode the list shows thumbnails, but the full image is placed on the photo
                    if (isEyeMode) {
                        // Depends on assetPaths lining up with thumbnailPaths by index; if
                        // assetPaths is shorter, get throws and the catch below swallows it.
                        bitmap = BitmapFactory.decodeFile(assetPaths.get(position));
                    } else {
                        bitmap = BitmapFactory.decodeFile(thumbnailPaths.get(position));
                    }
                    // decodeFile gives null for a missing or unreadable file; then no sticker is
                    // added and the layout stays as it was.
                    if (bitmap != null) {
                        assetsRecycler.setHasFixedSize(true);
                        Drawable drawable = new BitmapDrawable(bitmap);
                        DrawableSticker sticker = new DrawableSticker(drawable);

                        // Eye stickers are mirrored; cap and goggles stickers are not.
                        if (isEyeSticker == true) {
                            sticker.setMirrored(true);
                        } else {
                            sticker.setMirrored(false);
                        }

                        // The sticker is deselected right after it is added, so the thumbnail list
                        // stays in place instead of the selection layout taking over.
                        stickerView.addSticker(sticker);
                        stickerView.deselectSticker();
                        assetsAdapter.notifyDataSetChanged();
                        assetsRecycler.setVisibility(View.VISIBLE);
                        seekBarLayout.setVisibility(View.GONE);
                        alphaSeekBar.setVisibility(View.INVISIBLE);
                        closeAssetsButton.setVisibility(View.VISIBLE);
                        colorRecycler.setVisibility(View.INVISIBLE);
                        closeColorButton.setVisibility(View.INVISIBLE);
                        assetsLayout.setVisibility(View.VISIBLE);
                        optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recorded even when decoding failed or threw.
                selectedAssetIndex = position;
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        initViews();
    }

    /**
     * Finds the remaining views and wires their listeners; onCreate calls it last. seekBarLayout
     * and colorLayout are assigned partway through, but the photo-tap listener reads them only on
     * a click, after this has finished.
     */
    private void initViews() {
        imageFrame = findViewById(R.id.frame_imageview);
        eyeballButton = findViewById(R.id.bottomimg_eyeball);
        eyeballButton.setOnClickListener(this);
        alphaSeekBar = findViewById(R.id.seekbar_size);
        // The bar runs from 0 to 255, the same range as the sticker alpha it controls.
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(255);
        userImageView = findViewById(R.id.userImageview);
        stickerView.deselectSticker();
        // Starts from an empty, unselected sticker view.
        stickerView.resetView();
        closeAssetsButton = findViewById(R.id.img_close_recycle);
        assetsLayout = findViewById(R.id.linear_assetsRecycler);

        closeAssetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets a plain string, so the title loses the custom font that titleSpan carries.
                getSupportActionBar().setTitle("Style");
                assetsLayout.setVisibility(View.GONE);
                eyeballButton.setImageResource(R.drawable.bottom_eyeball_unpresed);
                capButton.setImageResource(R.drawable.cap_unpresed);
                gogglesButton.setImageResource(R.drawable.goggles_unpresed);
            }
        });

        // Tapping the photo deselects the current sticker and closes the bar and color panels;
        // with no stickers it only closes the panels.
        userImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerView.getStickerCount() > 0) {
                    if (stickerView.getCurrentSticker() != null) {
                        stickerView.deselectSticker();

                        seekBarLayout.setVisibility(View.INVISIBLE);
                        colorLayout.setVisibility(View.GONE);
                        optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
                    }
                } else {
                    colorLayout.setVisibility(View.GONE);
                    seekBarLayout.setVisibility(View.INVISIBLE);
                }
            }
        });

        seekBarLayout = findViewById(R.id.linear_seekbar);
        seekBarLayout.setVisibility(View.INVISIBLE);
        colorLayout = findViewById(R.id.linear_colorLietRecycler);
        colorRecycler.setVisibility(View.INVISIBLE);
        closeColorButton = findViewById(R.id.img_close_colorrecycle);
        closeColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assetsLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
            }
        });
        closeSeekBarButton = findViewById(R.id.img_close_seekbar);
        closeSeekBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assetsLayout.setVisibility(View.INVISIBLE);
                colorLayout.setVisibility(View.INVISIBLE);
                seekBarLayout.setVisibility(View.INVISIBLE);
            }
        });


        // Shows the static image left by CropPhotoActivity when there is one; otherwise the view
        // keeps its layout image.
        if (CropPhotoActivity.croppedImage != null)
            userImageView.setImageBitmap(CropPhotoActivity.croppedImage);

        // Every change, whether from the user or from setProgress, sets the current sticker's
        // alpha and redraws the view.
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (stickerView != null) {
                    stickerView.getCurrentSticker().setAlpha(progress);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Appends to thumbnailPaths and never clears it, so callers swap in a fresh list first. In eye
     * mode, thumbnails come from eye_thumb and full images from the category folder, and the two
     * are paired by index. File.listFiles promises no order, so both listings are sorted by name,
     * and matching counts and names keep a thumbnail next to its own image.
     */
    private void loadAssets(String stickerType) {
        try {
            if (isEyeMode) {
                assetPaths.clear();
                assetPaths = new ArrayList<>();
                // The eye thumbnails always come from eye_thumb, whatever stickerType is.
                File eyeballThumbDir = new File(getFilesDir() + "/capeyeglassdata/eye_thumb");
                // listFiles returns null when the folder is missing or cannot be read; the null
                // checks then leave the list empty rather than throw.
                File[] thumbImg = eyeballThumbDir.listFiles();
                if (thumbImg != null) {
                    Arrays.sort(thumbImg);
                    for (int i = 0; i < thumbImg.length; i++) {
                        thumbnailPaths.add(thumbImg[i].getAbsolutePath());
                    }
                }
                File eyeballDir = new File(getFilesDir() + "/capeyeglassdata/" + stickerType);
                File[] imgs = eyeballDir.listFiles();
                if (imgs != null) {
                    Arrays.sort(imgs);
                    for (int i = 0; i < imgs.length; i++) {
                        assetPaths.add(imgs[i].getAbsolutePath());
                    }
                }
            } else {
                // Outside eye mode one folder supplies both the thumbnails and the images placed
                // on the photo, listed unsorted.
                File assetsDir = new File(getFilesDir() + "/capeyeglassdata/" + stickerType);
                File[] thumbImgAssets = assetsDir.listFiles();
                if (thumbImgAssets != null) {
                    for (int i = 0; i < thumbImgAssets.length; i++) {
                        thumbnailPaths.add(thumbImgAssets[i].getAbsolutePath());
                    }
                }
            }
            // Each call builds a new adapter over the current thumbnailPaths and installs it, so
            // later notifyDataSetChanged calls reach this adapter.
            assetsAdapter = new ThumbnailAdapter(this, thumbnailPaths);
            assetsRecycler.setAdapter(assetsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears and refills the palette on each call, so opening it again never adds duplicates; with
     * 24 adds below, positions 0 to 23 map to these colors in this order.
     */
    private void showColorPalette() {
        assetsLayout.setVisibility(View.INVISIBLE);
        colorLayout.setVisibility(View.VISIBLE);
        colorValues.clear();
        colorValues.add(getResources().getColor(R.color.color15));
        colorValues.add(getResources().getColor(R.color.color17));
        colorValues.add(getResources().getColor(R.color.color19));
        colorValues.add(getResources().getColor(R.color.color20));
        colorValues.add(getResources().getColor(R.color.color21));
        colorValues.add(getResources().getColor(R.color.color5));
        colorValues.add(getResources().getColor(R.color.color7));
        colorValues.add(getResources().getColor(R.color.color9));
        colorValues.add(getResources().getColor(R.color.color10));
        colorValues.add(getResources().getColor(R.color.color22));
        colorValues.add(getResources().getColor(R.color.color23));
        colorValues.add(getResources().getColor(R.color.color25));
        colorValues.add(getResources().getColor(R.color.color1));
        colorValues.add(getResources().getColor(R.color.color26));
        colorValues.add(getResources().getColor(R.color.color11));
        colorValues.add(getResources().getColor(R.color.color27));
        colorValues.add(getResources().getColor(R.color.color28));
        colorValues.add(getResources().getColor(R.color.color3));
        colorValues.add(getResources().getColor(R.color.color13));
        colorValues.add(getResources().getColor(R.color.color18));
        colorValues.add(getResources().getColor(R.color.color24));
        colorValues.add(getResources().getColor(R.color.color16));
        colorValues.add(getResources().getColor(R.color.color8));
        colorValues.add(getResources().getColor(R.color.color2));
        colorValueStrings.add(String.valueOf(colorValues));
        // A new adapter is built on each opening, over the refilled colorValues.
        colorAdapter = new ColorAdapter(this, colorValues);
        colorRecycler.setAdapter(colorAdapter);
        assetsAdapter.notifyDataSetChanged();
    }

    private void captureAndOpenEditor() {
        // The drawing cache yields a bitmap of the frame with the photo and stickers drawn
        // together.
        imageFrame.setDrawingCacheEnabled(true);

        // createBitmap copies the cache, and the copy is what survives once the cache is switched
        // off on the next line and its bitmap released.
        croppedBitmap = Bitmap.createBitmap(imageFrame.getDrawingCache());
        imageFrame.setDrawingCacheEnabled(false);
        // Cleared so the flag does not prompt a discard dialog after the result has been passed
        // on.
        hasUnsavedChanges = false;
        startActivity(new Intent(this, EditorActivity.class));
        finish();
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Yes or Continue. Yes clears the flag,
     * returns to CropPhotoActivity with CLEAR_TOP and NEW_TASK, sets RESULT_CANCELED and finishes;
     * Continue keeps the flag set.
     */
    protected void showDiscardDialog() {
        dialogBuilder.setMessage("Do you want to discard changes?")
                .setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hasUnsavedChanges = false;
                Intent intent = new Intent(StyleActivity.this, CropPhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                setResult(RESULT_CANCELED);
                finish();
            }
        }).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hasUnsavedChanges = true;
                dialogBuilder.create().dismiss();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * With nothing changed, back goes straight to CropPhotoActivity; otherwise it asks first. The
     * Up button in onOptionsItemSelected follows the same path.
     */
    @Override
    public void onBackPressed() {
        if (!hasUnsavedChanges) {
            Intent intent = new Intent(this, CropPhotoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            hasUnsavedChanges = false;
            setResult(RESULT_CANCELED);
            finish();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * True only in eye mode; it decides which lists loadAssets fills and which list a thumbnail
     * tap decodes from.
     */
    boolean isEyeMode;

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.bottomimg_cap:
                isEyeMode = false;
                isEyeSticker = false;
                seekBarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                hasUnsavedChanges = true;
                lastSelectedIndex = -1;
                // A fresh list replaces the old one because loadAssets only appends; without it,
                // switching categories would pile new thumbnails onto the old ones.
                if (thumbnailPaths != null) {
                    selectedCategory = "";
                    thumbnailPaths = new ArrayList<>();
                }

                selectedAssetIndex = -1;
                getSupportActionBar().setTitle("Cap");
                capButton.setImageResource(R.drawable.cap_presed);
                eyeballButton.setImageResource(R.drawable.bottom_eyeball_unpresed);
                gogglesButton.setImageResource(R.drawable.goggles_unpresed);

                selectedCategory = "cap";
                // loadAssets installs a new assetsAdapter, so the notify call below reaches the
                // list now shown.
                loadAssets(selectedCategory);
                assetsLayout.setVisibility(View.VISIBLE);
                assetsRecycler.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.VISIBLE);
                closeAssetsButton.setVisibility(View.VISIBLE);

                assetsAdapter.notifyDataSetChanged();
                break;

            case R.id.bottomimg_goggles:
                isEyeMode = false;
                isEyeSticker = false;
                seekBarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                hasUnsavedChanges = true;
                lastSelectedIndex = -1;
                if (thumbnailPaths != null) {
                    selectedCategory = "";
                    thumbnailPaths = new ArrayList<>();
                }
                getSupportActionBar().setTitle("Glass");
                gogglesButton.setImageResource(R.drawable.goggles_presed);
                eyeballButton.setImageResource(R.drawable.bottom_eyeball_unpresed);
                capButton.setImageResource(R.drawable.cap_unpresed);
                selectedCategory = "goggles";
                selectedAssetIndex = -1;
                loadAssets(selectedCategory);
                assetsLayout.setVisibility(View.VISIBLE);
                assetsRecycler.setVisibility(View.VISIBLE);

                closeAssetsButton.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.VISIBLE);
                assetsAdapter.notifyDataSetChanged();
                break;

            // Eye mode sets both flags, so taps decode from assetPaths and the new stickers are
            // mirrored.
            case R.id.bottomimg_eyeball:
                isEyeMode = true;
                isEyeSticker = true;
                seekBarLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                if (thumbnailPaths != null) {
                    selectedEyeCategory = "";
                    thumbnailPaths = new ArrayList<>();
                }
                getSupportActionBar().setTitle("Eye");
                eyeballButton.setImageResource(R.drawable.bottom_eyeball_presed);
                capButton.setImageResource(R.drawable.cap_unpresed);
                gogglesButton.setImageResource(R.drawable.goggles_unpresed);
                hasUnsavedChanges = true;
                selectedAssetIndex = -1;

                selectedEyeCategory = "eyeball";

                // Loads thumbnails from eye_thumb and full images from the eyeball folder, both
                // sorted by name.
                loadAssets(selectedEyeCategory);
                assetsLayout.setVisibility(View.VISIBLE);

                assetsRecycler.setVisibility(View.VISIBLE);
                closeAssetsButton.setVisibility(View.VISIBLE);
                assetsLayout.setVisibility(View.VISIBLE);
                break;

            default:
                // Other views return before the container is shown below.
                return;
        }
        // Reached only by the three category buttons, each of which makes the list container
        // visible.
        recyclerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that other handlers can show and hide items; the color and rotate items start
        // hidden, and the color item is shown while a sticker is selected.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.crop_image_menu, optionsMenu);
        optionsMenu.findItem(R.id.save_colormenu).setVisible(false);
        optionsMenu.findItem(R.id.save_rotateImage).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.crop_image_menu_crop) {
            // The sticker is deselected before the frame is captured, so the snapshot is taken
            // with no sticker selected.
            stickerView.deselectSticker();
            captureAndOpenEditor();
            return true;
        }

        // Hides the asset and alpha panels, shows the color list with its close button, and fills
        // the palette.
        if (id == R.id.save_colormenu) {
            assetsLayout.setVisibility(View.INVISIBLE);
            colorRecycler.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.INVISIBLE);
            closeColorButton.setVisibility(View.VISIBLE);
            showColorPalette();
            return true;
        }

        // Up takes the same path as onBackPressed.
        if (id == android.R.id.home) {
            if (!hasUnsavedChanges) {
                Intent intent = new Intent(this, CropPhotoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                hasUnsavedChanges = false;
                setResult(RESULT_CANCELED);
                finish();
            } else {
                showDiscardDialog();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the palette as swatches and marks the one at selectedColorIndex, a field of the
     * activity; a tap records the new index and rebinds every row.
     */
    private class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        /**
         * Holds the list passed in, which showColorPalette passes as colorValues itself.
         */
        List<Integer> colors;
        private Context context;

        public ColorAdapter(Context context, List<Integer> colorList) {
            this.context = context;
            this.colors = colorList;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            LinearLayout colorSwatch;
            private CardView colorCard;

            public ColorViewHolder(View view) {
                super(view);
                colorCard = view.findViewById(R.id.color_item);
                colorSwatch = view.findViewById(R.id.color_linear);
            }
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_row, parent, false);
            return new ColorViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, final int position) {
            // Holders are recycled, so every bind sets the swatch background either way; otherwise
            // a reused row could keep an old border.
            holder.colorCard.setBackgroundColor(colors.get(position));
            if (selectedColorIndex == position) {
                holder.colorSwatch.setBackgroundResource(R.drawable.border_selected);
            } else {
                holder.colorSwatch.setBackgroundColor(Color.TRANSPARENT);
            }

            // A new listener is set on each bind and captures that row's position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stickerView.getCurrentSticker() != null) {
                        stickerView.deselectSticker();

                        // Tint the sticker image with the chosen color
                        int colorValue = colorValues.get(position);
                        // MULTIPLY multiplies each channel by the chosen color, so with pure red
                        // (255, 0, 0) a white pixel becomes red and a black pixel stays black.
                        stickerView.getCurrentSticker().getDrawable().setColorFilter(colorValue, PorterDuff.Mode.MULTIPLY);
                    }

                    selectedColorIndex = position;
                    // Rebinding every row clears the old border and draws the new one.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
