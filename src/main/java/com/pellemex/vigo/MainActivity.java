/*
 * Serves as the login screen, or skips straight to the tabs screen when the "isLogged" preference
 * is already true. Otherwise it shows the form and the EULA, applies the shared font, and wires
 * two buttons. The login button checks for non-empty fields and starts a LoginAuth task, which
 * itself moves on to the tabs on success. The Facebook button starts FacebookAuth at most once per
 * onCreate, guarded by a shared flag, and onActivityResult forwards the result to the current
 * Facebook instance so the authorization can finish.
 */
package com.pellemex.vigo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.pellemex.vigo.fragments.TabsFragmentActivity;

public class MainActivity extends Activity {
	
	EditText txt_Username, txt_Password;
	ImageButton ib_login, ib_FB_login;
	SharedPreferences LoginShared_Editor, isLoginShared;
	FacebookAuth fba;
	/**
	 * Replaced with a new instance when the Facebook button is pressed; onActivityResult uses
	 * whichever instance is current.
	 */
	Facebook facebook = SharedData.facebook;
	boolean isLogged = false;
	ScrollView sv;
	/**
	 * Holds the activity because inside the anonymous listeners "this" refers to the listener.
	 */
	Activity this_class;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Remove main title bar for the Main Menu
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		// Clearing the flag here lets the Facebook button start authentication once for each new
		// creation of the screen.
		SharedData.isMainButtonLoginFBPressed = false;
		
		isLoginShared = getSharedPreferences("isLoggedToVigo", MODE_PRIVATE);
		isLogged = isLoginShared.getBoolean("isLogged", false);
		
		if (isLogged)
		{
			Intent intent = new Intent(getBaseContext(), TabsFragmentActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			setContentView(R.layout.activity_main);
			
			Eula.show(this);	//Display EULA
	
	        //1- Finish if MainActivity is not the task root and was started from the launcher
	        if (!isTaskRoot())
	        {
	            // When the app is already running and the launcher starts this activity again,
	            // finishing it returns the user to the existing task instead of opening a second
	            // login screen.
	            final Intent intent             = getIntent();
	            final String intentAction       = intent.getAction();
	            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
	            {
	                Log.w("isTaskRoot", "Main Activity is not the root. Finishing Main Activity instead of launching.");
	                finish();
	                return;
	            }
	        }
	      //2- Initiate all objects and button
		    
		    sv = (ScrollView) findViewById(R.id.login_scrollview);
		    // Applied once to the whole tree below the scroll view, before the fields are looked
		    // up.
		    changeFonts(sv);
		    
		    txt_Username 	= (EditText) findViewById(R.id.login_username);
		    txt_Password	= (EditText) findViewById(R.id.login_password);
		    ib_login 		= (ImageButton) findViewById(R.id.login_loginbutton);
			ib_FB_login 	= (ImageButton) findViewById(R.id.login_fbbutton);
			fba				= new FacebookAuth();
			this_class		= this;
			
			txt_Username.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{			    	
					// Scrolls so the bottom of the login button comes into view when a field is
					// tapped.
					sv.smoothScrollTo(0, ib_login.getBottom());
				}
			});
			
			txt_Password.setOnClickListener(new View.OnClickListener() 
			{	
				@Override
				public void onClick(View v) 
				{
					sv.smoothScrollTo(0, ib_login.getBottom());
				}
			});
			
			
			ib_login.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String user = txt_Username.getText().toString();
					String pass = txt_Password.getText().toString();
					
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					// matches("") is true only for an empty string, so whitespace-only input still
					// passes.
					if (!user.matches("") && !pass.matches(""))
					{
						//Login user here
						new LoginAuth(getBaseContext(), user, pass, this_class, ib_login);
					}
					else
					{
						SharedData.customToast("אנא הכנס שם משתמש וסיסמה", this_class);
						
						AlphaAnimation blinkanimation= new AlphaAnimation(1,0); // Change alpha from fully visible to invisible
					    blinkanimation.setDuration(300); // duration - 300 milliseconds
					    blinkanimation.setInterpolator(new LinearInterpolator());
					    blinkanimation.setRepeatCount(3); // Repeat animation 3 times
					    blinkanimation.setRepeatMode(Animation.REVERSE);
					    
						ib_login.startAnimation(blinkanimation);
					}
				}
			});
			
			
			ib_FB_login.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					if (!SharedData.isMainButtonLoginFBPressed)
					{
						SharedData.isMainButtonLoginFBPressed = true;
						
						// A fresh instance is created on each accepted press, and it becomes the
						// one onActivityResult calls back into.
						facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
						fba.AuthenticateFacebookLogin(getBaseContext(), facebook, this_class, ib_FB_login);
					}
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		
		// Lets the Facebook instance complete the authorization started from the Facebook button.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		
		// Apply the fade animation when leaving
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		finish();
	}
	
	/**
	 * Walks the view tree depth-first and sets the asset font on every TextView, including
	 * subclasses, and recurses into each nested ViewGroup.
	 */
	protected void changeFonts(ViewGroup root) 
	{
	    Typeface tf = Typeface.createFromAsset(getAssets(), SharedData.fontPath);
	    
	    for (int i = 0; i < root.getChildCount(); i++) 
	    {
	        View v = root.getChildAt(i);
	        if (v instanceof TextView) 
	        {
	            ((TextView) v).setTypeface(tf);
	        } 
	        else if (v instanceof Button)
	        {
	            ((Button) v).setTypeface(tf);
	        }
	        else if (v instanceof EditText)
	        {
	            ((EditText) v).setTypeface(tf);
	        }
	        else if (v instanceof ViewGroup)
	        {
	            changeFonts((ViewGroup) v);
	        }
	    }
	}
}
