/*
 * Checks a username and password against a server in the background and sends the user to a screen
 * based on the answer. Constructing the task fills a fixed JSON payload and starts the task at
 * once. onPreExecute reads a device identifier and shows a blocking progress dialog.
 * doInBackground posts the payload and password through validateUserAndPass and maps the server's
 * status header to a code, and onPostExecute acts on that code. The fields imei, result and id
 * carry data between these phases, and AsyncTask runs the phases in that order.
 */
package com.pellemex.vigo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

import com.pellemex.vigo.fragments.TabsFragmentActivity;

import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LoginAuth extends AsyncTask<Void, Integer, Integer>
{
	private static String url = SharedData.GetEventsUrl;
	
	
	/**
	 * Fixed values the constructor puts into every request payload under the keys Id, Name, Price,
	 * Title, Date and Info.
	 */
	private static String PUT_ID			=	"0",
						  PUT_NAME			=	"example",
						  PUT_PRICE			=	"0.0",
						  PUT_DATE			=	"1983-11-28 00:00:00.000",      
						  PUT_TITLE			=	"test",
						  PUT_INFO			=	"npc";

	/**
	 * Serialized key by key in validateUserAndPass, with the password appended as a final key.
	 */
	JSONObject returnedJObject = new JSONObject();
	
	
	
	SharedPreferences LoginShared_Editor;
	/**
	 * Written in onPreExecute on the main thread and read in doInBackground, which AsyncTask
	 * always runs afterwards.
	 */
	String imei;
	Context context;
	Activity activity;
	String username, password;
	ProgressDialog pd;
	ImageButton btn_login;
	
	
	/**
	 * Endpoint passed to validateUserAndPass, which appends the query string to it.
	 */
	String URL 			= SharedData.CheckLoginUrl;
	
	
	
	private String whatTable			=  "logfromapplication";
	
	
	HttpResponse responseLOG = null;
	/**
	 * Status code written by the background phase; it keeps its initial 0 when the request throws,
	 * and doInBackground then reports 0.
	 */
	int result 	= 0;
	/**
	 * Overwritten from the response's "id" header and saved to preferences on success; it stays
	 * the string "null" if the request fails before that header is read.
	 */
	String id	= "null";
	
	
	
	/**
	 * Create a Login Authenticate task that checks the user's credentials against the server, and start it
	 * @param ctx mainactivity context
	 * @param btn_login pressed button for signaling via animation
	 */
	public LoginAuth(Context ctx, String Username, String Password, Activity activity, ImageButton btn_login)
	{
		this.context = ctx;
		this.activity = activity;
		this.username = Username;
		this.password = Password;
		this.btn_login = btn_login;
		// Each put has its own try, so a failure on one key does not stop the later keys from
		// being added.
		try 
		{
			returnedJObject.put("Id", PUT_ID);
		} catch (JSONException e1)
		{
			
			e1.printStackTrace();
		}
		try 
		{
			returnedJObject.put("Name", PUT_NAME);
		} catch (JSONException e1) 
		{
		
			e1.printStackTrace();
		}
		try 
		{
			returnedJObject.put("Price", PUT_PRICE);
		} catch (JSONException e) 
		{
		
			e.printStackTrace();
		}
		try 
		{
			returnedJObject.put("Title", PUT_TITLE);
		} catch (JSONException e)
		{
		
			e.printStackTrace();
		}
		try 
		{
			returnedJObject.put("Date", PUT_DATE);
		} catch (JSONException e) 
		{
		
			e.printStackTrace();
		}

		try 
		{
			returnedJObject.put("Info", PUT_INFO);
		} catch (JSONException e)
		{
		
			e.printStackTrace();
		}
		
		// Starting from the constructor means that "new LoginAuth(...)" alone launches the check,
		// so it must be constructed on the main thread, and each instance runs only once.
		this.execute();
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		try 
		{
			// If reading the identifier throws, the literal string "null" is sent in its place.
			imei = getIMEI(context);
		} catch (Exception e) 
		{
			imei = "null";
		}
		
		pd = new ProgressDialog(activity);
		pd.setTitle("מאמת נתונים...");
		pd.setMessage("המערכת בודקת את נתוני ההתחברות שלך. אנא המתן...");
		// The dialog cannot be dismissed by the user; it stays until onPostExecute dismisses it.
		pd.setCancelable(false);
		pd.setIcon(R.drawable.success);
		pd.show();
	}

	@Override
	protected Integer doInBackground(Void... voids) 
	{
		    // Every branch of the if chain below assigns this value, so -1 is never returned.
		    int authResult = -1;
	        try 
	        {
	            try 
	            {
	                Thread.sleep(0);
	            }
	            catch (InterruptedException e) 
	            {
	                e.printStackTrace();
	            }
	            
	            // Network failures and a missing response header land in the Throwable catch,
	            // leaving result at 0.
	            result = validateUserAndPass(URL, returnedJObject, imei, username, password);
	            
		    	switch (result)
		    	{
		    	case 0:
					break;
	            case 1:
	            	break;
	            case 2:
	            	break;
	            case 3:
	            	break;
		    	}
	        } 
	        
	        catch (Throwable t)
	        {
	            t.printStackTrace();
	        }
	        
	        
			try {

				// Passes codes 1 to 3 through and turns anything else into 0. For example, status
				// "noimei" gives 2, and an unknown status gives -1 from validateUserAndPass, which
				// becomes 0 here.
				if (result == 1) {
					System.out.println("Success");
					authResult = 1;
				}

				else if (result == 2) {
					System.out.println("Login Only");
					authResult = 2;
				}

				else if (result == 3) {
					System.out.println("IMEI Only");
					authResult = 3;
				} else 
				{
					authResult = 0;
				}
			} 
			catch (Exception e) 
			{
				Log.e("Login", "Could not connect to server", e);
				authResult = 0;
			}
	        
	        return authResult;
	      
	}
	
	@Override
	protected void onPostExecute(Integer result) 
	{
		super.onPostExecute(result);
		
		pd.dismiss();
		// With 3 repeats in REVERSE mode, the animation plays 4 passes of 300 ms (out, in, out,
		// in), lasting 1200 ms and ending fully visible.
		AlphaAnimation blinkanimation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
		blinkanimation.setDuration(300); // duration - 300 milliseconds
		blinkanimation.setInterpolator(new LinearInterpolator()); 																
		blinkanimation.setRepeatCount(3); // Repeat animation 3 times
																	
		blinkanimation.setRepeatMode(Animation.REVERSE);							
		// Both a full match (1) and a login without an identifier match (2) count as signed in.
		if (result == 1 || result == 2)
		{
			// Store strings to the SharedPreference editor
			LoginShared_Editor = context.getSharedPreferences("login", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = LoginShared_Editor.edit();

			editor.putString("_username", username);
			editor.putString("_password", password);
			editor.putString("_id", id);

			// Commit to storage
			editor.commit();

			// Return Message To Screen
			SharedData.customToast("ברוך הבא ", activity);
			Intent StartTabsActivity = new Intent(activity, TabsFragmentActivity.class);

			// The login activity is finished right after this start, so Back does not return to
			// the login form.
			StartTabsActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			StartTabsActivity.putExtra("username", username);
			activity.startActivity(StartTabsActivity);

			activity.overridePendingTransition(R.anim.bounce, R.anim.fade_out);
			activity.finish();
			
		} else
		{
			if (result == 2) 
			{
				
			} 
			else if (result == 3) 
			{
				SharedData.customToastCenter("משתמש לא קיים במערכת. האם נרשמת ל- Vigo?", activity);
				btn_login.startAnimation(blinkanimation);
				
				// The Handler is created on the main thread, so its runnable already runs there.
				// The 2000 ms delay lets the message and the blink show before the browser opens.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() 
					{
						activity.runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								// The username is URL-encoded so that characters such as @ or &
								// stay inside the query value.
								String url = "http://www.signup.example?fbemail=" + Uri.encode(username);
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								activity.startActivity(i); 
							}
						});
						
					}
				},2000);
				
			} 
			else if (result == 0) 
			{
				SharedData.customToast("ההתחברות לשרת נכשלה. נסה שוב", activity);
				btn_login.startAnimation(blinkanimation);

			}
		}
		
	}

	 /**
	  * Posts the request and converts the "status" header to 0 for "error", 1 for "loginandimei",
	  * 2 for "noimei" and 3 for "nologin", or -1 for any other value. Encoding, network and header
	  * failures are thrown to the caller.
	  */
	 public int validateUserAndPass(String url,JSONObject returnedJObject, String IMEI, String uName, String Pass) throws Throwable 
	    {
	        String User_encoded = URLEncoder.encode(uName, "utf-8");
	        // The device identifier travels as the "message" query parameter.
	        String Message_encoded = URLEncoder.encode(IMEI, "utf-8");
	        
	        // The password goes in the body, not in the URL, which servers and proxies keep in their logs.
	        String newURL = url + "?version=2&message="+ Message_encoded +"&username=" + User_encoded;
	        
	        HttpPost request = new HttpPost(newURL);
			JSONStringer json = new JSONStringer();
			
			// json.key below requires an open object, which holds because the constructor always
			// puts six keys, so object() is called here.
			if (returnedJObject != null) 
			{
				Iterator<String> itKeys = returnedJObject.keys();
				if (itKeys.hasNext())
					json.object();
				while (itKeys.hasNext())
				{
					String k = itKeys.next();
					json.key(k).value(returnedJObject.get(k));
					Log.e("keys " +k,"value "+returnedJObject.get(k).toString());
				}
			}
			json.key("password").value(Pass);
			json.endObject();

			
			StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
			entity.setContentType("application/x-www-form-urlencoded;charset=UTF-8");
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/x-www-form-urlencoded;charset=UTF-8"));
			request.setHeader("Accept", "application/x-www-form-urlencoded");
			request.setEntity(entity);
			
			// Create and setup the {@link HttpClient} used to set our timeout.
			HttpParams httpParameters = new BasicHttpParams();
			// The connection must open within 10 s, and each socket read may wait up to 60 s.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 60000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
	        
	        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
	        
	        HttpResponse response;
	        int result_return = -1;
	      
	        try
	        {
	            response = httpClient.execute(request);
	            responseLOG = response;

	        } catch (SocketException se) {
	            Log.e("SocketException", "" + se);

	            // Rethrown so that doInBackground's catch turns the failure into code 0.
	            throw se;
	        }
	        
	        // getFirstHeader returns null when the header is absent, so getValue then throws a
	        // NullPointerException, which ends in code 0 in doInBackground.
	        String isSuccess = response.getFirstHeader("status").getValue();
	        // Read before the status is checked, so id is updated even when the status is "error".
	        id = response.getFirstHeader("id").getValue();
	        
	        if (isSuccess.equals("error"))
	        {
	            result_return = 0;
	        } 
	             else if (isSuccess.equals("loginandimei")) {
	            result_return = 1;
	        } 
	             else if (isSuccess.equals("noimei")) {
	            result_return = 2;
	        } 
	             else if (isSuccess.equals("nologin")) {
	            result_return = 3;
	        }
	        
	        
	        return result_return;
	       
	    }
	
	
	/**
	 * Prefers the telephony device ID and falls back to Settings.Secure.ANDROID_ID when that is
	 * null. Any exception from these lookups is turned into "null" by onPreExecute.
	 */
	public String getIMEI(Context ctx){
		String IMEI;
		
		TelephonyManager mTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		if (mTelephony.getDeviceId() != null)
		{
		    IMEI = mTelephony.getDeviceId(); //*** use for mobiles
		}
		else
		{
		    IMEI = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID); //*** use for tablets
		}
		return IMEI;
	}
}
