/*
 * Supplies one ContentFragment per tab, built from the repo entry at the same index as the tab's
 * title. The arrays are parallel: getCount uses the length of title, so repo needs at least as
 * many entries.
 */
package com.dormera.teleperu2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dormera.teleperu2.view.fragment.ContentFragment;

public class AdapterViewPager extends FragmentStatePagerAdapter {

    private String[] title;
    private String[] repo;

    public AdapterViewPager(FragmentManager fm, String[] title, String[] repo) {
        super(fm);
        this.title = title;
        this.repo = repo;
    }

    @Override
    public Fragment getItem(int i) {
        return ContentFragment.newInstance(repo[i]);
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }
}
