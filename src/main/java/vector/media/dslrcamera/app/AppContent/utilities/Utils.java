/*
 * Reads each camera's supported sizes and writes them as JSON strings for SharedPreferencesManager
 * to keep. It also parses those strings back into PictureSize lists and turns bitmaps. The four
 * getArr...Size methods only fix the camera id and whether video sizes are wanted.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Size lists are kept as JSON arrays of [width, height] pairs, e.g. [[640,480],[320,240]].
 */
public class Utils {

    /**
     * Turns the bitmap clockwise by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Width and height swap for 90 or 270, e.g. a 40 x 30 bitmap turned by 90 comes back 30 x
        // 40; filter true smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static String getArrPictureSizeBehind() {
        // Camera id 0, picture sizes.
        return getArrSize(0, false);
    }

    public static String getArrPictureSizeFront() {
        return getArrSize(1, false);
    }

    public static String getArrVideoSizeBehind() {
        return getArrSize(0, true);
    }

    public static String getArrVideoSizeFront() {
        return getArrSize(1, true);
    }

    /**
     * Opens the camera (back : 0 / front : 1) just long enough to read its sizes.
     */
    private static String getArrSize(int cameraId, boolean video) {
        // Camera.open fails if the camera is already open, so this must not run while the app
        // holds that camera.
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // The camera is released right after reading, which leaves it free for the caller to open;
        // the Parameters object stays usable.
        camera.release();
        // Picture sizes are the default list; the video branch replaces it.
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        if (video) {
            // A camera that lists no video sizes records at its preview sizes.
            sizes = parameters.getSupportedVideoSizes();
            if (sizes == null) {
                sizes = parameters.getSupportedPreviewSizes();
            }
        }
        JSONArray arr = new JSONArray();
        for (Camera.Size size : sizes) {
            // One [width, height] pair per size, in the order the camera lists them.
            arr.put(new JSONArray().put(size.width).put(size.height));
        }
        return arr.toString();
    }

    /**
     * Reads a list written by getArrSize(); an empty or broken string gives an empty list.
     */
    public static ArrayList<PictureSize> getArr(Context context, String json) {
        ArrayList<PictureSize> arr = new ArrayList<>();
        try {
            JSONArray sizes = new JSONArray(json);
            for (int i = 0; i < sizes.length(); i++) {
                JSONArray size = sizes.getJSONArray(i);
                // Index 0 is width and 1 is height. A bad entry ends the loop through the catch
                // and keeps the sizes read before it, e.g. [[640,480],[1]] gives one size.
                arr.add(new PictureSize(size.getInt(0), size.getInt(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }
}
