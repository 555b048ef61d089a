/*
 * Checks that the photo screen's thumbnail does nothing before any photo exists. Once a saved path
 * points at a JPEG, the same tap starts ImageEditingActivity, which shows that image at its own
 * size. The photo is written by hand and its path stored under STRING_PATH_IMAGE, so no picture
 * needs to be taken; a second launch lets PictureActivity pick the path up.
 */
package vector.media.dslrcamera.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vector.media.dslrcamera.app.AppContent.activities.ImageEditingActivity;
import vector.media.dslrcamera.app.AppContent.activities.PictureActivity;
import vector.media.dslrcamera.app.AppContent.utilities.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vector.media.dslrcamera.app.CameraScreen.click;

/**
 * Native graphics make compress and decode produce real pixels and sizes, which the width and
 * height checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditingActivityTest {

    @Test
    public void thumbnailOpensTheLastPhotoInTheEditor() throws Exception {
        PictureActivity before = CameraScreen.start(2).get();
        click(before, R.id.img_thumbnail);
        // Nothing is stored yet, so the tap starts no activity.
        assertNull(shadowOf(before).getNextStartedActivity());

        File photo = new File(Environment.getExternalStorageDirectory(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // 40 x 30 and blank: only the size is checked later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The same key that PictureActivityTest reads the last photo's path from.
        PreferencesUtils.saveStringPreferences("STRING_PATH_IMAGE", photo.getPath(), before);
        // The first screen started before this path existed, so a second launch is used to pick it
        // up.
        PictureActivity after = CameraScreen.launch().get();
        click(after, R.id.img_thumbnail);
        Intent intent = shadowOf(after).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent, so the editor gets exactly what the tap sent.
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_editing)).getDrawable()).getBitmap();
        // 40 x 30 is the size of the file written above, so the image was neither turned nor
        // scaled on the way.
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }
}
