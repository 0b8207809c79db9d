/*
 * Shows one event item in a fragment. onCreateView inflates the layout, fills its views from the
 * Last* fields and colors the accents by LastRiskLevel, so the caller must set those fields before
 * the view is created. It also wires three actions: logout clears the logged-in flag and restarts
 * MainActivity, the link opens the item's link in a WebView dialog, and share sends the link as
 * plain text. The view is reported to the server through SharedData.log2Server with the stored
 * login details.
 */
package com.pellemex.vigo.pages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.vigo.MainActivity;
import com.pellemex.vigo.R;
import com.pellemex.vigo.SharedData;

import java.util.ArrayList;
import java.util.HashMap;

public class AllEventsItem extends Fragment{

	/**
	 * Login details read from the "login" preferences in onCreateView; each holds the string
	 * "null" when nothing is stored under its key.
	 */
	String id, user, pass;
	ListView List;
	EditText mainText;
	HashMap<String, String> map;
	LinearLayout ll, main_ll;
	Typeface tf;
	RelativeLayout rl;
	/**
	 * Replaced by LastLink in onCreateView before the link listener exists, so the link dialog
	 * always loads LastLink as it was when the view was created.
	 */
	String webSite = "http://www.newsmonitor.example";
	
	TextView mainLastAddvertisedAt, mainWriter, mainTitle,  mainDate, mainIndex1Name, mainIndex2Name, mainIndex3Name, mainIndex1Val, mainIndex2Val, mainIndex3Val;
	TextView mainLink,mainDuration;
	ImageView mainIndex1Img, mainIndex2Img, mainIndex3Img, mainLine;
	ArrayList<HashMap<String, String>> eventsList;
	/**
	 * Item data the caller assigns before the view is created. The views get copies when the view
	 * is built, but the share handler and the link dialog title read LastLink and LastName only
	 * when tapped.
	 */
	String LastLink, LastName, LastDate, LastTitle, LastText, LastRiskLevel, LastIndex1Name, LastIndex2Name, LastIndex3Name, LastIndex1Val, LastIndex2Val, LastIndex3Val, LastWriter, LastLastAddvertisedAt, LastDuration;
	ImageButton shareItem, ib_yellow, ib_orange, ib_red;
	TextView tv_titletext1, tv_titletext2 ;
	View view_titleline;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout layout;
        // Without a container there is nothing to inflate into, so no view is returned and none of
        // the setup below runs.
        if (container == null) {
            return null;
        } else {
        	         
                layout = (LinearLayout) inflater.inflate(R.layout.all_events_item, container, false);
  
                // The font is loaded from assets on every view creation and is used for the item
                // text and the link dialog's exit button.
                tf = Typeface.createFromAsset(getActivity().getAssets(), SharedData.fontPath);
                ImageButton ibLogout = (ImageButton) layout.findViewById(R.id.imageButton1);
                ibLogout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
						adb.setTitle("התנתקות");
						adb.setMessage("דיי, אתה הולך?? איך תדע מה קורה?");				
						adb.setNegativeButton("השאר אותי בעניינים", null);
						// Only the positive button logs out; the negative button has no listener
						// and just closes the dialog.
						adb.setPositiveButton("צא, צא מפה :-(", new AlertDialog.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SharedPreferences isLoginShared_Editor = getActivity().getSharedPreferences("isLoggedToVigo", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = isLoginShared_Editor.edit();
								editor.putBoolean("isLogged", false);
								// commit writes synchronously, so the flag is already false on
								// disk when the activity switch starts.
								editor.commit();
								
								Intent intent = new Intent(getActivity(),MainActivity.class); 
					            startActivity(intent);
					            getActivity().overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
					            // Finishing the current activity removes it from the back stack,
					            // so Back does not return to the logged-in screen.
					            getActivity().finish();

							}
							});
							adb.show();
					}});
                SharedData.CloseKeyPad(getActivity());  
                
                rl = (RelativeLayout) layout. findViewById(R.id.alleventsitem_rl3);
                ll = (LinearLayout) layout.findViewById(R.id.alleventsitem_ll2);
                main_ll = (LinearLayout) layout.findViewById(R.id.all_events_main_ll);
                
                view_titleline = layout.findViewById(R.id.alleventsitem_title_line);
                ib_yellow = (ImageButton) layout.findViewById(R.id.alleventsitem_riskimgyellow);
                ib_orange = (ImageButton) layout.findViewById(R.id.alleventsitem_riskimgorange);
                ib_red = (ImageButton) layout.findViewById(R.id.alleventsitem_riskimgred);
                
                tv_titletext1 = (TextView) layout.findViewById(R.id.alleventsitem_titletext);
                tv_titletext2 = (TextView) layout.findViewById(R.id.alleventsitem_risktext);
				
				mainTitle = (TextView) layout.findViewById(R.id.alleventsitem_title);
				mainText = (EditText) layout.findViewById(R.id.alleventsitem_text);
				mainDuration = (TextView) layout.findViewById(R.id.alleventsitem_duration);
				mainDate = (TextView) layout.findViewById(R.id.alleventsitem_date);
				mainLastAddvertisedAt = (TextView) layout.findViewById(R.id.alleventsitem_lastaddvertisedate);
				mainIndex1Name = (TextView) layout.findViewById(R.id.alleventsitem_index1name);
				mainIndex2Name = (TextView) layout.findViewById(R.id.alleventsitem_index2name);
				mainIndex3Name = (TextView) layout.findViewById(R.id.alleventsitem_index3name);
				mainIndex1Val = (TextView) layout.findViewById(R.id.alleventsitem_index1val);
				mainIndex2Val = (TextView) layout.findViewById(R.id.alleventsitem_index2val);
				mainIndex3Val = (TextView) layout.findViewById(R.id.alleventsitem_index3val);
				mainIndex1Img = (ImageView) layout.findViewById(R.id.alleventsitem_index1img);
				mainIndex2Img = (ImageView) layout.findViewById(R.id.alleventsitem_index2img);
				mainIndex3Img = (ImageView) layout.findViewById(R.id.alleventsitem_index3img);
				mainLine = (ImageView) layout.findViewById(R.id.alleventsitem_line);
	            mainWriter = (TextView) layout.findViewById(R.id.alleventsitem_writer);
	            mainLink = (TextView) layout.findViewById(R.id.alleventsitem_link);
	          
	            
	            shareItem = (ImageButton) layout.findViewById(R.id.alleventsitem_share);

	           // TextView.setText(null) shows empty text, so a Last* field that was never set
	           // leaves its view blank.
	           mainTitle.setText(LastTitle);
	           mainText.setText(LastText);
	           mainDuration.setText(LastDuration);
	           mainDate.setText(LastDate);
	           mainLastAddvertisedAt.setText(LastLastAddvertisedAt);
	           mainIndex1Name.setText(LastIndex1Name);
	           mainIndex2Name.setText(LastIndex2Name);
	           mainIndex3Name.setText(LastIndex3Name);
	           mainIndex1Val.setText(LastIndex1Val);
	      	   mainIndex2Val.setText(LastIndex2Val);
	           mainIndex3Val.setText(LastIndex3Val);
	           mainWriter.setText(LastWriter);
	           // Making the EditText selectable lets the user copy from the item text.
	           mainText.setTextIsSelectable(true);
	           mainText.setTypeface(tf);
			
			 // parseInt throws NumberFormatException if LastRiskLevel is null or not an integer,
			 // so the caller must set it. Values other than 1, 2 or 3 match no case and leave the
			 // default colors and no button highlighted. For example, "2" paints the line and the
			 // three index values #e67e22 and animates the orange button.
			 switch (Integer.parseInt(LastRiskLevel)) {
		        case 1:  mainLine.setBackgroundColor(Color.parseColor("#e3d701"));
		        		mainIndex1Val.setTextColor(Color.parseColor("#e3d701"));
		        		mainIndex2Val.setTextColor(Color.parseColor("#e3d701"));
		        		mainIndex3Val.setTextColor(Color.parseColor("#e3d701"));
		        		ib_yellow.setBackgroundColor(R.drawable.square_border);
		        		// setBackgroundResource replaces the background set on the line above. The
		        		// cast on the next line holds only while square_transition is a transition
		        		// drawable, and startTransition(180) fades from its first layer to its
		        		// second over 180 ms.
		        		ib_yellow.setBackgroundResource(R.drawable.square_transition);
		        		TransitionDrawable transition = (TransitionDrawable) ib_yellow.getBackground();
		     			transition.startTransition(180);
		        		break;
		        case 2:  mainLine.setBackgroundColor(Color.parseColor("#e67e22"));
		        		mainIndex1Val.setTextColor(Color.parseColor("#e67e22"));	 
		        		mainIndex2Val.setTextColor(Color.parseColor("#e67e22"));
		        		mainIndex3Val.setTextColor(Color.parseColor("#e67e22"));
		        		ib_orange.setBackgroundColor(R.drawable.square_border);
		        		ib_orange.setBackgroundResource(R.drawable.square_transition);
		        		TransitionDrawable transition2 = (TransitionDrawable) ib_orange.getBackground();
		        		transition2.startTransition(180);
		        		break;
		        case 3:  mainLine.setBackgroundColor(Color.parseColor("#e74c3c"));
		        		mainIndex1Val.setTextColor(Color.parseColor("#e74c3c"));
		        		mainIndex2Val.setTextColor(Color.parseColor("#e74c3c"));
		        		mainIndex3Val.setTextColor(Color.parseColor("#e74c3c"));
		        		ib_red.setBackgroundColor(R.drawable.square_border);
		        		ib_red.setBackgroundResource(R.drawable.square_transition);
		        		TransitionDrawable transition3 = (TransitionDrawable) ib_red.getBackground();
		        		transition3.startTransition(180);
		        		break;
			}
                    
    		// Copied once here, so the link dialog uses the link as it was when the view was
    		// built.
    		webSite = LastLink;   	   
    		mainLink.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  // A new dialog and WebView are built on every tap, so each tap reloads the
					  // page from scratch.
					  final Dialog dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
				      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				      dialog.setContentView(R.layout.custom_alert_dialog);
				      
					  TextView title = (TextView) dialog.findViewById(R.id.custom_alert_title);
					  // LastName is read at tap time, not copied when the view is built.
					  title.setText(LastName);
					  final TextView loading = (TextView) dialog.findViewById(R.id.custom_alert_loading);
					  loading.setText("פותח קישור לאייטם. אנא המתן...");
					  
					  WebView wv = (WebView) dialog.findViewById(R.id.custom_alert_webView);
					  wv.loadUrl(webSite);
					  wv.setWebViewClient(new WebViewClient(){
						    public boolean shouldOverrideUrlLoading(WebView view, String url)
						    {
						        // Loading each followed link in the same WebView and returning
						        // true keeps navigation inside the dialog instead of handing it to
						        // another app.
						        view.loadUrl(url);
						        return true;
						    }
						    public void onPageFinished(WebView view, String url) {
						    	// The Handler is created in a WebView callback on the main thread,
						    	// so the label is cleared on that thread one second after each
						    	// page finishes loading.
						    	Handler handler = new Handler(); 
						        handler.postDelayed(new Runnable() { 
						             public void run() { 
						            	 loading.setText("");
						             } 
						        }, 1000);
						        
						    }
						});
					   
				      Button dialogButton = (Button) dialog.findViewById(R.id.custom_alert_EXIT);
				      dialogButton.setTypeface(tf);
				      dialogButton.setOnClickListener(new View.OnClickListener() {
	
				         @Override
				         public void onClick(View v) {
				            dialog.dismiss();
				            }
				         });
				      dialog.show();
				}
			});
            
    		// An empty listener still makes the button clickable, so taps are consumed here; all
    		// three risk buttons are hidden further down anyway.
    		ib_yellow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
    		
    		ib_orange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
    		
    		
    		ib_red.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
    		
    		
    		
			// The same "login" preferences are read by the other pages, and any missing key falls
			// back to the string "null".
			SharedPreferences SharedGetLoginDetails = layout.getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
			user = SharedGetLoginDetails.getString("_username", "null");
			pass = SharedGetLoginDetails.getString("_password", "null");
			id = SharedGetLoginDetails.getString("_id","null");
			// The log detail joins title, writer and text with "-": title "A", writer "B" and text
			// "C" give "A-B-C", and an unset field appears as "null".
			SharedData.log2Server(getActivity().getBaseContext(), id, user, pass, "AllEvents-Item", LastTitle+"-"+LastWriter+"-"+LastText);
            
            // The risk row and its title line are hidden on this page, and LastName takes the
            // title's place.
            view_titleline.setVisibility(View.GONE);
            ib_yellow.setVisibility(View.GONE);
            ib_orange.setVisibility(View.GONE);
            ib_red.setVisibility(View.GONE);
            
            tv_titletext1.setText(LastName);
            tv_titletext2.setVisibility(View.GONE);
    		
           // Setting a listener makes each container clickable, so taps on empty areas are
           // consumed here instead of reaching views behind the fragment.
           rl.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				}
			});
           
           ll.setOnClickListener(new View.OnClickListener() {
   			
   				@Override
   				public void onClick(View v) {
   				}
   			});
           
           main_ll.setOnClickListener(new View.OnClickListener() {
      			
      				@Override
      				public void onClick(View v) {
      				}
      			});
           
           
           shareItem.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	                 // Let's share that to our friends
	                 Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
	                 sharingIntent.setType("text/plain");
	                 // The shared text is LastLink read at tap time, and createChooser asks the
	                 // user to pick the target app on every share.
	                 String shareBody = LastLink;
	                 sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Vigo - לקוח שיתף לך אייטם");
	                 sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
	                 startActivity(Intent.createChooser(sharingIntent, "שתף באמצעות"));
	            }
	       });
           
        }
      
        return layout;
    }

}
