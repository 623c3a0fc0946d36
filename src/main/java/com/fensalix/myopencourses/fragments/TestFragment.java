/*
 * Shows the string passed to newInstance, centred, in a TextView made in code with no layout file.
 */
package com.fensalix.myopencourses.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A placeholder page that shows one text in its middle.
 */
public final class TestFragment extends Fragment {
	private static final String KEY_CONTENT = "TestFragment:Content";

	/**
	 * The text goes into the arguments bundle and not a field, because the framework restores
	 * arguments when it re-creates the fragment through its no-argument constructor.
	 */
	public static TestFragment newInstance(String content) {
		TestFragment fragment = new TestFragment();
		Bundle args = new Bundle();
		args.putString(KEY_CONTENT, content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setText(getArguments().getString(KEY_CONTENT));
		return text;
	}
}
