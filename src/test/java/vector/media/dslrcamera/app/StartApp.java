/*
 * Lets the main looper run queued work for five simulated seconds, then draws the camera screen's
 * window root into a bitmap so the PNG shows the screen after it has settled.
 */
package vector.media.dslrcamera.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as the launcher opens it, and writes a screenshot of the
 * camera screen to target/screenshot.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The class's NATIVE graphics mode makes draw produce real pixels; without it the canvas
     * records calls but the bitmap holds no drawn image.
     */
    @Test
    public void start() throws Exception {
        View screen = CameraScreen.start(2).get().getWindow().getDecorView();
        // The "Loading Ads.." dialog closes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Uses the laid-out size; a view still at zero width or height would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The relative path resolves against the working directory, which under mvn is the project
        // folder.
        File file = new File("target/screenshot.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality of 100.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the camera screen: " + file);
    }
}
