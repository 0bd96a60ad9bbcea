/*
 * Runs the main tabbed screen: a footer row of icon tabs built for the "Buyer" or "Seller"
 * dashboard, and a content area where each tab's fragment is swapped in. Launch extras choose the
 * dashboard, admin mode, starting tab and deep-link targets. onCreate and reInitialize pick a tab
 * number, setCurrentTab turns it into a footer tag, marks that footer view and calls
 * callTabChange, which builds the fragment and hands it to pushFragments. The same number names
 * different tabs per dashboard, so tab 3 is hot listings for Buyer but unread listing for Seller.
 * The current tab and fragment are parked in MilaTroApp on save and read back when the activity is
 * recreated.
 */
package com.milatro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.fragment.AddVehicleFragment;
import com.milatro.fragment.CurrentAuctionFragment;
import com.milatro.fragment.HistoryFragment;
import com.milatro.fragment.HotListingsFragment;
import com.milatro.fragment.ListingApprovalFragment;
import com.milatro.fragment.MyVehicleFragment;
import com.milatro.fragment.MyWatchListFragment;
import com.milatro.fragment.NeedTowFragment;
import com.milatro.fragment.NotificationFragment;
import com.milatro.fragment.PayNowFragment;
import com.milatro.fragment.SearchVehicleFragment;
import com.milatro.fragment.TitleUploadFragment;
import com.milatro.fragment.UnsoldListingFragment;
import com.milatro.fragment.VehicleDetailsFragment;
import com.milatro.utils.Preferences;
import com.milatro.utils.Utils;
import com.elvalia.AndroidLog;

import java.util.ArrayList;
import java.util.Collections;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {
	
	// Constant Tag.........
	private final String TAB = MainFragmentActivity.class.getSimpleName();

    // Tab ID passed in the launch extras.............
	private String tabId = null;
	/**
	 * -1 means no tab has been chosen yet; setCurrentTab compares against this value to decide
	 * between building a new fragment and restoring the current one. Values 0 to 5 match footer
	 * positions, and their meaning depends on dashboardScreenName.
	 */
	public int mCurrentTab = -1;
    /**
     * Static, so the value is shared by every instance and kept between launches; when the extras
     * lack "dashboardScreenName" the previous value stays in force. The footer layout and every
     * number-to-tag mapping read it, so a change only reaches the footer after reInitialize.
     */
    public static String dashboardScreenName = "";
    /**
     * Set by pushFragments, popFragments and the restore path in onCreate. onBackPressed casts it
     * to BaseFragment, so every fragment pushed here is expected to extend BaseFragment.
     */
    private Fragment mCurrentFragment = null;
	private LinearLayout llFooterTab;
	/**
	 * When true, onCreate and reInitialize always open tab 1, and back navigation returns to
	 * SelectDealerActivity.
	 */
	private boolean isAdmin = false;
	/**
	 * Values 6, 7 and 8 do not name footer tabs: they open tab 0, and callTabChange then uses this
	 * value to choose which fragment fills that slot.
	 */
	private int startTabId = 0;
	/**
	 * "-1" means no listing to open; callTabChange opens it once on the hot listings tab and then
	 * resets it to "-1".
	 */
	private String listId = "-1";

	/**
	 * Forwarded to MyVehicleFragment as "openTabID"; setCurrentTab resets it to 0 after each tab
	 * change, so it must be set just before the switch it is meant for.
	 */
	private int myListingTabId = 0;
	//Receiver.
	private BaseActivityReceiver baseActivityReceiver = new BaseActivityReceiver();
	
	// ======================================
	//  Variable for the Base Activity Receiver.
    // ======================================
	public static final IntentFilter INTENT_FILTER = createIntentFilter();

	/**
	 * Hold the static intent filter defining actions of interest. 
	 * @return
	 */
	private static IntentFilter createIntentFilter(){
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.backloatauctions.closeAll");
		return filter;
	}
	
	protected void registerBaseActivityReceiver() {
		registerReceiver(baseActivityReceiver, INTENT_FILTER);
	}
	protected void unRegisterBaseActivityReceiver(){
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, for example when the activity is destroyed before onResume ever ran; that
		// case is caught and ignored.
		try {
			unregisterReceiver(baseActivityReceiver);
		} catch(IllegalArgumentException ex) {}
	}
	
	/**
	 * Finishes this activity when the close-all broadcast arrives, while it is registered between
	 * onResume and onDestroy.
	 */
	public class BaseActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.backloatauctions.closeAll"))
				finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must provide llFooterTabs for the footer and realtabcontent, the container
		// pushFragments replaces.
		setContentView(R.layout.layout_buyer_main_tab_fragment_layout);

		// GetBundle Data................
		Bundle data = getIntent().getExtras();
		// Each extra is optional; a missing key leaves the field's default, or for
		// dashboardScreenName the value left by an earlier launch.
		if (data != null) {
			if(data.containsKey("dashboardScreenName"))
				dashboardScreenName = data.getString("dashboardScreenName");
			if(data.containsKey("isAdmin"))
				isAdmin = data.getBoolean("isAdmin");
			if(data.containsKey("tabID"))
				tabId = data.getString("tabID");
            if(data.containsKey("startScreen"))
                startTabId  = data.getInt("startScreen");

			if(data.containsKey("listId"))
				listId = data.getString("listId");
		}
		
		// When the activity is recreated, a tab saved in onSaveInstanceState overrides the
		// startScreen extra. mCurrentTab then already equals startTabId, so the setCurrentTab call
		// below takes the restore branch and reattaches the saved fragment instead of building a
		// new one. For example, saved tab 3 gives mCurrentTab 3 and startTabId 3, and
		// setCurrentTab(3) restores.
		if (savedInstanceState != null && MilaTroApp.getCurrentTab() != -1) {
			mCurrentTab = MilaTroApp.getCurrentTab();
			startTabId = mCurrentTab;
			mCurrentFragment = MilaTroApp.getCurrentFragment();
		}

		// The footer must be built before any setCurrentTab call, because setTabSelection finds
		// the tab views by tag.
		llFooterTab = (LinearLayout) findViewById(R.id.llFooterTabs);
        initFooterView();
		
		// Priority is admin first, then the tabId deep link, then startTabId. Example: tabId
		// "login" on the Buyer dashboard gives tab 2, whose callTabChange opens the watch list
		// with isFromLogin. A tabId other than "login" or "hot_listing" selects no tab at all.
		if (isAdmin) {
			setCurrentTab(1);
		} else if(tabId != null){
			if(tabId.equalsIgnoreCase("login"))
				setCurrentTab(2);
			else if(tabId.equalsIgnoreCase("hot_listing"))
				setCurrentTab(3);
		} else if(startTabId == 6 || startTabId == 7 || startTabId == 8){
            // Tabs 6 to 8 are shown in the need-tow slot; callTabChange reads startTabId to pick
            // the fragment.
            setCurrentTab(0);
        } else {
			setCurrentTab(startTabId);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored in MilaTroApp before the superclass call; onCreate reads these back only when a
		// saved state exists and the saved tab is not -1.
		MilaTroApp.setCurrentTab(mCurrentTab);
		MilaTroApp.setCurrentFragment(mCurrentFragment);
		super.onSaveInstanceState(outState);
	}

	/**
	 * This Method is called to set Dashboard On The Particular Screen........
	 * @param dashboard {@link String}
	 */
	public void setDashboard(String dashboard){
		// Only updates the name; the footer keeps its old tabs until reInitialize rebuilds it.
		dashboardScreenName = dashboard;
	}
	
	/**
	 * Read by the next callTabChange for the need-tow tab and by reInitialize when it picks the
	 * tab.
	 */
	public void setStartTabID(int tabID){
		startTabId = tabID;
	}
	
	/**
	 * Consumed the next time the my-vehicle tab is built; setCurrentTab clears it right after any
	 * new tab is built.
	 */
	public void setMyListingTabID(int listingTabId) {
		this.myListingTabId = listingTabId;
	}
	
	public void reInitialize(){
		// Old footer views are removed first so initFooterView does not append a second set of
		// tabs.
		llFooterTab.removeAllViews();
		initFooterView();
		// Same choice as onCreate. If the chosen number equals mCurrentTab, setCurrentTab takes
		// its restore branch and no new fragment is built.
		if (isAdmin) {
			setCurrentTab(1);
		} else if(tabId != null){
			if(tabId.equalsIgnoreCase("login"))
				setCurrentTab(2);
			else if(tabId.equalsIgnoreCase("hot_listing"))
				setCurrentTab(3);
		} else if(startTabId == 6 || startTabId == 7 || startTabId == 8){
            setCurrentTab(0);
        } else {
			setCurrentTab(startTabId);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		registerBaseActivityReceiver();
	}
	
	@Override
	protected void onDestroy() {
		unRegisterBaseActivityReceiver();
		super.onDestroy();
	}
	
	/**
	 * Returns a footer cell for one tab. A drawable id of 0 gives a cell with a hidden icon and no
	 * click listener, so onClick never sees it; any other id gives a clickable cell that carries
	 * the tag.
	 */
	private View createTabView(int drawableId, String tag) {
		View view = null;
		if (drawableId != 0) {
			view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);

			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
					0,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Width 0 with weight 1 makes every tab cell share the footer width equally.
			params.weight = 1;
			view.setLayoutParams(params);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
			android.widget.LinearLayout.LayoutParams imageParams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(imageParams);
			imageView.setBackgroundResource(drawableId);

			// This tag is the only key that onClick, setTabSelection and setCurrentTab use to
			// identify the tab.
			view.setTag(tag);
			view.setOnClickListener(MainFragmentActivity.this);
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
			imageView.setVisibility(View.GONE);
			
			view.setTag(tag);
		}
		return view;
	}
	
	private View getTabDivider() {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ic_tab_divider);
		// LayoutParams sizes are in pixels, so the divider is 2 pixels wide and fills the footer
		// height.
		imageView.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT));
		return imageView;
	}
	
	private void initFooterView(){
		// The need-tow tab is always first, matching tab number 0 for both dashboards.
		llFooterTab.addView(createTabView(R.drawable.selection_need_tow_tab, "tab_need_tow"));
		llFooterTab.addView(getTabDivider());

        // Buyer and Seller each add five more tabs in the order of numbers 1 to 5 used by
        // setCurrentTab and onClick; any other dashboard name leaves only the need-tow tab.
        if (dashboardScreenName.equalsIgnoreCase("Buyer")) {
            llFooterTab.addView(createTabView(R.drawable.selection_my_watch_list_tab, "tab_my_watch_list"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_current_auctions_tab, "tab_current_auction"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_hot_listing_tab, "tab_hot_listings"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_search_tab, "tab_search"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_history_tab, "tab_history"));
        } else if (dashboardScreenName.equalsIgnoreCase("Seller")) {
            llFooterTab.addView(createTabView(R.drawable.selection_add_vehicle_tab, "tab_add_vehicle"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_my_vehicle_tab, "tab_my_vehicle"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_unread_listing_tab, "tab_unread_listing"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_hot_listing_tab, "tab_hot_listings"));
            llFooterTab.addView(getTabDivider());

            llFooterTab.addView(createTabView(R.drawable.selection_search_tab, "tab_search"));
        }
	}
	
	public void setFooterVisibility(int visibility){
		// Guards calls made before onCreate has looked up the footer.
		if(llFooterTab != null)
			llFooterTab.setVisibility(visibility);
	}
	
   /**
    * This Method is called to set Tab at particular position.
    * @param tabPosition {@link Integer}
    */
    public void setCurrentTab(int tabPosition){
    	// The first branch runs when no tab is set yet or a different tab is asked for; asking for
    	// the tab already shown falls to the restore branch below.
    	if (mCurrentTab == -1 || (mCurrentTab != -1 && mCurrentTab != tabPosition)) {
    		// Set before building so that getCurrentTab and the fragment code read the new number.
    		mCurrentTab = tabPosition;
    		if (getSupportFragmentManager() != null) {
    			// Overwrites every entry of the list returned by getFragments with null, last to
    			// first, before the new tab's fragment is pushed.
    			if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
	    			for (int index = getSupportFragmentManager().getFragments().size(); index > 0; index--) {
	    				getSupportFragmentManager().getFragments().set(index - 1, null);
	    			}
    			}
    		}
    		
    		AndroidLog.e(TAB, "On Tab Change ==> Current Tab "	+ mCurrentTab);
    		if(tabPosition == 0){
    			setTabSelection(llFooterTab.findViewWithTag("tab_need_tow"));
    			callTabChange("tab_need_tow");
    		} else {
    			// A number with no case here, or a dashboard that is neither Buyer nor Seller,
    			// still updates mCurrentTab but pushes no fragment.
    			if(dashboardScreenName.trim().equalsIgnoreCase("Buyer")){
                    if(tabPosition == 1){
                    	setTabSelection(llFooterTab.findViewWithTag("tab_my_watch_list"));
        				callTabChange("tab_my_watch_list");
        			} else if(tabPosition == 2){
        				setTabSelection(llFooterTab.findViewWithTag("tab_current_auction"));
        				callTabChange("tab_current_auction");
        			} else if(tabPosition == 3){
        				setTabSelection(llFooterTab.findViewWithTag("tab_hot_listings"));
        				callTabChange("tab_hot_listings");
        			} else if(tabPosition == 4){
        				setTabSelection(llFooterTab.findViewWithTag("tab_search"));
        				callTabChange("tab_search");
        			} else if(tabPosition == 5){
        				setTabSelection(llFooterTab.findViewWithTag("tab_history"));
        				callTabChange("tab_history");
        			}
    			} else if(dashboardScreenName.trim().equalsIgnoreCase("Seller")){
                    // Seller numbering is shifted from Buyer's: 4 is hot listings here and 5 is
                    // search.
                    if(tabPosition == 1){
    					setTabSelection(llFooterTab.findViewWithTag("tab_add_vehicle"));
    					callTabChange("tab_add_vehicle");
    				} else if(tabPosition == 2){
    					setTabSelection(llFooterTab.findViewWithTag("tab_my_vehicle"));
    					callTabChange("tab_my_vehicle");
    				} else if(tabPosition == 3){
    					setTabSelection(llFooterTab.findViewWithTag("tab_unread_listing"));
    					callTabChange("tab_unread_listing");
    				}  else if(tabPosition == 4){
    					setTabSelection(llFooterTab.findViewWithTag("tab_hot_listings"));
    					callTabChange("tab_hot_listings");
    				} else if(tabPosition == 5){
    					setTabSelection(llFooterTab.findViewWithTag("tab_search"));
    					callTabChange("tab_search");
    				}
    			}
    		}
    		
    		// Cleared so a listing sub-tab chosen through setMyListingTabID applies to one switch
    		// only.
    		myListingTabId = 0;
    	} else if(mCurrentTab != -1 && mCurrentTab == tabPosition) {
    		// Restore branch: the fragment saved in mCurrentFragment is found again under its
    		// class-name tag and pushed without creating a new one, so mCurrentFragment must
    		// already be set when this branch runs.
    		if(mCurrentTab > -1 && mCurrentTab == tabPosition){
    			AndroidLog.e(TAB, "On Tab Change Restore ==> Current Tab "	+ mCurrentTab);
    			if (getSupportFragmentManager() != null) {
	    			if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
	    				// pushFragments tags each fragment with its class's simple name, which is
	    				// why the lookup uses that name.
	    				if (getSupportFragmentManager().findFragmentByTag(mCurrentFragment.getClass().getSimpleName()) != null) {
	    					pushFragments(getCurrentTab(), getSupportFragmentManager().findFragmentByTag(mCurrentFragment.getClass().getSimpleName()), false);
		    			}
	    			} 
    			}
    			
				// Only the footer selection is redone here, except Buyer tab 4, which also calls
				// callTabChange and so builds a new SearchVehicleFragment.
				if(tabPosition == 0){
					setTabSelection(llFooterTab.findViewWithTag("tab_need_tow"));
	    		} else {
	    			if(dashboardScreenName.trim().equalsIgnoreCase("Buyer")){
	    				if(tabPosition == 1){
	    					setTabSelection(llFooterTab.findViewWithTag("tab_my_watch_list"));
		    			} else if(tabPosition == 2){
		    				setTabSelection(llFooterTab.findViewWithTag("tab_current_auction"));
		    			} else if(tabPosition == 3){
		    				setTabSelection(llFooterTab.findViewWithTag("tab_hot_listings"));
		    			} else if(tabPosition == 4){
                            setTabSelection(llFooterTab.findViewWithTag("tab_search"));
                            callTabChange("tab_search");
		    			} else if(tabPosition == 5){
		    				setTabSelection(llFooterTab.findViewWithTag("tab_history"));
		    			}
	    			} else if(dashboardScreenName.trim().equalsIgnoreCase("Seller")){
	    				if(tabPosition == 1){
	    					setTabSelection(llFooterTab.findViewWithTag("tab_add_vehicle"));
	    				} else if(tabPosition == 2){
	    					setTabSelection(llFooterTab.findViewWithTag("tab_my_vehicle"));
	    				} else if(tabPosition == 3){
	    					setTabSelection(llFooterTab.findViewWithTag("tab_unread_listing"));
	    				}  else if(tabPosition == 4){
	    					setTabSelection(llFooterTab.findViewWithTag("tab_hot_listings"));
	    				} else if(tabPosition == 5){
	    					setTabSelection(llFooterTab.findViewWithTag("tab_search"));
	    				}
	    			}
	    		}
    		}
    	}
    }
    
  /**
   * Get Current Tab..........
   * @return {@link String}
   */ 
    public String getCurrentTab(){
    	// Returns "" for -1, for a number without a case, or for a dashboard that is neither Buyer
    	// nor Seller. Example: mCurrentTab 5 on Seller gives "tab_search", on Buyer "tab_history".
    	String currentTab = "";
    	if(mCurrentTab == 0){
			currentTab =  "tab_need_tow";
		} else {
			if(dashboardScreenName.trim().equalsIgnoreCase("Buyer")){
				if(mCurrentTab == 1){
					currentTab =  "tab_my_watch_list";
    			} else if(mCurrentTab == 2){
    				currentTab =  "tab_current_auction";
    			} else if(mCurrentTab == 3){
    				currentTab =  "tab_hot_listings";
    			} else if(mCurrentTab == 4){
    				currentTab =  "tab_search";
    			} else if(mCurrentTab == 5){
    				currentTab =  "tab_history";
    			}
			} else if(dashboardScreenName.trim().equalsIgnoreCase("Seller")){
				if(mCurrentTab == 1){
					currentTab =  "tab_add_vehicle";
				} else if(mCurrentTab == 2){
					currentTab =  "tab_my_vehicle";
				} else if(mCurrentTab == 3){
					currentTab =  "tab_unread_listing";
				}  else if(mCurrentTab == 4){
					currentTab =  "tab_hot_listings";
				} else if(mCurrentTab == 5){
					currentTab =  "tab_search";
				}
			}
		}
    	return currentTab;
    }
    
    /**
     * Call Tab Change when new tab is selected......
     * @param currentTab {@link String}
     */
    private void callTabChange(String currentTab){
    	// Every branch ends in pushFragments; only the login deep link below adds its fragment to
    	// the back stack.
    	if(currentTab.equals("tab_need_tow")){
    		// startTabId is not changed here, so while it stays 6, 7 or 8 every visit to this tab
    		// opens the same special fragment. Example: startTabId 7 gives a PayNowFragment whose
    		// "tabID" argument is "tab_need_tow". Value 6 compares the dashboard name with exact
    		// case.
    		if(startTabId == 6 && dashboardScreenName.equals("Buyer")) {
    			ListingApprovalFragment fragment = new ListingApprovalFragment();
    			Bundle bundle = new Bundle();
    			bundle.putString("tabID", currentTab);
    			fragment.setArguments(bundle);
            	pushFragments(currentTab, fragment, false);
            } else if(startTabId == 6 && dashboardScreenName.equals("Seller")) {
                TitleUploadFragment fragment = new TitleUploadFragment();
                Bundle bundle = new Bundle();
                bundle.putString("tabID", currentTab);
                fragment.setArguments(bundle);
                pushFragments(currentTab, fragment, false);
            } else if(startTabId == 7) {
    			PayNowFragment fragment = new PayNowFragment();
    			Bundle bundle = new Bundle();
    			bundle.putString("tabID", currentTab);
    			fragment.setArguments(bundle);
    			pushFragments(currentTab, fragment, false);
    		} else if(startTabId == 8) {
    			NotificationFragment fragment = new NotificationFragment();
    			Bundle bundle = new Bundle();
    			bundle.putString("tabID", currentTab);
    			fragment.setArguments(bundle);
    			pushFragments(currentTab, fragment, false);
    		} else {
    			pushFragments(currentTab, new NeedTowFragment(), false);
    		}
		} else if(currentTab.equals("tab_my_watch_list")){
		    pushFragments(currentTab, new MyWatchListFragment(), false);
		} else if(currentTab.equals("tab_current_auction")){
		    // Login deep link: the current-auction slot shows a watch list flagged isFromLogin.
		    // tabId came from the extras, so getExtras is present on this path.
		    if(tabId != null && tabId.equalsIgnoreCase("login")){
				MyWatchListFragment watchListFragment = new MyWatchListFragment();
				Bundle data = new Bundle();
				data.putBoolean("isFromLogin", true);
				data.putString("tabID", currentTab);
				// Yields the "auctionBean" extra when present and null otherwise.
				data.putSerializable("auctionBean", getIntent().getExtras().containsKey("auctionBean") ? ( getIntent().getExtras().getSerializable("auctionBean") != null ? getIntent().getExtras().getSerializable("auctionBean") : null) : null);
				watchListFragment.setArguments(data);
				pushFragments(currentTab, watchListFragment, true);
				// Cleared so later visits to this tab open the normal CurrentAuctionFragment.
				tabId = null;
			} else {
				pushFragments(currentTab, new CurrentAuctionFragment(), false);
			}
		} else if(currentTab.equals("tab_hot_listings")){
			// Hot-listing deep link: opens the details of the listing whose id comes from the
			// launch extras, then clears tabId so it happens once.
			if(tabId != null && tabId.equalsIgnoreCase("hot_listing")){
				VehicleDetailsFragment fragment = new VehicleDetailsFragment();
				Bundle data = new Bundle();
				data.putString("listId", getIntent().getExtras().getString("listId"));
				data.putBoolean("isFromLogin", true);
				data.putString("tabID", currentTab);
				fragment.setArguments(data);
            	pushFragments(currentTab, fragment, false);
            	tabId = null;
			} else if(!listId.equals("-1")){
                VehicleDetailsFragment fragment = new VehicleDetailsFragment();
                Bundle data = new Bundle();
                data.putString("listId", listId);
                data.putString("tabID", "tab_dashboard");
                fragment.setArguments(data);
                pushFragments(currentTab, fragment, false);
                listId = "-1";
            } else {
                Fragment fragment = new HotListingsFragment();
                Bundle data = new Bundle();
                // A dashboard that is neither Buyer nor Seller leaves "isFromBuyer" out of the
                // arguments.
                if (dashboardScreenName.equalsIgnoreCase("Buyer")) {
                    data.putBoolean("isFromBuyer", true);
                } else if (dashboardScreenName.equalsIgnoreCase("Seller")) {
                    data.putBoolean("isFromBuyer", false);
                }
                fragment.setArguments(data);
                pushFragments(currentTab, fragment, false);
            }
		} else if(currentTab.equals("tab_history")){
		    pushFragments(currentTab, new HistoryFragment(), false);
		} else if(currentTab.equals("tab_search")){
            pushFragments(currentTab, new SearchVehicleFragment(), false);
        } else if(currentTab.equals("tab_add_vehicle")){
			AddVehicleFragment fragment = new AddVehicleFragment();
            // Two separate copies of the extras: b becomes the fragment's arguments, while
            // realData is trimmed and written back, so removing keys below does not touch what the
            // fragment receives.
            Bundle b = getIntent().getExtras() != null ? (Bundle)getIntent().getExtras().clone() : null;
            Bundle realData = getIntent().getExtras() != null ? (Bundle)getIntent().getExtras().clone() : new Bundle();
            // Admin gets only isFromAdmin; otherwise the fragment gets every launch extra,
            // including any edit or relist data.
            if (isAdmin) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromAdmin", isAdmin);
                fragment.setArguments(bundle);
            } else if(b != null) {
                fragment.setArguments(b);
            }
            pushFragments(currentTab, fragment, false);
            // After the push, the edit, relist and vehicle keys are dropped from the activity's
            // intent so later visits to this tab do not receive them again.
            realData.remove("isEdit");
            realData.remove("isRelist");
            realData.remove("VehicleDetailBean");
            getIntent().replaceExtras(realData);
		} else if(currentTab.equals("tab_my_vehicle")){
		    MyVehicleFragment fragment = new MyVehicleFragment();
		    Bundle data = new Bundle();
		    data.putInt("openTabID", myListingTabId);
		    fragment.setArguments(data);
		    pushFragments(currentTab, fragment, false);
		} else if(currentTab.equals("tab_unread_listing")){
            UnsoldListingFragment fragment = new UnsoldListingFragment();
            pushFragments(currentTab, fragment, false);
        } else {
		    // Unknown tags fall back to re-pushing the fragment already registered under the class
		    // name of mCurrentFragment.
		    pushFragments(currentTab, getSupportFragmentManager().findFragmentByTag(mCurrentFragment.getClass().getSimpleName()), false);
		}
    }
	
  /**
   * This Method is called to set push Fragments..
   * @param tag {@link String}
   * @param fragment {@link Fragment}
   * @param shouldAddBackStack if true add fragmentStack
   */
	public void pushFragments(String tag, Fragment fragment, boolean shouldAddBackStack) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Tags are class simple names, so an existing fragment of the same class wins over the new
		// instance. Example: pushing a new MyWatchListFragment with isFromLogin while one tagged
		// "MyWatchListFragment" exists reuses the old instance, and the new arguments are not
		// used.
		if (manager.findFragmentByTag(fragment.getClass().getSimpleName()) != null) {
			mCurrentFragment = manager.findFragmentByTag(fragment.getClass().getSimpleName());
		} else
			mCurrentFragment = fragment;
		// Replace removes whatever is in the content container and shows mCurrentFragment under
		// its class-name tag.
		ft.replace(R.id.realtabcontent, mCurrentFragment, mCurrentFragment.getClass().getSimpleName());
		if (shouldAddBackStack)
			ft.addToBackStack(mCurrentFragment.getClass().getSimpleName());
		// commit schedules the transaction rather than running it at once, but mCurrentFragment is
		// already updated for callers.
		ft.commit();
	}

  /**
   * This Method is called to pop Fragments..
   */
	public void popFragments() {
		FragmentManager manager = getSupportFragmentManager();
		AndroidLog.e(TAB, "Size Current Tab" + manager.getFragments().size());
		// The pop runs synchronously so the fragment list read next already reflects it.
		manager.popBackStackImmediate();
		// The list is copied before nulls are removed, so the fragment manager's own list is left
		// unchanged; the last non-null entry becomes current and is attached again.
		ArrayList<Fragment> fmList = new ArrayList<Fragment>(manager.getFragments());
		fmList.removeAll(Collections.singleton(null));
		if (fmList.size() > 0)
			mCurrentFragment = fmList.get(fmList.size() - 1);
		else
			mCurrentFragment = null;
		if (mCurrentFragment != null) {
			FragmentTransaction ft = manager.beginTransaction();
			ft.attach(mCurrentFragment);
			ft.commit();
		}
	}
	
	/**
	 * This method is called to pop fragment Stack to first Fragment.......
	 */
	public void popToFirstFragments() {
	    if (getSupportFragmentManager() != null) {
			if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
				for (int index = getSupportFragmentManager().getFragments().size(); index > 0; index--) {
					 try {
						 getSupportFragmentManager().getFragments().set(index, null);
					 } catch(Exception e) {}
				}
				// Same selection as popFragments: the last non-null fragment becomes current and
				// is attached again, or mCurrentFragment becomes null if none remain.
				ArrayList<Fragment> fmList = new ArrayList<Fragment>(getSupportFragmentManager().getFragments());
				fmList.removeAll(Collections.singleton(null));
				if(fmList.size() > 0)
					mCurrentFragment = fmList.get(fmList.size() - 1);
				else
					mCurrentFragment = null;
				if(mCurrentFragment != null){
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.attach(mCurrentFragment);
					ft.commit();
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AndroidLog.e(TAB, "On Activity Result ===> ");
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the fragment registered under mCurrentFragment's class name, so
		// the visible tab's fragment sees results of activities started from this screen.
		if(getSupportFragmentManager() != null) {
			if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size() > 0) {
	    		if (getSupportFragmentManager().findFragmentByTag(mCurrentFragment.getClass().getSimpleName()) != null)
	    			getSupportFragmentManager().findFragmentByTag(mCurrentFragment.getClass().getSimpleName()).onActivityResult(requestCode, resultCode, data);
	    	}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Admin back returns to dealer selection. The saved tab is reset to -1 so that a later
		// onCreate with saved state does not restore this screen's tab.
		if(isAdmin){
			Intent selectDealerIntent = new Intent(MainFragmentActivity.this, SelectDealerActivity.class);
			startActivity(selectDealerIntent);
			MilaTroApp.setCurrentFragment(null);
			MilaTroApp.setCurrentTab(-1);
			MilaTroApp.setStacks(null);
			finish();
		} else {
			// The fragment first gets the chance to consume the press; true from
			// BaseFragment.onBackPressed means it handled it. With no current fragment nothing
			// happens.
			if (mCurrentFragment != null && !((BaseFragment) mCurrentFragment).onBackPressed()) {
				// With one fragment left the saved state is cleared and the screen closes;
				// otherwise the top fragment is popped.
				if (getSupportFragmentManager().getFragments().size() == 1) {
					if(!isAdmin){
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						finish();
					}
				} else
					popFragments();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Tags are matched ignoring case, and each number follows the dashboard's footer order.
		if (view != null) {
			if(view.getTag().toString().equalsIgnoreCase("tab_need_tow"))
				setCurrentTab(0);
			else {
				if(dashboardScreenName.trim().equalsIgnoreCase("Buyer")){
					if(view.getTag().toString().equalsIgnoreCase("tab_my_watch_list"))
						setCurrentTab(1);
					else if(view.getTag().toString().equalsIgnoreCase("tab_current_auction"))
						setCurrentTab(2);
					else if(view.getTag().toString().equalsIgnoreCase("tab_hot_listings"))
						setCurrentTab(3);
					else if(view.getTag().toString().equalsIgnoreCase("tab_search"))
						setCurrentTab(4);
					else if(view.getTag().toString().equalsIgnoreCase("tab_history"))
						setCurrentTab(5);
				} else if(dashboardScreenName.trim().equalsIgnoreCase("Seller")){
					if(view.getTag().toString().equalsIgnoreCase("tab_add_vehicle")) {
					    // Sellers whose dealer licence is not approved get an alert, and the
					    // current tab stays as it was.
					    if (Preferences.isDealerLicenceApprove())
							setCurrentTab(1);
						else
							Utils.displayAlert(this, getString(R.string.app_name), getString(R.string.str_msg_you_are_not_allow_to_add));
					} else if(view.getTag().toString().equalsIgnoreCase("tab_my_vehicle"))
						setCurrentTab(2);
					else if(view.getTag().toString().equalsIgnoreCase("tab_unread_listing"))
						setCurrentTab(3);
					else if(view.getTag().toString().equalsIgnoreCase("tab_hot_listings"))
						setCurrentTab(4);
					else if(view.getTag().toString().equalsIgnoreCase("tab_search"))
						setCurrentTab(5);
				} 
			}
		}
	}

	
	/**
	 * This Method is called to set the selection view............
	 * @param selectedView {@link View}
	 */
	private void setTabSelection(View selectedView) {
		// Every tag of the current dashboard is looked up, so the footer must have been built for
		// the same dashboard name before this runs.
		if(llFooterTab != null && llFooterTab.getChildCount() > 0) {
			llFooterTab.findViewWithTag("tab_need_tow").setSelected(false);

			if(dashboardScreenName.trim().equalsIgnoreCase("Buyer")){
				llFooterTab.findViewWithTag("tab_my_watch_list").setSelected(false);
				llFooterTab.findViewWithTag("tab_current_auction").setSelected(false);
				llFooterTab.findViewWithTag("tab_hot_listings").setSelected(false);
				llFooterTab.findViewWithTag("tab_search").setSelected(false);
				llFooterTab.findViewWithTag("tab_history").setSelected(false);
			} else if(dashboardScreenName.trim().equalsIgnoreCase("Seller")){
				llFooterTab.findViewWithTag("tab_add_vehicle").setSelected(false);
				llFooterTab.findViewWithTag("tab_my_vehicle").setSelected(false);
				llFooterTab.findViewWithTag("tab_unread_listing").setSelected(false);
				llFooterTab.findViewWithTag("tab_hot_listings").setSelected(false);
				llFooterTab.findViewWithTag("tab_search").setSelected(false);
			}
		}
        // Selected state goes only to the tapped or chosen tab, after all others were cleared
        // above.
        selectedView.setSelected(true);
	}


}
