/*
 * Signs a user in through LinkedIn OAuth and then either logs them into the app's own server or
 * shares the current video to their LinkedIn feed. onCreate starts LoginTaskClass, which fetches a
 * request token and opens its authorization URL in a browser. The browser's callback returns
 * through onNewIntent with a verifier, and GetUserDetails trades it for an access token and
 * profile. That result branches to PostVideoOnWall or to checkUserLogin and createJSONObject.
 * Every path ends in notificationDialog, which reads the shared statusMain code to pick its text
 * and closes the activity when dismissed.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fensalix.myopencourses.R;
import com.fensalix.myopencourses.fragments.VideoDetailsScreenFragment;
import com.fensalix.myopencourses.network.ConnectServer;
import com.google.code.linkedinapi.client.LinkedInApiClient;
import com.google.code.linkedinapi.client.LinkedInApiClientFactory;
import com.google.code.linkedinapi.client.enumeration.ProfileField;
import com.google.code.linkedinapi.client.oauth.LinkedInAccessToken;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthService;
import com.google.code.linkedinapi.client.oauth.LinkedInOAuthServiceFactory;
import com.google.code.linkedinapi.client.oauth.LinkedInRequestToken;
import com.google.code.linkedinapi.schema.Person;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedInLoginActivity extends Activity{
	String TAG="LinkedInLoginActivity";
	 
	 /**
	  * Set from the LinkedIn profile in GetUserDetails; later sent to the server and forwarded to
	  * sign-up if the server does not accept the login.
	  */
	 public  String social_id;
	 public  String userName; 
	  
	 /**
	  * The consumer key and secret are used twice: by the linkedin-j OAuth service and API
	  * factory, and again by getConsumer to sign the share request directly.
	  */
	 public static final String APP_NAME = "LITest";
	 public static final String CONSUMER_KEY = "YOUR_LINKEDIN_CONSUMER_KEY";
	 public static final String CONSUMER_SECRET = "YOUR_LINKEDIN_CONSUMER_SECRET";
	 public static final String OAUTH_CALLBACK_SCHEME = "x-oauthflow-linkedin";
	 public static final String OAUTH_CALLBACK_HOST = "litestcalback";
	 /**
	  * Passed as the callback when requesting the token, so after authorization the browser
	  * redirects to this URI; the activity receives that redirect in onNewIntent.
	  */
	 public static final String OAUTH_CALLBACK_URL = OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;
	 public String scopeParams1 = "rw_nus+r_fullprofile"; 
	 public String scopeParams =   "rw_nus +r_fullprofile"; 
	   
	  /**
	   * Request token from LinkedInLoginMethod; it stays null if that call fails, and it is needed
	   * again in userDetails to obtain the access token.
	   */
	  LinkedInRequestToken liToken;
	 /**
	  * Built at field initialisation with scopeParams1, so the scope string is fixed before
	  * onCreate runs.
	  */
	 LinkedInOAuthService oAuthService = LinkedInOAuthServiceFactory.getInstance()
	 .createLinkedInOAuthService(CONSUMER_KEY, CONSUMER_SECRET , scopeParams1);
	 final LinkedInApiClientFactory factory = LinkedInApiClientFactory.newInstance(CONSUMER_KEY, CONSUMER_SECRET);
	 LinkedInApiClient  client;
	 /**
	  * Access token held after userDetails; getConsumer reads it, so PostVideoOnWall must only run
	  * after GetUserDetails has succeeded.
	  */
	 LinkedInAccessToken mAccessToken;
	 String verifier;
	 TextView tv =null;
	   /**
	    * Single progress dialog shared by GetUserDetails, PostVideoOnWall and checkUserLogin; each
	    * task replaces it in onPreExecute and dismisses it in onPostExecute.
	    */
	   ProgressDialog mProgress;
	   /**
	    * Result code read by notificationDialog: 20 login failure, 30 post with no response, 50
	    * post rejected, 100 share done, 200 login done.
	    */
	   private int statusMain;
	  private SharedPreferences mPrefs;
	   String PREFS = "moccv";
	   /**
	    * User name kept from checkUserAlredyPresentOrNot so createJSONObject can pass it to
	    * sign-up when the server reports no match.
	    */
	   private String linkedInData;
	   /**
	    * True when the starting intent carries "video_share", which routes a fetched profile to
	    * the wall post instead of to server login.
	    */
	   private boolean isVideoPost=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		isVideoPost=getIntent().getBooleanExtra("video_share", false);
		
		Log.i(TAG, "inside onCreate");
		Log.i(TAG, "is Videoshare="+isVideoPost);
			
		// The request-token call goes over the network, so it runs in doInBackground; the browser
		// is only opened in onPostExecute, back on the UI thread.
		LoginTaskClass mLogingTask=new LoginTaskClass();
		mLogingTask.execute();
		
	}
	
	class LoginTaskClass extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			Log.i(TAG, "inside LoginTaskClass  onPreExecute");
			
		}

		@Override
		protected String doInBackground(Void... params) {
			
			
			Log.i(TAG, "inside LoginTaskClass doInBackground");
			
			// Only stores liToken; the return value is unused because onPostExecute reads the
			// field directly.
			LinkedInLoginMethod();
			return null;
		}
        @Override
        protected void onPostExecute(String result) {
        	super.onPostExecute(result);
        	
        	try {
        	
        		Log.i(TAG, "inside LoginTaskClass onPostExecute");
			// If the token fetch failed, liToken is null and this line throws, so the catch below
			// shows the status 20 "Login Failed" dialog.
			final Intent viewIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(liToken.getAuthorizationUrl()));
    		// The authorization page is kept out of recents and history so it does not stay on the
    		// back stack after the redirect returns.
    		viewIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    		viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    		LinkedInLoginActivity.this.startActivity(viewIntent);
        		
			
			} catch (Exception e) {
				
				e.printStackTrace();
				statusMain=20;
				notificationDialog();
			}
        	
        }
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
	
		Log.i(TAG, "inside onNewIntent..");
	
			// The redirect URI's query carries oauth_verifier, the value LinkedIn adds after the
			// user approves; it must be stored before GetUserDetails runs because userDetails
			// reads the field.
			verifier=intent.getData().getQueryParameter("oauth_verifier");
			
			// The token exchange and profile fetch are network calls, so they are moved off the UI
			// thread.
			new GetUserDetails().execute();	
			
			Log.i(TAG, "is Videoshare="+isVideoPost);
			
	
		
	}
	/**
	 * Failures are only printed here; callers detect them through liToken remaining null.
	 */
	private void LinkedInLoginMethod() {
		
			try {
				liToken = oAuthService.getOAuthRequestToken(OAUTH_CALLBACK_URL);
				Log.i(TAG, "Linked liToken"+liToken);
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
		
	}
	
	private Person userDetails()
	{
		Log.i(TAG, "inside userDetails");
		// Exchanges the request token and verifier for an access token; stores it in mAccessToken
		// so getConsumer can reuse it later for the share post.
		mAccessToken = oAuthService.getOAuthAccessToken(liToken, verifier);
		 client =  factory.createLinkedInApiClient(mAccessToken);
		// Asks only for the listed profile fields; onPostExecute then uses ID, first name and last
		// name.
		Person p=client.getProfileForCurrentUser(EnumSet.of(
				ProfileField.ID,
				ProfileField.FIRST_NAME,ProfileField.LAST_NAME,ProfileField.HEADLINE,ProfileField.INDUSTRY,ProfileField.PICTURE_URL,ProfileField.DATE_OF_BIRTH,ProfileField.LOCATION_NAME,ProfileField.MAIN_ADDRESS,ProfileField.LOCATION_COUNTRY));

		return p;
		
	}
	
    class GetUserDetails extends AsyncTask<Void, Void, Person>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i(TAG, "inside GetUserDetails onPreExecute");
			// Creating a dialog first gives the catch block a non-null instance to show if
			// ProgressDialog.show throws.
			mProgress = new ProgressDialog(LinkedInLoginActivity.this);
			try {
				mProgress = ProgressDialog.show(LinkedInLoginActivity.this,
						null, null);
				// Replaces the default spinner view with the app's own layout; the null title and
				// message are therefore never shown.
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
				
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}

			
		}

		@Override
		protected Person doInBackground(Void... params) {
			Log.i(TAG, "inside GetUserDetails doInBackground");
			Person personObj=null;
			// Only runtime exceptions are caught; any of them leaves personObj null, which
			// onPostExecute reports as status 20.
			try {
				personObj=userDetails();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			return personObj;
			
		}
		
        @Override
        protected void onPostExecute(Person personObject) {
			 super.onPostExecute(personObject);
			 if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
			 
			 Log.i(TAG, "inside GetUserDetails onPostExecute");
				if(personObject!=null)
				{
			 Log.i(TAG, personObject.getLastName()+", "+personObject.getFirstName()+", "+personObject.getId()+", "+personObject.getImAccounts()+",");
			     social_id= personObject.getId();
			     // Combined as "First Last" with one space; this is what
			     // checkUserAlredyPresentOrNot forwards as linkedInData.
			     userName=personObject.getFirstName()+ " "+personObject.getLastName();
			     
			     // The same profile fetch serves both flows; only isVideoPost decides whether a
			     // share is posted or a server login is attempted.
			     if(isVideoPost)
			     {
			    	 Log.i(TAG, "For video share");
			    	 new PostVideoOnWall().execute(); 
			     }
			     else
			     {
			    	 Log.i(TAG, "For Login user "); 
			    	 checkUserAlredyPresentOrNot(userName,social_id);
			     }
				}
				else
				{
					statusMain=20;
					notificationDialog();
				}
           
		}
		
	}
    
    class PostVideoOnWall  extends AsyncTask<Void, Void, String>{
        /**
         * Never assigned in the shown code; doInBackground builds its request without it.
         */
        List<NameValuePair> postParameters;
       
		public void setPostParameters(List<NameValuePair> postParameters)
        {
        	this.postParameters=postParameters;
        	
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i(TAG, "inside PostVideoOnWall onPreExecute");
			mProgress = new ProgressDialog(LinkedInLoginActivity.this);
			try {
				mProgress = ProgressDialog.show(LinkedInLoginActivity.this,
						null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
				
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.show();
			}

			
		}

		@Override
		protected String doInBackground(Void... params) {
			String response=postVideoOmWall();
			return  response;
		}
        @Override
        protected void onPostExecute(String response) {
        	 // The dialog is dismissed first so the result dialog is not covered by the progress
        	 // view.
        	 if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
        	String emptyResponse="";
        	// Null means the request threw or the body could not be read (status 30); an empty
        	// string means a non-2xx reply (status 50); anything else counts as a successful share
        	// (status 100).
        	if(response==null)
        	{
        		Log.i(TAG, "postVideoOmWall response is null="+response);
        		statusMain=30;
        		notificationDialog();
        	}
        	else if(response.equals(emptyResponse))
        	{
        		statusMain=50;
        		notificationDialog();
        		Log.i(TAG, "postVideoOmWall response is empty="+response);
        	}
        	else
        	{
        		statusMain=100;
        		notificationDialog();
        		Log.i(TAG, "postVideoOmWall response not empty not null="+response);
        	}
        }
    }
    
    /**
     * Runs on a worker thread and returns null on any exception, "" for a non-2xx status,
     * otherwise the response body.
     */
    public  String postVideoOmWall()
    {
    	Log.i(TAG, "postVideoOmWall start");
    	 OAuthConsumer consumer = getConsumer();
    	 DefaultHttpClient httpclient = new DefaultHttpClient();
         HttpPost post = new HttpPost(System.getProperty("linkedin.url", "https://api.linkedin.com") + "/v1/people/~/shares");
     
         try {
          // Signing before the XML body is attached does not change the signature, since OAuth
          // 1.0a signs only form-encoded body parameters, not an XML payload.
          consumer.sign(post);
          
          post.setHeader("content-type", "text/XML");
         // values are XML-escaped so they cannot break the share document
         String linkedInVideoPostContent="<share><comment></comment><content>"+
       	  "  <title>"+TextUtils.htmlEncode(String.valueOf(VideoDetailsScreenFragment.videoName))+"</title><description>"+TextUtils.htmlEncode(String.valueOf(VideoDetailsScreenFragment.videoName))+"</description>"+ 
       	  " <submitted-url>"+TextUtils.htmlEncode(String.valueOf(VideoDetailsScreenFragment.videoURL))+"</submitted-url>"+
       	  "  <submitted-image-url>"+TextUtils.htmlEncode(String.valueOf(VideoDetailsScreenFragment.thubnailURL))+"</submitted-image-url>"+
       	  "</content> <visibility>"+
       	  "  <code>anyone</code>"+ 
       	  "  </visibility></share>";
          
           StringEntity entity=new StringEntity(linkedInVideoPostContent);
          
          post.setEntity(entity);
         
           HttpResponse response = httpclient.execute(post);

           Log.i(TAG, "postVideoOmWall response1="+response);
           
           // Integer division keeps only the hundreds digit: 201 gives 2 and passes, while 401
           // gives 4 and returns "".
           if (response.getStatusLine().getStatusCode() / 100 != 2)
        	   return "";
            return converResponseToString(response);
           
          } catch (OAuthMessageSignerException e) {
              e.printStackTrace();
          } catch (OAuthExpectationFailedException e) {
             
              e.printStackTrace();
          } catch (OAuthCommunicationException e) {
             
              e.printStackTrace();
          } catch (UnsupportedEncodingException e) {
            
              e.printStackTrace();
          } catch (ClientProtocolException e) {
           
              e.printStackTrace();
          } catch (IOException e) {
             
              e.printStackTrace();
          } finally {
              // Runs on every path, including the early return, so the client's connections are
              // always released.
              httpclient.getConnectionManager().shutdown();
          }

		return null;

    }
    /**
     * Lines are joined without separators, so newlines in the body are dropped; a read failure
     * returns null, which the caller treats as status 30.
     */
    private String converResponseToString(HttpResponse response) {
    	String bufferedStrChunk=null;
    	
    	if(response!=null)
    	{
    		BufferedReader in;
    		try {
    			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder stringBuilder = new StringBuilder();
                while((bufferedStrChunk = in.readLine()) != null){
                	Log.i(TAG, "bufferedStrChunk="+bufferedStrChunk);
                	stringBuilder.append(bufferedStrChunk);
                }
                in.close();
                return stringBuilder.toString();
    			
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
			
				e.printStackTrace();
			}
    		
    	}
		return null;
	}
	
    

	private OAuthConsumer getConsumer() {
     
      // Builds a Signpost consumer from the app credentials plus the user's access token and
      // secret, allowing requests outside the linkedin-j client to be signed.
      OAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
      
      consumer.setTokenWithSecret(mAccessToken.getToken(), mAccessToken.getTokenSecret());
      return consumer;
  }
    
    class checkUserLogin extends AsyncTask<Void, Void, String>{
        List<NameValuePair> postParameters;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress = new ProgressDialog(LinkedInLoginActivity.this);
			try {
				mProgress = ProgressDialog.show(LinkedInLoginActivity.this,
						null, null);
				mProgress.setContentView(R.layout.progress_dialog_2);
				mProgress.setCancelable(true);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				mProgress.show();
			}
		}

		public void setPostParameters(List<NameValuePair> postParameters)
        {
        	this.postParameters=postParameters;
        	
        }

		@Override
		protected String doInBackground(Void... params) {
			
			// Sends the user_from and social_id pairs to the app server; the reply string goes
			// unchanged into createJSONObject.
			String res=ConnectServer.postRequest(postParameters,"/users/socialLoginPost.json");
			Log.v(TAG, "LinnkedIn login =="+res);
			return res;
		}
        @Override
        protected void onPostExecute(String result) {
      	
        	if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
        	createJSONObject(result);
        }
        
    }
    
    private void checkUserAlredyPresentOrNot(String username,String social_id) {
		
	   linkedInData=username;
	   // The server looks the user up by this user_from value together with the LinkedIn id.
	   NameValuePair mNameValuePair=new BasicNameValuePair("user_from", "4");
       NameValuePair mNameValuePair2=new BasicNameValuePair("social_id", social_id);
       Log.i(TAG, "user_from==2  social_id=="+social_id);
       List<NameValuePair> postParameters= new ArrayList<NameValuePair>();
       postParameters.add(mNameValuePair);
       postParameters.add(mNameValuePair2);
       checkUserLogin mTask=new checkUserLogin();
       mTask.setPostParameters(postParameters);
       mTask.execute();
		
		
	}
    
    /**
     * A JSON "status" of "200" stores the server's user record in preferences and reports success.
     * Any other status opens sign-up, and a missing key or malformed JSON reports status 20.
     */
    private void createJSONObject(String result) {
		 try {
			 											 						
				JSONObject jsonObject = new JSONObject(result);
				// Compared as a string, so a numeric 200 in the JSON still matches because
				// getString converts it.
				String status=jsonObject.getString("status");
				String successStatus="200";
				
				if(status.equals(successStatus))
				{
				
				JSONObject user=jsonObject.getJSONObject("userData");
				
				JSONObject userData=user.getJSONObject("User");
				
				// Each getString throws JSONException if its key is missing, sending the whole
				// login to the status 20 failure dialog.
				String id=userData.getString("id");
				String role_id=userData.getString("role_id");
				String institute_id=userData.getString("institute_id");
				String user_from=userData.getString("user_from");
				String social_id=userData.getString("social_id");
				String username=userData.getString("username");
				String name=userData.getString("name");
				String unique_name=userData.getString("unique_name");
				String profile_image=userData.getString("profile_image");
				String gender=userData.getString("gender");
				String daily_digest=userData.getString("daily_digest");
				String institute_name = "";
				// Institute "0" or an absent institute_name key both store an empty institute.
				if (institute_id.equals("0"))
					institute_name = "";
				else if (userData.has("institute_name"))
					institute_name = userData.getString("institute_name");
					
				
				mPrefs = getSharedPreferences(PREFS, MODE_PRIVATE);
				SharedPreferences.Editor editor = mPrefs.edit();
				editor.putBoolean("is_social_login", true);
				editor.putBoolean("is_user_login", true);
				editor.putString("password", "");
				editor.putString("id", id);
				editor.putString("role_id", role_id);
				editor.putString("institute_id",institute_id);
				editor.putString("user_from", user_from);
				editor.putString("social_id", social_id);
				editor.putString("username", username);
				editor.putString("name", name);
				editor.putString("unique_name", unique_name);
				editor.putString("institute", institute_name);					
				editor.putString("profile_image",profile_image);
				editor.putString("gender", gender);
				editor.putString("daily_digest", daily_digest);
				String mobile="";
				String address="";	
				String profile="";
				// Role "2" reads a Student block that includes an address; every other role reads
				// a Mentor block and stores an empty address. If the block is missing, mobile,
				// profile and address are not written and earlier saved values stay.
				if(role_id.equals("2")){
					if(user.has("Student")){
						JSONObject studentData=user.getJSONObject("Student");				
						String studentId=studentData.getString("id");
						 mobile=studentData.getString("mobile");
						 profile=studentData.getString("profile");
						 address=studentData.getString("address");
						editor.putString("mobile", mobile);
						editor.putString("profile",profile);
						editor.putString("address", address);
					}								
				}else{
					if(user.has("Mentor")){
						JSONObject mentorData=user.getJSONObject("Mentor");				
						String mentorId=mentorData.getString("id");
						 mobile=mentorData.getString("mobile");
						 profile=mentorData.getString("profile");
						editor.putString("mobile", mobile);
						editor.putString("profile",profile);
						editor.putString("address", "");
					}
				}			
				// commit writes synchronously, so the preferences are saved before the success
				// dialog appears.
				editor.commit();
				Log.i(TAG, "Loging Success status=="+successStatus);	
				Log.i(TAG, "IS_SOCIAL_LOGIN== true");
				Log.i(TAG, "IS_USER_LOGIN== true");
				Log.i(TAG, "password==");
				Log.i(TAG, "id=="+id);
				Log.i(TAG, "role_id=="+role_id);
				Log.i(TAG, "institue_id=="+institute_id);
				Log.i(TAG, "institute_name=="+institute_name);
				Log.i(TAG, "user_form=="+user_from);
				Log.i(TAG, "social_id=="+social_id);
				Log.i(TAG, "username=="+username);
				Log.i(TAG, "name=="+name);
				Log.i(TAG, "unique_name=="+unique_name);
				Log.i(TAG, "profile_image=="+profile_image);
				Log.i(TAG, "gender=="+gender);
				Log.i(TAG, "daily_digest=="+daily_digest);
				Log.i(TAG, "mobile=="+mobile);
				Log.i(TAG, "profile=="+profile);
				Log.i(TAG, "address=="+address);	
				statusMain=200;
				notificationDialog();
				
				}
				else
				{
					
					Log.i(TAG, "Loging Fail.. status=="+successStatus);	
					Intent prof_launch = new Intent(getApplicationContext(),
							SignUpRegisterDialogActivity.class);
					prof_launch.putExtra("linkedinUserdata", linkedInData);
					// This social_id is the field set from the profile, because the local variable
					// of the same name exists only in the success branch.
					prof_launch.putExtra("social_id", social_id);
					prof_launch.putExtra("formSocialLogin", true);
					prof_launch.putExtra("isFBLogin",false);
					prof_launch.putExtra("isTwitterLogin",false);
					prof_launch.putExtra("isLinkedINLogin",true);
					prof_launch.putExtra("isGmailLogin",false);
					// Sign-up takes over and this activity finishes without setting a result.
					startActivity(prof_launch);
					finish();
				}
		 }
		 catch (JSONException e) {
			e.printStackTrace();
			statusMain=20;
			notificationDialog();
			
		}
	
	}
    /**
     * Builds the result dialog from statusMain; failure codes also show the heading line text1.
     * Any exception while building it is only logged, and then no dialog appears and the activity
     * stays open.
     */
    private void notificationDialog() {
		try {
			final Dialog dialog = new Dialog(LinkedInLoginActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.login_moccv_dialog);
			dialog.setCancelable(true);

			final TextView text1 = (TextView) dialog.findViewById(R.id.statusText1);
			TextView text2 = (TextView) dialog.findViewById(R.id.statusText);
			text2.setTextColor(Color.BLACK);
			if (statusMain == 20) {
				text1.setVisibility(View.VISIBLE);
				text1.setText("Login Failed");
				text2.setText("Please Check Network.");
			} else if (statusMain == 200) {
				text2.setText("Login Successfull");
			} else if(statusMain==100){
				text2.setText("Share video Successfull");
			} else if(statusMain==30){
				text1.setVisibility(View.VISIBLE);
				text1.setText("Post Failed");
				text2.setText("Please Check Network.");
			}else if(statusMain==50){
				text1.setVisibility(View.VISIBLE);
				text1.setText("Post Failed");
				text2.setText("Please Try Again.");
			}

			Button ok = (Button) dialog.findViewById(R.id.okButton);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Only the login success code 200, or any code not listed, returns result 200
					// with "userlogin"; failures and a finished share just close the activity.
					if (statusMain != 20 && statusMain!=30 && statusMain!=50 && statusMain!=100 && statusMain !=401) {
						// cancel also fires the OnCancelListener below, which calls finish as
						// well.
						dialog.cancel();
						
						Intent data = new Intent();
						data.putExtra("userlogin", true);
						setResult(200, data);
						finish();
					} else {
						text1.setVisibility(View.GONE);
						dialog.cancel();
						finish();
					}


				}
			});
			// Back or a tap outside also closes the activity, but without setting the login
			// result.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
				finish();
					
				}
			});
			dialog.show();
		} catch (Exception e) {
			Log.v("printStackTrace ", "status =" + e);
			e.printStackTrace();
		}
	}

    
}
