/*
 * Shows one event in detail: a header with the event's title, text, dates, three index values and
 * a risk-level colour, and under it a list of the items that belong to that event. The creator
 * fills the Last* fields before the view is built. onCreateView binds those fields, wires the
 * logout, header, filter and row clicks, fills the list from DataPull.contents through
 * StartAdapterWithFilter, and starts a GetDataFromServer_Items request with the same fields.
 * StartAdapterWithFilter rebuilds eventsList, and StillSimpleAdapter.getView reads rows back from
 * it by position. Pull-to-refresh sends the request again and resets the risk filter.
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
import android.widget.LinearLayout;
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
 * The fragment also acts as the pull-to-refresh listener, so onRefreshStarted runs when the user
 * pulls the list down.
 */
public class AllEventsDrill extends Fragment implements OnRefreshListener {
	/**
	 * Header area for the event itself; tapping it opens the full event in AllEventsItem.
	 */
	RelativeLayout mainEventLayout;
	/**
	 * Data for the event shown in the header. Nothing in this class assigns these fields, so the
	 * creator must set them before onCreateView. LastRiskLevel must hold an integer string,
	 * because onCreateView parses it with Integer.parseInt.
	 */
	String LastName, LastTitle, LastText, LastDuration, LastDate,
			LastRiskLevel, LastLastAddvertisedAt, LastIndex1Name,
			LastIndex2Name, LastIndex3Name, LastIndex1Val, LastIndex2Val,
			LastIndex3Val, LastLink, LastEventID, LastNumItems, LastWriter,
			LastRiskDate;
	/**
	 * Rows currently in the list, one map per item. StartAdapterWithFilter replaces it on every
	 * call, and getView reads it by position.
	 */
	ArrayList<HashMap<String, String>> eventsList;
	/**
	 * Scratch reference for the row being built; each matching item gets a new HashMap, so rows
	 * never share a map.
	 */
	HashMap<String, String> map;
	/**
	 * Map keys shared by StartAdapterWithFilter and the adapter's from array. getView looks rows
	 * up with literal strings equal to these values, so renaming a key means changing both places.
	 */
	private static final String TAG_EventID = "eventid";
	private static final String TAG_Name = "name";
	private static final String TAG_Title = "title";
	private static final String TAG_Type = "type";
	private static final String TAG_PostID = "postid";
	private static final String TAG_Text = "text";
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
	private static final String TAG_Writer = "writer";
	private static final String TAG_Link = "link";
	/**
	 * Header views, filled from the Last* fields in onCreateView.
	 */
	TextView mainTitle, mainDuration, mainDate, mainText, mainRiskDate,
			mainLastAddvertisedAt, mainIndex1Name, mainIndex2Name,
			mainIndex3Name, mainIndex1Val, mainIndex2Val, mainIndex3Val;
	ImageView mainIndex1Img, mainIndex2Img, mainIndex3Img, mainRiskImg;
	ImageView mainLine;
	LinearLayout indexesLayout;
	/**
	 * Login details read from the "login" preferences; each is "null" when its key is missing.
	 */
	String id, user, pass;
	TextView tv_titletext1, tv_titletext2;
	View view_titleline;
	ImageButton ib_yellow, ib_orange, ib_red;
	/**
	 * Filter toggle state: at most one flag is true, and it marks which risk level the list is
	 * limited to.
	 */
	boolean isYellowPressed = false, isOrangePressed = false,
			isRedPressed = false;
	/**
	 * Root of the inflated layout, kept so that StartAdapterWithFilter and the refresh task can
	 * find the empty-text and progress views later.
	 */
	View newView;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Reference to this fragment for use inside the anonymous Runnable in onRefreshStarted, where
	 * this would mean the Runnable.
	 */
	AllEventsDrill currClass;
	/**
	 * Passed unchanged to every GetDataFromServer_Items request, along with url.
	 */
	private String whatTable = "Get_Items";
	ListView List;
	private static String url = SharedData.GetEventsUrl;

	/**
	 * Inflates the layout, binds the header, sets click handlers, then fills the list and starts a
	 * server request. The order matters: StartAdapterWithFilter uses newView, so it must run after
	 * newView is stored.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With no container the fragment has nowhere to place a view, so it creates none and none
		// of the setup below runs.
		if (container == null) {
			return null;
		}
		// Inflated with attachToRoot false, so the view stays detached until the fragment manager
		// adds it to the container.
		LinearLayout newView = (LinearLayout) inflater.inflate(
				R.layout.all_events_drill, container, false);
		
		this.newView = newView;
		currClass = this;

		ImageButton ibLogout = (ImageButton) newView
				.findViewById(R.id.imageButton1);
		// Logout asks for confirmation first. The negative button passes a null listener, so it
		// only closes the dialog.
		ibLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(
						getActivity());
				adb.setTitle("\u05d4\u05ea\u05e0\u05ea\u05e7\u05d5\u05ea");
				adb.setMessage("\u05d3\u05d9\u05d9, \u05d0\u05ea\u05d4 \u05d4\u05d5\u05dc\u05da?? \u05d0\u05d9\u05da \u05ea\u05d3\u05e2 \u05de\u05d4 \u05e7\u05d5\u05e8\u05d4?");
				adb.setNegativeButton("\u05d4\u05e9\u05d0\u05e8 \u05d0\u05d5\u05ea\u05d9 \u05d1\u05e2\u05e0\u05d9\u05d9\u05e0\u05d9\u05dd", null);
				adb.setPositiveButton("\u05e6\u05d0, \u05e6\u05d0 \u05de\u05e4\u05d4 :-(",
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Clears the login flag that is stored under "isLoggedToVigo".
								SharedPreferences isLoginShared_Editor = getActivity()
										.getSharedPreferences(
												"isLoggedToVigo",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = isLoginShared_Editor
										.edit();
								editor.putBoolean("isLogged", false);
								// commit writes synchronously, so the flag is stored before
								// MainActivity starts and reads it.
								editor.commit();
								Intent intent = new Intent(getActivity(),
										MainActivity.class);
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.slide_in2, R.anim.slide_out2);
								// Finishing the host activity removes it from the back stack, so
								// Back from MainActivity cannot return to this screen.
								getActivity().finish();
							}
						});
				adb.show();
			}

		});

		SharedData.CloseKeyPad(getActivity());

		List = (ListView) newView.findViewById(R.id.alleventsdrill_list);
		mainEventLayout = (RelativeLayout) newView
				.findViewById(R.id.alleventsdrill_headerlayout);
		indexesLayout = (LinearLayout) newView
				.findViewById(R.id.alleventsdrill_ll2);
		view_titleline = newView
				.findViewById(R.id.alleventsdrill_title_line);
		ib_yellow = (ImageButton) newView
				.findViewById(R.id.alleventsdrill_riskimgyellow);
		ib_orange = (ImageButton) newView
				.findViewById(R.id.alleventsdrill_riskimgorange);
		ib_red = (ImageButton) newView
				.findViewById(R.id.alleventsdrill_riskimgred);

		tv_titletext1 = (TextView) newView
				.findViewById(R.id.alleventsdrill_titletext);
		tv_titletext2 = (TextView) newView
				.findViewById(R.id.alleventsdrill_risktext);
		mainTitle = (TextView) newView.findViewById(R.id.alleventslistrow_title);
		mainText = (TextView) newView.findViewById(R.id.alleventslistrow_text);
		mainDuration = (TextView) newView
				.findViewById(R.id.alleventslistrow_duration);
		mainDate = (TextView) newView.findViewById(R.id.alleventslistrow_date);
		mainRiskDate = (TextView) newView
				.findViewById(R.id.alleventslistrow_riskdate);
		mainLastAddvertisedAt = (TextView) newView
				.findViewById(R.id.alleventslistrow_lastaddvertisedate);
		mainIndex1Name = (TextView) newView
				.findViewById(R.id.alleventsdrill_index1name);
		mainIndex2Name = (TextView) newView
				.findViewById(R.id.alleventsdrill_index2name);
		mainIndex3Name = (TextView) newView
				.findViewById(R.id.alleventsdrill_index3name);
		mainIndex1Val = (TextView) newView
				.findViewById(R.id.alleventsdrill_index1val);
		mainIndex2Val = (TextView) newView
				.findViewById(R.id.alleventsdrill_index2val);
		mainIndex3Val = (TextView) newView
				.findViewById(R.id.alleventsdrill_index3val);
		mainIndex1Img = (ImageView) newView
				.findViewById(R.id.alleventsdrill_index1img);
		mainIndex2Img = (ImageView) newView
				.findViewById(R.id.alleventsdrill_index2img);
		mainIndex3Img = (ImageView) newView
				.findViewById(R.id.alleventsdrill_index3img);
		mainLine = (ImageView) newView.findViewById(R.id.alleventslistrow_line);
		mainRiskImg = (ImageView) newView
				.findViewById(R.id.alleventslistrow_riskimg);
		mainTitle.setText(LastTitle);
		mainText.setText(LastText);
		mainDuration.setText(LastDuration);
		mainDate.setText(LastDate);
		mainRiskDate.setText(LastRiskDate);
		mainLastAddvertisedAt.setText(LastLastAddvertisedAt);
		mainIndex1Name.setText(LastIndex1Name);
		mainIndex2Name.setText(LastIndex2Name);
		mainIndex3Name.setText(LastIndex3Name);
		mainIndex1Val.setText(LastIndex1Val);
		mainIndex2Val.setText(LastIndex2Val);
		mainIndex3Val.setText(LastIndex3Val);

		// Colours the header line, the risk icon and the three index values by risk level. Levels
		// 1 to 3 each use their own colour and icon; any other number leaves the layout defaults
		// in place.
		switch (Integer.parseInt(LastRiskLevel)) {
		case 1:
			mainLine.setBackgroundColor(Color.parseColor("#e3d701"));
			mainRiskImg.setImageResource(R.drawable.allevent_icon_risk_yellow);
			mainIndex1Val.setTextColor(Color.parseColor("#e3d701"));
			mainIndex2Val.setTextColor(Color.parseColor("#e3d701"));
			mainIndex3Val.setTextColor(Color.parseColor("#e3d701"));
			break;
		case 2:
			mainLine.setBackgroundColor(Color.parseColor("#e67e22"));
			mainRiskImg.setImageResource(R.drawable.allevent_icon_risk_orang);
			mainIndex1Val.setTextColor(Color.parseColor("#e67e22"));
			mainIndex2Val.setTextColor(Color.parseColor("#e67e22"));
			mainIndex3Val.setTextColor(Color.parseColor("#e67e22"));
			break;
		case 3:
			mainLine.setBackgroundColor(Color.parseColor("#e74c3c"));
			mainRiskImg.setImageResource(R.drawable.allevent_icon_risk_red);
			mainIndex1Val.setTextColor(Color.parseColor("#e74c3c"));
			mainIndex2Val.setTextColor(Color.parseColor("#e74c3c"));
			mainIndex3Val.setTextColor(Color.parseColor("#e74c3c"));
			break;

		default:
			break;
		}

		// Opens the header event as a full AllEventsItem screen with the same field values the
		// header shows.
		mainEventLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				AllEventsItem fragment = new AllEventsItem();
				fragment.LastName = LastName;
				fragment.LastTitle = LastTitle;
				fragment.LastText = LastText;
				fragment.LastWriter = LastWriter;
				fragment.LastLink = LastLink;
				fragment.LastDuration = LastDuration;
				fragment.LastDate = LastDate;
				fragment.LastRiskLevel = LastRiskLevel;
				fragment.LastLastAddvertisedAt = LastLastAddvertisedAt;
				fragment.LastIndex1Name = LastIndex1Name;
				fragment.LastIndex2Name = LastIndex2Name;
				fragment.LastIndex3Name = LastIndex3Name;
				fragment.LastIndex1Val = LastIndex1Val;
				fragment.LastIndex2Val = LastIndex2Val;
				fragment.LastIndex3Val = LastIndex3Val;
				// Named back-stack entry, so pressing Back pops AllEventsItem and shows this
				// fragment again.
				fragmentTransaction.addToBackStack("AllEventsDrill");
				// setCustomAnimations only affects operations added after it, so it has to come
				// before add. The 0 means the outgoing view gets no exit animation.
				fragmentTransaction
						.setCustomAnimations(R.anim.slide_in, 0);
				// add rather than replace keeps this fragment and its list alive underneath the
				// new screen.
				fragmentTransaction.add(android.R.id.content, fragment);
				fragmentTransaction.show(fragment);
				fragmentTransaction.commit();
			}

		});

		// Setting even an empty listener makes the layout clickable, so taps on the index area are
		// consumed here and do nothing.
		indexesLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// The yellow, orange and red buttons act as a single-choice toggle. Tapping an unselected
		// button selects it, clears the other two and filters the list to levels 1, 2 or 3.
		// Tapping the selected button clears all three and shows every level again.
		ib_yellow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isYellowPressed == false) {
					isYellowPressed = true;
					isOrangePressed = false;
					isRedPressed = false;

					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));

					ib_yellow.setBackgroundColor(R.drawable.square_border);

					// The background must be a TransitionDrawable, or the cast below fails.
					// startTransition(180) fades it in over 180 ms.
					ib_yellow.setBackgroundResource(R.drawable.square_transition);

					TransitionDrawable trans = (TransitionDrawable) ib_yellow
							.getBackground();
					trans.startTransition(180);

					// A second argument of 1 marks a button-driven filter, so an empty result
					// shows the empty-text view instead of the progress bar.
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

		// Same toggle as the yellow button, with risk level 2.
		ib_orange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isOrangePressed == false) {
					isYellowPressed = false;
					isOrangePressed = true;
					isRedPressed = false;

					ib_orange.setBackgroundColor(R.drawable.square_border);
					ib_red.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));

					ib_orange.setBackgroundResource(R.drawable.square_transition);

					TransitionDrawable trans = (TransitionDrawable) ib_orange
							.getBackground();
					trans.startTransition(180);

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

		// Same toggle as the yellow button, with risk level 3.
		ib_red.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isRedPressed == false) {

					isYellowPressed = false;
					isOrangePressed = false;
					isRedPressed = true;

					ib_orange.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
					ib_red.setBackgroundColor(R.drawable.square_border);
					ib_yellow.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));

					ib_red.setBackgroundResource(R.drawable.square_transition);

					TransitionDrawable trans = (TransitionDrawable) ib_red
							.getBackground();
					trans.startTransition(180);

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

		// The title line and all three filter buttons start hidden, so the toggle handlers above
		// only run if something makes the buttons visible.
		view_titleline.setVisibility(View.GONE);

		ib_yellow.setVisibility(View.GONE);
		ib_orange.setVisibility(View.GONE);
		ib_red.setVisibility(View.GONE);

		tv_titletext1.setText(LastName);
		tv_titletext2.setVisibility(View.GONE);

		// Login details are read from the fragment's own view context rather than from an activity
		// field.
		SharedPreferences SharedGetLoginDetails = newView.getContext()
				.getSharedPreferences("login", Context.MODE_PRIVATE);
		user = SharedGetLoginDetails.getString("_username", "null");
		pass = SharedGetLoginDetails.getString("_password", "null");
		id = SharedGetLoginDetails.getString("_id", "null");
		// Sends the login details with the label "AllEvents-Event" and the title of the event
		// being shown.
		SharedData.log2Server(getActivity().getBaseContext(), id, user, pass,
				"AllEvents-Event", LastTitle);

		// While the list has no rows the progress layout shows in its place, so a spinner appears
		// until data arrives.
		List.setEmptyView(newView.findViewById(R.id.progressBarLayout_AllDrill));

		// First fill with no risk filter (0). isFilterButton is 0, so an empty result keeps the
		// spinner as the empty view.
		StartAdapterWithFilter(0, 0);
		
		mPullToRefreshLayout = (PullToRefreshLayout) newView
				.findViewById(R.id.ptr_layout);
		// allChildrenArePullable lets a pull start from any child of the refresh layout, not only
		// from the list.
		ActionBarPullToRefresh.from(getActivity())
				.allChildrenArePullable()
				.listener(this)
				.setup(mPullToRefreshLayout);
		// The newly inflated view has no parent yet, so isShown returns false here and the request
		// is sent whenever onCreateView gets this far.
		if(List.isShown() == false){
		new GetDataFromServer_Items(false, currClass, getActivity(), newView
				.getContext(), List, url, user, pass, whatTable, LastEventID,
				LastRiskLevel, LastNumItems, LastRiskDate, LastLastAddvertisedAt)
				.execute();
		}
		return newView;
	}

	/**
	 * Rebuilds eventsList from DataPull.contents and installs a new adapter. filter_value 0 keeps
	 * every risk level; 1 to 3 keep only that level. For example, if the event has items with
	 * levels "1", "3" and "3", a filter of 3 gives two rows, 0 gives three and 2 gives none.
	 * isFilterButton decides how an empty result is shown.
	 */
	public void StartAdapterWithFilter(int filter_value, int isFilterButton) {
		eventsList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < DataPull.contents.size(); i++) {
			Content c = DataPull.contents.get(i);
			// Only items of the event being shown are kept. LastEventID is the receiver of the
			// comparison, so each Content must have a non-null event id.
			if (c.getEventID().equals(LastEventID)) {
				// With a nonzero filter each item's risk level is parsed, so every item of this
				// event must carry an integer risk level.
				if (filter_value == 0
						|| filter_value == Integer.parseInt(c.getRiskLevel())) {
					map = new HashMap<String, String>();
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
					map.put(TAG_Index1Name, c.getIndex1Name());
					map.put(TAG_Index2Name, c.getIndex2Name());
					map.put(TAG_Index3Name, c.getIndex3Name());
					map.put(TAG_Index1Val, c.getIndex1Val());
					map.put(TAG_Index2Val, c.getIndex2Val());
					map.put(TAG_Index3Val, c.getIndex3Val());
					map.put(TAG_Writer, c.getWriter());
					map.put(TAG_Link, c.getLink());
					eventsList.add(map);
				}
			}
		}
		TextView tv = (TextView) newView.findViewById(R.id.emptyText_AllDrill);
		// Empty result from a filter button: the empty-text view replaces the spinner, the
		// progress layout is hidden, and the empty text is set.
		if (isFilterButton == 1) {
			if (eventsList.isEmpty()) {

				this.List.setEmptyView(newView
						.findViewById(R.id.emptyText_AllDrill));
				((RelativeLayout) newView
						.findViewById(R.id.progressBarLayout_AllDrill))
						.setVisibility(View.GONE);
				tv.setText("\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d5 \u05d0\u05d9\u05d9\u05d8\u05de\u05d9\u05dd");
			}
		} else if (eventsList.isEmpty()) {
			// Empty result from the first fill: the text is set, but the progress layout stays the
			// empty view.
			tv.setText("\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d5 \u05d0\u05d9\u05e8\u05d5\u05e2\u05d9\u05dd");
		}
		// Only text, duration and date are bound by SimpleAdapter. getView adds the risk line
		// colour, the media icon and the click handler.
		ListAdapter adapter = new StillSimpleAdapter(getActivity(),
				eventsList, R.layout.all_events_drill_list_row, new String[] {
						TAG_Text, TAG_Duration, TAG_Date }, new int[] {
						R.id.alleventsdrilllistrow_text,
						R.id.alleventsdrilllistrow_duration,
						R.id.alleventsdrilllistrow_date });
		List.setAdapter(adapter);

	}

	/**
	 * Adapter that builds each row's colour, icon and click target from the row's map in
	 * eventsList.
	 */
	public class StillSimpleAdapter extends SimpleAdapter {

		Context ctx;
		ImageView line, mediaIcon;

		public StillSimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			ctx = context;
		}

		/**
		 * No row is recycled, so getView gets no convertView and no colours or icons carry over
		 * from another row.
		 */
		@Override
		public int getItemViewType(int position) {
			// The recycler ignores every row, so row views are not
			// reused between positions.
			return IGNORE_ITEM_VIEW_TYPE;
		}

		/**
		 * One type, which no row uses, as getItemViewType has the recycler ignore each row.
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// SimpleAdapter inflates the row and binds the three mapped fields; this method then
			// decorates the result.
			View view = super.getView(position, convertView, parent);

			// initialize controls
			line = (ImageView) view
					.findViewById(R.id.alleventsdrilllistrow_line);
			mediaIcon = (ImageView) view
					.findViewById(R.id.alleventsdrilllistrow_img);

			// These are final so the click listener below can capture this row's values.
			final String Name, Title, Text, Duration, Date, RiskLevel, LastAddvertisedAt, Index1Name, Index2Name, Index3Name, Index1Val, Index2Val, Index3Val, Writer, Link, type;

			// Name and title come from the header event rather than from the row, so each opened
			// item carries its parent event's name and title.
			Name = LastName;
			Title = LastTitle;
			Text = eventsList.get(position).get("text");
			Duration = eventsList.get(position).get("duration");
			Date = eventsList.get(position).get("date");
			RiskLevel = eventsList.get(position).get("risklevel");
			LastAddvertisedAt = eventsList.get(position).get(
					"lastaddvertisedat");
			Index1Name = eventsList.get(position).get("index1name");
			Index2Name = eventsList.get(position).get("index2name");
			Index3Name = eventsList.get(position).get("index3name");
			Index1Val = eventsList.get(position).get("index1val");
			Index2Val = eventsList.get(position).get("index2val");
			Index3Val = eventsList.get(position).get("index3val");
			Writer = eventsList.get(position).get("writer");
			Link = eventsList.get(position).get("link");
			type = eventsList.get(position).get("type");

			// The row's side line uses the same three colours as the header; any other level
			// leaves the line unchanged.
			switch (Integer.parseInt(RiskLevel)) {
			case 1:
				line.setBackgroundColor(Color.parseColor("#e3d701"));
				break;
			case 2:
				line.setBackgroundColor(Color.parseColor("#e67e22"));
				break;
			case 3:
				line.setBackgroundColor(Color.parseColor("#e74c3c"));
				break;
			default:
				break;
			}

			// Maps the numeric item type to a media icon. Types 1 and 8 share the blog icon and 5
			// and 6 share the Facebook icon; any unlisted type keeps the layout's image. The type
			// must be an integer string or parseInt throws.
			switch (Integer.parseInt(type)) {
			case 1:
				mediaIcon.setImageResource(R.drawable.icon_blogs);
				break;
			case 2:
				mediaIcon.setImageResource(R.drawable.icon_forums);
				break;
			case 3:
				mediaIcon.setImageResource(R.drawable.icon_talkback);
				break;
			case 4:
				mediaIcon.setImageResource(R.drawable.icon_twitter);
				break;
			case 5:
				mediaIcon.setImageResource(R.drawable.icon_facebook);
				break;
			case 6:
				mediaIcon.setImageResource(R.drawable.icon_facebook);
				break;
			case 7:
				mediaIcon.setImageResource(R.drawable.icon_youtube);
				break;
			case 8:
				mediaIcon.setImageResource(R.drawable.icon_blogs);
				break;
			case 9:
				mediaIcon.setImageResource(R.drawable.icon_google);
				break;
			case 10:
				mediaIcon.setImageResource(R.drawable.icon_tv);
				break;
			case 11:
				mediaIcon.setImageResource(R.drawable.icon_web);
				break;
			case 12:
				mediaIcon.setImageResource(R.drawable.icon_radio);
				break;

			default:
				break;
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Type 10 opens the row's link as video and type 12 as audio through
					// ACTION_VIEW, leaving the choice of player to the system. Every other type
					// opens the item in AllEventsItem.
					if ((Integer.parseInt(type) == 10)
							|| (Integer.parseInt(type) == 12)) {
						if (Integer.parseInt(type) == 10) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.parse(Link),
									"video/*");
							startActivity(i);
						} else {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setDataAndType(Uri.parse(Link),
									"audio/*");
							startActivity(i);
						}
					} else {
						// Same transaction pattern as the header click, filled with this row's
						// values.
						FragmentManager fragmentManager = getFragmentManager();
						FragmentTransaction fragmentTransaction = fragmentManager
								.beginTransaction();
						AllEventsItem fragment = new AllEventsItem();
						fragment.LastName = Name;
						fragment.LastTitle = Title;
						fragment.LastText = Text;
						fragment.LastDuration = Duration;
						fragment.LastDate = Date;
						fragment.LastRiskLevel = RiskLevel;
						fragment.LastLastAddvertisedAt = LastAddvertisedAt;
						fragment.LastIndex1Name = Index1Name;
						fragment.LastIndex2Name = Index2Name;
						fragment.LastIndex3Name = Index3Name;
						fragment.LastIndex1Val = Index1Val;
						fragment.LastIndex2Val = Index2Val;
						fragment.LastIndex3Val = Index3Val;
						fragment.LastWriter = Writer;
						fragment.LastLink = Link;
						fragmentTransaction.addToBackStack("AllEventsDrill");
						fragmentTransaction.setCustomAnimations(
								R.anim.slide_in, 0);
						fragmentTransaction.add(android.R.id.content, fragment);
						fragmentTransaction.show(fragment);
						fragmentTransaction.commit();
					}
				}
			});
			return view;
		}
	}

	/**
	 * A pull on the list sends the server request again and then resets the risk-filter buttons.
	 */
	@Override
	public void onRefreshStarted(View view) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				 // While refreshing, the list's empty view becomes the progress layout, and the
				 // empty text is reset to its message for no events.
				 List.setEmptyView(newView.findViewById(R.id.progressBarLayout));
				 ((TextView) newView.findViewById(R.id.emptyText_AllDrill)).setText("\u05dc\u05d0 \u05e0\u05de\u05e6\u05d0\u05d5 \u05d0\u05d9\u05e8\u05d5\u05e2\u05d9\u05dd");
		    }

			@Override
			protected Void doInBackground(Void... arg0) {

				// The request object is created and executed on the UI thread. The background
				// thread only posts it there and returns at once.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new GetDataFromServer_Items(false, currClass, getActivity(), newView
								.getContext(), List, url, user, pass, whatTable, LastEventID,
								LastRiskLevel, LastNumItems, LastRiskDate, LastLastAddvertisedAt)
								.execute();
					}
				});
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Clears all three toggles and their backgrounds so that they match the unfiltered
				// list, then ends the refresh indicator.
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

}
