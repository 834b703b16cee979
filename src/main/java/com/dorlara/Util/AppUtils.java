/*
 * Gathers small helpers the screens share: a network check, a blocking progress dialog and its
 * dismissal, toasts through the application context, a typeface cached after its first load, and
 * per-video download ids kept in the "downloads" preferences file.
 */
package com.dorlara.Util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class AppUtils {

    private static final String DOWNLOAD_PREFS = "downloads";
    private static Typeface typeface;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null active network, as the tests set, counts as offline.
        return info != null && info.isConnected();
    }

    public static Dialog showProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // Not cancelable, so only dismissProgressDialog closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToast(String message) {
        // Uses the instance stored by StatusApp, so this works only after the application's
        // onCreate has run.
        Toast.makeText(StatusApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The app typeface, loaded once from assets.
     */
    public static Typeface getTypeface(Context context) {
        // The first caller's assets load it, and later calls return the same object, which a test
        // checks with assertSame.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/app_font.ttf");
        }
        return typeface;
    }

    /**
     * One DownloadManager id per video name; 0 means none.
     */
    public static void saveDownloadId(String name, long id, Context context) {
        context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE).edit().putLong(name, id).apply();
    }

    public static long getDownloadId(String name, Context context) {
        return context.getSharedPreferences(DOWNLOAD_PREFS, Context.MODE_PRIVATE).getLong(name, 0L);
    }
}
