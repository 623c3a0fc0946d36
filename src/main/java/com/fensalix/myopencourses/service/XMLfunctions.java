/*
 * Fetches a small XML body over HTTP as text, parses it into a DOM Document and reads the text of
 * named elements. Callers chain getXML, then XMLfromString, then getValue. Each step reports
 * failure as null or an empty string instead of throwing. A null from the fetch passes through the
 * parse as null, so the caller checks only once.
 */
package com.fensalix.myopencourses.service;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Fetching and reading the small XML files the update check uses.
 */
public class XMLfunctions {

	private static final String TAG = "XMLfunctions";

	/**
	 * GETs url and returns the body as text, or null when the request fails.
	 */
	public static String getXML(String url) {
		// Any exception is logged and turned into null, whether it is a malformed URL, a timeout
		// or an I/O error. Callers therefore need only a null check.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns null, and the body is never read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.v(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return null;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder xml = new StringBuilder();
			String line;
			// readLine strips line endings, and each line gets one newline back. A CRLF body
			// therefore comes out with LF endings, and any non-empty result ends in a newline.
			while ((line = in.readLine()) != null)
				xml.append(line).append('\n');
			in.close();
			conn.disconnect();
			return xml.toString();
		} catch (Exception e) {
			Log.v(TAG, "cannot fetch " + url + ": " + e);
			return null;
		}
	}

	/**
	 * Parses xml into a DOM Document; null when xml is null or not well formed.
	 */
	public static Document XMLfromString(String xml) {
		// A failed fetch passes straight through as null, with nothing logged.
		if (xml == null)
			return null;
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.v(TAG, "bad XML: " + e);
			return null;
		}
	}

	/**
	 * The trimmed text of the first element named tag under item, or "" when there is none.
	 */
	public static String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children. A nested element with the same name can therefore be the first match.
		NodeList mNodes = item.getElementsByTagName(tag);
		if (mNodes.getLength() == 0)
			return "";
		return mNodes.item(0).getTextContent().trim();
	}
}
