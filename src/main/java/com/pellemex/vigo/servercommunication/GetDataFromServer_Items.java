/*
 * Fetches item rows from a server in the background as an Android AsyncTask, loads them into the
 * shared DataPull.contents list, then updates one of two list screens on the UI thread.
 * onPreExecute builds a progress dialog, and doInBackground calls getdatafromserver. That method
 * gets a JSONArray from JSONArrayParser and turns each object into a Content. onPostExecute hides
 * the progress layout and, on success, starts the adapter of whichever drill fragment is visible.
 * The risk and advertising fields of each Content come from constructor arguments, not from the
 * JSON.
 */
package com.pellemex.vigo.servercommunication;

import drillevents.Content;
import drillevents.DataPull;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.vigo.R;
import com.pellemex.vigo.pages.AllEventsDrill;
import com.pellemex.vigo.pages.MyEventsDrill;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Integer result is the status code that doInBackground hands to onPostExecute: 1 means rows
 * were loaded, 2 means no rows, and 3 means failure.
 */
public class GetDataFromServer_Items extends AsyncTask<Void, Integer, Integer>	{

	// setup variables for incoming JSON object names
    private static final String S_TAG_EventID = "UserlinkCasesID";
    private static final String S_TAG_PostID = "ItemID";
    private static final String S_TAG_Name = "CaseName";
    private static final String S_TAG_Type = "UserLinkTypeID";
    private static final String S_TAG_MediaType = "MediaTypeName";
    private static final String S_TAG_Text = "text";
    private static final String S_TAG_Duration = "Duration";
    private static final String S_TAG_Date = "CaseStartDate";
    /**
     * The like, comment and share counts become the three index values of each Content, paired
     * with the fixed names set in getdatafromserver.
     */
    private static final String S_TAG_Index1Val = "LikeCount";
    private static final String S_TAG_Index2Val = "CommentCount";
    private static final String S_TAG_Index3Val = "ShareCount";
    private static final String S_TAG_Writer = "writer";
    private static final String S_TAG_Link = "link";
    private static final String S_TAG_Index1Name = "index1name";
    private static final String S_TAG_Index2Name = "index2name";
    private static final String S_TAG_Index3Name = "index3name";
    
    /**
     * Built in onPreExecute; it is shown and dismissed only when isProgressDialogActive is true.
     */
    ProgressDialog pd;
    Context ctx;
    String username;
    String password;
    String table;
    String url;
    /**
     * Each constructor sets only one of these two fragments. onPostExecute picks the one that is
     * non-null and currently visible.
     */
    MyEventsDrill myEventsDrill;
    AllEventsDrill allEventsDrill;
    ListView List;
    FragmentActivity fragmentActivity;

    boolean isProgressDialogActive = false;
    /**
     * Sent to the server as the message argument of JSONArrayParser.getJSONFromUrl.
     */
    String LastEventID;
    
    /**
     * These four values are copied unchanged into every Content built from the response.
     */
    String LastRiskLevel;
    String LastNumItems;
    String LastRiskDate;
    String LastLastAddvertisedAt;

 
 
    
    /**
     * Use this constructor for the all-events screen; myEventsDrill stays null.
     */
    public GetDataFromServer_Items(boolean isProgressDialogActive, AllEventsDrill allEventsDrill, FragmentActivity fragmentActivity,
			Context ctx, ListView List,String url,String username, String password, String table,String LastEventID,
			String LastRiskLevel, String LastNumItems, String LastRiskDate, String LastLastAddvertisedAt){
    	 this.isProgressDialogActive = isProgressDialogActive;
    	 this.allEventsDrill = allEventsDrill;
    	 this.fragmentActivity = fragmentActivity;
    	 this.ctx = ctx;
    	 this.List = List;
    	 this.url = url;
    	 this.username = username;
    	 this.password = password;
    	 this.table = table;
    	 this.LastEventID = LastEventID;
    	 this.LastRiskLevel = LastRiskLevel;
    	 this.LastNumItems = LastNumItems;
    	 this.LastRiskDate = LastRiskDate;
    	 this.LastLastAddvertisedAt = LastLastAddvertisedAt;
	}
    
    /**
     * Use this constructor for the my-events screen; allEventsDrill stays null.
     */
    public GetDataFromServer_Items(boolean isProgressDialogActive, MyEventsDrill myEventsDrill, FragmentActivity fragmentActivity,
			Context ctx, ListView List,String url,String username, String password, String table,String LastEventID,
			String LastRiskLevel, String LastNumItems, String LastRiskDate, String LastLastAddvertisedAt){
    	 this.isProgressDialogActive = isProgressDialogActive;
    	 this.myEventsDrill = myEventsDrill;
    	 this.fragmentActivity = fragmentActivity;
    	 this.ctx = ctx;
    	 this.List = List;
    	 this.url = url;
    	 this.username = username;
    	 this.password = password;
    	 this.table = table;
    	 this.LastEventID = LastEventID;
    	 this.LastRiskLevel = LastRiskLevel;
    	 this.LastNumItems = LastNumItems;
    	 this.LastRiskDate = LastRiskDate;
    	 this.LastLastAddvertisedAt = LastLastAddvertisedAt;

	}


	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created on every run, so pd is non-null for the guarded dismiss in
        // onPostExecute.
        pd = new ProgressDialog(ctx);
        pd.setTitle("טוען...");
        pd.setMessage("טוען נתונים מהשרת. אנא המתן...");
        // Not cancelable, so the user cannot close it before onPostExecute dismisses it.
        pd.setCancelable(false);
        pd.setIcon(R.drawable.logo_48x48);
        if(isProgressDialogActive)
        	pd.show();
    }

    @Override
    protected Integer doInBackground(Void... params)   {
        int resultData;
        int success;     
        // Besides the status codes, any exception thrown while fetching or parsing, such as a date
        // that fails to parse, ends up as status 3.
        try {
       	
        	// fetch and parse the items
        	resultData = getdatafromserver(ctx, url, username, password, table);
    		Log.d("resultData", resultData + "");
            // Maps the fetch status to the result seen by onPostExecute: 0 (no rows) becomes 2, -1
            // (bad JSON) and 3 (no answer) become 3, and any other value becomes 1.
            success = resultData == 0 ? 2 : resultData == -1 || resultData == 3 ? 3 : 1 ;
                     
        } catch (Exception e) {
            Log.e("Get Events", "Could not get data", e);
            success = 3; // could not get data from server
        }
        return success;
    }

    @Override
    protected void onPostExecute(Integer result) {
    	// loading ended (success/failure)
    	super.onPostExecute(result);

    	if(isProgressDialogActive)
        	pd.dismiss();
    	
    	// hide the progress bar and show the error text if needed
        ListView List;
        TextView tv = null;
        RelativeLayout rl = null;
    	try{
    		// The my-events screen is checked first. If neither fragment is visible, rl and tv
    		// stay null, and the next call throws into the empty catch, which skips the rest of
    		// this block.
    		if(myEventsDrill!=null && myEventsDrill.isVisible()){
    			List = (ListView)fragmentActivity.findViewById(R.id.myevents_list);	
    			tv  = (TextView)fragmentActivity.findViewById(R.id.emptyText_MyDrill);
    			// With the error text as its empty view, the ListView shows that text by itself
    			// whenever its adapter has no rows.
    			List.setEmptyView(fragmentActivity.findViewById(R.id.emptyText_MyDrill));

    			rl = (RelativeLayout)fragmentActivity.findViewById(R.id.progressBarLayout_MyDrill);
    		}
    		else if (allEventsDrill!=null && allEventsDrill.isVisible()){
    			List = (ListView)fragmentActivity.findViewById(R.id.allevents_list);	
    			tv  = (TextView)fragmentActivity.findViewById(R.id.emptyText_AllDrill);
    			List.setEmptyView(fragmentActivity.findViewById(R.id.emptyText_AllDrill));
    			rl = (RelativeLayout)fragmentActivity.findViewById(R.id.progressBarLayout_AllDrill);
    		}
    		
    		rl.setVisibility(View.GONE);

    		// The text is set in every case, but here the view is made visible only on failure or
    		// no data. On success its visibility is left to the ListView's empty-view handling.
    		if(result != 1) // no success
    			tv.setVisibility(View.VISIBLE);
    		tv.setText("בעיה בחיבור לשרת");

    	}catch(Exception e){}
    	

    	try{
    		// Create Adapter
    		Log.d("resultData", "RESULT ON POST " + result);
    		if(result == 1) //ending function regularly
    		{
    			Log.d("result", "Result");
    			// The adapter is started only for status 1. For statuses 2 and 3, only the text
    			// shown above tells the user what happened.
    			if(myEventsDrill!=null && myEventsDrill.isVisible())
    				myEventsDrill.StartAdapterWithFilter(0,1);
    			else if (allEventsDrill!=null && allEventsDrill.isVisible()){
    				allEventsDrill.StartAdapterWithFilter(0,1);
    			}

    		}
    		else if(result == 2){//no data
    			
    		}
    		else{ // did not connect to server	
    		}


    	}catch(Exception e){}
    }


    /**
     * Returns 1 when at least one row was parsed, 0 when the array parsed but was empty, -1 on a
     * JSONException from any row, and 3 when the parser returned null. For example, an array of
     * two complete objects adds two Content entries and returns 1, which doInBackground keeps as
     * 1.
     */
    public int getdatafromserver(Context ctx, String url, String username,String password, String table){

     	String date, postid, eventid, type, name, text, duration, risklevel, numitems, riskdate, lastaddvertisedat,
     	index1name, index2name,index3name,index1val, writer, link, newdate, index2val, index3val;
     	int resultStatus = 1;
     	
     	JSONArrayParser jArrayParser = new JSONArrayParser();
     	JSONArray jsonArray = jArrayParser.getJSONFromUrl(ctx, url, username,password,this.LastEventID,table);
     	
     	// clear old data
     	DataPull.contents.clear();

     	if(jsonArray != null){
	     	// looping through All Events
	     	try {
	     		
	     		for (int i = 0; i < jsonArray.length(); i++) {	    		
	     			// getString throws JSONException when a key is missing. The method then
	     			// returns -1, and the rows added before that object stay in the list.
	     			JSONObject c = jsonArray.getJSONObject(i);    		
	     	 
	     			// Storing each json item in variable
	     			eventid = c.getString(S_TAG_EventID);
	     			postid = c.getString(S_TAG_PostID);
	     			name = c.getString(S_TAG_Name);
	     			type = c.getString(S_TAG_Type);
	     			
	     			c.getString(S_TAG_MediaType);
	     			
	     			text = c.getString(S_TAG_Text);
	     			duration =  c.getString(S_TAG_Duration);
	     			date = c.getString(S_TAG_Date);
	     			risklevel = this.LastRiskLevel;
	     			numitems = this.LastNumItems;
	     			riskdate = this.LastRiskDate;
	     			lastaddvertisedat = this.LastLastAddvertisedAt;
	     			// The index names are fixed strings here rather than values read from the
	     			// JSON.
	     			index1name = "Likes";
	     			index2name = "Comments";
	     			index3name = "Shares";
	     			index1val = c.getString(S_TAG_Index1Val);
	     			index2val = c.getString(S_TAG_Index2Val);
	     			index3val = c.getString(S_TAG_Index3Val);
	     			writer = c.getString(S_TAG_Writer);
	     			link = c.getString(S_TAG_Link);
	     			// The start date is reformatted from the server's ISO-like timestamp to
	     			// day.month.year for display.
	     			newdate = SetDateFormat(date);
	     			duration = duration + "";	     			
	     			
	     			
	     			DataPull.contents.add(new Content(eventid,postid,type,name,text,duration, newdate, risklevel, numitems, riskdate,
	     					lastaddvertisedat, index1name,index2name,index3name,index1val,index2val,index3val,writer,link));
	     		}
			} catch (JSONException e1) {

				Log.d("jsonresult", "Exception");
				return -1;
			}

			// An empty array leads to status 0, which doInBackground maps to 2 (no data).
			if(DataPull.contents.isEmpty())
				resultStatus = 0;
     	}
     	else{// server connection failed
     		resultStatus = 3;
     	}
     	return resultStatus;
     }
     
     /**
      * Parses the pattern yyyy-MM-dd'T'HH:mm:ss and returns only the day, month and four-digit
      * year, separated by dots, dropping the time. Both formatters use the default locale and time
      * zone.
      */
     public String SetDateFormat(String date)
 	 {
 		 Date newDate = null;
 		 DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  

 		 try {
 		     newDate = formatter.parse(date);   
 		 } catch (ParseException e) {
 		     e.printStackTrace();
 		 } 
 		 SimpleDateFormat newformatter = new SimpleDateFormat("dd.MM.yyyy");
 		 String dateString = newformatter.format(new Date(newDate.getTime()));
 		 return dateString;
 	}
     
     
     /**
      * Uses the same input pattern as SetDateFormat, but outputs the hour and minute followed by
      * the day, month and two-digit year.
      */
     public String SetDateFormat4Items(String date)
  	 {
  		 Date newDate = null;
  		 DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");  

  		 try {
  		     newDate = formatter.parse(date);   
  		 } catch (ParseException e) {
  		     e.printStackTrace();
  		 } 
  		 SimpleDateFormat newformatter = new SimpleDateFormat("HH:mm' 'dd.MM.yy");
  		 String dateString = newformatter.format(new Date(newDate.getTime()));
  		 return dateString;
  	}

     
   }
