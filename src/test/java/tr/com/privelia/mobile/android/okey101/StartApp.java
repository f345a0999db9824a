/*
 * Runs the app's start-up flow under Robolectric, in a landscape 800x480 dp configuration with
 * native graphics. The main looper is idled every 100 ms, up to 100 rounds (about ten seconds),
 * until the splash starts another activity. That activity is then built from the same intent, so
 * its extras carry over. Its decor view is drawn into a bitmap and written out as a PNG.
 */
package tr.com.privelia.mobile.android.okey101;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: launches the launcher activity in Robolectric, waits out
 * the splash, starts the activity the splash asks for (the host's part), prints it and saves a PNG
 * of its window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(Okey101Splash.class).setup();
        Intent next = null;
        // The loop ends as soon as an intent appears; if none does within 100 rounds, next stays
        // null.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        // Idling again lets work posted during setup run before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the w800dp-h480dp-land
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // This relative path resolves against the working directory, so the target folder must
        // already exist there.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 is passed, but PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On screen: " + activity.getClass().getName() + ", window saved as " + png.getAbsolutePath());
    }
}
