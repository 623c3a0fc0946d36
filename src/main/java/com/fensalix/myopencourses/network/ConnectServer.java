/*
 * Sends a form-encoded HTTP POST to a path under Constants.urlPrefix and returns the response body
 * as one string. postRequest builds a fresh client for each call, with 10-second connect and read
 * timeouts and both plain and TLS schemes. It retries the request on exceptions, then reads the
 * body line by line. Every failure path returns an empty string, so callers cannot tell a failed
 * request from an empty body. The HTTP status is not checked, so an error page's body is returned
 * like any other.
 */
package com.fensalix.myopencourses.network;

import android.util.Log;

import com.fensalix.myopencourses.activity.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectServer {

	private static final String TAG = "ConnectServer";
	public static String postRequest(
			List<NameValuePair> postParameters,
			String url) {
		String result="";
		
			// The path is appended with no separator added, so prefix "p/" plus "login" gives
			// "p/login".
			String completeUrl = Constants.urlPrefix+ url;
			Log.v(TAG, completeUrl);
			HttpPost request = new HttpPost(completeUrl);

			// With null parameters the POST goes out with no body.
			if (postParameters != null) {
				try {
					request.setEntity(new UrlEncodedFormEntity(postParameters));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return result;
				}
			}

			
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			// The default value is zero, that means the timeout is not used.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			//For use of https sockets
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", 
					SSLSocketFactory.getSocketFactory(
							), 443));
			// This manager owns every connection made by the call and is shut down after the body
			// is read.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					httpParameters,schReg);

			HttpClient client = new DefaultHttpClient(conMgr, httpParameters);
			HttpResponse response = null;
			
			// Up to three attempts to execute the request
			int attempts = 3;
			// The loop stops at the first success; each exception uses up one attempt, and after
			// the third failure the loop exits with response still null.
			while (attempts>0) {
				try {
					response = client.execute(request);
					break;
				} catch (Exception e) {
					e.printStackTrace();
					if (attempts==0) {
						return result;
					}
					attempts--;
				}
			}
			if (response == null) {
				return result;
			}
			
			

			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuilder stringBuilder = new StringBuilder();

				String bufferedStrChunk = null;

				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				while ((bufferedStrChunk = in.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk);
				}
				result = stringBuilder.toString();
				in.close();

			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		conMgr.shutdown();
		return result;
	}
}
