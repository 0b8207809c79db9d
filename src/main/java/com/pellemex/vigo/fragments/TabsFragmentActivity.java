/*
 * Runs the app's three-tab screen after login. On creation it sets the logged-in flag, wires a
 * logout confirmation, adds a home-screen shortcut once, builds a TabHost whose tabs swap
 * fragments inside R.id.realtabcontent, and starts push registration with the stored username.
 * onTabChanged detaches the previous tab's fragment and attaches or creates the new one, tracked
 * through mapTabInfo and mLastTab, then calls onTabPressedAnimation. That method resizes and
 * recolours the tabs and, on the next layout pass, adds thin line views over them. onTabChanged
 * and the layout listener share the counter field, and onStop and onDestroy unregister the push
 * receiver.
 */
package com.pellemex.vigo.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;

import com.google.android.gcm.GCMRegistrar;
import com.pellemex.vigo.CommonUtilities;
import com.pellemex.vigo.MainActivity;
import com.pellemex.vigo.R;
import com.pellemex.vigo.SharedData;
import com.pellemex.vigo.pages.AllEvents;
import com.pellemex.vigo.pages.Hypometer;
import com.pellemex.vigo.pages.MyEvents;
import com.pellemex.vigo.push.AlertDialogManager;
import com.pellemex.vigo.push.ConnectionDetector;
import com.pellemex.vigo.push.NewMessageNotification;
import com.pellemex.vigo.push.ServerUtilities;
import com.pellemex.vigo.push.WakeLocker;

import java.util.HashMap;

/**
 * Registered as its own tab-change listener only after all three tabs exist and the first fragment
 * is shown, so every later tab switch reaches onTabChanged.
 */
public class TabsFragmentActivity extends FragmentActivity implements OnTabChangeListener {

    /**
     * Static, so the value read from the "login" preferences in onCreate stays visible through the
     * class. A missing entry becomes the literal string "null".
     */
    public static String user;
    private static String url = SharedData.GetEventsUrl;

    FragmentActivity                                FA;
    /**
     * Despite the name this holds the isLoggedToVigo preferences: onCreate sets their isLogged
     * flag to true and logout sets it to false.
     */
    SharedPreferences                               isLoginShared_Editor;
    SharedPreferences                               icon_to_homeScreen;
    SharedPreferences                               icon_extra;
    ConnectionDetector                              cd;
    AsyncTask<Void, Void, Void>                     mRegisterTask;

    String                                          pass;
    RelativeLayout  tabsLayout;

    /**
     * Line views built by the layout listener in onTabPressedAnimation. onTabChanged removes the
     * current three from tabsLayout before new ones are made.
     */
    View line0;
    View line1;
    View line2;

    /**
     * Starts at -1 and is set to 0, 1 or 2 from the tag. An unrecognised tag keeps the previous
     * value, so the previous sizing is applied again; at -1 no size case runs at all.
     */
    int index = -1;
    
    ImageButton ibLogout;
    
    
    private TabHost                                 mTabHost;
    /**
     * Keyed by tab tag and filled with three entries by initialiseTabHost. onTabChanged looks the
     * new tab up here.
     */
    private HashMap<String, TabInfo>                mapTabInfo                  = new HashMap<String, TabInfo>();
    /**
     * The tab whose fragment is attached. It is null until the first onTabChanged and becomes null
     * again if an unknown tag is selected.
     */
    private TabInfo                                 mLastTab                    = null;

    boolean isIcon                                  = false;
    boolean isIconExtra                             = false;
    /**
     * Matches tab index 2, which initialiseTabHost selects right after showing this tag, so both
     * steps agree on the first tab.
     */
    String firstTag                                 = "MyEvents";

    private String whatTable = "Get_Events";

    int zoomed           = 0;

    boolean doubleBackToExitPressedOnce             = false;
    
    /**
     * Shared guard between onTabChanged, which sets it to 0, and the layout listener, which builds
     * lines only while it is below 1 and then increments it.
     */
    int counter = 0;
    
    AlertDialogManager alert = new AlertDialogManager();
    
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
		 
		  super.onCreate(savedInstanceState);
	      requestWindowFeature(Window.FEATURE_NO_TITLE);
	      setContentView(R.layout.tabs_layout);

try {
if  (!isTaskRoot()) {
  // Android launched another instance of the root activity into an existing task
  //  so just quietly finish and go away, dropping the user back into the activity
  //  at the top of the stack (ie: the last state of this task)
  final Intent intent = getIntent();
  final String intentAction = intent.getAction();
  // Only a launcher MAIN intent triggers the early finish. Any other intent that starts a non-root
  // instance falls through and builds the screen normally.
  if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
      Log.w("isTaskRoot", "Main Activity is not the root. Finishing Main Activity instead of launching.");
      finish();        
      return;
  }
}
} 
catch (Exception e){}
	        
    	    
        
        // Kept so the anonymous listeners below can use the activity as the dialog context and
        // finish it.
        this.FA = this;
        
        
        // Runs on every creation. commit writes the flag synchronously before the screen is built.
        isLoginShared_Editor = getSharedPreferences("isLoggedToVigo", MODE_PRIVATE);
		Editor editor = isLoginShared_Editor.edit();

		editor.putBoolean("isLogged", true);
		editor.commit();
        
		
		tabsLayout = (RelativeLayout)findViewById(R.id.tabsLayout);
		
		ibLogout   = (ImageButton)findViewById(R.id.imageButton1);
		
		// The logout button only opens a confirmation dialog. The negative button has no listener
		// and just dismisses it; the positive button clears the flag and returns to MainActivity.
		ibLogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				   AlertDialog.Builder adb=new AlertDialog.Builder(FA);  
				    adb.setTitle("התנתקות");  
				    adb.setMessage("דיי, אתה הולך?? איך תדע מה קורה?");  
				    adb.setNegativeButton("השאר אותי בעניינים", null);  
				    adb.setPositiveButton("צא, צא מפה :-(", new AlertDialog.OnClickListener() {  
				    public void onClick(DialogInterface dialog, int which) {  
				    	
				    	// This local shadows the field but opens the same preference file, so the
				    	// false value overwrites what onCreate stored.
				    	SharedPreferences isLoginShared_Editor = getSharedPreferences("isLoggedToVigo", MODE_PRIVATE);
						Editor editor = isLoginShared_Editor.edit();

						editor.putBoolean("isLogged", false);
						editor.commit();
						
						Intent intent = new Intent(FA, MainActivity.class);
						startActivity(intent);
						
						// Called right after startActivity so the custom slide animations replace
						// the default transition before this activity finishes.
						FA.overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
						FA.finish();
				    	
				    }});  
				    adb.show();  
				
				}
		});
		
		
        // The icon_home flag makes the shortcut get added on the first launch only. Later launches
        // see true and skip it.
        icon_to_homeScreen = getSharedPreferences("icon_home", MODE_PRIVATE);
        isIcon = icon_to_homeScreen.getBoolean("icon_home", false);
        
        if (!isIcon){
        	
        	NewMessageNotification.addShortcutOnStart(getBaseContext());
    		
    		Editor editor1 = icon_to_homeScreen.edit();
    		editor1.putBoolean("icon_home", true);
    		editor1.commit();
    		
        }
        
        
        // Initialise the TabHost
        this.initialiseTabHost(savedInstanceState);
        // The saved tab can only be restored after initialiseTabHost, because the tabs must exist
        // first. The tab sizes below follow the current tab, so a restored tab shows as selected.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }

        // Credentials come from the "login" preferences. The username is also what
        // startGCMRegistration sends to the server with the registration id.
        SharedPreferences SharedGetLoginDetails = getApplicationContext().getSharedPreferences("login", MODE_PRIVATE);
                
        	TabsFragmentActivity.user =SharedGetLoginDetails.getString("_username", "null");  
    		this.pass =SharedGetLoginDetails.getString("_password", "null");
    	
        // Any failure in registration, such as a GCMRegistrar check throwing, is swallowed so the
        // tabs still open.
        try{startGCMRegistration(user);}
        catch(Exception e){}
        
        // initialiseTabHost cleared the divider, and it is set again here. The sizing call then
        // reflects whatever tab is current, including one restored from the saved state.
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.footer_btn_buffer);
        onTabPressedAnimation(mTabHost.getCurrentTabTag());
        
	   }

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    // Saves the selected tag under "tab", which onCreate reads back after the tabs are
	    // rebuilt.
	    outState.putString("tab", mTabHost.getCurrentTabTag()); //save the tab selected
	    super.onSaveInstanceState(outState);
	}
	/**
	 * Initialise the Tab Host
	 */
	private void initialiseTabHost(Bundle args) 
	{
		// setup must run before any tab is added when the TabHost comes from the layout by id.
		mTabHost = (TabHost)findViewById(android.R.id.tabhost);
	    mTabHost.setup();
	    Resources res = getResources();
	    
	    // Each tab pairs an icon-only spec with a TabInfo naming its fragment class. args is the
	    // saved-state bundle (null on a fresh start). Add order gives child indices 0, 1 and 2,
	    // which onTabPressedAnimation relies on through these same tag strings.
	    TabHost.TabSpec spec1 = mTabHost.newTabSpec("Hypometer").setIndicator("",res.getDrawable(R.drawable.icontab_tab1));
	    TabInfo tabInfo1 = new TabInfo("Hypometer",Hypometer.class, args);
	    TabsFragmentActivity.addTab(this, this.mTabHost, spec1, tabInfo1);
	    this.mapTabInfo.put(tabInfo1.tag, tabInfo1);
	    
	    
	    TabHost.TabSpec spec2 = mTabHost.newTabSpec("AllEvents").setIndicator("",res.getDrawable(R.drawable.icontab_tab2));
	    TabInfo tabInfo2 = new TabInfo("AllEvents",AllEvents.class, args);
	    TabsFragmentActivity.addTab(this, this.mTabHost, spec2, tabInfo2);
	    this.mapTabInfo.put(tabInfo2.tag, tabInfo2);
	    
	    
	    TabHost.TabSpec spec3 = mTabHost.newTabSpec("MyEvents").setIndicator("",res.getDrawable(R.drawable.icontab_tab3));
	    TabInfo tabInfo3 = new TabInfo("MyEvents",MyEvents.class, args);
	    TabsFragmentActivity.addTab(this, this.mTabHost, spec3, tabInfo3);
	    this.mapTabInfo.put(tabInfo3.tag, tabInfo3);
	    
    	  
  // Trace on a fresh start: mLastTab is null, so MyEvents is created and added. Hypometer and
  // AllEvents fragments are made only when first selected.
  onTabChanged(firstTag);
	    
	    
	    // Registering after the tabs are added keeps the automatic selection of the first added
	    // tab from reaching onTabChanged, so no Hypometer fragment is created at startup.
	    this.mTabHost.setOnTabChangedListener(this);
	    // Selecting index 2 fires onTabChanged("MyEvents") through the listener. It finds mLastTab
	    // already equal to that tab, so it only resets counter and reapplies sizing.
	    this.mTabHost.setCurrentTab(2);
	    
	    mTabHost.getTabWidget().setDividerDrawable(null);
	    mTabHost.getTabWidget().setStripEnabled(false);
	    
	    
	}
	
	/**
	 * Add Tab content to the Tabhost
	 * @param activity
	 * @param tabHost
	 * @param tabSpec
	 * @param tabInfo
	 */
	private static void addTab(TabsFragmentActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) 
	{
	    // Attach a Tab view factory to the spec
		tabSpec.setContent(activity.new TabFactory(activity));
	    String tag = tabSpec.getTag();

	    // Check to see if we already have a fragment for this tab, probably
	    // from a previously saved state.  If so, deactivate it, because our
	    // initial state is that a tab isn't shown.
	    tabInfo.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
	    // executePendingTransactions runs the detach at once, so a restored fragment is detached
	    // before the tab is added and onTabChanged can reattach it cleanly.
	    if (tabInfo.fragment != null && !tabInfo.fragment.isDetached()) {
	        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
	        ft.detach(tabInfo.fragment);
	        ft.commit();
	        activity.getSupportFragmentManager().executePendingTransactions();
	        
	    }
	    tabHost.addTab(tabSpec);
	}
	
	/**
	 * Called by the TabHost on each switch and once directly from initialiseTabHost. It swaps
	 * fragments in a single transaction and then restyles the tabs.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onTabChanged(String tag) {
		
		// Any exception from removing the current line views is ignored, so a missing view never
		// blocks the tab switch.
		try{
			tabsLayout.removeView(line0);
			tabsLayout.removeView(line1);
			tabsLayout.removeView(line2);
		    }
		catch(Exception e){}		
		
	    // An unknown tag gives null. In that case the old fragment is still detached, nothing is
	    // attached, and mLastTab becomes null.
	    TabInfo newTab = this.mapTabInfo.get(tag);
	    if (mLastTab != newTab) {
	        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
	        if (mLastTab != null) {
	            if (mLastTab.fragment != null) {
	                ft.detach(mLastTab.fragment);
	            }
	        }
	        if (newTab != null) {
	            // The first visit builds the fragment from its class name and args and adds it
	            // under its tag, so addTab can find it again after recreation. Later visits
	            // reattach the same instance.
	            if (newTab.fragment == null) {
	                newTab.fragment = Fragment.instantiate(this,
	                        newTab.clss.getName(), newTab.args);
	                ft.add(R.id.realtabcontent, newTab.fragment, newTab.tag);
	            } else {
	                ft.attach(newTab.fragment);
	            }
	        }

	        mLastTab = newTab;
	        ft.commit();
	        // Runs the transaction synchronously, so the new fragment is attached before the tab
	        // styling starts.
	        this.getSupportFragmentManager().executePendingTransactions();
	        
	   }
	    // Reset so the layout listener registered just below builds a fresh set of lines.
	    counter = 0;
	    onTabPressedAnimation(tag);
	}
	
	/**
	 * Takes an index in add order: 0 is Hypometer, 1 AllEvents and 2 MyEvents. When the tab
	 * actually changes, the TabHost listener then calls onTabChanged.
	 */
	public void switchTab(int tab){
		mTabHost.setCurrentTab(tab);
	}
	
	
	@Override
	/**
	 * facebook onActivityResult
	 */
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands every activity result to the authorizeCallback of the object held in
		// SharedData.facebook, after the superclass has handled it.
		SharedData.facebook.authorizeCallback(requestCode, resultCode, data);

	}

	   @Override
	    protected void onResume() {
	        super.onResume();
	        
	        // The icon_extra flag is set outside this class. When it is true, the badge is removed
	        // only if MainActivity's component is in a disabled state, and the flag is then
	        // cleared either way.
	        icon_extra = getSharedPreferences("icon_extra", MODE_PRIVATE);
	        isIconExtra = icon_extra.getBoolean("icon_extra", false);
	        
	        if (isIconExtra){

	        	ComponentName Main = new ComponentName("com.pellemex.vigo", "com.pellemex.vigo.MainActivity");
	        	
	        	
	        	int status = this.getPackageManager().getComponentEnabledSetting(Main); 
	        	 
	        	 if(status!=PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && status!=PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
	        	 {        		 
	        		 NewMessageNotification.RemoveBadge(getBaseContext());
	        	 }
	        	
	        	
	             SharedPreferences.Editor editor = icon_extra.edit();
	             editor.putBoolean("icon_extra", false);
	             editor.commit();
	             
	             
	        }
	        
	        
	    }
	
	
	
	/**
	 * The selected tab gets height 120 and a #ffffff background, the other two get 100 and
	 * #f3f3f4. For example, "AllEvents" gives index 1, so child 1 is 120 high and children 0 and 2
	 * are 100.
	 */
	public void onTabPressedAnimation(String tag){
		
		if (tag.toString().equals("MyEvents")){
			index = 2;
		}
		else if (tag.toString().equals("AllEvents")){
			index = 1;
		}
		else if (tag.toString().equals("Hypometer")){
			index = 0;
		}
		
		int smallSize = 100;
		int bigSize   = 120;
		
 		switch (index)
		  {
		    case 0:
		    	mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = bigSize;
		    	mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = smallSize;
		    	mTabHost.getTabWidget().getChildAt(2).getLayoutParams().height = smallSize;
		    	mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#ffffff"));
		    	mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#f3f3f4"));
		    	mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#f3f3f4"));
		    	
		    	
		    break;

		    case 1:
		    	mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = smallSize;
		    	mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = bigSize;
		    	mTabHost.getTabWidget().getChildAt(2).getLayoutParams().height = smallSize;
			    	
		    	mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#f3f3f4"));
		    	mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#ffffff"));
		    	mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#f3f3f4"));
		    break;

		    case 2:
		    	
		    	mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = smallSize;
		    	mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = smallSize;
		    	mTabHost.getTabWidget().getChildAt(2).getLayoutParams().height = bigSize;
		    	mTabHost.getTabWidget().getChildAt(0).setBackgroundColor(Color.parseColor("#f3f3f4"));
		    	mTabHost.getTabWidget().getChildAt(1).setBackgroundColor(Color.parseColor("#f3f3f4"));
		    	mTabHost.getTabWidget().getChildAt(2).setBackgroundColor(Color.parseColor("#ffffff"));
		    	
		    break;
		  }
 		
 		

 		// A new listener is added on every call. It waits for the next layout, when the tabs carry
 		// their new measured sizes and positions.
 		final ViewTreeObserver observer = mTabHost.getTabWidget().getViewTreeObserver();
 		observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
 		    @SuppressWarnings("deprecation")
			@SuppressLint({ "ResourceAsColor", "NewApi" })
			@Override
			public void onGlobalLayout() {
 		    	
 		    	// Global layout fires many times, so this guard makes the shadow lines get built
 		    	// only once per tab change. onTabChanged resets counter to 0, and every listener
 		    	// removes itself after its first pass, whether or not it built the lines.
 		    	if (counter < 1){
 		        // Each line is as wide as its tab and 5 px high, placed at the tab's x and at
 		        // layoutHeight minus the tab's height. With tabsLayout 120 px high, the selected
 		        // tab's line sits at y 0 and each 100 px tab's line at y 20.
 		        int layoutHeight = tabsLayout.getHeight();
 		         
 		        int tab0Width = mTabHost.getTabWidget().getChildAt(0).getWidth();
 		        int tab1Width = mTabHost.getTabWidget().getChildAt(1).getWidth();
 		        int tab2Width = mTabHost.getTabWidget().getChildAt(2).getWidth();
 		         
 		        int tab0Height = mTabHost.getTabWidget().getChildAt(0).getHeight();
 		        int tab1Height = mTabHost.getTabWidget().getChildAt(1).getHeight();
 		        int tab2Height = mTabHost.getTabWidget().getChildAt(2).getHeight();
 		         
 		        line0 = new View(TabsFragmentActivity.this.getApplicationContext());
 		        line0.setLayoutParams(new LayoutParams(tab0Width, 5));
 		        line0.setBackgroundResource(R.drawable.tabs_line_shadow);
 		         
 		        line1 = new View(TabsFragmentActivity.this.getApplicationContext());
 		        line1.setLayoutParams(new LayoutParams(tab1Width, 5));
 		        line1.setBackgroundResource(R.drawable.tabs_line_shadow);
 		         
 		        line2 = new View(TabsFragmentActivity.this.getApplicationContext());
 		        line2.setLayoutParams(new LayoutParams(tab2Width, 5));
 		        line2.setBackgroundResource(R.drawable.tabs_line_shadow);
 		         
 		        line0.setX(mTabHost.getTabWidget().getChildAt(0).getX());
 		        line1.setX(mTabHost.getTabWidget().getChildAt(1).getX());
 		        line2.setX(mTabHost.getTabWidget().getChildAt(2).getX());
 		        
 		        line0.setY(layoutHeight-tab0Height);
		        line1.setY(layoutHeight-tab1Height);
 		        line2.setY(layoutHeight-tab2Height);
 		         
 		        // Inserting at child indices 1 to 3 puts the lines after the first child of
 		        // tabsLayout in drawing order.
 		        tabsLayout.addView(line0,1);
 		        tabsLayout.addView(line1,2);
 		        tabsLayout.addView(line2,3);
 		        
 		    	counter ++;
 		    	}
 		        // The listener removes itself after one pass either way, using the method name
 		        // that matches the platform version.
 		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
 		              mTabHost.getTabWidget().getViewTreeObserver().removeOnGlobalLayoutListener(this); 
 		        else 
 		              mTabHost.getTabWidget().getViewTreeObserver().removeGlobalOnLayoutListener (this);
 		    }
 		});
 		
	}
	
	
	/**
	 * Tabs Factory
	 */
	class TabFactory implements TabContentFactory 
	{
	    /**
	     * The activity passed in by addTab, used only to construct the placeholder views.
	     */
	    private final Context mContext;
	    /**
	     * @param context
	     */
	    public TabFactory(Context context) 
	    {
	        mContext = context;
	    }
	    /** (non-Javadoc)
	     * @see android.widget.TabHost.TabContentFactory#createTabContent(java.lang.String)
	     */
	    public View createTabContent(String tag) 
	    {
	        // Returns an empty zero-size view, because each tab's real content is a fragment
	        // placed in R.id.realtabcontent.
	        View v = new View(mContext);
	        v.setMinimumWidth(0);
	        v.setMinimumHeight(0);
	        return v;
	    }
	}
	/**
	 * Internal structure to hold reference to the fragement objects
	 */
	private class TabInfo
	{
		/**
		 * Also serves as the fragment's FragmentManager tag, so addTab can find a restored
		 * fragment by it.
		 */
		private String tag;
		/**
		 * Instantiated by name through Fragment.instantiate the first time the tab is selected.
		 */
		private Class<?> clss;
		private Bundle args;
		/**Reference to the fragment, may be null */
	    private Fragment fragment;
	    /**
	     * @param tag
	     * @param clazz
	     * @param args
	     */
	    TabInfo(String tag, Class<?> clazz, Bundle args) 
	    {
	    	this.tag = tag;
	        this.clss = clazz;
	        this.args = args;
	    }

	}
	
	/**
     * Receiving push messages
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        // Reads the message extra, then acquires the wake lock through WakeLocker and releases it
        // straight away.
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
              
            // Acquiring wake lock
            WakeLocker.acquire(getApplicationContext());
 
            // Releasing wake lock
            WakeLocker.release();
        }
    };
	
	
	/**
	 * Does nothing without a detected connection. When online, it registers mHandleMessageReceiver
	 * before asking for the GCM registration id.
	 */
	private void startGCMRegistration(final String username){

		cd = new ConnectionDetector(getApplicationContext());

        if (cd.isConnectingToInternet()) {
		
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		
		registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		
		final String regId = GCMRegistrar.getRegistrationId(this);
		
		// An empty id means the device has no GCM registration yet, and register works
		// asynchronously. Otherwise the id is sent with the username on a background thread, as
		// long as GCMRegistrar reports that the server does not have it yet.
		if (regId.equals("")) {
		    GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		} else {
		    if (!GCMRegistrar.isRegisteredOnServer(this)) {
		        final Context context = this;
		        // Sends the username and id to the server off the main thread. onPostExecute
		        // clears mRegisterTask once the call returns.
		        mRegisterTask = new AsyncTask<Void, Void, Void>() {
		 
		            @Override
		            protected Void doInBackground(Void... params) {
		                ServerUtilities.register(context, username, regId);
		                return null;
		            }
		 
		            @Override
		            protected void onPostExecute(Void result) {
		                mRegisterTask = null;
		            }
		 
		        };
		        mRegisterTask.execute(null, null, null);
		}
	}
		
	}
    }
	
	
	 @Override
	    protected void onDestroy() {
	        // The receiver may already be unregistered by onStop, or never registered if the
	        // device was offline. The resulting IllegalArgumentException is caught.
	        super.onDestroy();
	        
	        try{
	        	unregisterReceiver(mHandleMessageReceiver);}
	        	catch(IllegalArgumentException ex){}
	    
	    }
	 
	 @Override
	 protected void onStop() {
		// Unregisters on every stop. Because registration happens only in onCreate, a restarted
		// activity keeps no receiver until it is recreated.
		super.onStop();
		try{
		unregisterReceiver(mHandleMessageReceiver);
	    }
		catch(IllegalArgumentException ex){}
	 }
	
}
