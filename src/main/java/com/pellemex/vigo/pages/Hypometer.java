/*
 * Lets the user write a free-text request and send it to the server. onCreateView reads the stored
 * login details, logs the visit and wires the send button. Send hides the keyboard, rejects blank
 * text and asks for confirmation before starting a SendEmail task. SendEmail makes the HTTP call
 * through Communicator on a background thread, stores the answer in the fragment's resultEmailQ
 * field, maps it to a status code and shows a toast, clearing the text box on success.
 * initComments lets the text box scroll its own content inside the surrounding ScrollView.
 */
package com.pellemex.vigo.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.pellemex.vigo.R;
import com.pellemex.vigo.SharedData;
import com.pellemex.vigo.servercommunication.Communicator;

public class Hypometer extends Fragment{

	Button send;
	/**
	 * Static, so it is read from SharedData once, when the class is initialized.
	 */
	private static String url = SharedData.GetEventsUrl;
	EditText txt_writePost;
	ScrollView sv;
	private String whatTablePost = "Details_Request";
	/**
	 * Created in the task's onPreExecute and dismissed in its onPostExecute, both on the main
	 * thread.
	 */
	ProgressDialog pd;
	/**
	 * Shared between the fragment and its task: pushdatatoserver writes it and doInBackground
	 * reads it, both on the background thread.
	 */
	String resultEmailQ = null;
	Typeface tf;
	Activity activity;
	/**
	 * Each holds the string "null" when the "login" preferences lack its key.
	 */
	String user, pass, id;
	View newView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ScrollView layout;
        if (container == null) {
            return null;
        } else {
                layout = (ScrollView) inflater.inflate(R.layout.hypometer, container, false);
                
                newView = layout;
                activity = getActivity();
            	tf = Typeface.createFromAsset(getActivity().getAssets(), SharedData.fontPath);
                sv = (ScrollView) layout.findViewById(R.id.hypometer_scrollview);
        		txt_writePost = (EditText) layout.findViewById(R.id.hypometer_textbox);
                send = (Button) layout.findViewById(R.id.hypometer_btn_send);
                
                SharedPreferences SharedGetLoginDetails = layout.getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
    			user = SharedGetLoginDetails.getString("_username", "null");
    			pass = SharedGetLoginDetails.getString("_password", "null");
    			id = SharedGetLoginDetails.getString("_id","null");
    			SharedData.log2Server(getActivity().getBaseContext(), id, user, pass, "Hypometer", "null");		
                
                txt_writePost.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Scrolls so the top of the text box aligns with the top of the scroll
						// view, then right-aligns the input.
						sv.smoothScrollTo(0,txt_writePost.getTop()); 
						txt_writePost.setGravity(Gravity.RIGHT);
					}
				});
                txt_writePost.setTypeface(tf);
                initComments(layout.findViewById(R.id.hypometer_scrollview));
                
                send.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
					    Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						
						
			            		final String msg = txt_writePost.getText().toString();
			            		String checkSpaces = msg.trim();
			            		// Trimming first means whitespace-only input counts as empty and
			            		// is rejected with a toast.
			            		if(checkSpaces.isEmpty()){
			            			Toast.makeText(getActivity(), "לא שכחת משהו?", Toast.LENGTH_SHORT).show();
			            		}
			            		else{
						            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
									adb.setTitle("שליחת בקשה למעקב אחר אירוע");
									adb.setMessage("האם לשלוח את הבקשה?\n\n" + msg);				
									adb.setNegativeButton("לא", null);
									adb.setPositiveButton("כן", new AlertDialog.OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// Trimming also drops leading and trailing line
											// breaks, so " hi\nthere\n" is sent as "hi---there".
											String newText = msg;
											// replace line breaks with a "---" separator
											newText = newText.trim().replace("\n", "---");
											
											// Constructing the task starts it, because the
											// constructor calls execute. Any exception thrown
											// while constructing is ignored, so in that case no
											// toast appears.
											try{new SendEmail(newView.getContext(), url, user, pass, whatTablePost, id, newText, txt_writePost);}catch(Exception e){}
										}
										});
									
					            adb.show();
			            	}
			            
		         }
			});
        }
        return layout;
       
    }
	
	public void initComments(View view) {
        EditText comment = (EditText) view.findViewById(R.id.hypometer_textbox);
        // let the text box scroll inside the scroll view until the touch ends
        comment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handling touch events here
                if(v.getId()==R.id.hypometer_textbox){
                    // While a finger is down, the parent is told not to intercept the touch, so
                    // the text box scrolls its own content instead of the page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // Masking strips the pointer index bits, so a multi-touch release still
                    // compares by action alone.
                    switch (event.getAction()&MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                }
                // Returning false leaves the touch to the EditText, so cursor placement and
                // selection still work.
                return false;
            }
        });
    }
	
	public class SendEmail extends AsyncTask<Void, Integer, Integer>
	{
		Context ctx;
		String Userfromlogin, Passwordfromlogin, Table, UserID, msg;
		String url_to_get_data;
		EditText textBox;
		
		/**
		 * The constructor calls execute itself, so every instance runs exactly once. Calling
		 * execute again on it would make AsyncTask throw IllegalStateException.
		 */
		public SendEmail(Context context, String urlfromclass, String user, String pass, String whatTable, String id, String get_msg, EditText txt_writePost)
		{
			Userfromlogin = user;
			Passwordfromlogin = pass;
			ctx = context;
			url_to_get_data = urlfromclass;
			Table = whatTable ;
			UserID = id;
			msg = get_msg;
			textBox = txt_writePost;
			this.execute();			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				pd = new ProgressDialog(ctx);
				pd.setTitle("שולח...");
				pd.setMessage("שולח את בקשתך. אנא המתן...");
				pd.setCancelable(true);
				pd.setIcon(R.drawable.logo_48x48);
				// The dialog is shown only when this flag is set, and onPostExecute checks the
				// same flag before dismissing it.
				if(SharedData.RequestDetailsProgressBar_isActive)
					pd.show();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			Integer status_result = null;
			try
			{
				pushdatatoserver(ctx, url_to_get_data, Userfromlogin, Passwordfromlogin, Table, UserID, msg);
				
				// Any answer containing "false" gives status 2, and any other answer gives 1. A
				// null answer makes contains throw, which the catch below turns into 3.
				if (resultEmailQ.contains("false")) { status_result = 2; }
				else status_result = 1;
			}
			catch(Exception ex)
			{
				Log.e("Send to EmailQ", "Could not send to emailQ", ex);
				status_result = 3;
			}
			return status_result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if(SharedData.RequestDetailsProgressBar_isActive)
				pd.dismiss();
			
			// Only success clears the text box; on failure the text stays so the user can retry.
			if (result == 1)
			{
				Toast.makeText(ctx, "הפעולה הסתיימה בהצלחה!", Toast.LENGTH_LONG).show();
				textBox.setText("");
			}
			else if (result == 2)
			{
				Toast.makeText(ctx, "הבקשה לא נשלחה. אנא ודא שחיבור האינטרנט שלך תקין ונסה שוב", Toast.LENGTH_LONG).show();
			}
			else if (result == 3)
			{
				Toast.makeText(ctx, "תקלה בחיבור לשרת. בדוק את החיבור לאינטרנט", Toast.LENGTH_LONG).show();
			}
		}
		
		public void pushdatatoserver(Context ctx, String url_to_get_data, String userfromlogin, String passwordfromlogin, String table, String UserID, String msg){
			// A send that fails leaves no answer, so the previous send's answer is not taken for it.
			resultEmailQ = null;
			// Any exception from Communicator is swallowed and leaves resultEmailQ null, which
			// doInBackground then reports as status 3.
			try{resultEmailQ = new Communicator(userfromlogin, passwordfromlogin, table, null, UserID, msg).executeHttpGetForEMAILQ(url_to_get_data);}catch (Exception ex) {}
	    }
	}
}
