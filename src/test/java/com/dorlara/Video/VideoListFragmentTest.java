/*
 * Checks the video list under Robolectric. It covers the rows bound from the server's first
 * answer, ads in every fifth row, paging that stops at the last page, and a fresh load when the
 * fragment's view is rebuilt. It also covers the offline case, where only a toast appears.
 */
package com.dorlara.Video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlara.MainActivity;
import com.dorlara.TestServer;
import com.videostatus.share.chat.lyrical.video.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.dorlara.TestServer.idleUntil;
import static com.dorlara.TestServer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** The first request is page 2 of 3, so rows 7 to 12 of the data come first, then 13 to 18. */
    @Test
    public void videoListPagesUntilTheLastPageWithAdsInEveryFifthRow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> list.getAdapter() != null);

        View first = row(list, 0).itemView;
        assertEquals("Forest_Walk", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        // The download text is the count followed by " Download".
        assertEquals("239 Download", ((TextView) first.findViewById(R.id.tvDownload)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.imgThumbnail)).getDrawable());
        assertEquals(View.GONE, first.findViewById(R.id.cardAds).getVisibility());
        View fifth = row(list, 5).itemView;
        // Row 5 is the first non-zero multiple of adInterval, so its ad card shows, while row 0
        // keeps its card hidden.
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.cardAds).getVisibility());
        assertEquals(1, ((LinearLayout) fifth.findViewById(R.id.llAds)).getChildCount());

        // Binding the rows near the end asks for the next page; twelve rows means pages 2 and 3
        // have both arrived, six rows each.
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("River_Side", ((TextView) row(list, 11).itemView.findViewById(R.id.tvName)).getText().toString());
        VideoListFragment fragment = (VideoListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // page holds the last page fetched, and hasMore turns false once page 3 of 3 has come, so
        // no further request follows.
        assertEquals(3, fragment.page);
        assertFalse(fragment.hasMore);

        // Its view made again, the fragment lists from the first page once more.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        RecyclerView again = activity.findViewById(R.id.recycler_view);
        // The rebuilt view starts without an adapter, so a non-null adapter proves that a new
        // request was answered.
        idleUntil(() -> again.getAdapter() != null);
    }

    @Test
    public void videoListWithoutNetworkOnlyToasts() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the fragment shows a toast and leaves the list without an
        // adapter.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }
}
