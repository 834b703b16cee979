/*
 * Hosts three category tabs, English, Hindi and Gujarati, in a ViewPager paired with a TabLayout,
 * then restyles the tab titles. onCreateView builds the pager adapter on the child fragment
 * manager, links the tabs to the pager so they take their labels from getPageTitle, and walks the
 * tab views to apply the app typeface. TabPagerAdapter keeps fragments and titles in two parallel
 * lists filled by addFragment, and each tab fragment then builds its own category list.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dorlara.Util.AppUtils;
import com.videostatus.share.chat.lyrical.video.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TabFragment extends Fragment {

    private Context context;
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // The order of addFragment calls is the tab order: index 0 English, 1 Hindi, 2 Gujarati.
        adapter.addFragment(new EnglishCategoryFragment(),"English");
        adapter.addFragment(new HindiCategoryFragment(),"Hindi");
        adapter.addFragment(new GujaratiCategoryFragment(),"Gujarati");
        viewPager.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment, container, false);
        context = getActivity();

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.result_tabs);
        // Runs after setAdapter so the tabs are created from the adapter's titles before the loop
        // below looks for their text views.
        tabs.setupWithViewPager(viewPager);

        // Apply the app typeface to the tab titles
        ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
        // The code treats the TabLayout's first child as the strip holding one ViewGroup per tab;
        // every TextView found directly inside a tab gets the app typeface and loses all-caps.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(AppUtils.getTypeface(context));
                    ((TextView) tabViewChild).setAllCaps(false);

                }
            }
        }

        return rootView;
    }

    /**
     * Static, so it holds no reference to the enclosing fragment.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Adds to both lists together so fragment i always matches title i, which getItem and
         * getPageTitle rely on.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
