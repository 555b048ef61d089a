/*
 * Test fixture shared by the Robolectric tests. addPhone registers cameras and a sensor, and start
 * grants the permissions, launches PictureActivity and hands it a surface. Small helpers click,
 * idle the main looper or read which resource an ImageView shows. PhoneCamera replaces Camera
 * through Robolectric shadows, so every open and every picture taken goes through it; its static
 * fields carry the last camera and the next JPEG between the app and the tests.
 */
package vector.media.dslrcamera.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import vector.media.dslrcamera.app.AppContent.activities.PictureActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for the tests: a back and a front camera, an accelerometer, the four permissions
 * granted as a user tapping Allow would, the launcher starting the app and the window handing over
 * the preview surface.
 */
public class CameraScreen {
    /**
     * Kept in the order PictureActivity requests them, since a test compares the requested array
     * with this one.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * The phone's camera (set in robolectric.properties): it remembers the camera opened last and
     * hands the JPEG bytes in {@link #jpeg} to a picture taken.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * Set on every open; tests read its parameters to see what the activity set.
         */
        static Camera opened;
        /**
         * Tests set these bytes before a photo is taken.
         */
        static byte[] jpeg;

        @Implementation
        protected static Camera open(int cameraId) {
            return opened = ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback fires, at once and on the calling thread, with a null Camera;
            // shutter, raw and postview are ignored.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void addPhone(int cameras) {
        for (int id = 0; id < cameras; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Id 0 faces back and any higher id faces front, matching the app's ids 0 and 1.
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The rotation test sends its events to listeners of this sensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    static Intent launchIntent() {
        // Taken from the package manager, so a launch also proves that the manifest names the
        // right launcher activity.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    static ActivityController<PictureActivity> launch() {
        // setup() drives create, start, post-create, resume and visible.
        return Robolectric.buildActivity(PictureActivity.class, launchIntent()).setup();
    }

    /** A phone with the given number of cameras, the app allowed, launched and shown. */
    static ActivityController<PictureActivity> start(int cameras) {
        addPhone(cameras);
        // Granted before launch, unlike the permission tests, which launch without grants.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        ActivityController<PictureActivity> controller = launch();
        handSurface(controller.get(), R.id.camerapreview);
        return controller;
    }

    static void handSurface(Activity activity, int id) {
        // 320 x 426 is a portrait surface; the tests read these numbers as the preview's size.
        shadowOf((SurfaceView) activity.findViewById(id)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 426);
        // Runs what the surface callback posted before the caller asserts.
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        // Runs the tasks already due on the main looper; delayed ones need idleFor, as the ads
        // dialog check does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource an ImageView shows. */
    static int shown(Activity activity, int id) {
        // Gives the id the drawable was loaded from, e.g. R.mipmap.ic_launcher.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
