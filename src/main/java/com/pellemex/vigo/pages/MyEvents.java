package com.pellemex.vigo.pages;

import mainevents.Content;
import mainevents.DataPull;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pellemex.vigo.R;
import com.pellemex.vigo.SharedData;
import com.pellemex.vigo.fragments.TabsFragmentActivity;
import com.pellemex.vigo.servercommunication.GetDataFromServer_Events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class MyEvents extends Fragment implements OnRefreshListener{
	
	/**
	 * This holds this fragment so the server tasks can be handed it from inside the anonymous
	 * classes, where this means the inner object.
	 */
	MyEvents myEvents;
		
		
	// ****** Get_Events variable *******
	private static String url = SharedData.GetEventsUrl; 
	 
	// ****** Events map keys ******
	private static final String TAG_EventID = "eventid";
	private static final String TAG_Name = "name";
	private static final String TAG_Title = "title";
	private static final String TAG_Text = "text";
	private static final String TAG_Writer = "writer";
	private static final String TAG_Link = "link";
	private static final String TAG_Duration = "duration";
	private static final String TAG_Date = "date";
	private static final String TAG_RiskLevel = "risklevel";
	private static final String TAG_NumItems = "numitems";	
	private static final String TAG_RiskDate = "riskdate";
	private static final String TAG_LastAddvertisedAt = "lastaddvertisedat";	
	private static final String TAG_Index1Name = "index1name";
	private static final String TAG_Index2Name = "index2name";
	private static final String TAG_Index3Name = "index3name";
	private static final String TAG_Index1Val = "index1val";
	private static final String TAG_Index2Val = "index2val";
	private static final String TAG_Index3Val = "index3val";	
	private static final String TAG_IsPublic = "ispublic";
	
	// ****** Username and password variable ******
	String user;
	String pass;
	String id;
	
    // ****** Operation name passed to the server ******
    private String whatTable = "Get_Events";
    
    // ****** Filter by risk level variable ******
	boolean isYellowPressed = false;
    /**
     * At most one of these flags is true at a time, and it matches the filter last passed to
     * StartAdapterWithFilter.
     */
    boolean isOrangePressed = false;
    boolean isRedPressed = false;	    
	    
    // ****** list that will hold all the filtered or not filtered events  ******
    ArrayList<HashMap<String, String>> eventsList;    
    
    // ****** HashMap that will act as a single entity for each list row ******
    HashMap<String, String> map;

    // ****** Adapter that will bind each event value to the returned view ******
    ListAdapter adapter;
	    
    // ****** ListView that will hold and show all the nodes ******
    ListView List;
    
    // ****** This view is used for populate the setEmptyView from another method ******
    View newView;

    // ****** Create the Filter by risk level imageButtons ******
    LinearLayout ll;
    ImageButton ib_yellow;
	ImageButton ib_orange;
	ImageButton ib_red;
	    
    private PullToRefreshLayout mPullToRefreshLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// With no container the fragment has no place in the layout, so no view is built. The
		// fields used by onResume and the filters then stay unset.
		if (container == null) {
	        return null;
	    }
		
		// ****** Define the xml layout view for this tab presentation ******
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.my_events, container, false); 
	    
		// ****** Get reference from this XML View ******
	    newView = v;
	    
	    // ****** Get reference from this class that will be pass to the asynch task GetDataFromServer_Events, thus we can execute our OnPostExecute there ******
	    myEvents = this;

	    // ****** Close keypad in case it is open ******
	    SharedData.CloseKeyPad(getActivity());
	    
	    // ****** Get reference for our main UI variables from the view we got before ******
	    List = (ListView)v.findViewById(R.id.myevents_list);
	    ib_yellow = (ImageButton) v.findViewById(R.id.myevents_riskimgyellow);
		ib_orange = (ImageButton) v.findViewById(R.id.myevents_riskimgorange);
		ib_red = (ImageButton) v.findViewById(R.id.myevents_riskimgred);
						
		// ****** This is OnClick for the yellow filter button ******
		ib_yellow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The three buttons act as one group with at most one active. Pressing the active
				// button again clears the filter.
				if (!isYellowPressed) {
					isYellowPressed = true;
					isOrangePressed = false;
					isRedPressed = false;
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(R.drawable.square_border);
					// square_transition must be a TransitionDrawable, or the cast on the next line
					// fails. The highlight then fades in over 180 ms.
					ib_yellow.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable td = (TransitionDrawable) ib_yellow.getBackground();
					td.startTransition(180);
					StartAdapterWithFilter(1, 1);
				}
				else {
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
		
		// ****** This is OnClick for the orange filter button ******
		ib_orange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!isOrangePressed) {
					isYellowPressed = false;
					isOrangePressed = true;
					isRedPressed = false;
					ib_orange.setBackgroundColor(R.drawable.square_border);
					ib_red.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));					
					ib_orange.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable td = (TransitionDrawable) ib_orange.getBackground();
					td.startTransition(180);
					StartAdapterWithFilter(2,1);
				}
				else {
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
		
		// ****** This is OnClick for the red filter button ******
		ib_red.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View arg0) {
				if (!isRedPressed) {
					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = true;
					ib_orange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundColor(R.drawable.square_border);
					ib_yellow.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					ib_red.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable td = (TransitionDrawable) ib_red.getBackground();
					td.startTransition(180);					
					StartAdapterWithFilter(3,1);
				}
				else {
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
		
		// ****** Get the username and password to be used in the Get_Events operation ******
		SharedPreferences SharedGetLoginDetails = v.getContext().getSharedPreferences("login", Context.MODE_PRIVATE);
		// When nothing is stored, the literal text "null" is passed on as the credential, not a
		// Java null.
		user = SharedGetLoginDetails.getString("_username", "null");
		pass = SharedGetLoginDetails.getString("_password", "null");
		id = SharedGetLoginDetails.getString("_id", "null");
		
    	// This reports a visit to this page together with the stored login details.
    	SharedData.log2Server(getActivity().getBaseContext(), id, user, pass, "MyEvents" , "null" );
		
	    // ****** Set the emptyView for the list with the progress bar layout ******
	    List.setEmptyView(v.findViewById(R.id.progressBarLayout));

	    // ****** Start this adapter without filter and don't show message at NoMatchResults at this moment because the list is not loaded yet ****** 
    	StartAdapterWithFilter(0,0);
	    
	    // Every child of this layout responds to a pull, and onRefreshStarted handles it.
	    mPullToRefreshLayout =  (PullToRefreshLayout) v.findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        ActionBarPullToRefresh.from(getActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(mPullToRefreshLayout);
	    
		return v;
	}
	
	/**
	 * The host activity must be a TabsFragmentActivity, or the cast throws ClassCastException.
	 */
	public void switchTabInActivity(int indexTabToSwitchTo){
	     TabsFragmentActivity activity =(TabsFragmentActivity)getActivity();
	     activity.switchTab(indexTabToSwitchTo);
	}
	
	/**
	 * filter_value 0 shows every risk level, and 1, 2 or 3 keep only yellow, orange or red.
	 * isFilterButton is 1 only when a filter button triggers the call.
	 */
	public void StartAdapterWithFilter(int filter_value, int isFilterButton) {
		
	    eventsList = new ArrayList<HashMap<String, String>>();
	    
	    // ****** Populate the eventsList member list with the relevant information and filter out results if needed  ******
		for (int i=0;i<DataPull.contents.size();i++) {
			
			Content c = DataPull.contents.get(i);
			
			// Only events whose public flag is "0" are listed on this page.
			if (c.getIsPublic().equals("0")) {
				// When filter_value is 0 the check short-circuits, so the risk level is only
				// parsed while a filter is active.
				if (filter_value==0 || filter_value==Integer.parseInt(c.getRiskLevel())) {
					map = new HashMap<String, String>();
					map.put(TAG_EventID, c.getEventID());
					map.put(TAG_Name, c.getName());
					map.put(TAG_Title, c.getTitle());
					map.put(TAG_Text, c.getText());
					map.put(TAG_Writer, c.getWriter());
					map.put(TAG_Link, c.getLink());
					map.put(TAG_Duration, c.getDuration());
					map.put(TAG_Date, c.getDate());
					map.put(TAG_RiskLevel, c.getRiskLevel());
					map.put(TAG_NumItems, c.getNumItems());
					map.put(TAG_RiskDate, c.getRiskDate());
					map.put(TAG_LastAddvertisedAt, c.getLastAddvertisedAt());
					map.put(TAG_Index1Name, c.getIndex1Name());
					map.put(TAG_Index2Name, c.getIndex2Name());
					map.put(TAG_Index3Name, c.getIndex3Name());
					map.put(TAG_Index1Val, c.getIndex1Val());
					map.put(TAG_Index2Val, c.getIndex2Val());
					map.put(TAG_Index3Val, c.getIndex3Val());					
					map.put(TAG_IsPublic, c.getIsPublic());
					eventsList.add(map);
				}
			}
		}
        
		/* ------------------------------------------------------------------- */
		/* ****** If the list is empty display the Empty message ******* */
		
        TextView tv = (TextView)newView.findViewById(R.id.emptyText);
        
        // Only a button press swaps the progress bar for the empty text. On the first load the
        // list may not be filled yet, so the progress bar stays as the empty view.
        if (isFilterButton==1 && eventsList.isEmpty()) {
        	List.setEmptyView(newView.findViewById(R.id.emptyText));
            RelativeLayout rl = (RelativeLayout)newView.findViewById(R.id.progressBarLayout);
        	rl.setVisibility(View.GONE);
        	tv.setText("לא נמצאו אירועים");
        }        
        
        // The text is set even while the progress bar is the empty view, so it is ready when the
        // empty view is switched to it later.
        if (eventsList.isEmpty())
        	tv.setText("לא נמצאו אירועים");
			
        // ****** Fill the list view with our results too all the information in the HashMap ******
		adapter = new StillSimpleAdapter(getActivity() , eventsList, R.layout.my_events_list_row, new String[] { TAG_Name, TAG_Title, TAG_Duration, TAG_Date, TAG_NumItems, 
				TAG_RiskDate, TAG_LastAddvertisedAt, TAG_Index1Name, TAG_Index2Name, TAG_Index3Name, TAG_Index1Val, TAG_Index2Val, TAG_Index3Val },
                new int[] { R.id.myeventslistrow_title, R.id.myeventslistrow_text, R.id.myeventslistrow_duration, 
                R.id.myeventslistrow_date, R.id.myeventslistrow_numitems, R.id.myeventslistrow_riskdate, R.id.myeventslistrow_lastaddvertisedate, R.id.myeventslistrow_index1name,
                R.id.myeventslistrow_index2name, R.id.myeventslistrow_index3name, R.id.myeventslistrow_index1val, R.id.myeventslistrow_index2val, R.id.myeventslistrow_index3val});
        
        // The from keys and to ids pair by index. For example, TAG_Name fills
        // myeventslistrow_title and TAG_Title fills myeventslistrow_text, so both arrays must keep
        // the same length and order.
        List.setAdapter(adapter);
        
	}
	  
	// SimpleAdapter subclass used because of: 
	// 1. The need to add image to each list row, relative to the risk level of the title text.
	// 2. The need to add many TextViews
	class StillSimpleAdapter extends SimpleAdapter {
		 
		Context ctx;
		ImageView line;
		ImageView riskImg;
		TextView numItems;
		TextView index1Val;
		TextView index2Val;
		TextView index3Val;
		RelativeLayout rl;
		
		public StillSimpleAdapter(Context context, 
			        List<? extends Map<String, ?>> data, int resource, String[] from,
			        int[] to) {
			super(context, data , resource, from , to);
			// The context is kept alongside the base adapter's state.
			ctx = context;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 
			View view = super.getView(position, convertView, parent);
			line = (ImageView) view.findViewById(R.id.myeventslistrow_line);
			riskImg = (ImageView) view.findViewById(R.id.myeventslistrow_riskimg);
			numItems = (TextView) view.findViewById(R.id.myeventslistrow_numitems);
			index1Val = (TextView) view.findViewById(R.id.myeventslistrow_index1val);
			index2Val = (TextView) view.findViewById(R.id.myeventslistrow_index2val);
			index3Val = (TextView) view.findViewById(R.id.myeventslistrow_index3val);
			// Rows are read from the eventsList field, not from the adapter's own data.
			// StartAdapterWithFilter replaces both together, so position N here is the same row
			// the adapter bound. Reassigning eventsList without building a new adapter would break
			// that pairing.
			String Event = eventsList.get(position).get(TAG_EventID);
			String Name = eventsList.get(position).get(TAG_Name);
			String Title = eventsList.get(position).get(TAG_Title);
			String Text = eventsList.get(position).get(TAG_Text);
			String Writer = eventsList.get(position).get(TAG_Writer);
			String Link = eventsList.get(position).get(TAG_Link);
			String Duration = eventsList.get(position).get(TAG_Duration);
			String Date = eventsList.get(position).get(TAG_Date);
			String RiskLevel = eventsList.get(position).get(TAG_RiskLevel);
			String NumItems = eventsList.get(position).get(TAG_NumItems);
			String RiskDate = eventsList.get(position).get(TAG_RiskDate);
			String LastAddvertisedAt = eventsList.get(position).get(TAG_LastAddvertisedAt);
			String Index1Name = eventsList.get(position).get(TAG_Index1Name);				
			String Index2Name = eventsList.get(position).get(TAG_Index2Name);
			String Index3Name = eventsList.get(position).get(TAG_Index3Name);
			String Index1Val = eventsList.get(position).get(TAG_Index1Val);
			String Index2Val = eventsList.get(position).get(TAG_Index2Val);	
			String Index3Val = eventsList.get(position).get(TAG_Index3Val);
			
			
			// A risk level that is not numeric throws NumberFormatException. A level other than 1,
			// 2 or 3 keeps the layout's default colours and icon.
			switch (Integer.parseInt(RiskLevel)) {
				case 1:
					line.setBackgroundColor(Color.parseColor("#e3d701"));
					riskImg.setImageResource(R.drawable.allevent_icon_risk_yellow);
					numItems.setTextColor(Color.parseColor("#e3d701"));
					index1Val.setTextColor(Color.parseColor("#e3d701"));
					index2Val.setTextColor(Color.parseColor("#e3d701"));
					index3Val.setTextColor(Color.parseColor("#e3d701"));
					break;
				case 2:
					line.setBackgroundColor(Color.parseColor("#e67e22"));
					riskImg.setImageResource(R.drawable.allevent_icon_risk_orang);
					numItems.setTextColor(Color.parseColor("#e67e22"));
					index1Val.setTextColor(Color.parseColor("#e67e22"));
					index2Val.setTextColor(Color.parseColor("#e67e22"));
					index3Val.setTextColor(Color.parseColor("#e67e22"));
					break;
				case 3:
					line.setBackgroundColor(Color.parseColor("#e74c3c"));
					riskImg.setImageResource(R.drawable.allevent_icon_risk_red);
					numItems.setTextColor(Color.parseColor("#e74c3c"));
					index1Val.setTextColor(Color.parseColor("#e74c3c"));
					index2Val.setTextColor(Color.parseColor("#e74c3c"));
					index3Val.setTextColor(Color.parseColor("#e74c3c"));
					break;
			}				
					
			// Open the event details when the row is clicked
			view.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick (View view) {
					
					// Show the event details on top of the current content
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					MyEventsDrill drill = new MyEventsDrill();
					// These values are final locals captured per row, so each row's click opens
					// the detail fragment with that row's own event.
					drill.LastEventID = Event;
					drill.LastName = Name;
					drill.LastTitle = Title;
					drill.LastText = Text;
					drill.LastWriter = Writer;
					drill.LastLink = Link;
					drill.LastDuration= Duration;
					drill.LastDate = Date;
					drill.LastRiskLevel = RiskLevel;
					drill.LastNumItems = NumItems;
					drill.LastRiskDate = RiskDate;
					drill.LastLastAddvertisedAt = LastAddvertisedAt;
					drill.LastIndex1Name = Index1Name; 
					drill.LastIndex2Name = Index2Name;
					drill.LastIndex3Name = Index3Name;
					drill.LastIndex1Val = Index1Val;
					drill.LastIndex2Val = Index2Val;	
					drill.LastIndex3Val = Index3Val;
                    // Adding to android.R.id.content lays the details over the whole activity
                    // content. The back stack entry lets Back remove them again.
                    fragmentTransaction.add(android.R.id.content, drill);
                    fragmentTransaction.show(drill);
					fragmentTransaction.addToBackStack(null);
					
					fragmentTransaction.commit();
					
				}
			});
				
			return view;		 
		}
	  
	  // This overrides the getItemViewType and getViewTypeCount method and tells the adapter to leave every row out of recycling,
	  // so the framework does not hand a recycled convertView of another row to getView
	  @Override
      public int getItemViewType(int index) {
		  // The recycler ignores every row, so getView never gets a recycled convertView.
		  // Colours set for one risk level can then never show up on another row.
		  return IGNORE_ITEM_VIEW_TYPE;
	  }
	  
      @Override
      public int getViewTypeCount() {
              // One type, which no row uses, as getItemViewType has the recycler ignore each row.
              return 1;
      }
	}
		   
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
	    Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
	    Log.d("fragtest","OK");
	    // setLayerType exists only from Honeycomb on. The view draws through a hardware layer for
	    // the length of the animation and goes back to no layer when it ends.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        // If the superclass supplies no animation, the one named by nextAnim is loaded. When
	        // nextAnim is 0 nothing animates.
	        if (animation == null && nextAnim != 0) {
	            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
	        }

	        if (animation != null) {
	            // This requires getView() to be non-null, that is, onCreateView must have returned
	            // a view.
	            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
	            animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
	                public void onAnimationStart(Animation animation) {
					}

	                @Override
	                public void onAnimationRepeat(Animation animation) {}

	                @Override
	                public void onAnimationEnd(Animation animation) {
	                	getView().setLayerType(View.LAYER_TYPE_NONE, null);
	                }
	            });
	        }
	    }

	    return animation;
	}	      

	@Override
	public void onResume() {
	    // This relies on newView, List, user and pass, which onCreateView sets. The server task
	    // gets this fragment through myEvents so it can report back to it.
	    super.onResume();
	    // Reload the events from the server
	    new GetDataFromServer_Events(false, false, myEvents, getActivity(), newView.getContext() , List, url, user, pass, whatTable).execute();
	}

	@Override
    public void onRefreshStarted(View view) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // A refresh first shows the progress bar again, in place of any "no events" text
                // from an earlier filter.
                List.setEmptyView(newView.findViewById(R.id.progressBarLayout));
                TextView tv = (TextView)newView.findViewById(R.id.emptyText);
                tv.setText("לא נמצאו אירועים");

            }

            @Override
            protected Void doInBackground(Void... params) {

                // Start the server request from the UI thread
                getActivity().runOnUiThread(new Runnable() {
                	@Override
                	public void run() {
                		new GetDataFromServer_Events(false, false, myEvents, getActivity(), newView.getContext() , List, url, user, pass, whatTable).execute();
	                }
                });

                return null;

            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // Button states are reset so that no filter appears active after a reload.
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
