package com.fensalix.myopencourses.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.fensalix.myopencourses.network.ConnectServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccountService extends IntentService{

	public AccountService() {
		super("AccountService");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		OwnerInfo mOwnerInfo = new OwnerInfo(this);
		final String[] mEmails = mOwnerInfo.getEmailAddresses();
		if (mEmails != null && mEmails.length > 0) {
			Log.v("Slpash", "mEmails.length::" + mEmails.length);
			List<NameValuePair> mList = new ArrayList<NameValuePair>(1);
			mList.add(new BasicNameValuePair("username", mEmails[0]));
			ConnectServer.postRequest(mList, "/users/addaccount.json");
		}		
	}
}
