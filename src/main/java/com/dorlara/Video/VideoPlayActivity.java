/*
 * Plays one video, either streamed from the url extra or, in download mode, from a local uri, and
 * manages a copy saved as Downloads/<app_name>/<name>.mp4 through DownloadManager. The download id
 * is stored per video name through AppUtils, so reopening the screen finds a finished or running
 * download again. A background DownloadProgressTracker polls that id and mirrors progress on the
 * UI thread. Sharing hands the saved file to other apps through a FileProvider content URI, and
 * paths used to write, delete or share are first checked to stay inside the app folder. onCreate
 * must bind the views and get the DownloadManager before checkDownloadStatus or any download
 * action uses them.
 */
package com.dorlara.Video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.ui.widget.controls.DefaultVideoControls;
import com.facebook.ads.AdView;
import com.dorlara.Util.AdUtils;
import com.dorlara.Util.AppUtils;
import com.videostatus.share.chat.lyrical.video.R;

import java.io.File;
import java.io.IOException;

public class VideoPlayActivity extends AppCompatActivity {

    /**
     * Saved when the screen turns to landscape and restored on portrait. It stays null until the
     * first landscape change, and portrait then keeps the current params.
     */
    private RelativeLayout.LayoutParams defaultLayoutParams;
    /**
     * When true, setupVideoView plays the local uri extra instead of the url.
     */
    boolean isDownloadMode = false;
    ImageView downloadButton;
    TextView nameText, downloadText;
    VideoView videoView;
    String url = "", uri = "", videoName = "";
    /**
     * 0 means no download is tracked. The tracker thread reads this field on each pass and stops
     * once it is 0.
     */
    long downloadId = 0L;
    DownloadManager downloadManager;
    LinearLayout progressLayout;
    ProgressBar progressBar;
    TextView progressText;
    private AdView adView;
    /**
     * Created along with the activity on the main thread, so its delayed task runs there;
     * onDestroy clears it.
     */
    final Handler adHandler = new Handler();

    /**
     * Restores the download UI from the stored id. A successful download shows the downloaded
     * state only if the file is still on disk, and a running or paused one restarts progress
     * tracking.
     */
    private void checkDownloadStatus() {
        downloadId = AppUtils.getDownloadId(videoName,this);
        if (downloadId > 0)
        {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            downloadQuery.setFilterById(downloadId);
            Cursor c = downloadManager.query(downloadQuery);
            // If the row is gone, moveToFirst fails, the reads below throw, and the empty catch
            // leaves the UI in its default state.
            c.moveToFirst();
            try {
                if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    // Same path that startDownload targets: Downloads folder, then the app name
                    // folder, then the video name with ".mp4".
                    String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/" + videoName + ".mp4";
                    File file = new File(filePath);
                    if (file.exists()) {
                        downloadButton.setImageResource(R.mipmap.ic_downloaded);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadText.setText("Downloaded");
                        downloadText.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                    }
                } else if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING ||
                        c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {
                    showDownloadProgress();
                }
            } catch (Exception err) {

            }
            c.close();
        }
    }
    /**
     * Auto-plays once the media is prepared. On completion it rewinds to the start and pauses with
     * the controls shown, so the video stops instead of looping.
     */
    private void setupVideoView() {
        videoView.pause();
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {

                videoView.restart();
                ((DefaultVideoControls) videoView.getVideoControls()).show();
                videoView.seekTo(0);
                videoView.pause();
            }
        });
        if (isDownloadMode)
            videoView.setMedia(Uri.parse(uri));
        else
            videoView.setMedia(Uri.parse(url));
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.txtName);
        videoView = (VideoView) findViewById(R.id.videoView);
        downloadButton = (ImageView) findViewById(R.id.btn_download);
        downloadText = (TextView) findViewById(R.id.txt_download);
        progressLayout = (LinearLayout) findViewById(R.id.progresslinearlayout);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        progressText = (TextView) findViewById(R.id.txt_progress);
    }

    /**
     * Deletes the saved copy only when its path resolves inside the app folder.
     */
    void deleteDownloadedFile() {
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/" + videoName + ".mp4";
        File file = new File(filePath);
        if (file.exists() && isInsideAppFolder(file))
            file.delete();
    }

    /**
     * Canonical paths resolve ".." parts and links before comparing. A name such as "../x" gives
     * Downloads/<app>/../x.mp4, which resolves to Downloads/x.mp4, fails the prefix check and
     * returns false. The trailing separator keeps a sibling folder whose name merely starts with
     * the app name from matching. An IOException counts as outside.
     */
    private boolean isInsideAppFolder(File file) {
        try {
            File base = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), getString(R.string.app_name));
            return file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * With a tracked id, a finished download is kept and a running, paused or vanished one is
     * removed and the UI reset. Without an id, the saved file is deleted instead.
     */
    void cancelDownload() {
        if (downloadId > 0) {
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            downloadQuery.setFilterById(downloadId);
            Cursor cursor = downloadManager.query(downloadQuery);
            // A download cleared from the system's list has no row left, and is reset like a
            // running one.
            boolean hasRow = cursor.moveToFirst();
            if (hasRow && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                //download completed
                Toast.makeText(this, "Sry Video Downloaded", Toast.LENGTH_SHORT).show();
            } else if (!hasRow || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING ||
                    cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {

                // The id is cleared in memory and in storage before remove, so the tracker thread
                // sees 0 on its next pass and exits instead of reading a removed row.
                long tempId = downloadId;
                downloadId = 0L;
                AppUtils.saveDownloadId(videoName, 0L,this);

                downloadManager.remove(tempId);
                Toast.makeText(this, "Video Download Canceled", Toast.LENGTH_SHORT).show();

                downloadButton.setImageResource(R.mipmap.ic_download);
                downloadText.setText("Download");
                downloadButton.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
            // Other statuses, such as failed or pending, leave everything as it is.
            cursor.close();
        } else {
            deleteDownloadedFile();
        }
    }

    /**
     * On API 23 and above without the grant, it asks for write access with request code 1 and
     * returns false at once, before the user answers, so the caller does not start.
     */
    boolean checkStoragePermission() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                result = false;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        }
        return result;
    }

    // Polls the DownloadManager and mirrors the download progress in the UI
    class DownloadProgressTracker implements Runnable {

        @Override
        public void run() {
           // Each pass queries the row again. The loop ends on STATUS_SUCCESSFUL or STATUS_FAILED,
           // when downloadId is reset to 0, or when the query returns null or no row.
           boolean isRunning = true;
            while (isRunning) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(q);
                // The id is checked after querying, so a cancel that happens in between still
                // closes this cursor and ends the thread.
                if (downloadId == 0L) {
                    if (cursor != null)
                        cursor.close();
                    return;
                }
                if (cursor == null)
                    break;
                // With no row, the reads below throw and are caught, and isRunning being false
                // ends the loop after this pass.
                if (!cursor.moveToFirst())
                    isRunning = false;
                try {


                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL ||
                            cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        isRunning = false;
                    }

                    // Multiplying by 100L makes the product a long, so the int byte counts cannot
                    // overflow. 3,000,000 of 12,000,000 bytes gives 25. A zero total throws here,
                    // that pass is skipped by the catch, and polling goes on.
                    final int progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                    // Views are changed only on the UI thread; this thread only computes the
                    // value.
                    VideoPlayActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + " %");
                            // Reaching 100 switches to the downloaded state without waiting for
                            // the status row.
                            if(progress>=100){
                                downloadButton.setImageResource(R.mipmap.ic_downloaded);
                                downloadButton.setVisibility(View.VISIBLE);
                                downloadText.setText("Downloaded");
                                downloadText.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.GONE);
                            }

                        }
                    });
                } catch (Exception e) {

                }
                cursor.close();
            }
        }
    }



    /**
     * Needs the permission check to pass. It refuses names that resolve outside the app folder and
     * shows the downloaded state if the file already exists. Otherwise it enqueues a new download,
     * stores its id under the video name and starts tracking.
     */
    void startDownload() {
        if (checkStoragePermission()) {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/" + videoName + ".mp4";
            File file = new File(filePath);
            if (!isInsideAppFolder(file)) {
                Toast.makeText(this, "Not able to download", Toast.LENGTH_SHORT).show();
                return;
            }
            if (file.exists()) {
                downloadButton.setImageResource(R.mipmap.ic_downloaded);
                downloadButton.setVisibility(View.VISIBLE);
                downloadText.setText("Downloaded");
                downloadText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);

                Toast.makeText(this, "This Video Already Downloaded", Toast.LENGTH_SHORT).show();
            } else {


                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDescription(videoName);
                    request.setTitle(videoName);
                    // Only the Downloads root is created here. setDestinationInExternalPublicDir
                    // puts the file under its app name folder.
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());
                    folder.mkdirs();
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getString(R.string.app_name) + "/" + videoName + ".mp4");

                    request.allowScanningByMediaScanner();
                    downloadId = downloadManager.enqueue(request);
                    // Stored under the video name so checkDownloadStatus can find this download
                    // when the screen opens again.
                    AppUtils.saveDownloadId(videoName, downloadId,this);
                    showDownloadProgress();
                } catch (Exception e) {
                    Toast.makeText(this, "Not able to download", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends the saved file to one package. A content URI with a read grant lets that app open the
     * file. The authority must match the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    void shareToApp(String pkgName) {
        String appUrl = "Download and Share Unlimited Video Status from this url: https://play.google.com/store/apps/details?id=" + this.getPackageName();
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/" + videoName + ".mp4";
        File file = new File(filePath);
        if (file.exists() && isInsideAppFolder(file)) {
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.videostatus.share.chat.lyrical.video.provider", file);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage(pkgName);
            // Underscores in the name become spaces in the caption, so "happy_day" is shown as
            // "happy day".
            shareIntent.putExtra(Intent.EXTRA_TEXT, videoName.replace("_", " ") + "\n\n" + appUrl);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Video
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(shareIntent);
            } catch (Exception e) {
                // Thrown when no activity in that package accepts the intent, for example when the
                // app is not installed.
                Toast.makeText(this, "Please make sure the shared app is installed or not?", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "Video Not Yet Downloaded", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same as shareToApp but with no target package, so the system lets the user pick the
     * receiver. If none exists, the exception is ignored and nothing is shown.
     */
    void shareVideo() {
        String appUrl = "Download and Share Unlimited Video Status from this url: https://play.google.com/store/apps/details?id=" + this.getPackageName();
        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + getString(R.string.app_name) + "/" + videoName + ".mp4";
        File file = new File(filePath);
        if (file.exists() && isInsideAppFolder(file)) {
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
                    "com.videostatus.share.chat.lyrical.video.provider", file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, videoName.replace("_", " ") + "\n\n" + appUrl);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(shareIntent);
            } catch (android.content.ActivityNotFoundException ex) {

            }
        } else {
            Toast.makeText(this, "Video Not yet Downloaded", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Swaps the button for the progress bar. Each call starts a new tracker thread.
     */
    void showDownloadProgress() {
        downloadButton.setVisibility(View.GONE);
        downloadText.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        new Thread(new DownloadProgressTracker()).start();

    }

    @Override
    public void onBackPressed() {
        // The pause and finish below run only when the video is still playing.
        super.onBackPressed();
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                VideoPlayActivity.this.finish();
            }
        }
    }

    /**
     * Routes taps by view id. Each single-app share button passes a fixed package name to
     * shareToApp.
     */
    public void onClick(View v) {
        String app = "";
        switch (v.getId()) {
            case R.id.download_layout:
                startDownload();
                break;
            case R.id.btn_cancel_download:
                cancelDownload();
                break;
            case R.id.share_other:
                shareVideo();
                break;
            case R.id.whatsapp_share:
                app = "com.whatsapp";
                shareToApp(app);
                break;

            case R.id.hike_share:
                app = "com.bsb.hike";
                shareToApp(app);
                break;

            case R.id.instagram_share:
                app = "com.instagram.android";
                shareToApp(app);
                break;
            case R.id.face_share:
                app = "com.facebook.katana";
                shareToApp(app);
                break;
            case R.id.twiter_share:
                app = "com.twitter.android";
                shareToApp(app);
                break;
        }
    }

    /**
     * The platform calls this only when the activity is declared to handle orientation changes
     * itself; otherwise it is recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // The current params are saved for portrait, and a copy is edited to fill the screen
            // and centre, so the saved object keeps its original values.
            defaultLayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(defaultLayoutParams);
            parms.setMargins(0, 0, 0, 0);
            parms.height = ViewGroup.LayoutParams.MATCH_PARENT;
            parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
            parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            videoView.setLayoutParams(parms);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT && defaultLayoutParams != null) {
            videoView.setLayoutParams(defaultLayoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and the banner look up their views.
        setContentView(R.layout.activity_video_play);
        AdUtils.showBannerAd(this, (LinearLayout) findViewById(R.id.llBanner));
        initViews();
        // Must be set before checkDownloadStatus, which queries it straight away.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // Without extras, nothing is loaded or played and the name stays empty.
        if (getIntent().getExtras() != null) {
            url = getIntent().getStringExtra("url");
            uri = getIntent().getStringExtra("uri");
            videoName = getIntent().getStringExtra("name");
            isDownloadMode = getIntent().getBooleanExtra("isDonwload", false);
            Log.e("url", url);
            checkDownloadStatus();
            nameText.setText(videoName);
            setupVideoView();
        }
        // The interstitial is requested 2500 ms after creation, unless the screen is destroyed first.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtils.showInterstitialAd(VideoPlayActivity.this);
            }
        }, 2500);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending interstitial task so it cannot run after the activity is gone.
        adHandler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Leaving the screen while playing pauses and closes it; a paused video keeps the activity
        // alive.
        super.onStop();

        if (videoView != null)
        if (videoView.isPlaying()) {
            videoView.pause();
            VideoPlayActivity.this.finish();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }
}
