package vector.media.dslrcamera.app.AppContent.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vector.media.dslrcamera.app.AppContent.utilities.FileHelper;
import vector.media.dslrcamera.app.AppContent.utilities.MySureFace;
import vector.media.dslrcamera.app.AppContent.utilities.Permission;
import vector.media.dslrcamera.app.AppContent.utilities.PictureSize;
import vector.media.dslrcamera.app.AppContent.utilities.PreferencesUtils;
import vector.media.dslrcamera.app.AppContent.utilities.SharedPreferencesManager;
import vector.media.dslrcamera.app.AppContent.utilities.Utils;
import vector.media.dslrcamera.app.R;

public class PictureActivity extends AppCompatActivity implements View.OnClickListener, SurfaceHolder.Callback {

    public static final String TAG = "PictureActivity";
    /**
     * Name of the chosen white balance; viewWB highlights the button whose case string equals it,
     * so the names assigned in setWhiteBalance must match those cases exactly.
     */
    private String WB = "auto";
    /**
     * Parameters read afresh on each touch-to-focus tap; only the touch listener in initViews uses
     * this field.
     */
    private Camera.Parameters para;
    /**
     * Created anew on each shutter tap and dismissed by pictureCallback once the JPEG arrives.
     */
    private ProgressDialog dialog;
    /**
     * Back-camera picture sizes parsed from stored JSON; initViews takes entry 0 as the default
     * size, so this list must hold at least one entry before it runs.
     */
    private ArrayList<PictureSize> arrBehind = new ArrayList<>();
    /**
     * Video size lists are loaded here only so initViews can seed their stored default width and
     * height.
     */
    private ArrayList<PictureSize> arrBehindVideo = new ArrayList<>();
    private ArrayList<PictureSize> arrFront = new ArrayList<>();
    private ArrayList<PictureSize> arrFrontVideo = new ArrayList<>();
    /**
     * Exposure seek bar position, not the compensation itself: the camera receives this minus the
     * maximum compensation, so setting it to the maximum puts the bar at its neutral middle.
     */
    private int brightness = 0;
    private boolean camCondition = false;    // check preview whether it exists
    /**
     * Name of the chosen color effect, matched against viewColor's cases.
     */
    private String color = "none";
    /**
     * Name of the chosen focus mode, matched against viewFocus's cases.
     */
    private String focus = "auto";
    private boolean isBrightness = false;
    private boolean isColor = false;
    private boolean isFocus = false;
    private boolean isSCN = false;
    private boolean isWB = false;
    /**
     * Refreshed each time setUpCameraWithView opens a camera; its first entry whose ratio matches
     * the stored picture size becomes the preview size.
     */
    private List<Camera.Size> arrPreviewSize;
    private List<Camera.Size> arrPictureSize;
    /**
     * Does nothing on purpose. Touch focus only starts autofocus and never waits on its result.
     */
    private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };
    private RelativeLayout layoutCamera;
    private RelativeLayout layoutView;
    private RelativeLayout bgPro;
    private RelativeLayout btClosePro;
    private OrientationEventListener orientationEventListener;
    /**
     * SurfaceView holding the preview; this activity is registered on its holder, so
     * surfaceChanged starts the preview and surfaceDestroyed releases the camera.
     */
    private MySureFace cameraView;
    /**
     * Snapshot taken when the camera was opened; the close-pro handler reads its maximum exposure
     * compensation to reset brightness.
     */
    private Camera.Parameters cameraParams;
    private Camera camera;
    private Context mContext;
    private ImageView imgCameraSwitch;
    /**
     * Path of the last saved photo, restored from preferences in initViews; an empty string means
     * nothing has been saved, which the thumbnail tap checks before opening the editor.
     */
    private String imagePath;
    /**
     * On Android M and later every entry must be granted before the camera setup in onCreate runs.
     */
    private String[] permission = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    /**
     * Last captured image after rotation and any mirroring; being static, it outlives this
     * activity instance.
     */
    public static Bitmap realImage;
    /**
     * Full bitmap decoded from the saved file at start-up and after each capture; static like
     * realImage.
     */
    public static Bitmap Bitmapthumb;

    private int cameraId;// back : camId = 0 / front : camId = 1
    private SurfaceHolder surfaceHolder;
    // flag for HDR on / off
    private boolean isHdrOn;
    // scene mode in force before HDR went on; HDR off puts it back
    private String sceneModeBeforeHdr;

    /*==================Animation==================*/
    // for animation
    private int rotationFlag = 90;
    /**
     * Clockwise degrees set by getAngleDisplayCamera; it drives the preview display orientation
     * and the rotation applied to every saved picture.
     */
    private int angleOrientation;
    /**
     * Google Mobile Ads interstitial, created in initAdmobInterstitial and reloaded each time one
     * is closed.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Receives the JPEG bytes from takePicture and turns them into the saved file, the stored last
     * path and the thumbnail; it runs once per shutter tap.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            dialog.dismiss();

            // The folder is created when missing so saveBitmap has somewhere to write; mkdirs also
            // creates any missing parent folders.
            File folder = new File(Environment.getExternalStorageDirectory() + "/Camera Galaxy");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // A millisecond timestamp keeps names distinct for shots taken at least a millisecond
            // apart; the same path is then stored as the last image.
            imagePath = Environment.getExternalStorageDirectory() + "/Camera Galaxy/IMG_" + System.currentTimeMillis() + ".jpg";
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            // Rotated by the same angle the preview was turned, so the saved picture matches the
            // screen; for the back camera in natural portrait that angle is 90.
            realImage = Utils.rotate(bitmap, angleOrientation);
            /*for front camera*/
            if (cameraId == 1) {
                Matrix matrix = new Matrix();
                // Scaling x by -1 is a horizontal flip, so front-camera photos come out mirrored;
                // createBitmap with this matrix builds the flipped copy at the same width and
                // height.
                matrix.preScale(-1, 1);
                realImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
            }

            FileHelper.saveBitmap(realImage, imagePath);
            // takePicture stops the preview, so it is restarted here or the screen would stay on
            // the last frame.
            refresh();
            // Stored so the next start of this screen shows the same thumbnail and lets the
            // thumbnail tap open the editor.
            PreferencesUtils.saveStringPreferences("STRING_PATH_IMAGE", imagePath, mContext);
            ((ImageView) findViewById(R.id.img_thumbnail)).setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), 64, 64));
            Bitmapthumb = BitmapFactory.decodeFile(imagePath);
        }
    };
    private String scn = "auto";
    private InterstitialAd interstitialAd;
    private ProgressDialog dialog1;

    /**
     * Restarts the preview on the current surface; a missing surface skips the restart and errors
     * from either step are dropped.
     */
    private void refresh() {
        if (surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            // Stopping first lets the display be set again; a camera that is not previewing may
            // throw here, which is ignored.
            camera.stopPreview();
        } catch (Exception e) {
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
        }
    }

    /**
     * Loads the com.facebook.ads interstitial and shows it as soon as it has loaded. Both a load
     * and a failure dismiss dialog1, so dialog1 must already exist when this is called, as
     * onCreate arranges.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On failure the loading dialog stays up two more seconds before it is dismissed.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog1.dismiss();
                    }
                }, 2000);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows only when the ad reports itself loaded; otherwise the dialog is left to
                // the timers.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                } else {
                    dialog1.dismiss();
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();

    }

    /**
     * Setup order matters: initDevice seeds the stored size lists, the lists are loaded, initViews
     * binds views and reads entry 0 of each list, then setUpCameraWithView uses those views.
     * Before Android M permissions are granted at install, so it all runs at once; later versions
     * run it here only if every permission is already granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initDevice();
            arrBehind.clear();
            arrFront.clear();
            // Cleared and refilled from the JSON that initDevice stored, so repeated setups never
            // leave duplicate entries.
            arrBehind.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
            arrFront.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));

            arrBehindVideo.clear();
            arrFrontVideo.clear();
            arrBehindVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehindVideo(this)));
            arrFrontVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFrontVideo(this)));
            initViews();
            try {
                // A failure is logged and setup goes on, so the camera may stay unopened or only
                // partly configured.
                setUpCameraWithView();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            surfaceHolder = cameraView.getHolder();
            // Registered after the camera is opened, so the first surfaceChanged finds a camera
            // and can start the preview.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        } else {
            if (Permission.checkPermission(permission, this) != 0) {
                // Request code 1 is the one onRequestPermissionsResult handles; the whole camera
                // setup waits for that answer.
                requestPermissions(permission, 1);
            } else {
                initDevice();
                arrBehind.clear();
                arrFront.clear();
                arrBehind.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
                arrFront.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));

                arrBehindVideo.clear();
                arrFrontVideo.clear();
                arrBehindVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehindVideo(this)));
                arrFrontVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFrontVideo(this)));
                initViews();
                try {
                    setUpCameraWithView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                surfaceHolder = cameraView.getHolder();
                surfaceHolder.addCallback(this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
            }
        }
        // Created before showFbFullAd because that ad's listener dismisses it.
        dialog1 = new ProgressDialog(this, R.style.FbAdDialogStyle);
        dialog1.setMessage("Loading Ads..");
        dialog1.show();
        // Dismisses the loading dialog after five seconds whatever the ad does, so the screen is
        // usable even if the ad never loads.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dialog1.dismiss();
            }
        }, 5000);
        showFbFullAd();
        // The second interstitial is only loaded here; it is shown later when the user opens the
        // settings or the editor.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();
    }

    /**
     * Seeds default sizes, binds views, restores the thumbnail, starts the orientation listener
     * and installs tap-to-focus; it must run after the four size lists are loaded.
     */
    private void initViews() {
        // A stored width or height of zero means no size was chosen yet, so the first entry of the
        // matching list becomes the default; an empty list would throw here.
        if (SharedPreferencesManager.getWidthBehind(this) == 0 || SharedPreferencesManager.getHeightBehind(this) == 0) {
            SharedPreferencesManager.setWidthBehind(this, arrBehind.get(0).getWidth());
            SharedPreferencesManager.setHeightBehind(this, arrBehind.get(0).getHeight());

        }
        if (SharedPreferencesManager.getWidthFront(this) == 0
                || SharedPreferencesManager.getHeightFront(this) == 0) {
            SharedPreferencesManager.setWidthFront(this, arrFront.get(0).getWidth());
            SharedPreferencesManager.setHeightFront(this, arrFront.get(0).getHeight());
        }

        if (SharedPreferencesManager.getWidthBehindVideo(this) == 0 || SharedPreferencesManager.getHeightBehindVideo(this) == 0) {
            SharedPreferencesManager.setWidthBehindVideo(this, arrBehindVideo.get(0).getWidth());
            SharedPreferencesManager.setHeightBehindVideo(this, arrBehindVideo.get(0).getHeight());
        }
        if (SharedPreferencesManager.getWidthFrontVideo(this) == 0 || SharedPreferencesManager.getHeightFrontVideo(this) == 0) {
            SharedPreferencesManager.setWidthFrontVideo(this, arrFrontVideo.get(0).getWidth());
            SharedPreferencesManager.setHeightFrontVideo(this, arrFrontVideo.get(0).getHeight());
        }

        // find the id of each view.
        layoutView = findViewById(R.id.layout_view);
        cameraView = findViewById(R.id.camerapreview);
        layoutCamera = findViewById(R.id.layout_camera);
        bgPro = findViewById(R.id.bg_pro);
        btClosePro = findViewById(R.id.bt_close_pro);
        imgCameraSwitch = findViewById(R.id.img_camera_change);
        // ImageView.setAlpha takes values from 0 to 255, so 60 dims the switch icon on devices
        // with fewer than two cameras; the icon is dimmed only, not disabled.
        if (Camera.getNumberOfCameras() < 2)
            imgCameraSwitch.setAlpha(60);
        imagePath = PreferencesUtils.getStringPreference("STRING_PATH_IMAGE", this, "");
        // An empty path means no photo was saved yet, and the launcher icon is shown in the
        // thumbnail slot.
        if (imagePath.equals(""))
            ((ImageView) findViewById(R.id.img_thumbnail)).setImageResource(R.mipmap.ic_launcher);
        else
            ((ImageView) findViewById(R.id.img_thumbnail)).setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), 64, 64));
        Bitmapthumb = BitmapFactory.decodeFile(imagePath);
        rotationUIListener();

        // Tap-to-focus maps a square reaching 100 pixels each way from the touch into the camera's
        // area coordinates, which run from -1000 to 1000 on both axes across the preview.
        layoutView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        //get the x, y coordinates of the touch-event


                        float x = event.getX();
                        float y = event.getY();

                        //create a rect with each: area around the touch-event
                        Rect touchRect = new Rect((int) (x - 100), (int) (y - 100), (int) (x + 100), (int) (y + 100));
                        // Each edge maps as pixel * 2000 / view size - 1000, with integer division
                        // truncating toward zero. On a 1080-wide view a tap at x 540 gives left
                        // 440*2000/1080 - 1000 = -186 and right 640*2000/1080 - 1000 = 185.
                        Rect targetFocusRect = new Rect(
                                touchRect.left * 2000 / cameraView.getWidth() - 1000,
                                touchRect.top * 2000 / cameraView.getHeight() - 1000,
                                touchRect.right * 2000 / cameraView.getWidth() - 1000,
                                touchRect.bottom * 2000 / cameraView.getHeight() - 1000);
                        // A touch near an edge reaches past that space, so the area is clipped to it.
                        targetFocusRect.intersect(-1000, -1000, 1000, 1000);
                        // A single area with the maximum weight of 1000, used for both focus and
                        // metering so exposure follows the tapped spot too.
                        final List<Camera.Area> focusList = new ArrayList<Camera.Area>();
                        Camera.Area focusArea = new Camera.Area(targetFocusRect, 1000);
                        focusList.add(focusArea);
                        para = camera.getParameters();
                        para.setFocusAreas(focusList);
                        para.setMeteringAreas(focusList);

                        try {
                            // A device that rejects focus or metering areas makes this throw; the
                            // catch logs it and the tap is still consumed.
                            camera.setParameters(para);
                            camera.autoFocus(mAutoFocusCallback);
                        } catch (Exception e) {
                            Log.e("zz", "focusOnTouch : " + e.getLocalizedMessage());
                        }
                        // Returning true consumes the down event; move and up return false and are
                        // left unhandled.
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:
                        return false;
                    case MotionEvent.ACTION_UP:
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Removing the preview view from its parent detaches its surface, and surfaceDestroyed
        // then releases the camera.
        if (layoutCamera != null)
            layoutCamera.removeView(cameraView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Opens and configures the camera again on each resume; any failure is only logged.
            setUpCameraWithView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the stored flag to the back camera, so the next start of this screen opens camera
        // 0 whatever was in use when it closed.
        SharedPreferencesManager.setBehind(this, true);
        releaseCamera();
        if (orientationEventListener != null)
            orientationEventListener.disable();
        super.onDestroy();
    }

    /**
     * setup camera and initialize camera-view
     */
    @SuppressLint("WrongConstant")
    private void setUpCameraWithView() throws Exception {
        // The stored back/front flag, not the cameraId field, decides which camera opens; the pro
        // panel is shown only for the back camera, id 0.
        if (SharedPreferencesManager.getBehind(this)) {
            cameraId = 0;
            findViewById(R.id.layout_pro).setVisibility(View.VISIBLE);
        } else {
            cameraId = 1;
            findViewById(R.id.layout_pro).setVisibility(View.GONE);
            findViewById(R.id.bg_pro).setVisibility(View.GONE);
            findViewById(R.id.bt_close_pro).setVisibility(View.GONE);
        }

        // initialize the parameters of each camera.
        camera = Camera.open(cameraId);
        cameraParams = camera.getParameters();

        // get the supported preview and picture sizes.
        arrPreviewSize = cameraParams.getSupportedPreviewSizes();
        arrPictureSize = cameraParams.getSupportedPictureSizes();
        // Maximum exposure compensation is the seek bar's neutral midpoint, so brightness starts
        // there; see setBrightness.
        brightness = cameraParams.getMaxExposureCompensation();
        int layoutWidth = 0, layoutHeight = 0;
        int ratioWidth = 0, ratioHeight = 0;
        if (SharedPreferencesManager.getBehind(this)) {
            layoutWidth = SharedPreferencesManager.getWidthBehind(this);
            layoutHeight = SharedPreferencesManager.getHeightBehind(this);
        } else {
            layoutWidth = SharedPreferencesManager.getWidthFront(this);
            layoutHeight = SharedPreferencesManager.getHeightFront(this);
        }

        // Reduces the stored picture size to lowest terms: 4000 x 3000 has gcd 1000 and gives 4:3.
        // If width and height were both 0 the divisor would be 0 and this would throw
        // ArithmeticException, which each caller catches.
        ratioWidth = layoutWidth / greatestCommonDivisor(layoutWidth, layoutHeight);
        ratioHeight = layoutHeight / greatestCommonDivisor(layoutWidth, layoutHeight);

        // first preview size with the same aspect ratio, 0 x 0 if none matches
        int previewWidth = 0, previewHeight = 0;
        // Cross-multiplying avoids fractions: for 4:3, a 1440 x 1080 size passes because 1440*3
        // and 1080*4 are both 4320. With no match the preview size stays 0 x 0.
        for (Camera.Size size : arrPreviewSize) {
            if (size.width * ratioHeight != size.height * ratioWidth) {
                continue;
            }
            previewWidth = size.width;
            previewHeight = size.height;
            break;
        }

        // check whether the device is turned.
        getAngleDisplayCamera();

        // The back camera uses the angle as is. For the front camera angles above 180 become angle
        // - 180 and the rest 180 - angle: 270 gives 90, 180 gives 0, 90 gives 90 and 0 gives 180.
        camera.setDisplayOrientation(cameraId == 0 ? angleOrientation
                : angleOrientation > 180 ? angleOrientation - 180 : 180 - angleOrientation);
        // set the preview size.
        cameraParams.setPreviewSize(previewWidth, previewHeight);

        Log.e(TAG, layoutWidth + "-" + layoutHeight);
        // set the size of the frame.
        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // The frame takes the full screen width and a height of width * ratioWidth / ratioHeight,
        // turning the landscape sensor ratio into a portrait frame: a 1080-pixel-wide screen with
        // 4:3 gets a height of 1440.
        layoutView.getLayoutParams().width = screenSize.x;
        layoutView.getLayoutParams().height = screenSize.x * ratioWidth / ratioHeight;
        layoutView.requestLayout();

        if (SharedPreferencesManager.getBehind(this)) {
            // Picture size comes from the stored values for the active camera, which initViews
            // seeded from the size lists.
            cameraParams.setPictureSize(SharedPreferencesManager.getWidthBehind(this), SharedPreferencesManager.getHeightBehind(this));
        } else {
            cameraParams.setPictureSize(SharedPreferencesManager.getWidthFront(this), SharedPreferencesManager.getHeightFront(this));
        }
        // Chua kiem tra camera truoc co 2 che do nay khong
        cameraParams.setSceneMode(Parameters.SCENE_MODE_PORTRAIT);
        // Scene and focus modes are set to fixed values each time a camera opens; the pro panel's
        // string fields are not consulted here.
        cameraParams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

        try {
            // setParameters throws when the camera rejects a value; here that is only logged.
            camera.setParameters(cameraParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, the one onCreate uses, is handled here; other codes go to the
        // superclass.
        switch (requestCode) {
            case 1:
                // Asks again as long as the check on the returned permissions is nonzero and the
                // system can still show its dialog for one of them. One refused for good is answered
                // at once, so asking again would loop; the screen closes instead. The else branch
                // mirrors onCreate.
                if (Permission.checkPermission(permissions, this) != 0) {
                    boolean canAsk = false;
                    for (String one : permissions)
                        canAsk |= shouldShowRequestPermissionRationale(one);
                    if (canAsk)
                        requestPermissions(permissions, 1);
                    else
                        finish();
                } else {
                    initDevice();
                    arrBehind.clear();
                    arrFront.clear();
                    arrBehind.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
                    arrFront.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));

                    arrBehindVideo.clear();
                    arrFrontVideo.clear();
                    arrBehindVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehindVideo(this)));
                    arrFrontVideo.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFrontVideo(this)));

                    initViews();
                    try {
                        setUpCameraWithView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    surfaceHolder = cameraView.getHolder();
                    surfaceHolder.addCallback(this);
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed fall through and are ignored.
        switch (view.getId()) {
            case R.id.layout_hdr:
                // The current scene mode is saved just before HDR goes on, so turning HDR off
                // restores it; the off branch passes the value saved at the last switch-on.
                if (isHdrOn) {
                    isHdrOn = false;
                    ((ImageView) findViewById(R.id.toggle_hdr)).setImageResource(R.drawable.ic_hdr_off);
                } else {
                    isHdrOn = true;
                    sceneModeBeforeHdr = camera.getParameters().getSceneMode();
                    ((ImageView) findViewById(R.id.toggle_hdr)).setImageResource(R.drawable.ic_hdr_on);
                }
                hdrCamera(sceneModeBeforeHdr, isHdrOn);
                break;

            case R.id.layout_flash:
                // Only the back camera cycles the flash; on the front camera this tap does
                // nothing.
                if (cameraId == 0)
                    try {
                        // A camera without flash reports a null mode, and switching on a null
                        // String throws NullPointerException, which the catch below absorbs.
                        String flashMode = flashCamera();
                        ImageView imgView = findViewById(R.id.img_flash);
                        switch (flashMode) {
                            case "on":
                                imgView.setImageResource(R.drawable.ic_flash_on);
                                break;
                            case "off":
                                imgView.setImageResource(R.drawable.ic_flash_off);
                                break;
                            case "auto":
                                imgView.setImageResource(R.drawable.ic_flash_auto);
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                break;

            case R.id.layout_change_camera:
                if (layoutCamera != null)
                    layoutCamera.removeView(cameraView);
                // The preview view is removed first; the camera switch itself runs only on devices
                // with exactly two cameras.
                if (Camera.getNumberOfCameras() == 2) {
                    changeCamera();
                }
                break;
            case R.id.img_video:
                switchVideo();
                break;
            case R.id.layout_setting:
                // Released before the settings screen opens; request code 111 lets
                // onActivityResult pass that screen's OK result on.
                releaseCamera();
                Intent intent = new Intent(PictureActivity.this, SettingActivity.class);
                intent.putExtra("what_from", "picture");
                startActivityForResult(intent, 111);
                // Shows the Google interstitial only if it has finished loading; navigation goes
                // ahead either way.
                showAdmobIntrestitial();
                break;

            case R.id.layout_pro:
                // The panel and its close button are shown and hidden together, and the toggle
                // icon follows them.
                if (bgPro.getVisibility() == View.GONE) {
                    bgPro.setVisibility(View.VISIBLE);
                    btClosePro.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.toggle_pro)).setImageResource(R.drawable.ic_pro_on);
                } else {
                    bgPro.setVisibility(View.GONE);
                    btClosePro.setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.toggle_pro)).setImageResource(R.drawable.ic_pro_off);
                }
                break;
            case R.id.bt_close_pro:
                bgPro.setVisibility(View.GONE);
                btClosePro.setVisibility(View.GONE);
                // Resets each stored choice to its default so the panels highlight auto and none
                // when reopened; brightness returns to the seek bar midpoint, meaning zero
                // compensation.
                focus = "auto";
                WB = "auto";
                scn = "auto";
                color = "none";
                brightness = cameraParams.getMaxExposureCompensation();
                ((ImageView) findViewById(R.id.toggle_pro)).setImageResource(R.drawable.ic_pro_off);
                try {
                    // Pushes the matching defaults to the camera, with exposure compensation 0.
                    closePro(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_scn:
                try {
                    setSCN();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_wb:
                try {
                    setWhiteBalance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_color:
                try {
                    setColor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_brightness:
                try {
                    setBrightness();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_focus:
                try {
                    setFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_take_photo:
                // A new dialog per shot; pictureCallback dismisses it when the JPEG arrives, so a
                // capture that never returns leaves it showing.
                dialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
                dialog.setMessage("Please Wait..");
                dialog.show();
                // Only the JPEG callback is passed; shutter, raw and postview callbacks are null.
                camera.takePicture(null, null, null, pictureCallback);
                break;
            case R.id.img_thumbnail:
                // Opens the editor only once a photo path has been stored.
                if (!imagePath.equals("")) {
                    startActivity(new Intent(PictureActivity.this, ImageEditingActivity.class));
                    showAdmobIntrestitial();
                }
                break;
        }
    }

    /**
     * Creates the Google interstitial with the ad unit id from resources; closing an ad starts
     * loading the next, so showAdmobIntrestitial can find one ready on a later tap.
     */
    private void initAdmobInterstitial(final Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        // set the ad unit ID
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {
        // Does nothing until initAdmobInterstitial has created the ad.
        if (mInterstitialAd != null) {
            AdRequest adIRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adIRequest);
        }
    }

    private void showAdmobIntrestitial() {
        // If no ad has loaded yet, nothing is shown and the caller's navigation goes on.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2) {
            if (data != null) {
                data.getIntExtra("INT_IMAGE_RES_ID", 0);
            }
        }

        // When the settings screen returns OK, this screen reports OK to whatever started it.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * The preview is started in surfaceChanged, which follows creation at least once, so nothing
     * is needed here.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Losing the surface releases the camera and marks the preview stopped, so surfaceChanged
        // will not try to stop a released camera.
        releaseCamera();
        camCondition = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // camCondition records a running preview, which must be stopped before the display is set
        // again.
        if (camCondition) {
            camera.stopPreview();
            camCondition = false;
        }

        // After releaseCamera the field is null and nothing is restarted.
        if (camera != null)
            try {

                Parameters parameters = camera.getParameters();
                // The color effect is reset to none on every surface change, so a chosen color
                // does not survive one.
                parameters.setColorEffect(Parameters.EFFECT_NONE);
                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                camCondition = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Switches between camera 0 and 1. All work runs in onPreExecute on the main thread; the empty
     * background step only delays onPostExecute, which makes the switch button clickable again.
     */
    @SuppressLint("StaticFieldLeak")
    private void changeCamera() {
        new AsyncTask<Void, Void, Void>() {
            @SuppressLint("WrongConstant")
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Made unclickable so another tap cannot start a second switch before this one
                // finishes.
                findViewById(R.id.layout_change_camera).setClickable(false);
                if (cameraId == 0) {
                    cameraId = 1;
                    // Written before setUpCameraWithView because that method picks the camera from
                    // this stored flag, not from cameraId.
                    SharedPreferencesManager.setBehind(PictureActivity.this, false);
                    findViewById(R.id.layout_pro).setVisibility(View.GONE);
                    findViewById(R.id.bg_pro).setVisibility(View.GONE);
                    findViewById(R.id.bt_close_pro).setVisibility(View.GONE);
                } else {
                    cameraId = 0;
                    SharedPreferencesManager.setBehind(PictureActivity.this, true);
                    findViewById(R.id.layout_pro).setVisibility(View.VISIBLE);
                }

                // Released first so Camera.open is not refused because a camera is still held by
                // this process.
                camera.release();
                try {
                    setUpCameraWithView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The new camera needs the existing holder set as its display before its
                    // preview can start.
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                camera.startPreview();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                findViewById(R.id.layout_change_camera).setClickable(true);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute();
    }

    /**
     * animate UI
     *
     * @param from : start value
     * @param to   : end value
     */
    private void rotationAnimation(int from, int to) {
        // Animates over 300 ms, applying the same rotation to five top-bar icons on each frame;
        // going from 270 to 0 counts down through 180 and 90.
        ValueAnimator rotationAnim = ValueAnimator.ofInt(from, to);
        rotationAnim.setDuration(300);
        rotationAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                findViewById(R.id.img_camera_change).setRotation(value);
                findViewById(R.id.img_flash).setRotation(value);
                findViewById(R.id.toggle_hdr).setRotation(value);
                findViewById(R.id.toggle_pro).setRotation(value);
                findViewById(R.id.img_setting).setRotation(value);
            }
        });
        rotationAnim.start();
    }

    /**
     * detect action: portrait <-> landscape
     */
    private void rotationUIListener() {
        orientationEventListener = new OrientationEventListener(PictureActivity.this) {
            @Override
            public void onOrientationChanged(int angle) {
                // Angles 0 to 30 and 330 and above map to 0, 230 to 310 to 90, and 31 to 94 to
                // 270; every other angle, and -1 when the device lies flat, keeps the current
                // rotation.
                if (angle >= 0 && angle <= 30 || angle >= 330) {
                    // Animates only on a real change; rotationFlag is updated after starting so
                    // the next event compares with the new target.
                    if (rotationFlag != 0) {
                        rotationAnimation(rotationFlag, 0);
                        rotationFlag = 0;
                    }
                } else if (angle >= 230 && angle <= 310) {
                    if (rotationFlag != 90) {
                        rotationAnimation(rotationFlag, 90);
                        rotationFlag = 90;
                    }
                } else if (angle > 30 && angle < 95) {
                    if (rotationFlag != 270) {
                        rotationAnimation(rotationFlag, 270);
                        rotationFlag = 270;
                    }
                }

            }
        };
        // Enabled once here and disabled in onDestroy.
        orientationEventListener.enable();
    }

    /**
     * flash on, auto, off
     */
    private String flashCamera() throws Exception {
        // use hardware LED
        Camera.Parameters parameters = camera.getParameters();
        // Cycles off to on, on to auto and auto to off; any other mode is left as it is and
        // returned unchanged.
        switch (parameters.getFlashMode()) {
            case Parameters.FLASH_MODE_OFF:
                parameters.setFlashMode(Parameters.FLASH_MODE_ON);
                break;
            case Parameters.FLASH_MODE_ON:
                parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
                break;
            case Parameters.FLASH_MODE_AUTO:
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                break;
        }
        camera.setParameters(parameters);
        // Returns the mode just set so onClick can show the matching icon.
        return parameters.getFlashMode();
    }

    /**
     * hdr
     *
     * @param sceneMode : old scene mode
     * @param flag      : true : hdr on / false : hdr off
     */
    private void hdrCamera(String sceneMode, boolean flag) {
        // Fresh parameters are read so every other setting stays as the camera currently holds it;
        // only the scene mode changes.
        Camera.Parameters parameters = camera.getParameters();
        if (flag) {
            parameters.setSceneMode(Parameters.SCENE_MODE_HDR);
        } else {
            parameters.setSceneMode(sceneMode);
        }
        camera.setParameters(parameters);
    }

    /**
     * compute the display angle from the screen rotation and the current camera
     */
    private void getAngleDisplayCamera() {
        // Maps screen rotation to a preview angle: for rotations 0, 90, 180 and 270 the back
        // camera gets 90, 0, 270 and 180 and the front camera 270, 180, 90 and 0. The default
        // branch covers any other value.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                angleOrientation = cameraId == 0 ? 90 : 270;
                break;
            case Surface.ROTATION_90:
                angleOrientation = cameraId == 0 ? 0 : 180;
                break;
            case Surface.ROTATION_180:
                angleOrientation = cameraId == 0 ? 270 : 90;
                break;
            case Surface.ROTATION_270:
                angleOrientation = cameraId == 0 ? 180 : 0;
                break;
            default:
                angleOrientation = cameraId == 0 ? 90 : 0;
                break;
        }
    }

    /**
     * initialze application
     */
    private void initDevice() {
        try {
            // Each action bar call has its own try, since either getter can return null and the
            // hide call would then throw.
            getSupportActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getActionBar().hide();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All four size lists are written together the first time, so an empty back-camera list
        // stands for all four being unset.
        if (SharedPreferencesManager.getJsonBehind(this).equals("")) {
            SharedPreferencesManager.setJsonBehind(this, Utils.getArrPictureSizeBehind());
            SharedPreferencesManager.setJsonFront(this, Utils.getArrPictureSizeFront());
            SharedPreferencesManager.setJsonBehindVideo(this, Utils.getArrVideoSizeBehind());
            SharedPreferencesManager.setJsonFrontVideo(this, Utils.getArrVideoSizeFront());
        }
        // Kept for pictureCallback, which saves the last image path to preferences through it.
        mContext = PictureActivity.this;
        // setUpCameraWithView overwrites this from the stored back/front flag.
        cameraId = 0;
        isHdrOn = false;
    }

    /**
     * release camera
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                // Clears the preview callback and stops the preview before release; nulling the
                // field makes a second call do nothing and lets other null checks skip the camera.
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("StaticFieldLeak")
    private void switchVideo() {
        // Releases the camera before the video screen starts and sets the stored video back-camera
        // flag; the screen is launched from onPostExecute once the empty background step
        // completes.
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                releaseCamera();
                SharedPreferencesManager.setBehindVideo(PictureActivity.this, true);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                Intent intent = new Intent(PictureActivity.this, VideoRecordActivity.class);
                startActivity(intent);
            }

            @Override
            protected Object doInBackground(Object... objects) {
                return null;
            }
        }.execute();
    }

    /**
     * Euclid's algorithm by recursion: gcd(4000, 3000) calls gcd(3000, 1000), then gcd(1000, 0),
     * which returns 1000. gcd(0, 0) returns 0.
     */
    private int greatestCommonDivisor(int a, int b) {
        if (b != 0)
            return greatestCommonDivisor(b, a % b);
        else
            return a;
    }

    @SuppressLint("WrongConstant")
    private void hideView(int which) {
        // Hides all five pro sub-panels. With an id other than -1 it shows that panel again and
        // resets all five icons to their unselected images, leaving the caller to mark its own.
        findViewById(R.id.bg_color).setVisibility(View.GONE);
        findViewById(R.id.bg_wb).setVisibility(View.GONE);
        findViewById(R.id.bg_brightness).setVisibility(View.GONE);
        findViewById(R.id.bg_scn).setVisibility(View.GONE);
        findViewById(R.id.bg_focus).setVisibility(View.GONE);
        if (which != -1) {
            findViewById(which).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_scn)).setImageResource(R.drawable.ic_scene);
            ((ImageView) findViewById(R.id.iv_color)).setImageResource(R.drawable.ic_color);
            ((ImageView) findViewById(R.id.iv_wb)).setImageResource(R.drawable.ic_white_balance);
            ((ImageView) findViewById(R.id.iv_brightness)).setImageResource(R.drawable.ic_exposure_btn);
            ((ImageView) findViewById(R.id.iv_focus)).setImageResource(R.drawable.ic_focus);
        }
    }

    @SuppressLint("WrongConstant")
    private void setSCN() throws Exception {
        // Toggles the scene panel and its highlight, then takes one parameter snapshot shared by
        // all seven buttons; setOnClickListener replaces the earlier listeners each time this
        // runs.
        final LinearLayout bg = findViewById(R.id.bg_scn);
        if (bg.getVisibility() == View.VISIBLE) {
            bg.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_scn)).setImageResource(R.drawable.ic_scene);
            ((TextView) findViewById(R.id.tv_scn)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg.setVisibility(View.VISIBLE);
            hideView(R.id.bg_scn);
            textColor();
            ((ImageView) findViewById(R.id.iv_scn)).setImageResource(R.drawable.ic_scene_slt);
            ((TextView) findViewById(R.id.tv_scn)).setTextColor(Color.parseColor("#fffc00"));
        }
        // Each tap pushes this whole snapshot, so settings changed elsewhere after the panel
        // opened are written back to the values held here.
        final Camera.Parameters camParams = camera.getParameters();
        viewSCN();
        findViewById(R.id.bt_scn_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These names must match viewSCN's cases, or no button is highlighted after the
                // tap.
                scn = "auto";
                camParams.setSceneMode(Parameters.SCENE_MODE_AUTO);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "portrait";
                camParams.setSceneMode(Parameters.SCENE_MODE_PORTRAIT);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_landscape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "landscape";
                camParams.setSceneMode(Parameters.SCENE_MODE_LANDSCAPE);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "night";
                camParams.setSceneMode(Parameters.SCENE_MODE_NIGHT);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_night_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "night portrait";
                camParams.setSceneMode(Parameters.SCENE_MODE_NIGHT_PORTRAIT);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_beach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "beach";
                camParams.setSceneMode(Parameters.SCENE_MODE_BEACH);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
        findViewById(R.id.bt_scn_snow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scn = "snow";
                camParams.setSceneMode(Parameters.SCENE_MODE_SNOW);
                camera.setParameters(camParams);
                viewSCN();
            }
        });
    }

    private void viewSCN() {
        ((ImageView) findViewById(R.id.bt_scn_auto)).setImageResource(R.drawable.scn_auto);
        ((ImageView) findViewById(R.id.bt_scn_portrait)).setImageResource(R.drawable.scn_portrait);
        ((ImageView) findViewById(R.id.bt_scn_landscape)).setImageResource(R.drawable.scn_landscape);
        ((ImageView) findViewById(R.id.bt_scn_night)).setImageResource(R.drawable.scn_night);
        ((ImageView) findViewById(R.id.bt_scn_night_portrait)).setImageResource(R.drawable.scn_night_portrait);
        ((ImageView) findViewById(R.id.bt_scn_beach)).setImageResource(R.drawable.scn_beach);
        ((ImageView) findViewById(R.id.bt_scn_snow)).setImageResource(R.drawable.scn_snow);
        // All seven icons are reset first, then the one matching scn gets its selected image; a
        // name outside the cases leaves none selected.
        switch (scn) {
            case "auto":
                ((ImageView) findViewById(R.id.bt_scn_auto)).setImageResource(R.drawable.scn_auto_slt);
                break;
            case "portrait":
                ((ImageView) findViewById(R.id.bt_scn_portrait)).setImageResource(R.drawable.scn_portrait_slt);
                break;
            case "landscape":
                ((ImageView) findViewById(R.id.bt_scn_landscape)).setImageResource(R.drawable.scn_landscape_slt);
                break;
            case "night":
                ((ImageView) findViewById(R.id.bt_scn_night)).setImageResource(R.drawable.scn_night_slt);
                break;
            case "night portrait":
                ((ImageView) findViewById(R.id.bt_scn_night_portrait)).setImageResource(R.drawable.scn_night_portrait_slt);
                break;
            case "beach":
                ((ImageView) findViewById(R.id.bt_scn_beach)).setImageResource(R.drawable.scn_beach_slt);
                break;
            case "snow":
                ((ImageView) findViewById(R.id.bt_scn_snow)).setImageResource(R.drawable.scn_snow_slt);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void setWhiteBalance() throws Exception {
        // Same pattern as setSCN: toggle the panel and highlight, then bind four buttons to one
        // shared parameter snapshot.
        final LinearLayout bg = findViewById(R.id.bg_wb);
        if (bg.getVisibility() == View.VISIBLE) {
            bg.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_wb)).setImageResource(R.drawable.ic_white_balance);
            ((TextView) findViewById(R.id.tv_wb)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg.setVisibility(View.VISIBLE);
            hideView(R.id.bg_wb);
            textColor();
            ((ImageView) findViewById(R.id.iv_wb)).setImageResource(R.drawable.ic_white_balance_slt);
            ((TextView) findViewById(R.id.tv_wb)).setTextColor(Color.parseColor("#fffc00"));
        }

        viewWB();
        final Camera.Parameters camParams = camera.getParameters();
        findViewById(R.id.bt_wb_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "auto";
                camParams.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
                camera.setParameters(camParams);
                viewWB();
            }
        });
        findViewById(R.id.bt_wb_incandescent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "incandescent";
                camParams.setWhiteBalance(Parameters.WHITE_BALANCE_INCANDESCENT);
                camera.setParameters(camParams);
                viewWB();
            }
        });
        findViewById(R.id.bt_wb_daylight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "daylight";
                camParams.setWhiteBalance(Parameters.WHITE_BALANCE_DAYLIGHT);
                camera.setParameters(camParams);
                viewWB();
            }
        });
        findViewById(R.id.bt_wb_cloudy_daylight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WB = "cloudy daylight";
                camParams.setWhiteBalance(Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
                camera.setParameters(camParams);
                viewWB();
            }
        });
    }

    private void viewWB() {
        ((ImageView) findViewById(R.id.bt_wb_auto)).setImageResource(R.drawable.wb_auto);
        ((ImageView) findViewById(R.id.bt_wb_incandescent)).setImageResource(R.drawable.wb_incandescent);
        ((ImageView) findViewById(R.id.bt_wb_daylight)).setImageResource(R.drawable.wb_daylight);
        ((ImageView) findViewById(R.id.bt_wb_cloudy_daylight)).setImageResource(R.drawable.wb_cloudy_daylight);
        // Four icons are reset first, then the one matching WB gets its selected image.
        switch (WB) {
            case "auto":
                ((ImageView) findViewById(R.id.bt_wb_auto)).setImageResource(R.drawable.wb_auto_slt);
                break;
            case "incandescent":
                ((ImageView) findViewById(R.id.bt_wb_incandescent)).setImageResource(R.drawable.wb_incandescent_slt);
                break;
            case "daylight":
                ((ImageView) findViewById(R.id.bt_wb_daylight)).setImageResource(R.drawable.wb_daylight_slt);
                break;
            case "cloudy daylight":
                ((ImageView) findViewById(R.id.bt_wb_cloudy_daylight)).setImageResource(R.drawable.wb_cloudy_daylight_slt);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void setColor() throws Exception {
        // Same toggle-and-bind pattern as setSCN, for five color effects sharing one snapshot.
        final LinearLayout bg = findViewById(R.id.bg_color);
        if (bg.getVisibility() == View.VISIBLE) {
            bg.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_color)).setImageResource(R.drawable.ic_color);
            ((TextView) findViewById(R.id.tv_color)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg.setVisibility(View.VISIBLE);
            hideView(R.id.bg_color);
            textColor();
            ((ImageView) findViewById(R.id.iv_color)).setImageResource(R.drawable.ic_color_slt);
            ((TextView) findViewById(R.id.tv_color)).setTextColor(Color.parseColor("#fffc00"));
        }

        viewColor();
        final Camera.Parameters cp = camera.getParameters();
        // These two settings live only in the snapshot. They reach the camera only when a color
        // button is tapped, together with the chosen effect.
        cp.setJpegQuality(100);
        cp.setColorEffect("portrait");
        findViewById(R.id.bt_none).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "none";
                cp.setColorEffect(Parameters.EFFECT_NONE);
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_mono).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "mono";
                cp.setColorEffect(Parameters.EFFECT_MONO);
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "negative";
                cp.setColorEffect(Parameters.EFFECT_NEGATIVE);
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_sepia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "sepia";
                cp.setColorEffect(Parameters.EFFECT_SEPIA);
                camera.setParameters(cp);
                viewColor();
            }
        });
        findViewById(R.id.bt_posterize).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "posterize";
                cp.setColorEffect(Parameters.EFFECT_POSTERIZE);
                camera.setParameters(cp);
                viewColor();
            }
        });
    }

    private void viewColor() {
        ((ImageView) findViewById(R.id.bt_none)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_mono)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_negative)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_sepia)).setImageResource(R.drawable.trans_countdown);
        ((ImageView) findViewById(R.id.bt_posterize)).setImageResource(R.drawable.trans_countdown);

        // Every button first gets the plain image, then the chosen effect gets the marker image.
        switch (color) {
            case "none":
                ((ImageView) findViewById(R.id.bt_none)).setImageResource(R.drawable.ic_marking);
                break;
            case "mono":
                ((ImageView) findViewById(R.id.bt_mono)).setImageResource(R.drawable.ic_marking);
                break;
            case "negative":
                ((ImageView) findViewById(R.id.bt_negative)).setImageResource(R.drawable.ic_marking);
                break;
            case "sepia":
                ((ImageView) findViewById(R.id.bt_sepia)).setImageResource(R.drawable.ic_marking);
                break;
            case "posterize":
                ((ImageView) findViewById(R.id.bt_posterize)).setImageResource(R.drawable.ic_marking);
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private void setBrightness() throws Exception {
        // Opens or closes the exposure panel and binds its seek bar. The bar runs from 0 to twice
        // the maximum compensation and the camera gets progress minus the maximum: with a maximum
        // of 12 the bar runs 0 to 24 and position 12 means 0.
        RelativeLayout bg = findViewById(R.id.bg_brightness);
        if (bg.getVisibility() == View.GONE) {
            bg.setVisibility(View.VISIBLE);
            hideView(R.id.bg_brightness);
            textColor();
            ((ImageView) findViewById(R.id.iv_brightness)).setImageResource(R.drawable.ic_exposure_btn_slt);
            ((TextView) findViewById(R.id.tv_brightness)).setTextColor(Color.parseColor("#fffc00"));
        } else {
            bg.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_brightness)).setImageResource(R.drawable.ic_exposure_btn);
            ((TextView) findViewById(R.id.tv_brightness)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        }
        final Camera.Parameters camParams = camera.getParameters();
        final int maxExpCom = camParams.getMaxExposureCompensation();
        SeekBar seekBar = findViewById(R.id.sb_brightness);
        seekBar.setMax(maxExpCom * 2);
        // Restores the position the user last left.
        seekBar.setProgress(brightness);
        // Writes the snapshot back unchanged before any slider move.
        camera.setParameters(camParams);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied only when the thumb is released; onProgressChanged does nothing, so
                // dragging shows no live change.
                brightness = seekBar.getProgress();
                camParams.setExposureCompensation(seekBar.getProgress() - maxExpCom);
                camera.setParameters(camParams);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void setFocus() throws Exception {
        // Same toggle-and-bind pattern as setSCN, for four focus modes sharing one snapshot.
        final LinearLayout bg = findViewById(R.id.bg_focus);
        if (bg.getVisibility() == View.VISIBLE) {
            bg.setVisibility(View.GONE);
            textColor();
            ((ImageView) findViewById(R.id.iv_focus)).setImageResource(R.drawable.ic_focus);
            ((TextView) findViewById(R.id.tv_focus)).setTextColor(Color.parseColor("#ffffff"));
            hideView(-1);
        } else {
            bg.setVisibility(View.VISIBLE);
            hideView(R.id.bg_focus);
            textColor();
            ((ImageView) findViewById(R.id.iv_focus)).setImageResource(R.drawable.ic_focus_slt);
            ((TextView) findViewById(R.id.tv_focus)).setTextColor(Color.parseColor("#fffc00"));
        }

        viewFocus();
        final Camera.Parameters cp = camera.getParameters();

        findViewById(R.id.bt_focus_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = "auto";
                cp.setFocusMode(Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(cp);
                viewFocus();
            }
        });
        findViewById(R.id.bt_focus_infinity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = "infinity";
                cp.setFocusMode(Parameters.FOCUS_MODE_INFINITY);
                camera.setParameters(cp);
                viewFocus();
            }
        });
        findViewById(R.id.bt_focus_macro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = "macro";
                cp.setFocusMode(Parameters.FOCUS_MODE_MACRO);
                camera.setParameters(cp);
                viewFocus();
            }
        });
        findViewById(R.id.bt_focus_continuous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                focus = "continuous";
                cp.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(cp);
                viewFocus();
            }
        });
    }

    private void viewFocus() {
        ((ImageView) findViewById(R.id.bt_focus_auto)).setImageResource(R.drawable.focus_auto);
        ((ImageView) findViewById(R.id.bt_focus_infinity)).setImageResource(R.drawable.focus_infinity);
        ((ImageView) findViewById(R.id.bt_focus_macro)).setImageResource(R.drawable.focus_macro);
        ((ImageView) findViewById(R.id.bt_focus_continuous)).setImageResource(R.drawable.focus_continuous);

        // Four icons are reset first, then the one matching focus gets its selected image.
        switch (focus) {
            case "auto":
                ((ImageView) findViewById(R.id.bt_focus_auto)).setImageResource(R.drawable.focus_auto_slt);
                break;
            case "infinity":
                ((ImageView) findViewById(R.id.bt_focus_infinity)).setImageResource(R.drawable.focus_infinity_slt);
                break;
            case "macro":
                ((ImageView) findViewById(R.id.bt_focus_macro)).setImageResource(R.drawable.focus_macro_slt);
                break;
            case "continuous":
                ((ImageView) findViewById(R.id.bt_focus_continuous)).setImageResource(R.drawable.focus_continuous_slt);
                break;
        }
    }

    /**
     * The only caller passes an exposure compensation of 0, which returns exposure to neutral
     * alongside the auto scene, white balance and focus modes.
     */
    private void closePro(int exposureCompensation) throws Exception {
        // Fresh parameters are read, so settings such as picture size and flash survive the reset.
        Camera.Parameters cp = camera.getParameters();
        cp.setSceneMode(Parameters.SCENE_MODE_AUTO);
        cp.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
        cp.setColorEffect(Parameters.EFFECT_NONE);
        cp.setExposureCompensation(exposureCompensation);
        cp.setFocusMode(Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(cp);
    }

    /**
     * Sets all five labels to white; callers then recolor the active one.
     */
    private void textColor() {
        ((TextView) findViewById(R.id.tv_scn)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.tv_color)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.tv_wb)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.tv_brightness)).setTextColor(Color.parseColor("#ffffff"));
        ((TextView) findViewById(R.id.tv_focus)).setTextColor(Color.parseColor("#ffffff"));
    }
}
