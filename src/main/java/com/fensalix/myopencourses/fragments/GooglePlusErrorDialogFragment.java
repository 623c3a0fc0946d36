package com.fensalix.myopencourses.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.plus.GooglePlusUtil;

/**
 * a dialog which is shown if an error has occurred
 */
public final class GooglePlusErrorDialogFragment extends DialogFragment {
	// Argument keys for the error code and request code
	public final static String ARG_ERROR_CODE = "errorCode";
	public final static String ARG_REQUEST_CODE = "requestCode";

	/**
	 * The caller must set arguments, or getArguments returns null and this throws. A missing key
	 * reads as 0.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Get the arguments passed to the fragment
		Bundle args = getArguments();

		// Get the error code and retrieve the appropriate dialog
		int errorCode = args.getInt(ARG_ERROR_CODE);

		return GooglePlusUtil.getErrorDialog(errorCode, getActivity(),
				args.getInt(ARG_REQUEST_CODE));
	}

}
