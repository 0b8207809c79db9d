/*
 * Shows the public events held in DataPull.contents as a list, lets the user narrow it to one risk
 * level with three toggle buttons, and opens a detail fragment when a row is tapped. onCreateView
 * wires the buttons, reads the stored login details and builds the first list. onResume and
 * pull-to-refresh each start a GetDataFromServer_Events task, handing it this fragment, the list
 * view and the credentials. StartAdapterWithFilter rebuilds eventsList and sets a new
 * StillSimpleAdapter whose getView reads that same eventsList by position, so the list and the
 * adapter are always replaced together.
 */
package com.pellemex.vigo.pages;

import mainevents.Content;
import mainevents.DataPull;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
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

public class AllEvents extends Fragment implements OnRefreshListener {

	/**
	 * Map keys for each row; getView reads the same keys back, and the first six listed in the
	 * adapter's from array fill the row's text views.
	 */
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

	/**
	 * Read once from SharedData when the class is loaded, then passed unchanged to every fetch
	 * task.
	 */
	private static String url = SharedData.GetEventsUrl;

	/**
	 * Rebuilt on each StartAdapterWithFilter call; StillSimpleAdapter indexes into this field
	 * rather than its own data, which works because a new adapter is set every time the list is
	 * replaced.
	 */
	ArrayList<HashMap<String, String>> eventsList;
	ListView List;
	ListAdapter adapter;
	/**
	 * Each falls back to the literal text "null" when the login preferences hold no value.
	 */
	String user, pass, id;
	HashMap<String, String> map;
	View newView;
	AllEvents allEvents;
	private PullToRefreshLayout mPullToRefreshLayout;
	ImageButton ib_yellow, ib_orange, ib_red;
	/**
	 * Passed unchanged to GetDataFromServer_Events on every fetch.
	 */
	private String whatTable = "Get_Events";
	/**
	 * Toggle state for the risk buttons; each listener sets at most one flag true, and the refresh
	 * task clears all three.
	 */
	boolean isYellowPressed = false, isOrangePressed = false,
			isRedPressed = false;
	LinearLayout ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a parent container there is nothing to attach to, so no view is built and none
		// of the setup below runs.
		if (container == null) {
			return null;
		}
		LinearLayout v = (LinearLayout) inflater.inflate(
				R.layout.all_events, container, false);
		// Kept so the filter, refresh and resume code can look up the empty text, progress bar and
		// context after onCreateView returns.
		newView = v;
		allEvents = AllEvents.this;
		SharedData.CloseKeyPad(getActivity());
		List = (ListView) v.findViewById(R.id.allevents_list);
		ib_yellow = (ImageButton) v
				.findViewById(R.id.allevents_riskimgyellow);
		ib_orange = (ImageButton) v
				.findViewById(R.id.allevents_riskimgorange);
		ib_red = (ImageButton) v.findViewById(R.id.allevents_riskimgred);
		// Yellow shows only risk level 1; pressing it again while pressed clears every highlight
		// and shows all levels. The orange and red listeners below follow the same pattern with
		// levels 2 and 3.
		ib_yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isYellowPressed) {
					isYellowPressed = true;
					isOrangePressed = false;
					isRedPressed = false;
					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_yellow.setBackgroundColor(R.drawable.square_border);
					// Replacing the background with the transition resource is what makes the
					// getBackground cast below succeed; the transition then fades in over 180 ms.
					ib_yellow
							.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable transition = (TransitionDrawable) ib_yellow
							.getBackground();
					transition.startTransition(180);
					// Passing 1 as the second argument marks a button press, so an empty result
					// shows the message instead of the progress bar.
					StartAdapterWithFilter(1, 1);

				} else {
					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = false;
					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					StartAdapterWithFilter(0, 1);
				}

			}
		});

		ib_orange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOrangePressed) {
					isYellowPressed = false;
					isOrangePressed = true;
					isRedPressed = false;
					ib_orange.setBackgroundColor(R.drawable.square_border);
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_orange
							.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable transition = (TransitionDrawable) ib_orange
							.getBackground();
					transition.startTransition(180);
					StartAdapterWithFilter(2, 1);

				} else {
					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = false;
					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					StartAdapterWithFilter(0, 1);
				}

			}
		});

		ib_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!isRedPressed) {
					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = true;
					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(R.drawable.square_border);
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundResource(R.drawable.square_transition);
					TransitionDrawable transition = (TransitionDrawable) ib_red
							.getBackground();
					transition.startTransition(180);
					StartAdapterWithFilter(3, 1);

				} else {
					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = false;
					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					StartAdapterWithFilter(0, 1);
				}
			}
		});

		// Credentials are read once per view creation and reused for logging and for every later
		// fetch.
		SharedPreferences SharedGetLoginDetails = v.getContext()
				.getSharedPreferences("login", Context.MODE_PRIVATE);
		user = SharedGetLoginDetails.getString("_username", "null");
		pass = SharedGetLoginDetails.getString("_password", "null");
		id = SharedGetLoginDetails.getString("_id", "null");
		SharedData.log2Server(getActivity().getBaseContext(), id, user, pass,
				"AllEvents", "null");

		// While DataPull.contents is still empty, the empty view is the progress bar, so a spinner
		// shows in place of the list.
		List.setEmptyView(v.findViewById(R.id.progressBarLayout));
		// The first build passes 0 for the filter, meaning every public event, and 0 for the
		// button flag, so the progress bar stays as the empty view.
		StartAdapterWithFilter(0, 0);

		// Setup Drag to refresh
		mPullToRefreshLayout = (PullToRefreshLayout) v
				.findViewById(R.id.ptr_layout);
		// Every child of the layout can start the pull gesture, and a pull calls onRefreshStarted
		// on this fragment.
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable()
				.listener(this).setup(mPullToRefreshLayout);

		return v;
	}

	public void switchTabInActivity(int indexTabToSwitchTo) {
		// The cast requires the host activity to be a TabsFragmentActivity; any other host throws
		// ClassCastException.
		TabsFragmentActivity parentActivity = (TabsFragmentActivity) getActivity();
		parentActivity.switchTab(indexTabToSwitchTo);
	}

	/**
	 * filter_value 0 keeps every public event and 1 to 3 keep only that risk level; isFilterButton
	 * 1 switches the empty view to the message. For example, with contents at levels 1, 3, 3 and
	 * filter 3, two rows are listed.
	 */
	public void StartAdapterWithFilter(int filter_value, int isFilterButton) {
		eventsList = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < DataPull.contents.size(); i++) {
			Content c = DataPull.contents.get(i);

			// Only events whose public flag is "1" are listed. Because of the short-circuit, the
			// risk level is parsed only when a filter is set, and a non-numeric level then throws
			// NumberFormatException.
			if (c.getIsPublic().equals("1")
					&& (filter_value == 0 || (filter_value == Integer.parseInt(c
							.getRiskLevel())))) {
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

		TextView tv = (TextView) newView.findViewById(R.id.emptyText);
		// For a button filter that matches nothing, the progress bar is hidden and the text
		// becomes the empty view, otherwise the spinner would show forever.
		if (isFilterButton == 1 && eventsList.isEmpty()) {
			List.setEmptyView(newView.findViewById(R.id.emptyText));
			((RelativeLayout) newView.findViewById(R.id.progressBarLayout))
					.setVisibility(View.GONE);
			tv.setText("לא נמצאו אירועים");
		}
		if (eventsList.isEmpty()) {
			tv.setText("לא נמצאו אירועים");
		}
		// The six keys map in order onto the six row text views; the risk colour and the click
		// handling are added in getView.
		adapter = new StillSimpleAdapter(getActivity(), eventsList,
				R.layout.all_events_list_row, new String[] { TAG_Name,
						TAG_Title, TAG_Duration, TAG_Date, TAG_RiskDate,
						TAG_LastAddvertisedAt }, new int[] {
						R.id.alleventslistrow_title,
						R.id.alleventslistrow_text,
						R.id.alleventslistrow_duration,
						R.id.alleventslistrow_date,
						R.id.alleventslistrow_riskdate,
						R.id.alleventslistrow_lastaddvertisedate });
		List.setAdapter(adapter);
	}// end StartAdapterWithFilter

	@Override
	public void onRefreshStarted(View view) {
		// The pre-step puts the progress bar back as the empty view before fetching, and the
		// post-step clears the button highlights and ends the pull indicator.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				List.setEmptyView(newView
						.findViewById(R.id.progressBarLayout));
				TextView tv = (TextView) newView
						.findViewById(R.id.emptyText);
				tv.setText("לא נמצאו אירועים");
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The fetch task is created and executed on the UI thread, since an AsyncTask must
				// be started from there; doInBackground only posts that work and returns at once.
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new GetDataFromServer_Events(false, false,
								allEvents, getActivity(),
								newView.getContext(), List, url, user,
								pass, whatTable).execute();
					}

				});
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// All filters are cleared, because the refreshed list is not filtered by risk
				// level.
				isYellowPressed = false;
				isOrangePressed = false;
				isRedPressed = false;
				ib_orange.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				ib_red.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
				ib_yellow.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));

				mPullToRefreshLayout.setRefreshComplete();
			}
		}.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, including the first one after onCreateView, using the
		// credentials read there.
		new GetDataFromServer_Events(false, false, allEvents, getActivity(),
				newView.getContext(), List, url, user, pass, whatTable)
				.execute();
	}

	/**
	 * SimpleAdapter that also colours each row by risk level and opens a detail page on tap.
	 */
	public class StillSimpleAdapter extends SimpleAdapter {
		Context ctx;
		ImageView line, riskImg;

		public StillSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			ctx = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The base class fills the six mapped text views; the remaining fields are read from
			// eventsList for the click handler.
			View view = super.getView(position, convertView, parent);
			line = (ImageView) view.findViewById(R.id.alleventslistrow_line);
			riskImg = (ImageView) view
					.findViewById(R.id.alleventslistrow_riskimg);

			final String Event = eventsList.get(position).get(TAG_EventID);
			final String Name = eventsList.get(position).get(TAG_Name);
			final String Title = eventsList.get(position).get(TAG_Title);
			final String Text = eventsList.get(position).get(TAG_Text);
			final String Writer = eventsList.get(position).get(TAG_Writer);
			final String Link = eventsList.get(position).get(TAG_Link);
			final String Duration = eventsList.get(position).get(TAG_Duration);
			final String Date = eventsList.get(position).get(TAG_Date);
			final String RiskLevel = eventsList.get(position).get(
					TAG_RiskLevel);
			final String NumItems = eventsList.get(position).get(TAG_NumItems);
			final String RiskDate = eventsList.get(position).get(TAG_RiskDate);
			final String LastAddvertisedAt = eventsList.get(position).get(
					TAG_LastAddvertisedAt);

			final String Index1Name = eventsList.get(position).get(
					TAG_Index1Name);
			final String Index2Name = eventsList.get(position).get(
					TAG_Index2Name);
			final String Index3Name = eventsList.get(position).get(
					TAG_Index3Name);
			final String Index1Val = eventsList.get(position).get(TAG_Index1Val);
			final String Index2Val = eventsList.get(position).get(TAG_Index2Val);
			final String Index3Val = eventsList.get(position).get(TAG_Index3Val);

			// Levels 1, 2 and 3 set yellow, orange and red; any other integer leaves the line and
			// icon as the layout defines them, and a non-numeric level throws.
			switch (Integer.parseInt(RiskLevel)) {
			case 1:
				line.setBackgroundColor(Color.parseColor("#e3d701"));
				riskImg
						.setImageResource(R.drawable.allevent_icon_risk_yellow);
				break;
			case 2:
				line.setBackgroundColor(Color.parseColor("#e67e22"));
				riskImg.setImageResource(R.drawable.allevent_icon_risk_orang);
				break;
			case 3:
				line.setBackgroundColor(Color.parseColor("#e74c3c"));
				riskImg.setImageResource(R.drawable.allevent_icon_risk_red);
				break;
			}

			// The row's values are final locals, so each click handler copies the data of its own
			// row into the new detail fragment.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					AllEventsDrill drill = new AllEventsDrill();
					drill.LastEventID = Event;
					drill.LastName = Name;
					drill.LastTitle = Title;
					drill.LastText = Text;
					drill.LastWriter = Writer;
					drill.LastLink = Link;
					drill.LastDuration = Duration;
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
					// The detail fragment is laid over the whole activity content and put on the
					// back stack, so Back removes it and shows this list again.
					fragmentTransaction.add(android.R.id.content, drill);
					fragmentTransaction.show(drill);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();

				}
			});

			return view;
		}

		// the recycler ignores every row, so rows are not recycled
		@Override
		public int getItemViewType(int position) {
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}
	}
}
