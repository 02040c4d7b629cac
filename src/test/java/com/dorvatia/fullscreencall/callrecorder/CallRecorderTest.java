/*
 * Checks the call recorder screen's title, back button and two tabs, then runs each tab's activity
 * directly. The first test reads each tab's spec from the shadow TabHost and checks its label and
 * target class. The second test runs Preferences and CallLog on their own and checks them against
 * the default storage folder and a recording file the test creates there.
 */
package com.dorvatia.fullscreencall.callrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvatia.fullscreencall.R;
import com.dorvatia.fullscreencall.Statics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;

/**
 * The call recorder screen and its two tab activities.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecorderTest {
    /**
     * An empty recording in the default storage folder; tearDown deletes it so the next test
     * starts with no recordings.
     */
    private final File recording = new File(CallRecorder.DEFAULT_STORAGE_LOCATION, "call-0001.amr");

    @Before
    public void setUp() throws Exception {
        Statics.reset();
    }

    @After
    public void tearDown() {
        recording.delete();
    }

    @Test
    public void buildsOneTitledTabPerActivityUnderTheTitleBar() {
        CallRecorder recorder = Robolectric.buildActivity(CallRecorder.class).setup().get();
        String[] titles = recorder.getResources().getStringArray(R.array.record);
        assertEquals(recorder.getString(R.string.tab_4), ((TextView) recorder.findViewById(R.id.title_tv)).getText().toString());

        ShadowTabHost tabHost = shadowOf(recorder.getTabHost());
        // The tag order matches R.array.record: titles[0] labels Preferences and titles[1] labels
        // CallLog.
        String[] tags = {"Preferences", "CallLog"};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = tabHost.getSpecByTag(tags[i]);
            assertEquals(titles[i], shadowOf(spec).getIndicatorLabel());
            // Robolectric does not run the activities a TabActivity embeds, so each tab's
            // activity is resolved here and run on its own in the next test.
            Intent content = shadowOf(spec).getContentAsIntent();
            // Each tab's class is the tag's name in CallRecorder's package, such as the package
            // name plus ".CallLog".
            assertEquals(CallRecorder.class.getPackage().getName() + "." + tags[i], content.getComponent().getClassName());
            // A non-null resolve shows the tab's activity is declared for the package manager.
            assertNotNull(recorder.getPackageManager().resolveActivity(content, 0));
        }
        // The title bar's left button finishes the screen.
        recorder.findViewById(R.id.title_left_btn).performClick();
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void theTabsShowTheStorageFolderAndTheRecordingsFoundThere() throws Exception {
        Activity preferences = Robolectric.buildActivity(Preferences.class).setup().get();
        // Preferences shows the folder in the first child view of its content.
        TextView location = (TextView) ((ViewGroup) preferences.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(location.getText().toString().contains(CallRecorder.DEFAULT_STORAGE_LOCATION));

        Robolectric.buildActivity(CallRecorder.class).setup();
        // createNewFile throws an IOException when the storage folder is absent, so it runs only
        // after the recorder screen has been set up.
        assertTrue(recording.createNewFile());
        CallLog log = Robolectric.buildActivity(CallLog.class).setup().get();
        ListView list = log.getListView();
        // The list holds exactly the one file created above, and its item is the plain file name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("call-0001.amr", list.getAdapter().getItem(0));
    }
}
