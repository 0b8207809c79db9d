/*
 * Runs a Facebook login through the SDK's authorize dialog and saves the resulting access token
 * and expiry in two preference stores. It also tracks the outcome in SharedData flags and, when
 * the host activity is a MainActivity, fetches the "me" profile so the email and token can be
 * handed to LoginAuth. Either Authenticate or AuthenticateFacebookLogin must run before anything
 * else, because LoginFacebook and LogOutFacebook read the facebook, mainActivity and context
 * fields those methods set. AuthenticateFacebookLogin publishes its Facebook instance to
 * SharedData.facebook, which is where Authenticate gets its instance.
 */
package com.pellemex.vigo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageButton;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAuth {

	/**
	 * The same object as SharedData.facebook once either Authenticate method has run.
	 */
	public Facebook facebook;
	ImageButton facebookLogin,facebookBtn,saveAndExit;
	EditText toPost;
	Bitmap loginImage;
	Context context;
	Activity mainActivity;
	SharedPreferences mPrefs;
	final String LOG_TAG = null;
	boolean isfacebookActive = false;
	/**
	 * Starts as the stored "token" preference, or noTokenString if none is stored, and is replaced
	 * by the live access token when authorize completes.
	 */
	String token = null;
	String noTokenString = "no token";
	
	/**
	 * Takes the Facebook instance from SharedData.facebook, so that field must be set first. The
	 * stored token is read, but LoginFacebook still opens the authorize flow whatever it holds.
	 */
	public void Authenticate(Context ctx,Activity adsPage){
		facebook = SharedData.facebook;
		mainActivity = adsPage;
		context = ctx;
		SharedPreferences mySharedPreferencestoken = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		token = mySharedPreferencestoken.getString("token", noTokenString);
		//Facebook auth
		LoginFacebook();
	}
	
	/**
	 * Also keeps faceLoginbtn so getProfileInformation can pass it to LoginAuth, and clears
	 * SharedData.isMainButtonLoginFBPressed before starting the login.
	 */
	public void AuthenticateFacebookLogin(Context ctx,Facebook currentFace, Activity mainact,
			ImageButton faceLoginbtn) {
		facebook = currentFace;
		SharedData.facebook = facebook;
		mainActivity = mainact;
		context = ctx;
		facebookBtn = faceLoginbtn;
		SharedPreferences mySharedPreferencestoken = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		token = mySharedPreferencestoken.getString("token", noTokenString);
		SharedData.isMainButtonLoginFBPressed = false; 
		//Facebook auth
		LoginFacebook();
	}
	
	public void LoginFacebook(){
		// The listener's callbacks run later, after the dialog ends, and each one clears
		// isFacebookWindow.
		facebook.authorize(mainActivity, new String[] {"email", "publish_checkins", "publish_stream"}, new Facebook.DialogListener() {
			// This editor is created once, when the listener is built, and all four callbacks
			// share it to write the "facebookcheck" flag: true on success, false otherwise.
			SharedPreferences customSharedPreference = context.getSharedPreferences("facebookcheck", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editorprefs = customSharedPreference.edit();
			
            public void onComplete(Bundle values) {
            	// The token and expiry are written twice: to the "token" file under token and
            	// tokenexpires, and to the activity's own preferences under access_token and
            	// access_expires. LogOutFacebook removes only the access_ keys.
            	mPrefs = mainActivity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mPrefs.edit();
				token = facebook.getAccessToken();
				SharedPreferences customSharedPreference = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editortoken = customSharedPreference.edit();
				editortoken.putString("token", facebook.getAccessToken().toString());
				editortoken.putLong("tokenexpires",   facebook.getAccessExpires());
				editortoken.commit();
				editor.putString("access_token", facebook.getAccessToken());
				editor.putLong("access_expires",   facebook.getAccessExpires());
				editor.commit();
				editorprefs.putBoolean("facebookcheck", true);
				editorprefs.commit();
				// The profile request runs only for a MainActivity host; for any other activity
				// the login ends here. isFacebookConnected becomes true before the asynchronous
				// profile request has answered.
				if(MainActivity.class.isInstance(mainActivity))
					getProfileInformation(token);
				SharedData.isFacebookConnected = true;
				SharedData.isFacebookWindow = false;
            }

            public void onFacebookError(FacebookError error) {
            	SharedData.customToast("בעיה בחיבור לפייסבוק, נסה שנית", mainActivity);
            	// Any exception from these log calls is swallowed, so the flag updates below still
            	// run.
            	try{
					Log.d("Facebook", error.getMessage());
					Log.d("Facebook", error.getErrorType());
					Log.d("Facebook", null, error.getCause());
            	}catch(Exception e){}
            	 editorprefs.putBoolean("facebookcheck", false);
 				editorprefs.commit();
            		SharedData.isFacebookConnected = false;
            		SharedData.isFacebookWindow = false;
            }

            // Dialog and network errors, and cancellation, reset the same preference and flags as
            // onFacebookError, without the logging.
            public void onError(DialogError e) {
            	SharedData.customToast("בעיה בחיבור לשרת, בדוק את חיבור האינטרנט שלך ונסה שוב", mainActivity);
            	editorprefs.putBoolean("facebookcheck", false);
 				editorprefs.commit();
            		SharedData.isFacebookConnected = false;
            		SharedData.isFacebookWindow = false;
            }

            public void onCancel() {
              	SharedData.customToast("תקלה בחיבור לשרת", mainActivity);
              	editorprefs.putBoolean("facebookcheck", false);
 				editorprefs.commit();
            		SharedData.isFacebookConnected = false;
            		SharedData.isFacebookWindow = false;
            }
        });
	}
	
	/**
	 * Relies on the facebook field already being set on this instance. It does not touch the
	 * "token" preference file, so a later Authenticate still reads the old token from there.
	 */
	public void LogOutFacebook(Context ctx,Activity adsPage){
		context = ctx;
		mainActivity = adsPage;
		mPrefs = mainActivity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.remove("access_token");
		editor.remove("access_expires");
		editor.commit();
		facebook.setAccessExpires(0);
		facebook.setAccessToken(null);
		SharedPreferences customSharedPreference = context.getSharedPreferences("facebookcheck", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editorprefs = customSharedPreference.edit();
		editorprefs.putBoolean("facebookcheck", false);
		editorprefs.commit();
		SharedData.isFacebookConnected = false;
		SharedData.isFacebookWindow = false;
	}
	
	/**
	 * The parameter shadows the field of the same name; it is the value joined into the LoginAuth
	 * credential below.
	 */
	public void getProfileInformation(final String token) {
        AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);
        // The SDK runs this request off the UI thread. onComplete goes on to the login, and a
        // network failure is told to the user on the UI thread; the other callbacks do nothing.
        mAsyncRunner.request("me", new AsyncFacebookRunner.RequestListener() {
			
			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {
			}
			
			@Override
			public void onIOException(IOException e, Object state) {
				// This callback runs off the UI thread, so the toast is posted through
				// runOnUiThread.
				mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SharedData.customToast("בעיה בחיבור לשרת, בדוק את חיבור האינטרנט שלך ונסה שוב", mainActivity);
						SharedData.isFacebookConnected = false;
					}
				});
			}
			
			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {
			}
			
			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
			
			@Override
			public void onComplete(String response, Object state) {
				 try {
					    // process the response here: executed in background thread
					       Log.d("test11", response.toString());
					       JSONObject json = Util.parseJson(response);
					       Log.d("test", json.toString());
					        // If the profile has no "email" key, getString throws and the value
					        // stays the four-letter text "null", not a null reference.
					        String tryToGetEmailFromFB = "null";
					        try{
					     
					        tryToGetEmailFromFB = json.getString("email");
					        }
					        catch (Exception e)
					        {
					        	
					        }
					        // Copied into a final local so the anonymous Runnable can capture it.
					        final String email = tryToGetEmailFromFB;
						    mainActivity.runOnUiThread(new Runnable() {
							@Override
								public void run() {
									// The second argument joins a constant prefix, "@", and the
									// token; for a token abc it ends in "@abc".
									new LoginAuth(context, email, "YOUR_FACEBOOK_APP_ID@"+token.toString(),
											mainActivity, facebookBtn);
								}
							});
						    
					      
					    } catch (JSONException e) {
					    	// Reached when parseJson rejects the response body.
					    	SharedData.customToast("בעיה בקבלת נתונים מ-Facebook", mainActivity);
					    }
			}
		});
	}
	
	public void getEmail(){
		
	}
}
