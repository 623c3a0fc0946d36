/*
 * Gives a fragment pager two pages built from two question lists that the constructor stores.
 * Position 0 yields a recent-questions fragment given the recent list; every other position yields
 * a most-followed fragment given the other list. Page titles come from CONTENT, indexed by modulo.
 */
package com.fensalix.myopencourses.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.fensalix.myopencourses.fragments.MostFollowedQFragment;
import com.fensalix.myopencourses.fragments.RecentQFragment;
import com.fensalix.myopencourses.listdata.QuestionDisplayed;

import java.util.ArrayList;

public class HomeScreenFragmentAdapter extends FragmentPagerAdapter {
	protected static final String[] CONTENT = new String[] { "Recently Asked",
			"Most Followed" };

	/**
	 * Starts at 2, the number of titles. setCount can change it, which changes how many pages
	 * getItem is asked for.
	 */
	private int mCount = CONTENT.length;
	ArrayList<QuestionDisplayed> mMostFollQuestionList;
	ArrayList<QuestionDisplayed> mRecentQuestionList;

	public HomeScreenFragmentAdapter(FragmentManager fm,
			ArrayList<QuestionDisplayed> mRecentQuestList,
			ArrayList<QuestionDisplayed> mMostFollQuestList) {
		super(fm);

		this.mMostFollQuestionList = mMostFollQuestList;
		this.mRecentQuestionList = mRecentQuestList;
		Log.v("HomeScreenFragmentAdapter", "Start");
	}

	@Override
	public Fragment getItem(int position) {
		Log.v("HomeScreenFragmentAdapter", "getItem pos:" + position);
		// Any position other than 0 returns a most-followed fragment, including positions past 1
		// once setCount raises the count.
		return position == 0 ? RecentQFragment
				.newInstance(mRecentQuestionList) : MostFollowedQFragment
				.newInstance(mMostFollQuestionList);
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the two titles when the count is raised. For example,
		// position 3 gives 3 % 2 = 1, "Most Followed".
		return CONTENT[position % CONTENT.length];
	}

	public void setCount(int count) {
		// Counts outside 1..10 are ignored without notice. An accepted count calls
		// notifyDataSetChanged so the pager reloads its pages.
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
