/*
 * Loads a paged video list from a POST endpoint with Volley and shows it through VideoListAdapter.
 * onCreateView resets the page to 2 and requests it, and that first response creates the adapter
 * and registers the fragment as its bottom listener. Each time the last row is bound,
 * onBottomReached advances the page and, while hasMore holds, loadPage fetches it and appends the
 * parsed items. page, hasMore and the progress dialog are fields shared between these calls and
 * the network callbacks.
 */
package com.dorlara.Video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.dorlara.Util.ApiUrls;
import com.dorlara.Util.AppUtils;
import com.dorlara.Util.BottomReachedListener;
import com.dorlara.Util.RequestManager;
import com.videostatus.share.chat.lyrical.video.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class VideoListFragment extends Fragment implements BottomReachedListener {
    RecyclerView recyclerView;
    Context context;
    VideoListAdapter adapter;
    /**
     * Number of the page last requested; onBottomReached raises it before each later request.
     */
    int page = 2;
    /**
     * Set after each parsed response from total_pages; a failed or unparsable response leaves it
     * unchanged.
     */
    boolean hasMore = true;
    /**
     * The dialog from the latest loadPage call; the success and error listeners both dismiss it.
     */
    Dialog progressDialog = null;
    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public VideoListFragment() {
    }
    /**
     * The page parameter shadows the field, and both the callbacks and getParams use the
     * parameter's value.
     */
    public void loadPage(final Context context, final int page) {
        if (AppUtils.isNetworkAvailable(context)) {
            progressDialog = AppUtils.showProgressDialog(context);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.VIDEO_LIST_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AppUtils.dismissProgressDialog(progressDialog);
                            if (response != null && response != "") {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray videoarray = jsonObject.getJSONArray("data");
                                    // optInt gives 0 when total_pages is missing, and then the
                                    // check below sets hasMore to false.
                                    int totalPages = jsonObject.optInt("total_pages");
                                    // Only the page-2 response sets up the layout manager and a
                                    // new adapter; any other page appends to the adapter that
                                    // response created.
                                    if (page == 2) {
                                        ArrayList<VideoItem> videoList = new ArrayList<>();
                                        for (int i = 0; i < videoarray.length(); i++) {
                                            VideoItem video = new VideoItem();
                                            // Every entry must have id, name, view_counter, thumb
                                            // and video. If one is missing, getString throws and
                                            // the whole page is dropped with no change to the
                                            // list.
                                            String id = videoarray.getJSONObject(i).getString("id");
                                            video.title = videoarray.getJSONObject(i).getString("name");
                                            video.viewCount = videoarray.getJSONObject(i).getString("view_counter");
                                            video.thumbnailUrl = videoarray.getJSONObject(i).getString("thumb");
                                            video.videoUrl = videoarray.getJSONObject(i).getString("video");
                                            videoList.add(video);
                                        }
                                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                                        recyclerView.setLayoutManager(layoutManager);
                                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                                        adapter = new VideoListAdapter(context, videoList);
                                        recyclerView.setAdapter(adapter);
                                        // From here on, binding the last row calls this fragment's
                                        // onBottomReached.
                                        adapter.setBottomListener(VideoListFragment.this);
                                    } else {
                                        ArrayList<VideoItem> videoList = new ArrayList<>();
                                        for (int i = 0; i < videoarray.length(); i++) {
                                            VideoItem video = new VideoItem();
                                            String id = videoarray.getJSONObject(i).getString("id");
                                            video.title = videoarray.getJSONObject(i).getString("name");
                                            video.viewCount = videoarray.getJSONObject(i).getString("view_counter");
                                            video.thumbnailUrl = videoarray.getJSONObject(i).getString("thumb");
                                            video.videoUrl = videoarray.getJSONObject(i).getString("video");
                                            videoList.add(video);
                                        }
                                        // This depends on the adapter built by the page-2
                                        // response; it runs for every page other than 2.
                                        adapter.addItems(videoList);
                                    }
                                    // With total_pages 4, loading page 3 leaves hasMore true and
                                    // loading page 4 sets it false, which stops further requests.
                                    if (page >= totalPages)
                                        hasMore = false;
                                    else
                                        hasMore = true;
                                } catch (JSONException e) {
                                    // A parse failure is only printed; the list, page and hasMore
                                    // stay as they were.
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only the dialog is closed; page keeps the value
                            // it was raised to.
                            AppUtils.dismissProgressDialog(progressDialog);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }

                @Override
                protected Map<String, String> getParams() {
                    // These form fields go in the POST body, and "page" comes from loadPage's
                    // argument.
                    Map<String, String> params = new HashMap<>();
                    params.put("token", "YOUR_API_TOKEN");
                    params.put("package", "YOUR_APP_PACKAGE");
                    params.put("category", "53");
                    params.put("page", String.valueOf(page));
                    params.put("search", "");
                    params.put("type", "general");
                    params.put("language_id", "0");
                    return params;
                }
            };
            // The request goes on the shared RequestManager queue under a fixed tag.
            RequestManager.getInstance(context).addToRequestQueue(stringRequest, "AsyncCallShowAppList");
        } else{
            // Offline, nothing is requested and only a toast is shown.
            AppUtils.showToast("Please check your internet connection");
        }
    }

    @Override
    public void onBottomReached(int position) {
        Log.e("Bottom :", position + "");
        if (hasMore) {
            page++;
            loadPage(context, page);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.activity_video_list, container, false);
        // The host activity is kept for later loads, which need a Context after onCreateView has
        // returned.
        context = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The first request always uses page 2, also when the view is made again, since its new
        // RecyclerView needs a new adapter.
        page = 2;
        loadPage(context, page);
        return view;
    }
}
