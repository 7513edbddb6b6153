/*
 * Tracks a stack of fragment tags whose bottom is a fixed first tag. Callers add a tag when a
 * fragment opens and call back() or backToFirst() to learn which tag to show next.
 */
package com.cyberia.yandu.yanduclient.utils;

import java.util.ArrayList;

public class FragmentBackTaskHelper {
    private ArrayList<Integer> fragmentTags = new ArrayList<Integer>();
    private int firstTag;

    public FragmentBackTaskHelper(int firstTag) {
        this.firstTag = firstTag;
        fragmentTags.add(firstTag);
    }

    /**
     * True when only the first tag remains, so there is nothing left to go back to.
     */
    public boolean isOnesFrag() {
        return fragmentTags.size() == 1;
    }

    public int backToFirst() {
        fragmentTags.clear();
        fragmentTags.add(firstTag);
        return fragmentTags.get(0);
    }

    public void add(int tag) {
        fragmentTags.add(tag);
    }

    /**
     * Needs at least two tags: with one, the removal empties the list and getLastTag throws. For
     * example, with [1, 4, 7] the 7 is removed and 4 is returned.
     */
    public int back() {
        fragmentTags.remove(fragmentTags.size() - 1);
        return getLastTag();
    }

    public int getLastTag() {
        return fragmentTags.get(fragmentTags.size() - 1);
    }
}
