/*
 * Shows the statuses of one category. onCreate reads CAT_ID, TITLE and LANGUAGE from the launching
 * intent, builds a request URL from the language, schedules an interstitial ad and calls
 * loadStatuses. loadStatuses sends a GET through the RequestManager queue behind a progress
 * dialog, parses the posts array into statusList, and only then attaches a StatusAdapter, so the
 * list appears only after a full parse succeeds. The progress dialog lives in a field so that the
 * success and error callbacks can both dismiss it.
 */
package com.dorlara.Status;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.dorlara.Util.AdUtils;
import com.dorlara.Util.ApiUrls;
import com.dorlara.Util.AppUtils;
import com.dorlara.Util.RequestManager;
import com.videostatus.share.chat.lyrical.video.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    /**
     * Created in onCreate before loadStatuses runs; the response handler appends to it, so each
     * load adds to whatever the list already holds.
     */
    ArrayList<StatusItem> statusList;

    String categoryId;
    String language = "";
    LinearLayout toolbarLayout;
    /**
     * Set when a request starts and dismissed by both callbacks, which is why it is a field rather
     * than a local.
     */
    Dialog progressDialog = null;
    Context activityContext;
    /**
     * Created with the activity on the main thread, so the delayed ad runs there; onDestroy
     * removes whatever it still has pending.
     */
    final Handler adHandler = new Handler();

    public void loadStatuses(final Context context, String url) {
        // Without a network no dialog opens and no request is queued; only a toast is shown.
        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog = AppUtils.showProgressDialog(context);

            StringRequest stringRequest = new StringRequest(
                    Request.Method.GET,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppUtils.dismissProgressDialog(progressDialog);
                            if (response != null && response!="") {

                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // The body must be a JSON object holding a posts array; a
                                    // missing key or malformed body throws JSONException and ends
                                    // in the catch below.
                                    JSONArray jArr = obj.getJSONArray("posts");


                                    for (int i = 0; i < jArr.length(); i++) {
                                        StatusItem status = new StatusItem();
                                        // getString throws JSONException when a post lacks
                                        // statusid, statustype or statusdesc. That ends the loop
                                        // before the adapter is set, so nothing shows, not even
                                        // posts already added, and a toast tells of it.
                                        String sId = jArr.getJSONObject(i).getString("statusid");
                                        String sType = jArr.getJSONObject(i).getString("statustype");
                                        status.description = jArr.getJSONObject(i).getString("statusdesc");

                                        statusList.add(status);
                                    }

                                    // The layout manager and a new adapter are set on each
                                    // successful response, replacing any adapter set before.
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                    recyclerView.setAdapter(new StatusAdapter(context, statusList));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    AppUtils.showToast("Unable to load statuses");
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // An error only closes the dialog: no message is shown and no adapter
                            // is attached.
                            AppUtils.dismissProgressDialog(progressDialog);
                        }
                    }
            ) {

                @Override
                public Map<String, String> getHeaders() {
                    // No extra headers are sent with the request.
                    return new HashMap<>();
                }
            };

            // The tag labels this request in the shared RequestManager queue.
            RequestManager.getInstance(context).addToRequestQueue(stringRequest, "AsyncCallShowAppList");
        } else {
            AppUtils.showToast("Please check your internet connection");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back-press ad is requested after the default back handling, and finish then closes
        // this screen.
        AdUtils.showBackPressAd(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);
        activityContext = this;
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llBanner);
        AdUtils.showBannerAd(this,linearLayout);

        // CAT_ID arrives as a String and is appended to the URL as given, e.g. "3".
        categoryId = getIntent().getStringExtra("CAT_ID");
        String toolbarTitle = getIntent().getStringExtra("TITLE");
        language = getIntent().getStringExtra("LANGUAGE");
        TextView tvToolbar = (TextView)findViewById(R.id.tvToolbar);
        tvToolbar.setText(toolbarTitle);
        toolbarLayout = (LinearLayout)findViewById(R.id.llToolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        String strApi = "";
        statusList = new ArrayList<>();

        // Needs the LANGUAGE extra, since equals is called on it. English uses its own base URL
        // with the id appended; Gujarati and Hindi share one base URL and add a language code and
        // catid parameter, e.g. GUJ&catid=3. Any other tag leaves strApi empty and it is still
        // passed on.
        if (language.equals(ApiUrls.languageEnglish)) {
            strApi = ApiUrls.englishStatusUrl + categoryId;
        }else if (language.equals(ApiUrls.languageGujarati)) {
            strApi = ApiUrls.languageStatusUrl + "GUJ&catid=" + categoryId;
        }else if (language.equals(ApiUrls.languageHindi)) {
            strApi = ApiUrls.languageStatusUrl + "HINDI&catid=" + categoryId;
        }

        // The interstitial is scheduled 2500 ms after creation, whether or not the status request
        // has finished, and dropped if the screen is destroyed first.
        adHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdUtils.showInterstitialAd(activityContext);

            }
        }, 2500);

        // The request starts right away and runs alongside the 2500 ms ad timer, so the
        // interstitial may appear before or after the list.
        loadStatuses(activityContext,strApi);

    }

    @Override
    protected void onDestroy() {
        // Clearing every callback and message drops the interstitial if it has not run yet, so it
        // cannot fire after the screen is destroyed.
        adHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

}
