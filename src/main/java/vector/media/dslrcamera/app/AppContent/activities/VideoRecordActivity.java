/*
 * Holds one Camera from onResume to onPause and lends it to a MediaRecorder while recording. The
 * preview starts from surfaceChanged, or from onResume when the surface already exists; both go
 * through startPreview. A non-null mediaRecorder means a recording is running: onClick toggles on
 * that, and onPause stops the recording before releasing the camera. startRecording unlocks the
 * camera for the recorder and stopRecording locks it again, so the two must run in pairs.
 */
package vector.media.dslrcamera.app.AppContent.activities;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

import vector.media.dslrcamera.app.AppContent.utilities.MySureFace;
import vector.media.dslrcamera.app.AppContent.utilities.SharedPreferencesManager;
import vector.media.dslrcamera.app.R;

/**
 * Video screen: a preview of the camera that SharedPreferencesManager.getBehindVideo() names and one
 * button that starts and stops recording at the stored video size of that camera.
 */
public class VideoRecordActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private Camera camera;
    private int cameraId;// back : camId = 0 / front : camId = 1
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    private Button btRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_record);
        btRecord = findViewById(R.id.bt_record);
        surfaceHolder = ((MySureFace) findViewById(R.id.video_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a camera choice changed while this screen was paused takes
        // effect on return.
        cameraId = SharedPreferencesManager.getBehindVideo(this) ? 0 : 1;
        camera = Camera.open(cameraId);
        camera.setDisplayOrientation(90);
        // After a pause the surface may still be there, and no callback comes to start the preview.
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            startPreview(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        // The recorder holds the unlocked camera, so the recording is stopped and the camera
        // locked again before the release below.
        if (mediaRecorder != null) {
            stopRecording();
        }
        camera.stopPreview();
        camera.release();
        // camera stays null until the next onResume; surfaceChanged tests for this so that no
        // preview starts on a released camera.
        camera = null;
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // Toggles on recorder state: stopRecording sets mediaRecorder back to null, so the next
        // tap starts a new recording.
        if (mediaRecorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        // The folder is created on first use.
        File folder = new File(Environment.getExternalStorageDirectory() + "/Camera Galaxy");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mediaRecorder = new MediaRecorder();
        // The recorder takes the camera over from this process until stopRecording() locks it again.
        camera.unlock();
        // MediaRecorder needs its setters in this order: camera, sources, output format, encoders,
        // size and output file, all before prepare(). Reordering them makes the recorder throw.
        mediaRecorder.setCamera(camera);
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Uses the stored size of the camera in use, by the same id rule as onResume; both values
        // are 0 when none was stored.
        if (cameraId == 0) {
            mediaRecorder.setVideoSize(SharedPreferencesManager.getWidthBehindVideo(this), SharedPreferencesManager.getHeightBehindVideo(this));
        } else {
            mediaRecorder.setVideoSize(SharedPreferencesManager.getWidthFrontVideo(this), SharedPreferencesManager.getHeightFrontVideo(this));
        }
        // The name is built from the current time in milliseconds, e.g. VID_1500000000000.mp4
        // inside the folder above.
        mediaRecorder.setOutputFile(folder + "/VID_" + System.currentTimeMillis() + ".mp4");
        // The recorder draws into the same surface as the preview.
        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            btRecord.setText(R.string.stop);
        } catch (Exception e) {
            e.printStackTrace();
            stopRecording();
        }
    }

    /**
     * Requires a non-null mediaRecorder; onClick and onPause check this before calling, and
     * startRecording has just built one.
     */
    private void stopRecording() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded.
            e.printStackTrace();
        }
        // Release and reset run even when stop() threw, so the toggle state stays consistent.
        mediaRecorder.release();
        mediaRecorder = null;
        // Takes the camera back from the recorder so that the preview, a new recording or the
        // release in onPause can use it.
        camera.lock();
        btRecord.setText(R.string.record);
    }

    /**
     * A failure to attach the surface is only logged, and the preview then stays off.
     */
    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty: surfaceChanged always follows creation and starts the preview, and the camera is
     * freed in onPause rather than when the surface goes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // camera is null between onPause and onResume; onResume then starts the preview itself if
        // the surface is still valid.
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
