/*
 * Feeds a ViewPager with fragments taken from a SparseArrayCompat whose keys are string resource
 * ids used as page titles. Pages follow the array's index order, and SparseArrayCompat keeps keys
 * sorted in ascending order. As a result, pages are ordered by ascending resource id, not by
 * insertion order.
 */
package com.cyberia.yandu.yanduclient.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;

public class VpKeChengDetailAdapter extends FragmentStatePagerAdapter {

    private SparseArrayCompat<Fragment> fragmentSparseArrayCompat;
    private Context context;

    public VpKeChengDetailAdapter(Context context, FragmentManager fm, SparseArrayCompat<Fragment> fragmentSparseArrayCompat) {
        super(fm);
        this.context=context;
        this.fragmentSparseArrayCompat=fragmentSparseArrayCompat;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // keyAt(position) is the string resource id stored as the key. If index 0 holds key
        // R.string.x, page 0's title is that string.
        return context.getResources().getString(fragmentSparseArrayCompat.keyAt(position));
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance held in the array. The state pager adapter may destroy it
        // and ask for it again.
        return fragmentSparseArrayCompat.valueAt(position);
    }

    @Override
    public int getCount() {
        return fragmentSparseArrayCompat.size();
    }
}
