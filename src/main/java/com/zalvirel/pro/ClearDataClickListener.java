/*
 * Runs when the delete dialog is confirmed: calls clearAll on the fragment's SpeedDatabase between
 * openDatabase and close, then gives the ViewPager a new DataPagerAdapter and links the tabs to it
 * again.
 */
package com.zalvirel.pro;

import android.content.DialogInterface;

class ClearDataClickListener implements DialogInterface.OnClickListener {
    final DeleteClickListener owner;
    ClearDataClickListener(DeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.fragment.database.openDatabase();
        this.owner.fragment.database.clearAll();
        this.owner.fragment.database.close();
        // Reaches the fragment's package-private fields and repeats the last steps of setupViews
        // on a fresh adapter.
        owner.fragment.pagerAdapter = owner.fragment.new DataPagerAdapter(owner.fragment.getChildFragmentManager());
        this.owner.fragment.viewPager.setAdapter(owner.fragment.pagerAdapter);
        this.owner.fragment.viewPager.setOffscreenPageLimit(0);
        this.owner.fragment.tabLayout.setupWithViewPager(owner.fragment.viewPager);
    }
}
