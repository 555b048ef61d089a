/*
 * Drives PictureActivity through the CameraScreen fixture and checks its effects on the shadow
 * camera, the stored settings and the views. Covered are the permission flow, the first-run size
 * lists, the preview ratio, saved and turned photos, focus on tap, the toolbar toggles, the pro
 * panels and the pause, resume and destroy cycle. After each action camera() reads the Parameters
 * of the last camera that PhoneCamera saw opened. Most tests start from CameraScreen.start(2): a
 * phone with back and front cameras and every permission granted.
 */
package vector.media.dslrcamera.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import vector.media.dslrcamera.app.AppContent.activities.PictureActivity;
import vector.media.dslrcamera.app.AppContent.utilities.PictureSize;
import vector.media.dslrcamera.app.AppContent.utilities.PreferencesUtils;
import vector.media.dslrcamera.app.AppContent.utilities.SharedPreferencesManager;
import vector.media.dslrcamera.app.AppContent.utilities.Utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vector.media.dslrcamera.app.CameraScreen.PERMISSIONS;
import static vector.media.dslrcamera.app.CameraScreen.PhoneCamera;
import static vector.media.dslrcamera.app.CameraScreen.app;
import static vector.media.dslrcamera.app.CameraScreen.click;
import static vector.media.dslrcamera.app.CameraScreen.shown;

/**
 * Graphics stay in the default mode unless a test asks for NATIVE, as the photo test does.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {
    /**
     * Colour of the open pro panel's label, checked by choose().
     */
    private static final int YELLOW = Color.parseColor("#fffc00");
    /**
     * The five pro panels; exactly one is visible after choose() opens one.
     */
    private static final int[] PANELS = {R.id.bg_scn, R.id.bg_wb, R.id.bg_color, R.id.bg_brightness, R.id.bg_focus};

    private static Camera.Parameters camera() {
        // Parameters of the camera the app opened last, so each check sees what the activity set.
        return PhoneCamera.opened.getParameters();
    }

    private static String sizes(String json) {
        // Formats a stored list as "WxH" words so that whole lists compare as one string, e.g.
        // [[320,240],[640,480]] gives "320x240 640x480".
        StringBuilder text = new StringBuilder();
        for (PictureSize size : Utils.getArr(app(), json)) {
            text.append(size.getWidth()).append('x').append(size.getHeight()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    public void startAsksForPermissionsThenSetsUpTheCamera() {
        // The launcher intent resolves to PictureActivity.
        assertEquals(PictureActivity.class.getName(), CameraScreen.launchIntent().getComponent().getClassName());
        CameraScreen.addPhone(2);
        // Launched without grants, so the activity must ask.
        PictureActivity activity = CameraScreen.launch().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // One request with code 1 covers all four permissions.
        assertEquals(1, asked.requestCode);
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // Three of the four allowed is still a refusal: it asks again while the system can ask.
        shadowOf(app()).grantPermissions(PERMISSIONS[0], PERMISSIONS[1], PERMISSIONS[2]);
        // The rationale flag for the refused permission lets the activity ask again.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[3], true);
        // 0 is PERMISSION_GRANTED and -1 PERMISSION_DENIED, so only RECORD_AUDIO is refused here.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0, -1});
        // A new request object means the activity asked once more.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());

        shadowOf(app()).grantPermissions(PERMISSIONS);
        // new int[4] is four zeros, all granted.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[4]);
        // The camera work is checked after the surface arrives.
        CameraScreen.handSurface(activity, R.id.camerapreview);
        // Both cameras give the same lists in this setup, so the back and front strings are equal.
        assertEquals("320x240 640x480 800x600", sizes(SharedPreferencesManager.getJsonBehind(activity)));
        assertEquals("320x240 640x480 800x600", sizes(SharedPreferencesManager.getJsonFront(activity)));
        // The camera lists no video sizes, so its preview sizes stand in.
        assertEquals("320x240 640x480", sizes(SharedPreferencesManager.getJsonBehindVideo(activity)));
        assertEquals("320x240 640x480", sizes(SharedPreferencesManager.getJsonFrontVideo(activity)));
        // 320 x 240, the first entry, is stored as the back picture size, and 320 as the front
        // video width.
        assertEquals(320, SharedPreferencesManager.getWidthBehind(activity));
        assertEquals(240, SharedPreferencesManager.getHeightBehind(activity));
        assertEquals(320, SharedPreferencesManager.getWidthFrontVideo(activity));

        View frame = activity.findViewById(R.id.layout_view);
        // The frame follows the 4:3 size: height = width * 4 / 3 with integer division, e.g. width
        // 320 gives 1280 / 3 = 426, the surface height CameraScreen hands over.
        assertEquals(frame.getLayoutParams().width * 4 / 3, frame.getLayoutParams().height);
        assertEquals(320, camera().getPreviewSize().width);
        assertTrue(shadowOf(PhoneCamera.opened).isPreviewing());
        // With no photo yet, the thumbnail shows the launcher icon.
        assertEquals(R.mipmap.ic_launcher, shown(activity, R.id.img_thumbnail));

        ProgressDialog ads = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Ads..", shadowOf(ads).getMessage().toString());
        assertTrue(ads.isShowing());
        // Five seconds of looper time pass the delay after which the ads dialog is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ads.isShowing());
    }

    @Test
    public void permissionRefusedForGoodClosesTheScreen() {
        CameraScreen.addPhone(2);
        PictureActivity activity = CameraScreen.launch().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // All four are refused and no rationale is set, so the activity should neither ask again
        // nor stay open.
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1, -1});
        // The same request object means no new request was made.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewSizeIsNoneWhenNoneHasTheStoredRatio() {
        // A 16:9 size is stored before launch.
        SharedPreferencesManager.setWidthBehind(app(), 1280);
        SharedPreferencesManager.setHeightBehind(app(), 720);
        PictureActivity activity = CameraScreen.start(2).get();
        // None of the listed preview sizes is 16:9, so the preview size reads 0 x 0.
        assertEquals(0, camera().getPreviewSize().width);
        assertEquals(0, camera().getPreviewSize().height);
        View frame = activity.findViewById(R.id.layout_view);
        // The frame takes the stored ratio anyway, e.g. a width of 320 gives 5120 / 9 = 568.
        assertEquals(frame.getLayoutParams().width * 16 / 9, frame.getLayoutParams().height);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void takePhotoSavesItTurnedAndTheFrontOneMirrored() {
        PictureActivity activity = CameraScreen.start(2).get();
        // 40 x 30, red in the top left quarter only, blue elsewhere.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, 20, 15, red);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        // Every takePicture on PhoneCamera now hands back these bytes.
        PhoneCamera.jpeg = jpeg.toByteArray();

        Bitmap back = takePhoto(activity);
        // Width and height swap because the back photo is turned clockwise by 90. The red block at
        // columns 0-19, rows 0-14 lands in columns 15-29, rows 0-19, so (25, 5) is red.
        assertEquals(30, back.getWidth());
        assertEquals(40, back.getHeight());
        assertRed(back.getPixel(25, 5));

        // Switches to the front camera before the second photo.
        click(activity, R.id.layout_change_camera);
        Bitmap front = takePhoto(activity);
        assertEquals(30, front.getWidth());
        // The front photo keeps the 30 x 40 shape, but its red block sits bottom right, in rows
        // 20-39, so it is mirrored compared with the back one.
        assertRed(front.getPixel(25, 35));
    }

    private static void assertRed(int pixel) {
        // JPEG blurs colours, so only a red-heavy, blue-poor pixel is required.
        assertTrue(Color.red(pixel) > 200 && Color.blue(pixel) < 60);
    }

    private static Bitmap takePhoto(PictureActivity activity) {
        // Clicks and then idles; the saving runs within the idle.
        click(activity, R.id.img_take_photo);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Wait..", shadowOf(wait).getMessage().toString());
        // The wait dialog is already dismissed, so the photo was saved by the time the looper went
        // idle.
        assertFalse(wait.isShowing());
        String path = PreferencesUtils.getStringPreference("STRING_PATH_IMAGE", activity, "");
        // The saved path is under Camera Galaxy on external storage and named IMG_ plus digits and
        // .jpg.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/Camera Galaxy/IMG_"));
        assertTrue(path, path.matches(".*/IMG_\\d+\\.jpg"));
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_thumbnail)).getDrawable()).getBitmap();
        // The thumbnail is scaled to 64 pixels wide here.
        assertEquals(64, thumbnail.getWidth());
        // Decoded from the saved file, so the checks see what was written to disk.
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void tapOnThePreviewFocusesThere() {
        PictureActivity activity = CameraScreen.start(2).get();
        View preview = activity.findViewById(R.id.camerapreview);
        // The preview took the 320 x 426 size handed over by CameraScreen.
        assertEquals(320, preview.getWidth());
        assertEquals(426, preview.getHeight());
        // A tap at 160, 213, the centre of the preview.
        activity.findViewById(R.id.layout_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 160, 213, 0));
        assertEquals(1, camera().getFocusAreas().size());
        Camera.Area area = camera().getFocusAreas().get(0);
        // In the camera's -1000 to 1000 area coordinates, the centre tap gives a rect around 0, 0
        // that is 1250 wide and 939 tall.
        assertEquals(new Rect(-625, -470, 625, 469), area.rect);
        // 1000 is the largest weight a Camera.Area can have.
        assertEquals(1000, area.weight);
        // Metering uses the same area as focus.
        assertEquals(area, camera().getMeteringAreas().get(0));
        assertTrue(shadowOf(PhoneCamera.opened).hasRequestedAutoFocus());
    }

    @Test
    public void hdrTurnsOnAndBackOff() {
        PictureActivity activity = CameraScreen.start(2).get();
        click(activity, R.id.layout_hdr);
        assertEquals(R.drawable.ic_hdr_on, shown(activity, R.id.toggle_hdr));
        // HDR on sets the hdr scene mode.
        assertEquals(Camera.Parameters.SCENE_MODE_HDR, camera().getSceneMode());
        click(activity, R.id.layout_hdr);
        assertEquals(R.drawable.ic_hdr_off, shown(activity, R.id.toggle_hdr));
        // HDR off sets portrait, not auto.
        assertEquals(Camera.Parameters.SCENE_MODE_PORTRAIT, camera().getSceneMode());
    }

    @Test
    public void flashCyclesOnTheBackCameraOnly() {
        PictureActivity activity = CameraScreen.start(2).get();
        // The first three taps give off, on and auto, each with its icon.
        String[] modes = {"off", "on", "auto"};
        int[] icons = {R.drawable.ic_flash_off, R.drawable.ic_flash_on, R.drawable.ic_flash_auto};
        for (int i = 0; i < modes.length; i++) {
            click(activity, R.id.layout_flash);
            assertEquals(modes[i], camera().getFlashMode());
            assertEquals(icons[i], shown(activity, R.id.img_flash));
        }
        click(activity, R.id.layout_change_camera);
        click(activity, R.id.layout_flash);
        // On the front camera a flash tap changes nothing: mode and icon stay at auto.
        assertEquals("auto", camera().getFlashMode());
        assertEquals(R.drawable.ic_flash_auto, shown(activity, R.id.img_flash));
    }

    @Test
    public void switchCameraGoesToTheFrontAndBack() {
        PictureActivity activity = CameraScreen.start(2).get();
        click(activity, R.id.layout_change_camera);
        // The front camera has id 1 and previews at once.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(PhoneCamera.opened).isPreviewing());
        // The pro button is hidden on the front camera, and the choice is stored.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pro).getVisibility());
        assertFalse(SharedPreferencesManager.getBehind(activity));
        click(activity, R.id.layout_change_camera);
        // Switching again returns to id 0 with the pro button shown.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_pro).getVisibility());
        assertTrue(SharedPreferencesManager.getBehind(activity));
    }

    @Test
    public void switchCameraNeedsTwoCameras() {
        PictureActivity activity = CameraScreen.start(1).get();
        Camera opened = PhoneCamera.opened;
        // With one camera the tap opens nothing new, and the stored choice stays on the back
        // camera.
        click(activity, R.id.layout_change_camera);
        assertEquals(opened, PhoneCamera.opened);
        assertTrue(SharedPreferencesManager.getBehind(activity));
    }

    @Test
    public void proPanelOpensClosesAndResetsTheCamera() {
        PictureActivity activity = CameraScreen.start(2).get();
        // One tap opens the pro area and its close button and lights the icon; a second tap closes
        // them.
        click(activity, R.id.layout_pro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bg_pro).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_close_pro).getVisibility());
        assertEquals(R.drawable.ic_pro_on, shown(activity, R.id.toggle_pro));
        click(activity, R.id.layout_pro);
        assertEquals(View.GONE, activity.findViewById(R.id.bg_pro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_close_pro).getVisibility());
        assertEquals(R.drawable.ic_pro_off, shown(activity, R.id.toggle_pro));

        // Sets white balance, colour, focus and scene, then closes with the close button.
        click(activity, R.id.layout_pro);
        choose(activity, R.id.bt_wb, R.id.bg_wb, R.id.tv_wb, R.id.bt_wb_daylight);
        choose(activity, R.id.bt_color, R.id.bg_color, R.id.tv_color, R.id.bt_sepia);
        choose(activity, R.id.bt_focus, R.id.bg_focus, R.id.tv_focus, R.id.bt_focus_macro);
        choose(activity, R.id.bt_scn, R.id.bg_scn, R.id.tv_scn, R.id.bt_scn_night);
        click(activity, R.id.bt_close_pro);
        assertEquals(View.GONE, activity.findViewById(R.id.bg_pro).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_close_pro).getVisibility());
        assertEquals(R.drawable.ic_pro_off, shown(activity, R.id.toggle_pro));
        // Closing through bt_close_pro puts every setting back to auto, none or 0, exposure
        // included although it was never changed here.
        assertEquals("auto", camera().getSceneMode());
        assertEquals("auto", camera().getWhiteBalance());
        assertEquals("none", camera().getColorEffect());
        assertEquals(0, camera().getExposureCompensation());
        assertEquals("auto", camera().getFocusMode());
    }

    /** Opens a pro panel and, unless item is 0, taps that item in it. */
    private static Camera.Parameters choose(PictureActivity activity, int button, int panel, int label, int item) {
        click(activity, button);
        for (int other : PANELS) {
            assertEquals(other == panel ? View.VISIBLE : View.GONE, activity.findViewById(other).getVisibility());
        }
        // The open panel's label turns yellow.
        assertEquals(YELLOW, ((TextView) activity.findViewById(label)).getCurrentTextColor());
        // 0 means the panel is only opened, as the exposure test does.
        if (item != 0) {
            click(activity, item);
        }
        // Parameters are read after the tap, so callers can check the mode just chosen.
        return camera();
    }

    @Test
    public void sceneIsChosenInItsPanel() {
        PictureActivity activity = CameraScreen.start(2).get();
        assertEquals("night", choose(activity, R.id.bt_scn, R.id.bg_scn, R.id.tv_scn, R.id.bt_scn_night).getSceneMode());
        // The chosen item shows its _slt drawable, and the others keep their plain one.
        assertEquals(R.drawable.scn_night_slt, shown(activity, R.id.bt_scn_night));
        assertEquals(R.drawable.scn_auto, shown(activity, R.id.bt_scn_auto));
    }

    @Test
    public void whiteBalanceIsChosenInItsPanel() {
        PictureActivity activity = CameraScreen.start(2).get();
        assertEquals("daylight", choose(activity, R.id.bt_wb, R.id.bg_wb, R.id.tv_wb, R.id.bt_wb_daylight).getWhiteBalance());
        assertEquals(R.drawable.wb_daylight_slt, shown(activity, R.id.bt_wb_daylight));
        assertEquals(R.drawable.wb_auto, shown(activity, R.id.bt_wb_auto));
    }

    @Test
    public void colourEffectIsChosenInItsPanel() {
        PictureActivity activity = CameraScreen.start(2).get();
        assertEquals("mono", choose(activity, R.id.bt_color, R.id.bg_color, R.id.tv_color, R.id.bt_mono).getColorEffect());
        // The flash keeps the mode that its icon shows.
        assertEquals("auto", camera().getFlashMode());
        assertEquals(R.drawable.ic_flash_auto, shown(activity, R.id.img_flash));
        // In the colour panel the chosen effect shows ic_marking and the rest show
        // trans_countdown.
        assertEquals(R.drawable.ic_marking, shown(activity, R.id.bt_mono));
        assertEquals(R.drawable.trans_countdown, shown(activity, R.id.bt_none));
    }

    @Test
    public void exposureIsSetWhenTheFingerLifts() {
        PictureActivity activity = CameraScreen.start(2).get();
        choose(activity, R.id.bt_brightness, R.id.bg_brightness, R.id.tv_brightness, 0);
        SeekBar bar = activity.findViewById(R.id.sb_brightness);
        // 13 steps from 0 to 12, with 6 in the middle standing for compensation 0.
        assertEquals(12, bar.getMax());
        assertEquals(6, bar.getProgress());
        // Setting the progress alone changes nothing on the camera.
        bar.setProgress(9);
        assertEquals(0, camera().getExposureCompensation());
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Applied on lift as progress minus 6: 9 - 6 = 3.
        assertEquals(3, camera().getExposureCompensation());
    }

    @Test
    public void focusModeIsChosenInItsPanel() {
        PictureActivity activity = CameraScreen.start(2).get();
        assertEquals("macro", choose(activity, R.id.bt_focus, R.id.bg_focus, R.id.tv_focus, R.id.bt_focus_macro).getFocusMode());
        assertEquals(R.drawable.focus_macro_slt, shown(activity, R.id.bt_focus_macro));
        assertEquals(R.drawable.focus_auto, shown(activity, R.id.bt_focus_auto));
    }

    @Test
    public void toolbarIconsTurnWithTheDevice() {
        PictureActivity activity = CameraScreen.start(2).get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Gravity seen at 60 degrees, a band that turns the icons to 270.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{-8.49f, 4.9f, 0}).build());
        // A second of looper time lets the turn finish before the rotations are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int icon : new int[]{R.id.img_camera_change, R.id.img_flash, R.id.toggle_hdr, R.id.toggle_pro, R.id.img_setting}) {
            // Every toolbar icon sits at 270 degrees, within 0.01.
            assertEquals(270f, activity.findViewById(icon).getRotation(), 0.01f);
        }
    }

    @Test
    public void pauseResumeAndDestroyFreeAndReopenTheCamera() {
        ActivityController<PictureActivity> controller = CameraScreen.start(2);
        // Moves to the front camera so that the resume check can tell which camera comes back.
        click(controller.get(), R.id.layout_change_camera);
        Camera front = PhoneCamera.opened;
        // Stopped, the window takes the surface away.
        controller.pause().stop();
        // The destroy callback is run by hand on every registered listener.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) controller.get().findViewById(R.id.camerapreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        // By then the front camera has been released.
        assertTrue(shadowOf(front).isReleased());
        controller.restart().resume();
        // Resume opens a new camera object, still the front one with id 1, and applies its stored
        // 320-wide picture size.
        assertNotSame(front, PhoneCamera.opened);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(320, camera().getPictureSize().width);
        controller.pause().stop().destroy();
        // Destroy releases the camera.
        assertTrue(shadowOf(PhoneCamera.opened).isReleased());
        // After destroy the stored choice reads as the back camera again, although the front one
        // was in use.
        assertTrue(SharedPreferencesManager.getBehind(app()));
    }
}
