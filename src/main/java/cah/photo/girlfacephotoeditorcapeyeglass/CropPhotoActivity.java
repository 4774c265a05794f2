/*
 * Starts the app by copying the bundled capeyeglassdata asset tree into app storage and then
 * asking another app for an image. When that request returns a readable image, the decoded bitmap
 * is put in the static croppedImage field before StyleActivity starts, so the new screen can read
 * it there. A cancelled, empty or undecodable answer starts nothing.
 */
package cah.photo.girlfacephotoeditorcapeyeglass;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher. It puts the bundled sticker data in place, asks for a photo and opens the style
 * screen with it.
 */
public class CropPhotoActivity extends AppCompatActivity {
    /**
     * Request code that ties the picker's answer to this request in onActivityResult.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * The photo that StyleActivity shows.
     */
    public static Bitmap croppedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on each create, before the picker opens, and rewrites every file it copies.
        copyAssets("capeyeglassdata");
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PHOTO);
    }

    /**
     * Copies an asset file, or a folder with all it holds, to the same path under getFilesDir().
     */
    private void copyAssets(String path) {
        try {
            // A folder lists its entries and a file lists none, so an empty array marks a leaf to
            // copy. Each call has its own catch, so an entry that fails does not stop its siblings
            // from copying.
            String[] names = getAssets().list(path);
            for (String name : names)
                copyAssets(path + "/" + name);
            if (names.length > 0)
                return;
            File file = new File(getFilesDir(), path);
            file.getParentFile().mkdirs();
            try (InputStream in = getAssets().open(path); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int count; (count = in.read(buffer)) > 0; )
                    out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
            return;
        Bitmap photo = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            photo = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photo != null) {
            croppedImage = photo;
            startActivity(new Intent(this, StyleActivity.class));
        }
    }
}
