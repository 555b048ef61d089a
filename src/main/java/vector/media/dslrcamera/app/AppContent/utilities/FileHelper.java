/*
 * Static helper that compresses a bitmap into a file at a given path.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {

    /**
     * Writes the bitmap to the path as a JPEG file. A failure is only logged.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 100 is the top of the JPEG scale; try-with-resources closes the stream
            // whether or not compress succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
