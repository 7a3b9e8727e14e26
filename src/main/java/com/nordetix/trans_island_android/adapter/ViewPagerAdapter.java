/*
 * Serves ViewPager pages from a fixed, ordered list of Fragments: page i is the i-th fragment, and
 * the page count is the list size.
 */
package com.nordetix.trans_island_android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的适配器，每页一个 Fragment
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list itself is kept, so later changes to it change what getItem and getCount
	 * return.
	 */
	private List<Fragment> fragments;

	public ViewPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
