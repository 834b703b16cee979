/*
 * Checks the launcher's fragment switching: the start shows the video list, the status button
 * brings up three language tabs, and the videos button brings the list back.
 */
package com.dorlara;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.videostatus.share.chat.lyrical.video.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dorlara.TestServer.idleUntil;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs once per class; TestServer.start returns at once if another class has already started
     * the server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void startShowsTheVideosAndSwitchesToTheStatusTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);

        activity.findViewById(R.id.btnStatus).performClick();
        // Fragment commits are not immediate, so the test idles until the new fragment's views
        // exist.
        idleUntil(() -> activity.findViewById(R.id.result_tabs) != null);
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.result_tabs)).getTabCount());

        activity.findViewById(R.id.btnVideos).performClick();
        idleUntil(() -> activity.findViewById(R.id.recycler_view) != null);
    }
}
