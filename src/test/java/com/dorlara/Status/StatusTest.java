/*
 * Drives the text-status screens under Robolectric against the local API server. It covers the
 * language tabs and their category lists, a category tap that opens StatusListActivity with the
 * CAT_ID, TITLE and LANGUAGE extras, and the status list with copy, share and ads. It also covers
 * the offline case and the back-press ad. The helpers open screens with those extras and read
 * bound rows through TestServer.row.
 */
package com.dorlara.Status;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlara.MainActivity;
import com.dorlara.TestServer;
import com.dorlara.Util.ApiUrls;
import com.dorlara.Util.AppUtils;
import com.facebook.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.videostatus.share.chat.lyrical.video.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.dorlara.TestServer.idleUntil;
import static com.dorlara.TestServer.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /**
     * The pager exists only after the fragment transaction has run, hence the wait.
     */
    static MainActivity openTabs() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnStatus).performClick();
        idleUntil(() -> activity.findViewById(R.id.viewpager) != null);
        return activity;
    }

    /**
     * Builds an intent with the extras a category tap puts, so a list can be opened without going
     * through the tabs.
     */
    static StatusListActivity openList(String language, String categoryId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatusListActivity.class)
                .putExtra("CAT_ID", categoryId).putExtra("TITLE", title).putExtra("LANGUAGE", language);
        return Robolectric.buildActivity(StatusListActivity.class, intent).setup().get();
    }

    /**
     * Reads the tvData text of a row after row has bound it.
     */
    static String text(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvData)).getText().toString();
    }

    @Test
    public void tabsListEachLanguagesCategoriesInTheAppTypeface() throws Exception {
        MainActivity activity = openTabs();
        TabLayout tabs = activity.findViewById(R.id.result_tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        String[][] categories = {
                activity.getResources().getStringArray(R.array.text_eng_category),
                activity.getResources().getStringArray(R.array.text_hnd_guj_category),
                activity.getResources().getStringArray(R.array.text_hnd_guj_category)};
        String[] titles = {"English", "Hindi", "Gujarati"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Reaches each tab's title through the TabLayout's inner strip: child 0 is the strip,
            // child i of the strip is the tab, and child 1 of the tab is the text view, so a
            // change to the tab layout breaks this lookup.
            TextView title = (TextView) ((LinearLayout) ((LinearLayout) tabs.getChildAt(0)).getChildAt(i)).getChildAt(1);
            // assertSame holds only because getTypeface caches a single Typeface object.
            assertSame(AppUtils.getTypeface(activity), title.getTypeface());
            pager.setCurrentItem(i);
            // Idling lets the pager create the page for the new item before its view is read.
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = ((TabFragment.TabPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recyclerView);
            String[] shown = new String[list.getAdapter().getItemCount()];
            for (int p = 0; p < shown.length; p++) {
                shown[p] = text(list, p);
            }
            // The Hindi and Gujarati tabs both show the text_hnd_guj_category array.
            assertArrayEquals(categories[i], shown);
        }
    }

    @Test
    public void tappingACategoryListsItsStatuses() throws Exception {
        MainActivity activity = openTabs();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView categories = ((TabFragment.TabPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerView);
        // Row 1 is the second English category. Its card's click starts StatusListActivity with
        // CAT_ID "2", and the test then builds that activity itself, because Robolectric only
        // records the intent.
        row(categories, 1).itemView.findViewById(R.id.card).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("CAT_ID"));

        StatusListActivity list = Robolectric.buildActivity(StatusListActivity.class, intent).setup().get();
        // The toolbar shows the TITLE extra, here the tapped category's name.
        assertEquals("Friendship", ((TextView) list.findViewById(R.id.tvToolbar)).getText().toString());
        RecyclerView statuses = list.findViewById(R.id.recycler_view);
        idleUntil(() -> statuses.getAdapter() != null);
        // The server holds two statuses for English category 2.
        assertEquals(2, statuses.getAdapter().getItemCount());
        assertEquals("A friend is someone who knows all about you and still loves you.", text(statuses, 0));
    }

    /** Hindi and Gujarati share their category names, so only the language tells them apart. */
    @Test
    public void eachLanguageAsksForItsOwnStatuses() throws Exception {
        String[][] cases = {
                {ApiUrls.languageHindi, "दोस्ती वो रिश्ता है जो खुदा ने नहीं, हमने खुद बनाया है।"},
                {ApiUrls.languageGujarati, "મિત્રતા એ જીવનની સૌથી મીઠી ભેટ છે."}};
        for (String[] c : cases) {
            // Both languages use category 2, so a matching text shows that the LANGUAGE extra
            // reached the request.
            RecyclerView statuses = openList(c[0], "2", "Dosti").findViewById(R.id.recycler_view);
            idleUntil(() -> statuses.getAdapter() != null);
            assertEquals(1, statuses.getAdapter().getItemCount());
            assertEquals(c[1], text(statuses, 0));
        }
    }

    @Test
    public void statusListWithoutNetworkOnlyToasts() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes AppUtils.isNetworkAvailable false, so the list shows a toast
        // and sets no adapter.
        shadowOf(manager).setActiveNetworkInfo(null);
        StatusListActivity activity = openList(ApiUrls.languageEnglish, "1", "Love");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void copyAndShareAStatusWithAdsInEveryFifthRow() throws Exception {
        StatusListActivity activity = openList(ApiUrls.languageEnglish, "1", "Love");
        // The banner is in place right after setup, before any load, because showBannerAd adds the
        // view before loading it.
        assertTrue(((LinearLayout) activity.findViewById(R.id.llBanner)).getChildAt(0) instanceof AdView);
        RecyclerView statuses = activity.findViewById(R.id.recycler_view);
        idleUntil(() -> statuses.getAdapter() != null);
        // English category 1 returns seven statuses; rows 0 and 5 are the ones checked for ads.
        assertEquals(7, statuses.getAdapter().getItemCount());

        View first = row(statuses, 0).itemView;
        // Row 0 never carries an ad, even though 0 is a multiple of adInterval.
        assertEquals(View.GONE, first.findViewById(R.id.cardAds).getVisibility());
        first.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String status = "Love is not about how much you say, it is about how much you prove.";
        assertEquals(status, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Status Copied", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is the status, three line breaks, a space, then the store address with
        // the app's package name.
        assertEquals(status + "\n\n\n Url : https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));

        View fifth = row(statuses, 5).itemView;
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.cardAds).getVisibility());
        // Row 5, the first non-zero multiple of adInterval, shows the ad card with exactly one
        // view in llAds.
        assertEquals(1, ((LinearLayout) fifth.findViewById(R.id.llAds)).getChildCount());
    }

    @Test
    public void backAsksForTheBackPressAdAndCloses() {
        StatusListActivity activity = openList(ApiUrls.languageEnglish, "1", "Love");
        activity.onBackPressed();
        // The interstitial load fails here with "Network Error", and AdUtils only logs it; the
        // first log under its tag proves the ad was asked for.
        assertEquals("Interstitial ad: Network Error", ShadowLog.getLogsForTag("AdUtils").get(0).msg);
        // Back still finishes the screen without waiting for the ad.
        assertTrue(activity.isFinishing());
    }
}
