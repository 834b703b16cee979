/*
 * Shows the English category list: onCreateView inflates the shared list layout and keeps its
 * RecyclerView and empty label, then onViewCreated reads the category names from string resources
 * and attaches a CategoryAdapter tagged with ApiUrls.languageEnglish. The order matters, since
 * onViewCreated works on the RecyclerView found in onCreateView. Tapping a row hands the
 * category's position, title and language to StatusListActivity.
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
public class EnglishCategoryFragment extends Fragment {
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
        // Entry order in this array fixes each category's id, because CategoryAdapter sends
        // position + 1 as CAT_ID; reordering it changes which feed a title opens.
        categories = getResources().getStringArray(
                R.array.text_eng_category);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The English tag makes StatusListActivity use the English base URL rather than the shared
        // language URL.
        recyclerView.setAdapter(new CategoryAdapter(context,categories, ApiUrls.languageEnglish));

    }
}
