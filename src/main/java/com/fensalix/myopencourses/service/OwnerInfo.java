/*
 * Lists the device accounts through AccountManager and keeps the names that match the platform's
 * e-mail pattern.
 */
package com.fensalix.myopencourses.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads who owns the device from its accounts (needs the GET_ACCOUNTS permission).
 */
public class OwnerInfo {

	private final Context mContext;

	public OwnerInfo(Context context) {
		mContext = context;
	}

	/**
	 * The names of the device's accounts that are e-mail addresses, each once, in account order.
	 * Empty when there are none.
	 */
	public String[] getEmailAddresses() {
		List<String> mEmails = new ArrayList<String>();
		for (Account account : AccountManager.get(mContext).getAccounts()) {
			// contains compares exactly, so the same address in different letter case is kept
			// twice. Several accounts with one identical address add it only once.
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()
					&& !mEmails.contains(account.name))
				mEmails.add(account.name);
		}
		return mEmails.toArray(new String[mEmails.size()]);
	}
}
