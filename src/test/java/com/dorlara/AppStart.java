/*
 * Builds the launcher once against the local API server, writes each shown row's name and download
 * text to standard output, and then stops the server.
 */
package com.dorlara;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.videostatus.share.chat.lyrical.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on its host here: the stand-in API server, then the launcher activity under
 * Robolectric, and prints the first page of videos. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Polls the main looper until the list has an adapter, while the video request is answered
        // on other threads.
        TestServer.idleUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // row binds each position before it is read, because rows that were never laid out
            // have no holder.
            RecyclerView.ViewHolder row = TestServer.row(list, i);
            System.out.println(((TextView) row.itemView.findViewById(R.id.tvName)).getText() + "  "
                    + ((TextView) row.itemView.findViewById(R.id.tvDownload)).getText());
        }
        TestServer.stop();
    }
}
