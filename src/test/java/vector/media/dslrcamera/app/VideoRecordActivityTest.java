/*
 * Follows the video button from the picture screen to VideoRecordActivity, hands that activity a
 * preview surface, then taps record twice. After the first tap it checks the MediaRecorder shadow
 * for recording state, the opened camera, a 320 x 240 size and the output path; after the second
 * it checks that the recorder is released. The button label is checked to swap between "Stop" and
 * "Record".
 */
package vector.media.dslrcamera.app;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import vector.media.dslrcamera.app.AppContent.activities.PictureActivity;
import vector.media.dslrcamera.app.AppContent.activities.VideoRecordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vector.media.dslrcamera.app.CameraScreen.PhoneCamera;
import static vector.media.dslrcamera.app.CameraScreen.click;

@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    @Test
    public void videoButtonOpensTheRecorderThatRecordsAndStops() {
        // The button's AsyncTask runs its (empty) background part at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PictureActivity activity = CameraScreen.start(2).get();
        click(activity, R.id.img_video);
        // The video screen is started with plain startActivity, so no request code is checked,
        // unlike the settings flow.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), intent.getComponent().getClassName());

        VideoRecordActivity video = Robolectric.buildActivity(VideoRecordActivity.class, intent).setup().get();
        CameraScreen.handSurface(video, R.id.video_preview);
        // The camera checks come only after the surface is handed over, so they reflect what the
        // activity did once its preview existed.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(PhoneCamera.opened).isPreviewing());

        click(video, R.id.bt_record);
        // Reads the activity's private field by name; renaming mediaRecorder in
        // VideoRecordActivity breaks this line at run time, not at compile time.
        MediaRecorder recorder = ReflectionHelpers.getField(video, "mediaRecorder");
        ShadowMediaRecorder recording = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recording.getState());
        assertEquals(PhoneCamera.opened, recording.getCamera());
        assertEquals(320, recording.getVideoWidth());
        assertEquals(240, recording.getVideoHeight());
        // The storage path is joined into a regular expression, with \d+ for the number in the
        // name, so ".../Camera Galaxy/VID_123.mp4" passes; the first argument is the failure
        // message, so a mismatch prints the actual path.
        assertTrue(recording.getOutputPath(), recording.getOutputPath()
                .matches(Environment.getExternalStorageDirectory() + "/Camera Galaxy/VID_\\d+\\.mp4"));
        assertEquals("Stop", ((Button) video.findViewById(R.id.bt_record)).getText().toString());

        click(video, R.id.bt_record);
        // The second tap leaves the recorder released; the shadow kept from the first tap still
        // reports its state.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
        assertEquals("Record", ((Button) video.findViewById(R.id.bt_record)).getText().toString());
    }
}
