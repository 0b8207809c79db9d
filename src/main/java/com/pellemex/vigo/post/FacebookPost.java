/*
 * Posts a message to the user's Facebook wall on a background thread, as a plain feed entry or,
 * when a file path was given, as a photo carrying that message. The constructor loads any access
 * token saved under the "token" preferences into the shared Facebook object, then clears the saved
 * token string. Either post method checks the session and only then runs the task. doInBackground
 * sends the request and reduces the outcome to a code of 1, 2 or 3, which onPostExecute turns into
 * a toast after closing the progress dialog. As an AsyncTask, each instance can be executed once.
 */
package com.pellemex.vigo.post;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.pellemex.vigo.SharedData;

import java.io.ByteArrayOutputStream;

public class FacebookPost extends AsyncTask<Void, Integer, Integer>  implements IPostable{
	String message;
	Context context;
	Facebook facebook;
	String token = null;
	Long tokenexp = null;
	String filePath = null;
	ProgressDialog pd;
	Activity activity;
	
	public FacebookPost(String message, Context context, Activity activity)
	{
		this.message = message;
		this.context = context;
		facebook = SharedData.facebook;
		this.activity = activity; 
		SharedPreferences mySharedPreferencestoken = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		this.token = mySharedPreferencestoken.getString("token", null);
		// A missing expiry reads as 0, which the check below treats as no expiry to set.
		this.tokenexp = mySharedPreferencestoken.getLong("tokenexpires", 0);
		
		if (this.token != null)
		{
			facebook.setAccessToken(token);
			if (tokenexp != 0)
				facebook.setAccessExpires(tokenexp);
			
			SharedPreferences customSharedPreference = context.getSharedPreferences("token", Activity.MODE_PRIVATE); 
			SharedPreferences.Editor editortoken = customSharedPreference.edit(); 		
			// Writing null removes the saved token, so the next instance finds none and relies on
			// the session already held by the shared Facebook object.
			editortoken.putString("token", null);
			editortoken.commit();
		}
		else
		{
			if (!SharedData.facebook.isSessionValid())
			{
				// Only a warning: the object is still built, and post() repeats the session check
				// before anything is sent.
				Toast.makeText(context, "Please login to facebook first", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	protected void onPreExecute() {
	    super.onPreExecute();
	    // Create a progressdialog
	    pd = new ProgressDialog(activity);
	    pd.setTitle("Posting...");
	    pd.setMessage("Posting on your wall. Please wait...");
	    pd.setCancelable(false);
	    pd.show();
		}

	@Override
	protected Integer doInBackground(Void... params) {
		try
		{
			String responseText = facebook.request("me");
			Bundle params1 = new Bundle();
			if (filePath!=null)
			{
				// If the file cannot be decoded, bi is null, compress throws, and the catch below
				// reports result 3.
				Bitmap bi = BitmapFactory.decodeFile(filePath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bi.compress(Bitmap.CompressFormat.PNG, 100, baos);
	
				byte[] data = baos.toByteArray();
				params1.putByteArray("image", data);
				params1.putString("message", message);
				params1.putString("description", "VigoMobi Post");
				responseText = facebook.request("me/photos", params1, "POST");
			}
			else
			{
				params1.putString("message", message);
				params1.putString("description", "VigoMobi Post");
				responseText = facebook.request("me/feed", params1, "POST");
			}
			// Any non-empty reply other than the literal "false" counts as success (1); a null,
			// empty or "false" reply gives 2.
			if (responseText != null && !responseText.equals("") && !responseText.equals("false"))
			{
				return 1;
			}
			else
			{
				System.out.println("Post sent");
				return 2;
			}
		}
		catch(Exception e){
			Log.e("IfatPost", "Could not post on facebook", e);
			return 3;
		}
	}

	protected void onPostExecute(Integer result) {
	    super.onPostExecute(result);
	    // dismiss the dialog after the post was sent
	    this.pd.dismiss();
	    if (result == 1)
		{
			Toast.makeText(context, "Your message was posted on your facebook wall", Toast.LENGTH_LONG).show();
		}
	    else if (result == 2)
		{
			Toast.makeText(context, "Could not post on your wall", Toast.LENGTH_LONG).show();
		}
	    else if (result == 3)
		{
			Toast.makeText(context, "There was a problem connecting to facebook", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void post(String pathToFile4Distribution) {
		// Must be set before execute(), since doInBackground reads it to choose the photo upload
		// over the feed post.
		filePath = pathToFile4Distribution;
		if (this.facebook.isSessionValid()){
		this.execute();
		}
		else
		{
			Toast.makeText(context, "Facebook Session is not valid. Please login again", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void post() {
		if (this.facebook.isSessionValid()){
			this.execute();
		}
		else
		{
			Toast.makeText(context, "Facebook Session is not valid. Please login again", Toast.LENGTH_LONG).show();
		}
	}

}
