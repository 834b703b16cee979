package com.dorlara;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.videostatus.share.chat.lyrical.video.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void startShowsVideosAndSwitchesToTheStatusTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestServer.idleUntil(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Forest_Walk", ((TextView) row.itemView.findViewById(R.id.tvName)).getText().toString());

        activity.findViewById(R.id.btnStatus).performClick();
        TestServer.idleUntil(() -> activity.findViewById(R.id.result_tabs) != null);
        TabLayout tabs = activity.findViewById(R.id.result_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("English", tabs.getTabAt(0).getText().toString());
    }
}
