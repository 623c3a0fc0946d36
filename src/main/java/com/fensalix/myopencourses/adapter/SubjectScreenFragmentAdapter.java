/*
 * Builds the subject screen's three tabs from the lists given to the constructor, one fragment per
 * position, with titles taken from CONTENT.
 */
package com.fensalix.myopencourses.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fensalix.myopencourses.data.Download;
import com.fensalix.myopencourses.data.Syllabus;
import com.fensalix.myopencourses.data.Video;
import com.fensalix.myopencourses.fragments.SubjectDocumentFragment;
import com.fensalix.myopencourses.fragments.SubjectSyllabusFragment;
import com.fensalix.myopencourses.fragments.SubjectVideoFragment;

import java.util.ArrayList;

/**
 * The three pages of a subject: its videos, its documents and its syllabus.
 */
public class SubjectScreenFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * The order must match getItem: index 0 is videos, 1 documents, 2 syllabus. Its length is the
	 * page count.
	 */
	protected static final String[] CONTENT = new String[] { "Videos",
			"Documents", "Syllabus" };

	/**
	 * The adapter keeps the references it was given, and each page receives them when getItem
	 * first builds it.
	 */
	ArrayList<Video> mVideoList;
	ArrayList<Download> mDownloadsList;
	Syllabus mSyllabus;

	public SubjectScreenFragmentAdapter(FragmentManager fm,
			ArrayList<Video> videos, ArrayList<Download> downloads,
			Syllabus syllabus) {
		super(fm);
		mVideoList = videos;
		mDownloadsList = downloads;
		mSyllabus = syllabus;
	}

	@Override
	public Fragment getItem(int position) {
		// Only positions 0 to 2 are requested, since getCount returns 3, so default serves the
		// syllabus at position 2.
		switch (position) {
		case 0:
			return SubjectVideoFragment.newInstance(mVideoList);
		case 1:
			return SubjectDocumentFragment.newInstance(mDownloadsList);
		default:
			return SubjectSyllabusFragment.newInstance(mSyllabus);
		}
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return CONTENT[position];
	}
}
