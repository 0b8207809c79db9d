/*
 * Shows one saved event item on a detail screen, filling its views from the Last* fields, which
 * must be assigned before onCreateView runs because it only reads them. The risk level picks one
 * of three colours for the divider line and the index values, and starts a fade on the matching
 * risk button. The link label opens the item's link in a WebView dialog, and the share button
 * sends that link to another app as plain text. Opening the screen also reports the item to
 * SharedData.log2Server along with the stored login details. The logout button clears the login
 * flag and restarts MainActivity.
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

public class MyEventsItem extends Fragment {
	ListView List;
	LinearLayout ll, main_ll;
	RelativeLayout rl;
	/**
	 * Item values shown on screen. LastRiskLevel must hold a decimal integer, or Integer.parseInt
	 * throws while the view is being created.
	 */
	String user, pass, id, LastName, LastIndex1Name, LastIndex2Name, LastIndex3Name, LastIndex1Val, LastIndex2Val, LastIndex3Val, LastTitle, LastText, LastWriter, LastRiskLevel, LastDuration, LastDate, LastLastAddvertisedAt, LastLink;

	TextView tv_titletext1, tv_titletext2, mainTitle, mainDuration, mainDate,
			mainLastAddvertisedAt, mainIndex1Name, mainIndex2Name,
			mainIndex3Name, mainIndex1Val, mainIndex2Val,
			mainIndex3Val, mainWriter, mainLink;

	EditText mainText;
	ImageView mainIndex1Img, mainIndex2Img, mainIndex3Img, mainLine;
	View view_titleline;
	ImageButton ib_yellow, ib_orange, ib_red, shareItem;
	Typeface tf;
	ArrayList<HashMap<String, String>> eventsList;
	HashMap<String, String> map;
	/**
	 * Read by the link dialog when it is clicked. It is overwritten with LastLink before any click
	 * can happen, so the initial value is never loaded.
	 */
	String webSite = "http://www.news-monitor.example";

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		View view = null;

		// With no parent container there is nothing to show, so no layout is inflated and the
		// fragment has no view.
		if (container == null) {
			return null;
		}
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.my_events_item, container, false);
		// The font is loaded from assets each time the view is created. It is used for the item
		// text and for the link dialog's close button.
		tf = Typeface.createFromAsset(getActivity().getAssets(), SharedData.fontPath);

		ImageButton ibLogout = (ImageButton) view.findViewById(R.id.imageButton1);
		ibLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
				adb.setTitle("התנתקות");
				adb.setMessage("דיי, אתה הולך?? איך תדע מה קורה?");
				adb.setNegativeButton("השאר אותי בעניינים", null);
				adb.setPositiveButton("צא, צא מפה :-(",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// commit() writes synchronously, so the cleared flag is already
								// stored when MainActivity starts and checks it.
								SharedPreferences isLoginShared_Editor = getActivity()
										.getSharedPreferences("isLoggedToVigo", Context.MODE_PRIVATE);

								SharedPreferences.Editor editor = isLoginShared_Editor
										.edit();

								editor.putBoolean("isLogged", false);
								editor.commit();

								Intent intent = new Intent(getActivity(),
										MainActivity.class);

								startActivity(intent);
								// This must come right after startActivity to replace the default
								// animation with the slide pair.
								getActivity()
										.overridePendingTransition(
												R.anim.slide_in2,
												R.anim.slide_out2);
								// Finishing removes this screen from the back stack, so Back
								// cannot return to it after logout.
								getActivity().finish();

							}
						});
				adb.show();

			}
		});

		SharedData.CloseKeyPad(getActivity());

		rl = (RelativeLayout) view.findViewById(R.id.myeventsitem_rl3);
		ll = (LinearLayout) view.findViewById(R.id.myeventsitem_ll2);
		main_ll = (LinearLayout) view.findViewById(R.id.my_events_main_ll);

		view_titleline = view.findViewById(R.id.myeventsitem_title_line);

		ib_yellow = (ImageButton) view
				.findViewById(R.id.myeventsitem_riskimgyellow);
		ib_orange = (ImageButton) view
				.findViewById(R.id.myeventsitem_riskimgorange);
		ib_red = (ImageButton) view.findViewById(R.id.myeventsitem_riskimgred);

		tv_titletext1 = (TextView) view.findViewById(R.id.myeventsitem_titletext);
		tv_titletext2 = (TextView) view.findViewById(R.id.myeventsitem_risktext);
		mainTitle = (TextView) view.findViewById(R.id.myeventsitem_title);
		mainText = (EditText) view.findViewById(R.id.myeventsitem_text);
		mainDuration = (TextView) view.findViewById(R.id.myeventsitem_duration);
		mainDate = (TextView) view.findViewById(R.id.myeventsitem_date);
		mainLastAddvertisedAt = (TextView) view
				.findViewById(R.id.myeventsitem_lastaddvertisedate);
		mainIndex1Name = (TextView) view.findViewById(R.id.myeventsitem_index1name);
		mainIndex2Name = (TextView) view.findViewById(R.id.myeventsitem_index2name);
		mainIndex3Name = (TextView) view.findViewById(R.id.myeventsitem_index3name);
		mainIndex1Val = (TextView) view.findViewById(R.id.myeventsitem_index1val);
		mainIndex2Val = (TextView) view.findViewById(R.id.myeventsitem_index2val);
		mainIndex3Val = (TextView) view.findViewById(R.id.myeventsitem_index3val);
		mainIndex1Img = (ImageView) view.findViewById(R.id.myeventsitem_index1img);
		mainIndex2Img = (ImageView) view.findViewById(R.id.myeventsitem_index2img);
		mainIndex3Img = (ImageView) view.findViewById(R.id.myeventsitem_index3img);
		mainLine = (ImageView) view.findViewById(R.id.myeventsitem_line);
		mainWriter = (TextView) view.findViewById(R.id.myeventsitem_writer);
		mainLink = (TextView) view.findViewById(R.id.myeventsitem_link);
		shareItem = (ImageButton) view.findViewById(R.id.myeventsitem_share);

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

		// Selectable text lets the user copy from the item body without having to edit it.
		mainText.setTextIsSelectable(true);

		mainText.setTypeface(tf);

		// Levels 1, 2 and 3 each choose one colour and one button. Any other number matches no
		// case and leaves the default styling.
		switch (Integer.parseInt(LastRiskLevel)) {
		case 1:
			mainLine.setBackgroundColor(Color.parseColor("#e3d701"));
			mainIndex1Val.setTextColor(Color.parseColor("#e3d701"));
			mainIndex2Val.setTextColor(Color.parseColor("#e3d701"));
			mainIndex3Val.setTextColor(Color.parseColor("#e3d701"));
			ib_yellow.setBackgroundColor(R.drawable.square_border);
			// Replacing the background makes getBackground return the transition drawable, so the
			// cast below relies on square_transition being a transition resource.
			ib_yellow.setBackgroundResource(R.drawable.square_transition);

			TransitionDrawable transition = (TransitionDrawable) ib_yellow
					.getBackground();
			// The drawable fades from its first layer to its second over 180 ms. For example,
			// level 2 runs this on the orange button.
			transition.startTransition(180);

			break;
		case 2:
			mainLine.setBackgroundColor(Color.parseColor("#e67e22"));
			mainIndex1Val.setTextColor(Color.parseColor("#e67e22"));
			mainIndex2Val.setTextColor(Color.parseColor("#e67e22"));
			mainIndex3Val.setTextColor(Color.parseColor("#e67e22"));
			ib_orange.setBackgroundColor(R.drawable.square_border);
			ib_orange.setBackgroundResource(R.drawable.square_transition);

			transition = (TransitionDrawable) ib_orange
					.getBackground();
			transition.startTransition(180);

			break;
		case 3:
			mainLine.setBackgroundColor(Color.parseColor("#e74c3c"));
			mainIndex1Val.setTextColor(Color.parseColor("#e74c3c"));
			mainIndex2Val.setTextColor(Color.parseColor("#e74c3c"));
			mainIndex3Val.setTextColor(Color.parseColor("#e74c3c"));
			ib_red.setBackgroundColor(R.drawable.square_border);
			ib_red.setBackgroundResource(R.drawable.square_transition);

			transition = (TransitionDrawable) ib_red
					.getBackground();
			transition.startTransition(180);

			break;

		}

		// The link is captured here so that both the dialog and the WebView load the item's own
		// URL.
		webSite = LastLink;

		mainLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create custom dialog object
				final Dialog dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.custom_alert_dialog);

				TextView title = (TextView) dialog.findViewById(R.id.custom_alert_title);
				title.setText(LastName);

				final TextView loading = (TextView) dialog.findViewById(R.id.custom_alert_loading);
				loading.setText("פותח קישור לאייטם. אנא המתן...");

				WebView wv = (WebView) dialog.findViewById(R.id.custom_alert_webView);

				wv.loadUrl(webSite);
				wv.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading followed links into the same view and returning true keeps
						// navigation inside the dialog instead of handing it to another app.
						view.loadUrl(url);
						return true;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// The Handler is created on the UI thread where this callback runs, so the
						// delayed text change touches the view on that thread. Each finished page
						// clears the loading notice one second later.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								loading.setText("");
							}
						}, 1000);

					}
				});

				Button dialogButton = (Button) dialog.findViewById(R.id.custom_alert_EXIT);
				dialogButton.setTypeface(tf);
				// if button is clicked, close the custom dialog
				dialogButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		// Setting a listener makes a view clickable, so taps on it are consumed here even though
		// the handler does nothing.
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

		SharedPreferences SharedGetLoginDetails = view.getContext()
				.getSharedPreferences("login", Context.MODE_PRIVATE);
		// A missing key yields the literal string "null" rather than a null reference, so these
		// values can always be concatenated and passed on.
		user = SharedGetLoginDetails.getString("_username", "null");
		pass = SharedGetLoginDetails.getString("_password", "null");
		id = SharedGetLoginDetails.getString("_id", "null");

		// The description is joined with dashes, for example title "A", writer "B" and text "C"
		// give "A-B-C".
		SharedData.log2Server(getActivity().getBaseContext(), id, user, pass, "MyEvents-Item", LastTitle + "-" + LastWriter + "-" + LastText);

		// These views are hidden after the risk switch above has styled and animated them, so the
		// item's name is shown in the title area instead.
		view_titleline.setVisibility(View.GONE);
		ib_yellow.setVisibility(View.GONE);
		ib_orange.setVisibility(View.GONE);
		ib_red.setVisibility(View.GONE);

		tv_titletext1.setText(LastName);
		tv_titletext2.setVisibility(View.GONE);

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
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// Only the link is shared as the message body. The subject line is fixed text.
				String shareBody = LastLink;
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"Vigo - לקוח שיתף לך אייטם");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				// Wrapping the intent in createChooser shows the app picker every time instead of
				// reusing a default share target.
				startActivity(Intent.createChooser(sharingIntent, "שתף באמצעות"));
			}
		});

		return view;
	}
}
