/*
 * Shows the Gujarati category list with the same two-step setup as the other language tabs:
 * onCreateView inflates the list layout and keeps its views, and onViewCreated fills the
 * RecyclerView with a CategoryAdapter. It reads the same category array as the Hindi tab, so only
 * the language tag differs. That tag later selects the Gujarati code in the request
 * StatusListActivity builds.
 */
package com.dorlara.Status;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlara.Util.ApiUrls;
import com.videostatus.share.chat.lyrical.video.R;

@SuppressLint("ValidFragment")
public class GujaratiCategoryFragment extends Fragment {
    RecyclerView recyclerView;
    Context context;
    String[] categories;
    TextView emptyLabel;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyLabel = (TextView) rootView.findViewById(R.id.lblEmpty);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        // Shared with the Hindi tab, so both tabs list identical titles and ids, yet each asks for
        // a different language feed.
        categories = getResources().getStringArray(
                R.array.text_hnd_guj_category);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With this tag StatusListActivity appends the GUJ code and a catid parameter to the
        // shared language URL.
        recyclerView.setAdapter(new CategoryAdapter(context,categories, ApiUrls.languageGujarati));

    }
}
