package com.zalvirel.pro;

import a.i.a.B;
import a.i.a.h;
import a.i.a.o;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvirel.pro.utility.SpeedDatabase;

/**
 * Hosts the tab pager for stored usage and wires the toolbar delete button.
 */
public class DataFragment extends h implements
        View.OnClickListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    SpeedDatabase database;
    DataPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private Toolbar toolbar = null;
    private ImageButton deleteButton;

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data, container,
                false);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setupViews(view);
    }

    public void setupViews(View view) {
        // The page count follows this array's length, so with one title only position 0 is ever
        // requested.
        tabTitles = new String[]{this.a(R.string.day)};
        database = new SpeedDatabase(this.d());
        toolbar = (Toolbar) d().findViewById(R.id.tool_bar);
        this.deleteButton = (ImageButton) this.toolbar.findViewById(R.id.ibLRight1);
        // 8 is View.GONE, so the button stays hidden even with its listener set.
        this.deleteButton.setVisibility(8);
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.pagerAdapter = new DataPagerAdapter(this.i());
        this.viewPager.setAdapter(this.pagerAdapter);
        // ViewPager raises any limit below 1 to 1.
        this.viewPager.setOffscreenPageLimit(0);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tlCategory);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    public void onClick(View view) {
    }

    public class DataPagerAdapter extends B {
        public DataPagerAdapter(o fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int a() {
            return tabTitles.length;
        }

        @Override
        public CharSequence a(int position) {
            return tabTitles[position];
        }

        @Override
        public h c(int position) {
            // 0 -> DailyDataFragment, 1 -> MonthlyUsageFragment, anything else ->
            // DataListFragment.
            return (h) (position == 0 ? DailyDataFragment.newInstance() : (position == 1 ? MonthlyUsageFragment.newInstance() : DataListFragment.newInstance()));
        }
    }

}
