/*
 * Displays a bitmap handed over through a static field of PictureActivity, not through the intent;
 * onCreate reads it once, so the screen shows whatever that field holds when it is created.
 */
package vector.media.dslrcamera.app.AppContent.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import vector.media.dslrcamera.app.R;

/**
 * Shows the last photo (PictureActivity.Bitmapthumb) full screen.
 */
public class ImageEditingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below finds no view.
        setContentView(R.layout.activity_image_editing);
        ((ImageView) findViewById(R.id.img_editing)).setImageBitmap(PictureActivity.Bitmapthumb);
    }
}
