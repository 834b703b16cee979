/*
 * Hosts the launcher screen and swaps one fragment at a time into R.id.container: the video list
 * on a fresh start, then whichever of the video list and the status tabs a button asks for.
 */
package com.dorlara;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dorlara.Status.TabFragment;
import com.dorlara.Video.VideoListFragment;
import com.videostatus.share.chat.lyrical.video.R;

/**
 * The app's start: the video list, and a switch to the text-status tabs and back.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // fragment that was showing, and this call would replace it with a new list.
        if (savedInstanceState == null) {
            show(new VideoListFragment());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVideos:
                show(new VideoListFragment());
                break;
            case R.id.btnStatus:
                show(new TabFragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
