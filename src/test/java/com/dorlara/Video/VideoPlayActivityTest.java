/*
 * Exercises VideoPlayActivity under Robolectric with a DownloadManager shadow that reads sizes the
 * way a device does. It covers playback from the server's video address, the download flow from
 * the permission request through progress to completion, and cancel in its three cases. It also
 * covers sharing the downloaded file through the app's provider, layout changes on rotation, and
 * the banner and delayed interstitial. The helpers open the screen with the extras a tapped video
 * row supplies and make sure download ids start above 0. They also step the main looper in ways
 * that suit a tracker that keeps posting or a player that runs on its own threads.
 */
package com.dorlara.Video;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.ui.widget.controls.DefaultVideoControls;
import com.dorlara.TestServer;
import com.dorlara.Util.ApiUrls;
import com.dorlara.Util.AppUtils;
import com.facebook.ads.AdView;
import com.videostatus.share.chat.lyrical.video.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoPlayActivityTest.DeviceDownloadManager.class)
public class VideoPlayActivityTest {

    /** Robolectric's download cursor gives sizes only through getLong; a device's through getInt too. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Wraps each result cursor so that getInt on any column but the status column reads
            // the long value and narrows it, which lets the activity read byte counts with getInt;
            // the status column keeps its own getInt.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    return column == getColumnIndex(DownloadManager.COLUMN_STATUS) ? super.getInt(column) : (int) getLong(column);
                }
            };
        }
    }

    /**
     * The video name used for the title, for the key of the saved download id and for the file
     * name.
     */
    static final String NAME = "Rain_Dance";

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * Each call builds and resumes a new activity, and earlier ones in the same test are not
     * closed.
     */
    static ActivityController<VideoPlayActivity> open() {
        // The extras that VideoListAdapter puts when a row is tapped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("url", ApiUrls.BASE_URL + "video/2.mp4").putExtra("uri", "")
                .putExtra("name", NAME).putExtra("isDonwload", false);
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
    }

    /**
     * The path a download of NAME is expected to land at, "Video Status/NAME.mp4" under the public
     * Download folder; tests create an empty file there to act as a finished download.
     */
    static File videoFile() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "Video Status/" + NAME + ".mp4");
    }

    /** Robolectric numbers downloads from 0 after each test, a device from 1; 0 is the app's "none". */
    static ShadowDownloadManager downloads(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Enqueuing and removing one request uses up id 0, so the next real download gets a
        // non-zero id that the activity can store.
        manager.remove(manager.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/"))));
        return shadowOf(manager);
    }

    /**
     * Runs the main looper's tasks one at a time: while a download runs, its tracker posts without
     * pause, so the queue never drains and idling would not return.
     */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Up to 100000 steps, sleeping 2 ms whenever the queue is empty so the tracker's thread
        // can post again.
        for (int i = 0; i < 100000 && !condition.getAsBoolean(); i++) {
            if (looper.isIdle()) {
                Thread.sleep(2);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the player's own threads run while the clock moves on. */
    static void play(VideoView videoView, boolean playing) throws InterruptedException {
        // Up to 100 rounds: real time lets the player threads work, and moving the looper clock by
        // 100 ms each round fires their posted callbacks.
        for (int i = 0; i < 100 && videoView.isPlaying() != playing; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(playing, videoView.isPlaying());
    }

    @Test
    public void playsWhenPreparedRewindsAtTheEndAndStopsWhenLeft() throws Exception {
        VideoPlayActivity activity = open().get();
        VideoView videoView = activity.findViewById(R.id.videoView);
        assertEquals(NAME, ((TextView) activity.findViewById(R.id.txtName)).getText().toString());
        // The url extra is played as given, and it is built on BASE_URL so that it reaches the
        // test server.
        assertEquals(Uri.parse(ApiUrls.BASE_URL + "video/2.mp4"), videoView.getMediaItem().getUri());

        play(videoView, true);
        DefaultVideoControls controls = (DefaultVideoControls) videoView.getVideoControls();
        // The controls are hidden first, so the check below proves that the end of playback shows
        // them again.
        controls.hide();
        play(videoView, false);
        // Playback stopped by itself at the end and was rewound to position 0.
        assertEquals(0, videoView.getCurrentPosition());
        assertEquals(View.VISIBLE, ((ViewGroup) controls).getChildAt(0).getVisibility());

        ActivityController<VideoPlayActivity> leaving = open();
        VideoView playing = leaving.get().findViewById(R.id.videoView);
        play(playing, true);
        // Pausing and stopping the second screen halts its player and finishes it, so leaving
        // never keeps a video running.
        leaving.pause().stop();
        assertFalse(playing.isPlaying());
        assertTrue(leaving.get().isFinishing());
    }

    @Test
    public void downloadAsksPermissionThenTracksTheRequestToTheEnd() throws Exception {
        VideoPlayActivity activity = open().get();
        View download = activity.findViewById(R.id.download_layout);
        ShadowDownloadManager downloads = downloads(activity);
        // Without the storage permission the click only asks for it and enqueues nothing.
        download.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads.getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        // The activity stores the new download id under NAME, so the request can be fetched from
        // the shadow by that id.
        long id = AppUtils.getDownloadId(NAME, activity);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(videoFile().getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progresslinearlayout).getVisibility());

        // Reopened while it runs, the screen tracks it again.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // A fresh screen that finds the saved id in the running state shows the progress row at
        // once.
        assertEquals(View.VISIBLE, open().get().findViewById(R.id.progresslinearlayout).getVisibility());

        TextView progress = activity.findViewById(R.id.txt_progress);
        shadowOf(request).setTotalSize(200);
        shadowOf(request).setBytesSoFar(100);
        // 100 of 200 bytes shows as "50 %"; runUntil is needed because the tracker reposts itself
        // while the download runs.
        runUntil(() -> progress.getText().toString().equals("50 %"));
        shadowOf(request).setBytesSoFar(200);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TextView label = activity.findViewById(R.id.txt_download);
        // Once the request is marked successful, the tracker stops, the label turns to
        // "Downloaded" and the progress row hides.
        runUntil(() -> label.getText().toString().equals("Downloaded"));
        assertEquals(View.GONE, activity.findViewById(R.id.progresslinearlayout).getVisibility());

        videoFile().getParentFile().mkdirs();
        videoFile().createNewFile();
        // With the file present, a newly opened screen shows the downloaded icon on the button.
        ImageView button = open().get().findViewById(R.id.btn_download);
        assertEquals(R.mipmap.ic_downloaded, shadowOf(button.getDrawable()).getCreatedFromResId());
        download.performClick();
        assertEquals("This Video Already Downloaded", ShadowToast.getTextOfLatestToast());
        // The request count stays at 1, because a second click on an existing file only shows a
        // toast.
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void cancelRemovesARunningDownloadKeepsAFinishedOneAndElseDeletesTheFile() throws Exception {
        VideoPlayActivity activity = open().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDownloadManager downloads = downloads(activity);
        View cancel = activity.findViewById(R.id.btn_cancel_download);

        activity.findViewById(R.id.download_layout).performClick();
        // Case one: a running download is removed from DownloadManager and its saved id is reset
        // to 0.
        shadowOf(downloads.getRequest(AppUtils.getDownloadId(NAME, activity))).setStatus(DownloadManager.STATUS_RUNNING);
        cancel.performClick();
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtils.getDownloadId(NAME, activity));
        assertEquals(0, downloads.getRequestCount());

        activity.findViewById(R.id.download_layout).performClick();
        DownloadManager.Request request = downloads.getRequest(AppUtils.getDownloadId(NAME, activity));
        shadowOf(request).setTotalSize(1);
        shadowOf(request).setBytesSoFar(1);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Case two: a finished download is kept, and only a toast is shown.
        cancel.performClick();
        assertEquals("Sry Video Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());

        videoFile().getParentFile().mkdirs();
        videoFile().createNewFile();
        // Case three: with no saved id but the file on disk, cancel deletes the file.
        AppUtils.saveDownloadId(NAME, 0L, activity);
        VideoPlayActivity reopened = open().get();
        reopened.findViewById(R.id.btn_cancel_download).performClick();
        assertFalse(videoFile().exists());
    }

    /**
     * True while any thread's stack holds a frame of a class whose name ends in
     * $DownloadProgressTracker, which is how the test sees that the tracker is still alive.
     */
    static boolean tracking() {
        return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(frame -> frame.getClassName().endsWith("$DownloadProgressTracker"));
    }

    static void trackingEnds() throws InterruptedException {
        // Waits up to about two seconds for the tracker thread to end.
        for (int i = 0; i < 100 && tracking(); i++) {
            Thread.sleep(20);
        }
        assertFalse(tracking());
    }

    @Test
    public void trackingEndsWhenADownloadFailsOrIsRemovedAndCancelThenResetsTheScreen() throws Exception {
        VideoPlayActivity activity = open().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = downloads(activity);
        View download = activity.findViewById(R.id.download_layout);

        download.performClick();
        // A failed status must end tracking.
        shadowOf(downloads.getRequest(AppUtils.getDownloadId(NAME, activity))).setStatus(DownloadManager.STATUS_FAILED);
        trackingEnds();

        download.performClick();
        // A download removed from outside the activity, so that its query finds nothing, must also
        // end tracking.
        manager.remove(AppUtils.getDownloadId(NAME, activity));
        trackingEnds();
        // Cancel after that resets the saved id and brings the download button back.
        activity.findViewById(R.id.btn_cancel_download).performClick();
        assertEquals("Video Download Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtils.getDownloadId(NAME, activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download).getVisibility());
    }

    @Test
    public void shareSendsTheDownloadedFileThroughTheProvider() throws Exception {
        // On a device the public Download folder lies in external storage, where the provider's
        // external-path looks.
        ShadowEnvironment.setExternalStorageDirectory(videoFile().getParentFile().getParentFile().getParentFile().toPath());
        VideoPlayActivity activity = open().get();
        activity.findViewById(R.id.whatsapp_share).performClick();
        // Sharing before the file exists only shows a toast and starts nothing.
        assertEquals("Video Not Yet Downloaded", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        videoFile().getParentFile().mkdirs();
        videoFile().createNewFile();
        activity.findViewById(R.id.whatsapp_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // This share button targets one messaging app's package, while the other share below
        // leaves the package unset so that the system chooses.
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("com.videostatus.share.chat.lyrical.video.provider", stream.getAuthority());
        // The text starts with NAME, its underscore turned into a space, followed by two line
        // breaks, and it ends with the store address for the app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Rain Dance\n\n"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));

        activity.findViewById(R.id.share_other).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void rotatingFillsTheScreenInLandscapeAndRestoresPortrait() {
        ActivityController<VideoPlayActivity> controller = open();
        VideoView videoView = controller.get().findViewById(R.id.videoView);
        int height = videoView.getLayoutParams().height;
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());

        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        // In landscape the player fills both dimensions.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoView.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, videoView.getLayoutParams().width);

        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        // Back in portrait, the height saved from the layout is restored.
        assertEquals(height, videoView.getLayoutParams().height);

        // Opened in landscape, the first turn to portrait keeps the layout's own size.
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<VideoPlayActivity> landscape = open();
        landscape.configurationChange(config);
        assertEquals(height, landscape.get().findViewById(R.id.videoView).getLayoutParams().height);
    }

    @Test
    public void bannerShowsAndTheInterstitialIsAskedForAfterTwoAndAHalfSeconds() {
        VideoPlayActivity activity = open().get();
        assertTrue(((LinearLayout) activity.findViewById(R.id.llBanner)).getChildAt(0) instanceof AdView);
        // Nothing is logged before 2.4 s; the next 100 ms reaches the 2.5 s delay, the
        // interstitial is requested, and its failure is logged as "Network Error".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertTrue(ShadowLog.getLogsForTag("AdUtils").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Interstitial ad: Network Error", ShadowLog.getLogsForTag("AdUtils").get(0).msg);
    }
}
