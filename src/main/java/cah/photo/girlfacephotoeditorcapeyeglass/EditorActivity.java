/*
 * Builds its screen in code as a single ImageView showing StyleActivity.croppedBitmap, so that
 * static field must be set before this activity starts.
 */
package cah.photo.girlfacephotoeditorcapeyeglass;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the picture that the style screen composed.
 */
public class EditorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(StyleActivity.croppedBitmap);
        setContentView(imageView);
    }
}
