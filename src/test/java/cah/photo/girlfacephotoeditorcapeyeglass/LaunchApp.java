/*
 * Drives the real app flow in Robolectric. It launches the package's launcher activity and takes
 * the image request that launch started. It answers that request with the file named by the photo
 * property, then launches whatever activity the answer started and draws its decor view into a
 * PNG. NATIVE graphics mode makes decoding and drawing produce real pixels.
 */
package cah.photo.girlfacephotoeditorcapeyeglass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, not a test: launches the manifest's launcher activity,
 * answers its photo request with the image file that -Dphoto names (the gallery's part) and saves
 * the screen that opens to target/style-screen.png. Run: mvn -B test -Dtest=LaunchApp -Dphoto=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private static Activity start(Intent intent) throws Exception {
        // Launches the class the intent names through create, start and resume, so only intents
        // with a component set work.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity launcher = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The first intent the launcher started is the image request; it is answered with the
        // request code it carries.
        Intent pick = shadowOf(launcher).getNextStartedActivity();
        shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(System.getProperty("photo")))));
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        // Null means the launcher started nothing, because the file did not decode.
        if (opened == null)
            throw new IllegalArgumentException("The app could not read " + System.getProperty("photo") + " as an image");
        View screen = start(opened).getWindow().getDecorView();
        // The decor view was laid out during setup, so its size is the screen's.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/style-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen of " + opened.getComponent().getShortClassName() + " to target/style-screen.png");
    }
}
