/*
 * Hosts the usage statistics screen: a ViewPager with tabs titled day, month and year, plus the
 * delete button on the activity's toolbar. setupViews runs from onViewCreated, after the layout is
 * inflated, and wires the adapter and tabs. tabLayout, viewPager, database and pagerAdapter are
 * package-private because ClearDataClickListener, reached through DeleteClickListener, rebuilds
 * the pager after the data is cleared.
 */
package com.zalvirel.pro;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvirel.pro.utility.SpeedDatabase;

public class DataFragment extends Fragment implements
        View.OnClickListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    SpeedDatabase database;
    DataPagerAdapter pagerAdapter;
    private String[] tabTitles;
    private Toolbar toolbar = null;
    private ImageButton deleteButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_data, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);
    }

    public void setupViews(View view) {
        // The page count follows this array's length: day, month and year.
        tabTitles = new String[]{this.getString(R.string.day), this.getString(R.string.month), this.getString(R.string.year)};
        database = new SpeedDatabase(this.getActivity());
        // Looked up in the host activity, not in this fragment's view, so the activity layout must
        // contain R.id.tool_bar holding an ImageButton R.id.ibLRight1.
        toolbar = getActivity().findViewById(R.id.tool_bar);
        this.deleteButton = (ImageButton) this.toolbar.findViewById(R.id.ibLRight1);
        // 0 is View.VISIBLE: the statistics screen shows the delete button.
        this.deleteButton.setVisibility(0);
        this.deleteButton.setOnClickListener(new DeleteClickListener(this));
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        this.pagerAdapter = new DataPagerAdapter(this.getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still created ahead
        // of time.
        this.viewPager.setOffscreenPageLimit(0);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tlCategory);
        // Tab titles come from getPageTitle, so the tabs are linked only after the adapter is set.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    @Override
    public void onClick(View view) {
    }

    public class DataPagerAdapter extends FragmentPagerAdapter {
        public DataPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives DailyDataFragment, 1 gives MonthlyUsageFragment and any other
            // position DataListFragment; FragmentPagerAdapter calls this only when the fragment
            // manager holds no fragment for that position yet.
            return position == 0 ? DailyDataFragment.newInstance() : (position == 1 ? MonthlyUsageFragment.newInstance() : DataListFragment.newInstance());
        }
    }

}
