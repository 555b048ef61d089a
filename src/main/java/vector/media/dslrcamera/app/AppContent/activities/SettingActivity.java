/*
 * Builds a single-choice list from the JSON size list stored for the camera that
 * SharedPreferencesManager.getBehind() names, and marks the entry equal to that camera's stored
 * width and height. A tap writes the tapped size back under the same camera's keys. Utils.getArr
 * parses the list, PictureSize carries each entry, and the result code tells the opener that a new
 * size was saved.
 */
package vector.media.dslrcamera.app.AppContent.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import vector.media.dslrcamera.app.AppContent.utilities.PictureSize;
import vector.media.dslrcamera.app.AppContent.utilities.SharedPreferencesManager;
import vector.media.dslrcamera.app.AppContent.utilities.Utils;
import vector.media.dslrcamera.app.R;

/**
 * Lists the picture sizes of the camera in use, the stored one checked. Choosing one stores it for
 * that camera and closes the screen with RESULT_OK; back changes nothing.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Parsed sizes in list order; the click handler indexes it by position, so it must stay
     * aligned with items.
     */
    private ArrayList<PictureSize> arrSize = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Read once and captured by the listener, so the list shown and the keys written always
        // belong to the same camera, even if the preference changes while the screen is open.
        final boolean behind = SharedPreferencesManager.getBehind(this);
        int width, height;
        if (behind) {
            arrSize.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonBehind(this)));
            width = SharedPreferencesManager.getWidthBehind(this);
            height = SharedPreferencesManager.getHeightBehind(this);
        } else {
            arrSize.addAll(Utils.getArr(this, SharedPreferencesManager.getJsonFront(this)));
            width = SharedPreferencesManager.getWidthFront(this);
            height = SharedPreferencesManager.getHeightFront(this);
        }

        ArrayList<String> items = new ArrayList<>();
        // Stays -1 when no entry equals the stored pair, for example while width and height are
        // still 0 because no size has been saved yet.
        int checked = -1;
        for (int i = 0; i < arrSize.size(); i++) {
            PictureSize size = arrSize.get(i);
            items.add(size.getWidth() + " x " + size.getHeight());
            // Both sides must match exactly; with a duplicate size in the list the later index
            // wins, e.g. [[640,480],[640,480]] checks item 1.
            if (size.getWidth() == width && size.getHeight() == height) {
                checked = i;
            }
        }
        ListView listView = findViewById(R.id.lv_picture_size);
        // simple_list_item_single_choice draws the radio mark that CHOICE_MODE_SINGLE and
        // setItemChecked control.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built over items, which was filled in the same order as arrSize,
                // so the same index gives the matching PictureSize.
                PictureSize size = arrSize.get(position);
                if (behind) {
                    SharedPreferencesManager.setWidthBehind(SettingActivity.this, size.getWidth());
                    SharedPreferencesManager.setHeightBehind(SettingActivity.this, size.getHeight());
                } else {
                    SharedPreferencesManager.setWidthFront(SettingActivity.this, size.getWidth());
                    SharedPreferencesManager.setHeightFront(SettingActivity.this, size.getHeight());
                }
                // Set before finish() so the result is delivered as the screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
