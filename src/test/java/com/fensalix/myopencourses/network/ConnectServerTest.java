/*
 * Sends real POSTs through ConnectServer.postRequest. Against the server that Host provides, a
 * wrong password must yield a JSON body whose status is 401. Against an address where nothing
 * listens, the call must return an empty string instead of throwing.
 */
package com.fensalix.myopencourses.network;

import static org.junit.Assert.assertEquals;

import com.fensalix.myopencourses.Host;
import com.fensalix.myopencourses.activity.Constants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectServerTest extends Host {

	@Test
	public void postsTheFormAndReadsTheAnswer() throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("username", "sam.student@example.com"));
		form.add(new BasicNameValuePair("password", "wrong"));
		assertEquals("401", new JSONObject(ConnectServer.postRequest(form, "/users/loginpost.json")).getString("status"));
	}

	@Test
	public void answersAnEmptyStringWhenNothingAnswers() {
		// urlPrefix is static and shared, so the finally block puts it back even when the
		// assertion fails.
		String setting = Constants.urlPrefix;
		Constants.urlPrefix = "http://localhost:1";
		try {
			assertEquals("", ConnectServer.postRequest(null, "/homepost.json"));
		} finally {
			Constants.urlPrefix = setting;
		}
	}
}
