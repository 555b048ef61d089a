/*
 * A plain SurfaceView subclass; the activities only fetch its holder to show the preview.
 */
package vector.media.dslrcamera.app.AppContent.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface that shows the camera preview; declared in the layouts.
 */
public class MySureFace extends SurfaceView {

    /**
     * The (Context, AttributeSet) form is the one that XML inflation calls.
     */
    public MySureFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
