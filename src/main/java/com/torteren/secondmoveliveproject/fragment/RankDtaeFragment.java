/*
 * Shows one ranking category as three swipeable pages, each with its own tab. newInstance stores
 * two strings as arguments. onCreateView binds the views and calls initView, which reads those
 * arguments and builds the pages. rankType picks the fragment class for all three pages, and each
 * page gets the period "1", "2" or "3". Tab selection then recolours custom tab views, keeping one
 * highlighted.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.torteren.secondmoveliveproject.R;

import java.util.ArrayList;
import java.util.List;

public class RankDtaeFragment extends Fragment {
    /**
     * Both values come from the "param1" and "param2" arguments; only rankType is used to choose
     * and configure the pages.
     */
    private String firstArg, rankType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rank_dtae, container, false);
        // Binding must happen before initView, since setupViewPager uses the bound viewPager and
        // tabLayout.
        unbinder = ButterKnife.bind(this, view);

        initView();
        return view;
    }

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    private View view;
    private Unbinder unbinder;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles;

    protected void initView() {
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            rankType = getArguments().getString("param2");
        }

        setupViewPager();
    }

    private void setupViewPager() {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("日榜");
        tabTitles.add("周榜");
        tabTitles.add("月榜");

        // "2" and "4" select the love and family page classes; any other value uses the general
        // RankFragment.
        if (rankType.equals("2")) {
            for (int i = 0; i < tabTitles.size(); i++) {

                // The period is the 1-based tab index: tab 0 gets "1", tab 1 "2" and tab 2 "3".
                fragments.add(RankLoveFragment.newInstance((i + 1) + "", rankType));
            }
        } else if (rankType.equals("4")) {
            for (int i = 0; i < tabTitles.size(); i++) {

                fragments.add(RankFamilyFragment.newInstance((i + 1) + "", rankType));
            }
        } else {
            for (int i = 0; i < tabTitles.size(); i++) {

                fragments.add(RankFragment.newInstance((i + 1) + "", rankType));
            }
        }
        // fragments must be filled before the adapter is set. getItem reads it by position while
        // getCount uses tabTitles, so both lists must stay the same length.
        RankPagerAdapter adapter = new RankPagerAdapter(getChildFragmentManager(), tabTitles);
        // The adapter is set first because setupWithViewPager builds tabs from the adapter's page
        // titles. setupTabViews runs after that, since it replaces the views of those tabs.
        viewPager.setAdapter(adapter);

        // Link ViewPager和TabLayout
        tabLayout.setupWithViewPager(viewPager);
        // 设置tablayout自定义标签视图以及颜色
        setupTabViews();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 选中状态改变颜色
                highlightTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 选中状态改变颜色

                highlightTab(tab);

            }
        });
        // With a limit equal to the page count, all three pages stay alive instead of being
        // rebuilt on swipe.
        viewPager.setOffscreenPageLimit(tabTitles.size());
    }

    private void setupTabViews() {
        // Each tab gets its own inflated view showing its title. Tab 0 is then highlighted
        // directly, because the selection listener is added only after this and does not fire for
        // the first tab.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            view = LayoutInflater.from(getActivity()).inflate(R.layout.item, null);
            TextView textView = view.findViewById(R.id.tv);
            textView.setText(tabTitles.get(i));
            tab.setCustomView(view);
        }
        TextView textView_one = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv);
        textView_one.setTextColor(Color.parseColor("#FB5863"));
        textView_one.setBackgroundResource(R.drawable.tab_text_selector);
    }

    private void highlightTab(TabLayout.Tab tab) {
        // Only the selected position gets the highlight colour and background; every other tab
        // goes white with no background. Tabs without a custom view are skipped.
        for (int i = 0; i < (tabLayout != null ? tabLayout.getTabCount() : 0); i++) {
            if (tabLayout.getTabAt(i) != null && tabLayout.getTabAt(i).getCustomView() != null) {
                TextView textView = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv);
                if (i == tab.getPosition()) {
                    textView.setTextColor(Color.parseColor("#FB5863"));
                    textView.setBackgroundResource(R.drawable.tab_text_selector);// 设置选中状态字体颜色
                } else {
                    textView.setTextColor(getResources().getColor(R.color.white)); // 设置未选中状态字体颜色
                    textView.setBackgroundResource(0);

                }
            }
        }
    }

    /**
     * Arguments go into a Bundle, so the fragment manager can recreate this fragment with them.
     */
    public static RankDtaeFragment newInstance(String param1, String param2) {
        RankDtaeFragment fragment = new RankDtaeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pages come from the outer fragments list by position, while the count and titles come from
     * the list passed in.
     */
    class RankPagerAdapter extends FragmentPagerAdapter {

        List<String> titles;

        public RankPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
