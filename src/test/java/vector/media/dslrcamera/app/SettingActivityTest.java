/*
 * Walks the picture screen's settings button through to SettingActivity under Robolectric, picks a
 * picture size there, and checks that the choice is saved to shared preferences and, once the
 * result is handed back, reaches the opened camera's parameters. The one intent built by the
 * picture activity is reused to start SettingActivity and to deliver the result, so the request
 * code and extras match what the app itself would see.
 */
package vector.media.dslrcamera.app;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import vector.media.dslrcamera.app.AppContent.activities.PictureActivity;
import vector.media.dslrcamera.app.AppContent.activities.SettingActivity;
import vector.media.dslrcamera.app.AppContent.utilities.SharedPreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vector.media.dslrcamera.app.CameraScreen.PhoneCamera;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsChooseThePictureSize() {
        ActivityController<PictureActivity> controller = CameraScreen.start(2);
        PictureActivity activity = controller.get();
        CameraScreen.click(activity, R.id.layout_setting);
        // Gives both the started intent and its request code, and the test asserts each of them;
        // the same intent then builds SettingActivity, so its "what_from" extra arrives as in the
        // app.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("picture", started.intent.getStringExtra("what_from"));
        assertEquals(111, started.requestCode);
        // Pauses the picture activity as Android does when another activity covers it, so the
        // resume further down runs the picture activity's normal resume path.
        controller.pause();

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, started.intent).setup().get();
        ListView list = setting.findViewById(R.id.lv_picture_size);
        // Three sizes are listed with the first one checked; index 2 is "800 x 600", so the click
        // below changes the setting.
        assertEquals(3, list.getCount());
        assertEquals(0, list.getCheckedItemPosition());
        assertEquals("800 x 600", list.getItemAtPosition(2));
        // Fires the list's item-click listener as a tap would, with a null view and 2 as both
        // position and id.
        list.performItemClick(null, 2, 2);
        assertEquals(800, SharedPreferencesManager.getWidthBehind(setting));
        assertEquals(600, SharedPreferencesManager.getHeightBehind(setting));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());

        // Robolectric finds the request code (111) from this intent and calls the picture
        // activity's onActivityResult with RESULT_OK and no data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(800, PhoneCamera.opened.getParameters().getPictureSize().width);
        assertEquals(600, PhoneCamera.opened.getParameters().getPictureSize().height);
    }
}
