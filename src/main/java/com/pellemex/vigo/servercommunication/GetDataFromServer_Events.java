/*
 * Downloads the event list from the server on a background thread and refreshes the events screen
 * with it. getdatafromserver fetches a JSON array through JSONArrayParser, rebuilds the shared
 * DataPull.contents list with one Content per element and reports a status code, which
 * doInBackground maps to 1, 2 or 3. On the UI thread, onPostExecute closes the optional progress
 * dialog, hides the progress bar and wires the empty-list text. On success it has the visible
 * MyEvents or AllEvents fragment rebuild its adapter from the shared list. The date helpers
 * reformat the server's timestamps for display.
 */
package com.pellemex.vigo.servercommunication;

import mainevents.Content;
import mainevents.DataPull;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.vigo.R;
import com.pellemex.vigo.pages.AllEvents;
import com.pellemex.vigo.pages.MyEvents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataFromServer_Events extends AsyncTask<Void, Integer, Integer> {

	ProgressDialog pd;
	/**
	 * The dialog is always created but only shown and dismissed when this is true.
	 */
	boolean isProgressDialogActive = false;
	/**
	 * When true, the MyEvents refresh path is taken whatever fragment was passed.
	 */
	boolean isStartup = false;
	Fragment fragment;
	FragmentActivity fragmentActivity;
	Context ctx;
	ListView List;
	String url;
	String username;
	String password;
	String table;

	public GetDataFromServer_Events(boolean isProgressDialogActive,boolean isStartup,Fragment fragment, FragmentActivity fragmentActivity,Context ctx, ListView List,
			String url, String username, String password, String table) {
		this.isProgressDialogActive = isProgressDialogActive;
		this.isStartup = isStartup;
		this.fragment = fragment;
		this.fragmentActivity = fragmentActivity;
		this.ctx = ctx;
		this.List = List;
		this.url = url;
		this.username = username;
		this.password = password;
		this.table = table;

	}

	protected void onPreExecute() {
		super.onPreExecute();
		// Create a progressdialog
		pd = new ProgressDialog(ctx);
		pd.setTitle("טוען...");
		pd.setMessage("טוען נתונים מהשרת. אנא המתן...");
		pd.setCancelable(false);
		pd.setIcon(R.drawable.logo_48x48);
		if (isProgressDialogActive) {
			pd.show();
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			Log.d("Progress", "inProgress");
			int didWeGetTheData = getdatafromserver(ctx, url, username,
					password, table);

			// An empty list becomes result 2, and a JSON parse failure (-1) or no answer (3)
			// becomes result 3.
			if (didWeGetTheData == 0) {
				return 2;
			} else if (didWeGetTheData == -1 || didWeGetTheData == 3) {
				return 3;
			}

			return 1;
		} catch (Exception e) {
			// Exceptions from parsing also land here; an unparsable date, for instance, surfaces
			// as a NullPointerException from the date helpers and gives result 3.
			Log.e("Get Events", "Could not get data", e);
			return 3;
		}
	}

	@SuppressLint("NewApi")
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		try {
			// dismiss the dialog after the data was loaded
			if (isProgressDialogActive) {
				pd.dismiss();
			}
			try {
				// The error text is set on the empty view before the result is known; ListView
				// shows it only while the list has no items. If any of these views is absent from
				// the activity, the lookup yields null and the method returns without refreshing
				// any fragment.
				TextView tv = (TextView) fragmentActivity.findViewById(R.id.emptyText);
				List.setEmptyView(fragmentActivity.findViewById(R.id.emptyText));
				RelativeLayout rela = (RelativeLayout) fragmentActivity.findViewById(R.id.progressBarLayout);
				rela.setVisibility(View.GONE);
				tv.setText("בעיה בחיבור לשרת");
			} catch (Exception ex) {
				return;
			}
			if (result == 1) {

				Log.d("Progress", "AfterProgress");
				// Display the contents on the screen
				try {
					if (!fragmentActivity.isFinishing())
					{
						Log.d("Progress", "Finishing");
						// The fragment is looked up by the tag "MyEvents"; if none is attached,
						// the null dereference is swallowed by the catch below and nothing
						// refreshes.
						if (MyEvents.class.isInstance(fragment) || isStartup) {
						Log.d("Progress", "Finishing-MyEvents");
						MyEvents myFragmentMyEvents = (MyEvents) fragmentActivity.getSupportFragmentManager().findFragmentByTag("MyEvents");
						if (myFragmentMyEvents.isVisible()) {
							Log.d("Progress", "BeforeData");
							myFragmentMyEvents.StartAdapterWithFilter(0, 0);
							Log.d("Progress", "AfterData");
							}
						} else if (AllEvents.class.isInstance(fragment)&& fragment.isVisible()) {
							AllEvents myFragmentAllEvents = (AllEvents) fragmentActivity.getSupportFragmentManager().findFragmentByTag("AllEvents");
								if (myFragmentAllEvents.isVisible()) {
									myFragmentAllEvents.StartAdapterWithFilter(0,0);
								}
						} 
					}
				} 
				catch(Exception e){
					
				}
			}
			else if (result == 2) {

			}
		}
		catch(Exception ex)
		{
			
		}
	}

	public int getdatafromserver(Context ctx, String url, String username,String password, String table) {

		int res = 0;
		JSONArrayParser jArrayParser = new JSONArrayParser();
		JSONArray jsonArray = jArrayParser.getJSONFromUrl(ctx, url, username,
				password, "null", table);
		Log.d("dataFromServer", String.valueOf(jsonArray));
		
		// The shared list is emptied before the null check, so a failed fetch leaves it empty
		// rather than stale.
		DataPull.contents.clear();

		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject c = jsonArray.getJSONObject(i);

					// getString throws JSONException when a key is absent, which ends the loop
					// with -1 while keeping the items already added.
					String EventID = c.getString(S_TAG_EventID);
					String Name = c.getString(S_TAG_Name);
					String Title = c.getString(S_TAG_Title);
					String Text = c.getString(S_TAG_Text);
					String Writer = c.getString(S_TAG_Writer);
					String Link = c.getString(S_TAG_Link);
					String Duration = c.getString(S_TAG_Duration);
					String Date = c.getString(S_TAG_Date);
					String RiskLevel = c.getString(S_TAG_RiskLevel);
					String NumItems = c.getString(S_TAG_NumItems);
					String RiskDate = c.getString(S_TAG_RiskDate);
					String LastAddvertisedAt = c.getString(S_TAG_LastAddvertisedAt);
					// The index labels are fixed literals, not read from the response.
					String Index1Name = "Likes";
					String Index2Name = "Comments";
					String Index3Name = "Shares";
					String Index1Val = c.getString(S_TAG_Index1Val);
					String Index2Val = c.getString(S_TAG_Index2Val);
					String Index3Val = c.getString(S_TAG_Index3Val);
					String IsPublic = c.getString(S_TAG_IsPublic);

					// The start date keeps only the day (dd.MM.yyyy); the risk date keeps the time
					// and a two-digit year, behind a fixed Hebrew prefix.
					String NewDate = SetDateFormat(Date);
					String NewRiskDate = SetDateFormat4Items(RiskDate);
					NewRiskDate = "זוהה כסיכון ב- " + NewRiskDate;
					Duration = Duration + "";

					// The prefix is added only to a non-empty value, so an empty field stays empty
					// in the Content.
					if (!LastAddvertisedAt.isEmpty()) {
						LastAddvertisedAt = "פורסם לאחרונה ב- "
								+ LastAddvertisedAt;
					}
					DataPull.contents.add(new Content(EventID, Name, Title,
							Text, Writer, Link, Duration, NewDate, RiskLevel,
							NumItems, NewRiskDate, LastAddvertisedAt,
							Index1Name, Index2Name, Index3Name, Index1Val,
							Index2Val, Index3Val, IsPublic));

				}
			} catch (JSONException e) {
				Log.d("jsonresult", "Exception");
				Log.d("Progress", e.getMessage());
				return -1;
			}
			// An array that parsed but held no elements gives 0, which doInBackground reports as
			// result 2.
			if (DataPull.contents.isEmpty()) {
				res = 0;
			} else {
				res = 1;
			}
		} else {
			Log.d("Progress", "JSON IS NULL");
			res = 3;
			}
		return res;
	}

	/**
	 * Parses yyyy-MM-dd'T'HH:mm:ss in the default time zone and reformats as dd.MM.yyyy in the
	 * same zone, so the calendar day is kept. On a parse failure newDate stays null and getTime
	 * throws.
	 */
	public String SetDateFormat(String date) {
		Date newDate = null;

		// Input String Date format
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");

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
	 * Same parsing as SetDateFormat, but the output keeps hour and minute and a two-digit year, in
	 * the form HH:mm dd.MM.yy.
	 */
	public String SetDateFormat4Items(String date) {
		Date newDate = null;

		// Input String Date format
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss");

		try {
			newDate = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat newformatter = new SimpleDateFormat("HH:mm' 'dd.MM.yy");

		String dateString = newformatter.format(new Date(newDate.getTime()));

		return dateString;

	}

	/**
	 * Field names expected in each JSON object of the server response.
	 */
	private static final String S_TAG_EventID = "UserlinkCasesID";
	private static final String S_TAG_Name = "CaseName";
	private static final String S_TAG_Title = "CaseTitle";
	private static final String S_TAG_Text = "ItemText";
	private static final String S_TAG_Writer = "ItemWriter";
	private static final String S_TAG_Link = "ItemLink";
	private static final String S_TAG_Duration = "Duration";
	private static final String S_TAG_Date = "CaseStartDate";
	private static final String S_TAG_RiskLevel = "CaseValue";
	private static final String S_TAG_NumItems = "countItems";
	private static final String S_TAG_RiskDate = "RiskDate";
	private static final String S_TAG_LastAddvertisedAt = "LastSourceInfo";
	private static final String S_TAG_Index1Name = "index1name";
	private static final String S_TAG_Index2Name = "index2name";
	private static final String S_TAG_Index3Name = "index3name";
	private static final String S_TAG_Index1Val = "LikeCount";
	private static final String S_TAG_Index2Val = "CommentCount";
	private static final String S_TAG_Index3Val = "ShareCount";
	private static final String S_TAG_IsPublic = "IsPublic";
	private static final String S_TAG_IsPrim = "CasePrimItem";

}
