/*
 * Shows one event as a header and, below it, a list of that event's items, drawn from the shared
 * DataPull.contents cache and limited to entries whose event id equals LastEventID. A caller fills
 * the Last* fields before the view is built; onCreateView binds them to the header, wires the
 * logout, header and risk-filter listeners, fills the list through StartAdapterWithFilter, sets up
 * pull-to-refresh and starts a GetDataFromServer_Items fetch. StartAdapterWithFilter rebuilds
 * eventsList, which StillSimpleAdapter.getView reads by row position, so the two must stay in
 * step. Tapping the header or a row adds a MyEventsItem fragment on top with the chosen values
 * copied in, except TV and radio rows, which open their link in an external viewer. A
 * pull-to-refresh starts the same fetch again and clears the filter state.
 */
package com.pellemex.vigo.pages;

import drillevents.Content;
import drillevents.DataPull;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellemex.vigo.MainActivity;
import com.pellemex.vigo.R;
import com.pellemex.vigo.SharedData;
import com.pellemex.vigo.servercommunication.GetDataFromServer_Items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * The Last* fields below are package-visible and have no setter in this class; the code that
 * creates the fragment must assign them before onCreateView runs, because onCreateView reads them
 * directly and parses LastRiskLevel as an integer.
 */
public class MyEventsDrill extends Fragment implements OnRefreshListener{

	/**
	 * Kept so that StartAdapterWithFilter and the refresh task can find the empty-text and
	 * progress views after onCreateView has returned.
	 */
	View newView;
	/**
	 * Set in onCreateView and handed to GetDataFromServer_Items from inside anonymous classes,
	 * where "this" would name the inner object instead of the fragment.
	 */
	MyEventsDrill currClass;
	
	/**
	 * Static, so it is read from SharedData once, when the class is initialised, and is shared by
	 * every instance.
	 */
	static private String url = SharedData.GetEventsUrl;
	/**
	 * Table name passed to each GetDataFromServer_Items call, both on view creation and on
	 * refresh.
	 */
	private String whatTable="Get_Items";
	/**
	 * Loaded from the "login" preferences in onCreateView; a missing key yields the four-letter
	 * string "null", not a Java null.
	 */
	String user , pass;
	String id;

	// events details
	TextView mainTitle, mainText,mainNumItems, mainDuration, mainDate,mainRiskDate,mainLastAddvertisedAt 
	,mainIndex1Name, mainIndex2Name, mainIndex3Name, mainIndex1Val, mainIndex2Val, mainIndex3Val;
	
	/**
	 * The three risk-filter buttons, which onCreateView hides; their listeners are still set and
	 * call StartAdapterWithFilter with codes 1, 2 and 3.
	 */
	ImageButton ib_yellow,ib_orange,ib_red;
	/**
	 * Each button listener sets its own flag and clears the other two, so at most one flag is true
	 * at a time; all three false means no filter. A second tap on the selected button clears all
	 * three.
	 */
	boolean isYellowPressed = false;
	boolean isOrangePressed = false;
	boolean isRedPressed= false;    

	TextView tv_titletext1,tv_titletext2;
	
	View view_titleline;
	
	/**
	 * Keys of each row's HashMap; the same strings are the SimpleAdapter "from" keys and the
	 * lookups in getView, so renaming one means changing every use.
	 */
	static private final String TAG_EventID	 			= "eventid";
	static private final String TAG_Name 				= "name";
	static private final String TAG_NumItems 			= "numitems";
	static private final String TAG_RiskLevel 			= "risklevel";
	static private final String TAG_RiskDate 			= "riskdate";
	static private final String TAG_Date 				= "date";
    static private final String TAG_Duration 			= "duration";
    static private final String TAG_LastAddvertisedAt 	= "lastaddvertisedat";
    static private final String TAG_Title 				= "title";
    static private final String TAG_PostID 				= "postid";
    static private final String TAG_Text 				= "text";
    static private final String TAG_Type 				= "type";
    static private final String TAG_Index1Name 			= "index1name";
    static private final String TAG_Index2Name 			= "index2name";
    static private final String TAG_Index3Name 			= "index3name";
    static private final String TAG_Index1Val 			= "index1val";
    static private final String TAG_Index2Val 			= "index2val";
    static private final String TAG_Index3Val 			= "index3val";
    static private final String TAG_Writer  				= "writer";
    static private final String TAG_Link 				= "link";

    // EVENTS object
 	String LastEventID, LastName,LastRiskLevel,LastNumItems,LastDuration, LastDate,LastRiskDate 
 		,LastLastAddvertisedAt	,LastTitle, LastText,LastIndex1Name, LastIndex2Name, LastIndex3Name
 		, LastIndex1Val, LastIndex2Val, LastIndex3Val, LastWriter, LastLink;
 	ImageView mainRiskImg, mainLine, mainIndex1Img, mainIndex2Img, mainIndex3Img;
    RelativeLayout mainEventLayout;
    
    /**
     * Its empty view is first the progress layout, and StartAdapterWithFilter switches it to the
     * empty text after a filter tap that finds nothing.
     */
    ListView list;
    /**
     * Replaced with a new list on every StartAdapterWithFilter call; getView reads this field, not
     * the adapter's own data, and they agree because the adapter is built from the list just
     * assigned here.
     */
    ArrayList<HashMap<String, String>> eventsList;
    /**
     * Holds only the most recently built row; every matching Content gets a new HashMap, so
     * earlier rows are not overwritten.
     */
    HashMap<String, String> map;
    
	 /**
	  * Set up in onCreateView; the refresh task calls setRefreshComplete on it to end the pull
	  * indicator.
	  */
	 private PullToRefreshLayout mPullToRefreshLayout;


	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		 if (container == null) {
	         // No container to attach the view to, so there is nothing to build
	         return null;
	     }
		 // attachToRoot is false because the FragmentManager attaches the returned view itself.
		 View newView = inflater.inflate(R.layout.my_events_drill, container, false);
	     // The local variable shadows the field, so it is copied to the field for use by the later
	     // methods.
	     this.newView = newView;
	     currClass = this;

	    // Logout button
	     ImageButton ibLogout = (ImageButton) newView.findViewById(R.id.imageButton1);
	     // Asks for confirmation before logging out; the negative button has a null listener, so
	     // it only dismisses the dialog.
	     ibLogout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb=new  AlertDialog.Builder(getActivity());
				adb.setTitle("התנתקות");
				adb.setMessage("דיי, אתה הולך?? איך תדע מה קורה?");
				adb.setNegativeButton("השאר אותי בעניינים",null);
				adb.setPositiveButton("צא, צא מפה :-(", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clears the "isLogged" flag in the "isLoggedToVigo" preferences, then
						// starts MainActivity and finishes the current activity.
						SharedPreferences isLoginShared =  getActivity().getSharedPreferences("isLoggedToVigo", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = isLoginShared.edit();
						editor.putBoolean("isLogged",false);
						// commit() writes synchronously, so the cleared flag is stored before
						// MainActivity is started on the next lines.
						editor.commit();	
				    	Intent intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);						
						// Called right after startActivity so that the custom slide animations
						// replace the default transition.
						getActivity().overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
						getActivity().finish();
					}
				});
					adb.show();
			}
		});
     	
     	SharedData.CloseKeyPad(getActivity());
		
		list = (ListView) newView.findViewById(R.id.myeventsdrill_list);
		
		mainEventLayout= (RelativeLayout) newView.findViewById(R.id.myeventsdrill_headerlayout);
		view_titleline= newView.findViewById(R.id.myeventsdrill_title_line);
		
		// Risk Level Image Buttons
		ib_yellow = (ImageButton) newView.findViewById(R.id.myeventsdrill_riskimgyellow);
		ib_orange = (ImageButton) newView.findViewById(R.id.myeventsdrill_riskimgorange);
		ib_red = (ImageButton) newView.findViewById(R.id.myeventsdrill_riskimgred);
		
		// Tiltes
		tv_titletext1 = (TextView) newView.findViewById(R.id.myeventsdrill_titletext);
		tv_titletext2 = (TextView) newView.findViewById(R.id.myeventsdrill_risktext);
		
		
		// Main Drill Event
		mainTitle = (TextView) newView.findViewById(R.id.myeventslistrow_title);
		mainText = (TextView) newView.findViewById(R.id.myeventslistrow_text);
		mainDuration = (TextView) newView.findViewById(R.id.myeventslistrow_duration);
		mainDate = (TextView) newView.findViewById(R.id.myeventslistrow_date);
		mainNumItems = (TextView) newView.findViewById(R.id.myeventslistrow_numitems);
		mainRiskDate = (TextView) newView.findViewById(R.id.myeventslistrow_riskdate);
		mainLastAddvertisedAt = (TextView) newView.findViewById(R.id.myeventslistrow_lastaddvertisedate);
		mainIndex1Name = (TextView) newView.findViewById(R.id.myeventslistrow_index1name);
		mainIndex2Name = (TextView) newView.findViewById(R.id.myeventslistrow_index2name);
		mainIndex3Name = (TextView) newView.findViewById(R.id.myeventslistrow_index3name);
		
		mainIndex1Val = (TextView) newView.findViewById(R.id.myeventslistrow_index1val);
		mainIndex2Val = (TextView) newView.findViewById(R.id.myeventslistrow_index2val);
		mainIndex3Val = (TextView) newView.findViewById(R.id.myeventslistrow_index3val);
		
		mainIndex1Img = (ImageView) newView.findViewById(R.id.myeventslistrow_index1img);
		mainIndex2Img = (ImageView) newView.findViewById(R.id.myeventslistrow_index2img);
		mainIndex3Img = (ImageView) newView.findViewById(R.id.myeventslistrow_index3img);
		
		mainLine = (ImageView) newView.findViewById(R.id.myeventslistrow_line);
		mainRiskImg = (ImageView) newView.findViewById(R.id.myeventslistrow_riskimg);
		
		
		// The header shows the values the caller put in the Last* fields; no server data is
		// involved at this point.
		mainTitle.setText(LastTitle);
		mainText.setText(LastText);
		mainDuration.setText(LastDuration);
		mainDate.setText(LastDate);
		mainNumItems.setText(LastNumItems);
		mainRiskDate.setText(LastRiskDate);
		mainLastAddvertisedAt.setText(LastLastAddvertisedAt);
		
		
		mainIndex1Name.setText(LastIndex1Name);
		mainIndex2Name.setText(LastIndex2Name);
		mainIndex3Name.setText(LastIndex3Name);
		
		mainIndex1Val.setText(LastIndex1Val);
		mainIndex2Val.setText(LastIndex2Val);
		mainIndex3Val.setText(LastIndex3Val);
	
		
		// LastRiskLevel must be a decimal integer string, or parseInt throws NumberFormatException
		// and the view is never returned. Only 1, 2 and 3 are handled; for example "2" sets the
		// orange risk icon and paints the line, item count and three index values #e67e22. Any
		// other number matches no case and keeps the colours from the layout.
		switch (Integer.parseInt(LastRiskLevel)) {
	        case 1:  mainLine.setBackgroundColor(Color.parseColor("#e3d701"));
	                 mainRiskImg.setImageResource(R.drawable.allevent_icon_risk_yellow);
	                 mainNumItems.setTextColor(Color.parseColor("#e3d701"));
	                 
	                 mainIndex1Val.setTextColor(Color.parseColor("#e3d701"));
	                 mainIndex2Val.setTextColor(Color.parseColor("#e3d701"));
	                 mainIndex3Val.setTextColor(Color.parseColor("#e3d701"));
	                 break;
	        case 2:  mainLine.setBackgroundColor(Color.parseColor("#e67e22"));
	                 mainRiskImg.setImageResource(R.drawable.allevent_icon_risk_orang);
	                 mainNumItems.setTextColor(Color.parseColor("#e67e22"));

	                 mainIndex1Val.setTextColor(Color.parseColor("#e67e22"));
	                 mainIndex2Val.setTextColor(Color.parseColor("#e67e22"));
	                 mainIndex3Val.setTextColor(Color.parseColor("#e67e22"));
	                 break;
	        case 3:  mainLine.setBackgroundColor(Color.parseColor("#e74c3c"));
	        		 mainRiskImg.setImageResource(R.drawable.allevent_icon_risk_red);
	        		 mainNumItems.setTextColor(Color.parseColor("#e74c3c"));
	        		 
	        		 mainIndex1Val.setTextColor(Color.parseColor("#e74c3c"));
	                 mainIndex2Val.setTextColor(Color.parseColor("#e74c3c"));
	                 mainIndex3Val.setTextColor(Color.parseColor("#e74c3c"));
	                 break;
		}
		
		// Global Click Listeners
		mainEventLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				MyEventsItem fragment = new MyEventsItem();

				fragment.LastName					= LastName;
				fragment.LastTitle					= LastTitle;
				fragment.LastText					= LastText;
				fragment.LastWriter					= LastWriter;
				fragment.LastLink					= LastLink;
				fragment.LastDuration				= LastDuration;
				fragment.LastDate					= LastDate;
				fragment.LastRiskLevel				= LastRiskLevel;
				fragment.LastLastAddvertisedAt		= LastLastAddvertisedAt;
				
				fragment.LastIndex1Name				= LastIndex1Name;
				fragment.LastIndex2Name				= LastIndex2Name;
				fragment.LastIndex3Name				= LastIndex3Name;
				
				fragment.LastIndex1Val				= LastIndex1Val;
				fragment.LastIndex2Val				= LastIndex2Val;
				fragment.LastIndex3Val				= LastIndex3Val;
				
				// Putting the add on the back stack makes Back remove the MyEventsItem and return
				// to this screen.
				fragmentTransaction.addToBackStack("MyEventsDrill");
			    // Set before add so that the slide-in animation applies to the fragment being
			    // added.
			    fragmentTransaction.setCustomAnimations(R.anim.slide_in, 0);
				// add rather than replace, so this fragment stays in the container underneath the
				// new one.
				fragmentTransaction.add(android.R.id.content, fragment);
			    
			    fragmentTransaction.show(fragment);
			    
				fragmentTransaction.commit();
			}
		});
		
		// First tap selects yellow and filters to risk level 1 with isFilterButton 1, so an empty
		// result shows the no-items text. A second tap clears every flag and background and calls
		// StartAdapterWithFilter(0,1) to show all of the event's items again.
		ib_yellow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isYellowPressed){ // when yellow is not pressed
					//when pressed
					isYellowPressed=true;
					isOrangePressed=false;
					isRedPressed=false;
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(R.drawable.square_border);
					
					
					// Animation
					ib_yellow.setBackgroundResource(R.drawable.square_transition);
					// The cast holds only because the line before set square_transition as the
					// background, so that drawable must be a TransitionDrawable;
					// startTransition(180) fades between its layers over 180 milliseconds.
					TransitionDrawable transition = (TransitionDrawable) ib_yellow.getBackground();
					transition.startTransition(180);
					
					// For example, if the cache holds five items of this event and two have risk
					// level "1", the list is rebuilt with just those two rows.
					StartAdapterWithFilter(1,1);

				}else{// when yellow is pressed -> when clieck again
					// when back
					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = false;					
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					StartAdapterWithFilter(0,1);
					
				}
				
			}
		});
		
		// Same toggle as the yellow button, selecting risk level 2 on the first tap and clearing
		// the filter on the second.
		ib_orange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(!isOrangePressed){
					//when pressed
					isYellowPressed=false;
					isOrangePressed=true;
					isRedPressed=false;
					ib_orange.setBackgroundColor(R.drawable.square_border);
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					
					// Animation	
					ib_orange.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable transition = (TransitionDrawable) ib_orange.getBackground();
					transition.startTransition(180);
					
					// update listRow
					
					StartAdapterWithFilter(2,1);
					
					
				}else{
					// when back
					isYellowPressed=false;
					isOrangePressed=false;
					isRedPressed=false;
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					StartAdapterWithFilter(0,1);
				}
			}
		});
		
		// Same toggle as the yellow button, selecting risk level 3 on the first tap and clearing
		// the filter on the second.
		ib_red.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isRedPressed){
					//when pressed
					isYellowPressed=false;
					isOrangePressed=false;
					isRedPressed=true;
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(R.drawable.square_border);
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					
					// Animation	
					ib_red.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable transition = (TransitionDrawable) ib_red.getBackground();
					transition.startTransition(180);
					
					// update listRow
					StartAdapterWithFilter(3,1);
					
				}else{
					
					// when back
					isYellowPressed=false;
					isOrangePressed=false;
					isRedPressed=false;
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					StartAdapterWithFilter(0,1);
					
				}
			}
		});
		
		// Hide the risk filter and the title line
		view_titleline.setVisibility(View.GONE);
		ib_yellow.setVisibility(View.GONE);
		ib_orange.setVisibility(View.GONE);
		ib_red.setVisibility(View.GONE);
		// The header title shows the event name, in place of the hidden risk heading.
		tv_titletext1.setText(LastName);
		tv_titletext2.setVisibility(View.GONE);
		
		// Get Login Details
		SharedPreferences shared = newView.getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		// These credentials are reused by both server fetches, the one below and the one started
		// on pull-to-refresh.
		user = shared.getString("_username", "null");
		pass = shared.getString("_password", "null");
		id = shared.getString("_id", "null");
		// Passes the stored id and credentials, a screen label and the event title to
		// SharedData.log2Server each time this view is built.
		SharedData.log2Server(getActivity().getBaseContext(), id, user, pass, "MyEvents-Event", LastTitle);
		
		
		// Until the adapter has rows, the list shows the progress layout. The
		// StartAdapterWithFilter(0,0) call that follows leaves this empty view in place, since
		// only filter taps switch it to the text view, so an empty cache keeps the progress
		// showing.
		list.setEmptyView(newView.findViewById(R.id.progressBarLayout_MyDrill));
		
		// adapter start
		StartAdapterWithFilter(0,0);
		
		// Refresh
		mPullToRefreshLayout = (PullToRefreshLayout) newView.findViewById(R.id.ptr_layout);
		
		// Now setup the PullToRefreshLayout
	    ActionBarPullToRefresh.from(getActivity())
	            // Mark All Children as pullable
	            .allChildrenArePullable()
	            // Set a OnRefreshListener
	            .listener(this)
	            // Finally commit the setup to our PullToRefreshLayout
	            .setup(mPullToRefreshLayout);
				
		// During onCreateView the inflated tree has no parent yet, so isShown() returns false here
		// and the fetch starts each time the view is created.
		if(!list.isShown()){
			// Receives this fragment, the list, the URL, the stored credentials, the table name
			// and the event's id, risk level, item count and dates, along with a leading false
			// flag.
			new GetDataFromServer_Items(false,currClass,getActivity(),newView.getContext(),list,url,user,pass,whatTable,LastEventID,LastRiskLevel,LastNumItems,LastRiskDate,LastLastAddvertisedAt).execute();
			
			
		}
		return newView;
	}
	
	
	/*
	 * Build all list rows by filter 
	 *  e.g: 1=yellow, 2=orange, 3=red, 0=no filter
	 * isFilterButton: 1 is true
	 */
	
	public void StartAdapterWithFilter(int color,int isFilterButton){
		 // Builds the rows from the cache on each call; color chooses the risk level (0 keeps
		 // every level) and isFilterButton decides how an empty result is shown.
		 eventsList = new ArrayList<HashMap<String, String>>();
		// Scans every cached Content, so the cost grows with the whole cache, not just with this
		// event's items.
		for (int i = 0; i < DataPull.contents.size(); i++) {
			Content c = DataPull.contents.get(i);// single Content object
			
			//check eventid
			if(c.getEventID().equals(LastEventID)){
				
				//check color
				if(color==0 || color == Integer.parseInt(c.getRiskLevel())){ // switch to int
				
				// creating new HashMap
				map = new HashMap<String, String>();
	
				// Only nine of these keys are bound by the adapter's from/to arrays; the risk
				// level, type, writer and link are stored for getView and the row's click handler.
				map.put(TAG_EventID, c.getEventID());
				map.put(TAG_Title, c.getTitle());
				map.put(TAG_PostID, c.getPostID());
				map.put(TAG_Type, c.getType());
				map.put(TAG_Text, c.getText());
				map.put(TAG_Duration, c.getDuration());
				map.put(TAG_Date, c.getDate());
				map.put(TAG_RiskLevel, c.getRiskLevel());
				map.put(TAG_NumItems, c.getNumItems());
				map.put(TAG_RiskDate, c.getRiskDate());
				map.put(TAG_LastAddvertisedAt, c.getLastAddvertisedAt());
				
				map.put(TAG_Index1Name,	c.getIndex1Name());
				map.put(TAG_Index2Name, c.getIndex2Name());
				map.put(TAG_Index3Name, c.getIndex3Name());
				
				map.put(TAG_Index1Val, c.getIndex1Val());
				map.put(TAG_Index2Val, c.getIndex2Val());
				map.put(TAG_Index3Val, c.getIndex3Val());
				
				map.put(TAG_Writer, c.getWriter());
				map.put(TAG_Link, c.getLink());
				
				// adding HashList to ArrayList
				eventsList.add(map);
				
				
				}
				
			}
		
		}
			
		// The view with this id is cast to TextView below, so the layout must declare it as a
		// TextView.
		View no_internet_layout = newView.findViewById(R.id.emptyText_MyDrill);    // text shown when the list is empty
		// A filter tap that finds nothing swaps the empty view from the progress layout to the
		// text and hides the progress, so the no-items message is shown instead of a spinner. The
		// adapter is then rebuilt with the nine text keys bound to their row ids.
		if (isFilterButton==1 && eventsList.isEmpty()){
			list.setEmptyView(newView.findViewById(R.id.emptyText_MyDrill));
			newView.findViewById(R.id.progressBarLayout_MyDrill).setVisibility(View.GONE);
			((TextView)no_internet_layout).setText("לא נמצאו אייטמים");
	         
		}
		else if (eventsList.isEmpty()){ //  when there is no data to show
			((TextView)no_internet_layout).setText("לא נמצאו אירועים");
		}
		

		// updating listview
        ListAdapter adapter = new StillSimpleAdapter(getActivity(), eventsList, R.layout.my_events_drill_list_row,
                new String[] { TAG_Text , TAG_Duration	,TAG_Date, TAG_Index1Name
								,TAG_Index2Name	,TAG_Index3Name	,TAG_Index1Val	,TAG_Index2Val
								,TAG_Index3Val }, new int[] {
        		R.id.myeventsdrilllistrow_text, R.id.myeventsdrilllistrow_duration
        		,R.id.myeventsdrilllistrow_date	, R.id.myeventsdrilllistrow_index1name
        		,R.id.myeventsdrilllistrow_index2name	,R.id.myeventsdrilllistrow_index3name	,R.id.myeventsdrilllistrow_index1val
        		,R.id.myeventsdrilllistrow_index2val, R.id.myeventsdrilllistrow_index3val });

        // updating listview
        list.setAdapter(adapter);
	}
	
	
	/**
	 * A SimpleAdapter that first binds the nine text fields by key and then, per row, colours by
	 * risk level, picks a media icon and attaches a click handler. The view fields below hold only
	 * the most recently built row and are overwritten on each getView call.
	 */
	public class StillSimpleAdapter extends SimpleAdapter {

		ImageView line,mediaIcon;
		TextView index1Val,index2Val,index3Val;
		Context ctx;
	    public StillSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
	        super(context, data, resource, from, to);
	        this.ctx=context;
		}


		/* (non-Javadoc)
	     * @see android.widget.SimpleAdapter#getView(int, android.view.View, android.view.ViewGroup)
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// getItemViewType keeps rows out of the recycler, so each call gets a newly inflated
	    	// row already filled with the from/to text bindings.
	    	View view = super.getView(position, convertView, parent);
	    	
	    	line= (ImageView) view.findViewById(R.id.myeventsdrilllistrow_line);
	    	index1Val=(TextView)view.findViewById(R.id.myeventsdrilllistrow_index1val);
	    	index2Val=(TextView)view.findViewById(R.id.myeventsdrilllistrow_index2val);
	    	index3Val=(TextView)view.findViewById(R.id.myeventsdrilllistrow_index3val);
	    	mediaIcon=(ImageView)view.findViewById(R.id.myeventsdrilllistrow_img);
	    	
	    	// Name and title come from the event header, the rest from the row's map; all are
	    	// final so the click listener can capture the values for this position.
	    	final String Name = LastName;
	    	final String Title = LastTitle;
	    	final String Text =	eventsList.get(position).get(TAG_Text);
	    	final String Duration = eventsList.get(position).get(TAG_Duration);
	    	final String Date = eventsList.get(position).get(TAG_Date);
	    	final String RiskLevel = eventsList.get(position).get(TAG_RiskLevel);
	    	final String LastAddvertisedAt = eventsList.get(position).get(TAG_LastAddvertisedAt);
	    	final String Index1Name = eventsList.get(position).get(TAG_Index1Name);
	    	final String Index2Name = eventsList.get(position).get(TAG_Index2Name);
	    	final String Index3Name = eventsList.get(position).get(TAG_Index3Name);
	    	final String Index1Val = eventsList.get(position).get(TAG_Index1Val);
	    	final String Index2Val = eventsList.get(position).get(TAG_Index2Val);
	    	final String Index3Val = eventsList.get(position).get(TAG_Index3Val);
	    	final String Writer = eventsList.get(position).get(TAG_Writer);
	    	final String Link = eventsList.get(position).get(TAG_Link);
	    	final String type = eventsList.get(position).get(TAG_Type);
	    	
	    	// Same colour mapping as the header: 1 is #e3d701, 2 is #e67e22, 3 is #e74c3c; the
	    	// row's risk level must be numeric, and other numbers keep the layout's colours.
	    	switch (Integer.parseInt(RiskLevel)) {
	        case 1:  line.setBackgroundColor(Color.parseColor("#e3d701"));
	                 
	                 index1Val.setTextColor(Color.parseColor("#e3d701"));
	                 index2Val.setTextColor(Color.parseColor("#e3d701"));
	                 index3Val.setTextColor(Color.parseColor("#e3d701"));
	                 break;
	        case 2:  line.setBackgroundColor(Color.parseColor("#e67e22"));
	                 
	                 index1Val.setTextColor(Color.parseColor("#e67e22"));
	                 index2Val.setTextColor(Color.parseColor("#e67e22"));
	                 index3Val.setTextColor(Color.parseColor("#e67e22"));
	                 break;
	        case 3:  line.setBackgroundColor(Color.parseColor("#e74c3c"));
	        		 index1Val.setTextColor(Color.parseColor("#e74c3c"));
	                 index2Val.setTextColor(Color.parseColor("#e74c3c"));
	                 index3Val.setTextColor(Color.parseColor("#e74c3c"));
	                 break;
					}
	    	
	    	// Set media icon
	    	switch (Integer.parseInt(type)) {
	        case 1:  mediaIcon.setImageResource(R.drawable.icon_blogs);
	                 break;
	        case 2:  mediaIcon.setImageResource(R.drawable.icon_forums);
	                 break;
	        case 3:  mediaIcon.setImageResource(R.drawable.icon_talkback);
	                 break;
	        case 4:  mediaIcon.setImageResource(R.drawable.icon_twitter);
	                 break;
	        case 5:  mediaIcon.setImageResource(R.drawable.icon_facebook);
	                 break;        
	        case 6:  mediaIcon.setImageResource(R.drawable.icon_facebook);
	                 break;
	        case 7:  mediaIcon.setImageResource(R.drawable.icon_youtube);
	                 break;
	        case 8:  mediaIcon.setImageResource(R.drawable.icon_blogs);
	                 break;
	        case 9:  mediaIcon.setImageResource(R.drawable.icon_google);
	                 break;
	        case 10:  mediaIcon.setImageResource(R.drawable.icon_tv);
	                 break;
	        case 11:  mediaIcon.setImageResource(R.drawable.icon_web);
	                 break;
	        case 12:  mediaIcon.setImageResource(R.drawable.icon_radio);
	                 break;
	        
			}
	    	
	    	
	    	
			// Set Listener to the events item
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					
					if(Integer.parseInt(type)==10 || Integer.parseInt(type)==12){
						if(Integer.parseInt(type)==10){ // TV
							Intent i = new Intent(Intent.ACTION_VIEW);
							// setDataAndType sets the URI and the MIME type together, so the
							// system picks an app by both.
							i.setDataAndType(Uri.parse(Link), "video/*");
							startActivity(i);
						}else{ // Radio
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.parse(Link), "audio/*");
							startActivity(i);
						}
					}else{
						
					// Same stacking as the header click: MyEventsItem is added over this fragment
					// with the row's values and the event's name and title, and Back returns here.
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					
					MyEventsItem fragment = new MyEventsItem();

					fragment.LastName					= Name;
					fragment.LastTitle					= Title;
					fragment.LastText					= Text;
					fragment.LastDuration				= Duration;
					fragment.LastDate					= Date;
					fragment.LastRiskLevel				= RiskLevel;
					fragment.LastLastAddvertisedAt		= LastAddvertisedAt;
					fragment.LastIndex1Name				= Index1Name;
					fragment.LastIndex2Name				= Index2Name;
					fragment.LastIndex3Name				= Index3Name;
					
					fragment.LastIndex1Val				= Index1Val;
					fragment.LastIndex2Val				= Index2Val;
					fragment.LastIndex3Val				= Index3Val;
					fragment.LastWriter					= Writer;
					fragment.LastLink					= Link;
					
					fragmentTransaction.addToBackStack("MyEventsDrill");
				    fragmentTransaction.setCustomAnimations(R.anim.slide_in, 0);
					fragmentTransaction.add(android.R.id.content, fragment);
				    
				    fragmentTransaction.show(fragment);
				    
					fragmentTransaction.commit();
					
					}
			}
			});
	    	return view;
	    }

	    // The recycler ignores every row, so row views are not recycled
	    @Override
	    public int getItemViewType(int position) {
	    	// Because no row view is reused, getView's switches need not reset colours or icons
	    	// for values they do not match.
	    	return IGNORE_ITEM_VIEW_TYPE;
	    }

	    @Override
	    public int getViewTypeCount() {
	    	// One type, which no row uses, as getItemViewType has the recycler ignore each row.
	    	return 1;
	    }
	    
	    }
	
	//////////////////////////////////////////////////////////
	///////////////// Refresh Listener ///////////////////////
	//////////////////////////////////////////////////////////
	
	 @Override
	    public void onRefreshStarted(View view) {      
		 // Start Async Task
		 new AsyncTask<Void, Void, Void>() {
		        // Runs on the UI thread before the fetch: the list's empty view becomes the view
		        // with id progressBarLayout and the empty text is reset to the no-events message.
		        @Override
		        protected void onPreExecute() {
		            super.onPreExecute();      
		            // setting the view Empty
		            list.setEmptyView(newView.findViewById(R.id.progressBarLayout));
		            View no_internet_layout = newView.findViewById(R.id.emptyText_MyDrill);    // text shown when the list is empty
		            ((TextView)no_internet_layout).setText("לא נמצאו אירועים");
		        }
		        @Override
		        protected Void doInBackground(Void... params) {
		            
		            // AsyncTask.execute must be invoked on the UI thread, so the nested fetch is
		            // posted there. doInBackground returns right after posting, so onPostExecute
		            // does not wait for that fetch to finish.
		            getActivity().runOnUiThread(new Runnable(){
		                public void run(){
		                	new GetDataFromServer_Items(false,currClass,getActivity(),newView.getContext(),list,url,user,pass,whatTable,LastEventID,LastRiskLevel,LastNumItems,LastRiskDate,LastLastAddvertisedAt).execute();	
		                }
		            });	            
		        return null;
		        }
		        // Clears all three filter flags and button backgrounds so the buttons match the
		        // unfiltered state, then ends the pull-to-refresh indicator.
		        @Override
		        protected void onPostExecute(Void result) {
		            super.onPostExecute(result);
		            isYellowPressed = false;
		            isOrangePressed = false;
		            isRedPressed = false;					
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		            // Notify PullToRefreshLayout that the refresh has finished
		            mPullToRefreshLayout.setRefreshComplete();
		        }
		    }.execute();
		 
	    }  

}
