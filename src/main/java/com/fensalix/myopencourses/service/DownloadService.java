package com.fensalix.myopencourses.service;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.activity.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DownloadService extends IntentService {
	
	
	private static final boolean showLog = true;

	String TAG = "DownloadService";
	String[] appName = new String[10];
	String[] packageName = new String[10];
	FileOutputStream fos = null;
	Boolean fRet = false;
	Boolean Fdownload = false;
	Button connect, download, cancel;
	int index;
	LinkedList<String> stack = new LinkedList<String>(); // file name
	LinkedList<String> stackNewApp= new LinkedList<String>(); 
	int[] installAppVer = new int[10];
	int[] newversion = new int[10];
	int installappversion = 0;
	int versioncode;
	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LOGV(TAG, "service started intent");
		boolean result;
		try {
			result = hasActiveInternetConnection();
			if (result) {
				LOGV(TAG, "internet available");
				dowork();
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {			
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void dowork() {
		NodeList nl = getnodes();
		if (nl == null || nl.getLength() == 0) {
			return;
		}
		LOGV(TAG, "nodes nodes are not zero.Nodes are = " + nl.getLength());
		Element e = (Element) nl.item(0);
		String appnamefromxml, apkName;
		try {
			if (XMLfunctions.getValue(e, "version").equals("*")) {
				apkName = XMLfunctions.getValue(e, "apk");
				stackNewApp.add(apkName);
			} else {
				newversion[0] = Integer.parseInt(XMLfunctions.getValue(e,
						"version"));
				LOGV(TAG, "newversion " + newversion[0]);
				appnamefromxml = XMLfunctions.getValue(e, "name");
				apkName = XMLfunctions.getValue(e, "apk");
				packageName[0] = appnamefromxml;
				stack.add(apkName);
				LOGV(TAG, "app package from xml name = " + appnamefromxml);
				LOGV(TAG, "app package array at 0 = " + packageName[0]);
				LOGV(TAG, "apk fromxml apk = " + apkName);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		getInstallPackageVersionInfo();
		LOGV(TAG, "out of while while ended");
		String apkname;

		LOGV(TAG, "stack is not empty.Size = " + stack.size());
		while (!stack.isEmpty()) {
			apkname = stack.removeLast();
			LOGV(TAG, "apkname " + apkname);
			try {
				download_file(apkname);
			} catch (IOException e1) {
				e1.printStackTrace();
				break;
			}
			LOGV(TAG, "download complete of file = " + apkname);
			System.out.println("Download completed");
			install_apk(apkname);
		}

		while (!stackNewApp.isEmpty()) {
			apkname = stackNewApp.removeLast();
			LOGV(TAG, "apkname " + apkname);
			try {
				download_file(apkname);
			} catch (IOException e1) {
				e1.printStackTrace();
				break;
			}
			LOGV(TAG, "download complete of file = " + apkname);
			System.out.println("Testing1234");
			install_apk(apkname);
		}
		LOGV(TAG, "Service ********The End**************");
	}

	private void download_file(String apkname) throws SocketException,
			IOException {
		try {
			fos = new FileOutputStream(Environment
					.getExternalStorageDirectory()
					+ "/" + apkname);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			LOGV(TAG, "file not found");
		}
		try {
			String url = Constants.update_url+apkname;
			Log.v(TAG, "url = " + url);
			HttpGet httpRequest = new HttpGet(new URL(url).toURI());
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			if (response.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream is = bufHttpEntity.getContent();
			OutputStream os = new FileOutputStream(Environment
					.getExternalStorageDirectory()
					+ "/" + apkname);
			CopyStream(is, os);
			os.close();
			fos.close();
		} catch (Exception e) {
			LOGV(TAG, "downloadfile error unable retreived file");
			throw new IOException(e);
		}
	}

	private void install_apk(String apkname) {
		String fileName = Environment.getExternalStorageDirectory() + "/"
				+ apkname;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(fileName)),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public boolean hasActiveInternetConnection()
			throws SocketTimeoutException, HttpException {
		Boolean connected = false;
		if (isNetworkAvailable()) {
			// retry a few times, a second apart, until a request actually gets through
			int i = 0;
			while (connected == false && i < 3) {
				i++;
				LOGV(TAG, "while loop checking internet " + i);
				try {
					HttpURLConnection urlc = (HttpURLConnection) (new URL(
							System.getProperty("connectivity.url", "http://www.google.com")).openConnection());
					urlc.setRequestProperty("User-Agent", "Test");
					urlc.setRequestProperty("Connection", "close");
					urlc.setConnectTimeout(1500);
					urlc.connect();
					connected = (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
					urlc.disconnect();
				} catch (IOException e) {
					Log.e("error in internet",
							"Error checking internet connection", e);
					connected = false;
				}
				if (connected == true) {
					return true;
				}
				SystemClock.sleep(1000);
			}

		} else {
			return false;
		}
		return false;
	}

	private NodeList getnodes() {
		String url = Constants.update_url+getResources().getString(R.string.update_xml);
		String xml = XMLfunctions.getXML(url);
		Document doc = XMLfunctions.XMLfromString(xml);
		NodeList nl;
		if (doc == null) {
			nl = null;
		} else {
			nl = doc.getElementsByTagName("result");
			LOGV(TAG, "nodes nodes = " + nl.getLength());
		}

		return nl;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null;
	}

	public void getInstallPackageVersionInfo() {
		ArrayList<PInfo> installApps = getInstalledApps(false); /*
																 * false =
																 * no system
																 * packages
																 */
		LOGV(TAG, "getinstall app packe array = " + packageName.length);
		for (int i = 0; i < installApps.size(); i++) {
			for (int j = 0; j < packageName.length; j++) {
				if (installApps.get(i).pname
						.equals(packageName[j])) {
					if (installApps.get(i).versionCode >= newversion[j]) {
						LOGV(TAG, "removing from stack = " + stack.get(j));
						stack.remove(j);
					}
				}
			}

		}
	}

	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		List<PackageInfo> packs = getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue;
			}
			PInfo newInfo = new PInfo();
			p.applicationInfo.loadLabel(getPackageManager()).toString();
			newInfo.pname = p.packageName;
			newInfo.versionCode = p.versionCode;
			res.add(newInfo);

		}
		return res;
	}

	class PInfo {
		private String pname = "";
		private int versionCode = 0;
	}

	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			while (true) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) // end of stream
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	protected void LOGV(String TAG, String msg) {
			Log.v(TAG, msg);
	}
}
