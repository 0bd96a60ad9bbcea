/*
 * Gathers string constants shared across the app: server addresses, query-string pieces, service
 * action keys, a broadcast action, screen and tab names, and a page size of 20. Only strRegID can
 * change at run time, and the addresses are fixed once the class loads.
 */
package com.milatro.utils;

/**
 * Every field except strRegID and the addresses is a compile-time constant, which is inlined into
 * classes that use it, so those classes must be recompiled after a change. The addresses follow one
 * setting, the system property milatro.base, read once when this class is loaded.
 */
public class AppConstants {
	/**
	 * Not final, so it is not inlined: readers see whatever value was last assigned, and it stays
	 * an empty string until some code sets it.
	 */
	public static String strRegID = "";
	/**
	 * The default ends in a slash so API_BASE can append "services/" directly; a property value
	 * like x/ gives x/services/, while x with no trailing slash gives xservices/.
	 */
	public static final String MAIN_BASE = System.getProperty("milatro.base", "https://www.vehicle-marketplace.example/");
	public static final String API_BASE = MAIN_BASE + "services/";

	/**
	 * Reads the same property and default as MAIN_BASE, so one setting moves both and the two
	 * cannot be pointed at different servers.
	 */
	public static final String PAYMENT_BASE = System.getProperty("milatro.base", "https://www.vehicle-marketplace.example/");

	/**
	 * Both begin with ACTION_KEY: "?action=" + MY_ACCOUNT_KEY gives exactly MYACCOUNT, and
	 * "?action=" + REGISTER_KEY gives REGISTER, so either form builds the same query.
	 */
	public static final String MYACCOUNT = "?action=myaccount";
	public static final String REGISTER = "?action=register";

	/**
	 * Ends in "?", so name=value pairs can follow it directly with no separator.
	 */
	public static final String PAYMENT = "payment.php?";

	public static final String URL_TERMS = MAIN_BASE + "index.php?option=com_content&view=article&id=73&Itemid=486&Itemid=464&tmpl=component";
	public static final String URL_PRIVACY = MAIN_BASE + "index.php?option=com_content&view=article&id=74&Itemid=487&tmpl=component";
	/**
	 * The reverse geocoder asked at sign-up; the system property milatro.geocoder points it elsewhere.
	 */
	public static final String GEOCODE_URL = System.getProperty("milatro.geocoder", "https://maps.googleapis.com/maps/api/geocode/json");
	/**
	 * Starts with "?", so appending it to an address that already has a query would give a second
	 * "?".
	 */
	public static final String ACTION_KEY = "?action=";

	// ----- Parsekeys Localization --- //
	public static final String LOGIN_KEY = "login";
	public static final String REGISTER_KEY = "register";

	public static final String VIN_DETAIL_WS = "vindetails";

	public static final String SEARCH = "search";

	public static final String HOT_LISTING_KEY = "hotlistings";
	public static final String CATEOGRYLIST = "categorylist";
	public static final String PAYMENT_WS = "buyerreports";
	public static final String WATCH_KEY = "watch";
	public static final String ADDVEHICLE_KEY = "addvehicle";
	public static final String LOGOUT_KEY = "logout";
	public static final String BUY_NOW = "buynow";
	public static final String LISTING_DETAIL_KEY = "listingdetails";
	public static final String AUCTION_LISTING_KEY = "auctionlistings";
	public static final String FORGOT_PASSWORD_KEY = "forgotpassword";
	public static final String BID_NOW = "bidnow";

	public static final String BANKINFO = "bankinformation";
	/**
	 * This and SIGN_UP_WS name the same script, and unlike most keys here they carry a .php
	 * suffix, so they read as file names rather than action values.
	 */
	public static final String USER_DETAIL_WS = "userdetails.php";
	public static final String SIGN_UP_WS = "userdetails.php";

	public static final String USERFEES = "getuserfees";

	public static final String AUCTION_DETAIL_WS = "auctiondetails.php";
	public static final String TOW_VENDORS = "towvendors";
	public static final String RESERVE_LISTING = "sellerreservelist";

	public static final String WATCH_LIST_KEY = "watchlist";
	public static final String WATCH_LIST_ENDINGKEY = "watchlistending";
	public static final String WATCH_LIST_CURRENTKEY = "watchlistcurrent";

	public static final String TITLE_UPLOAD = "titleupload";
	public static final String TITLE_UPLOAD_LIST = "listingawaitingtitleupload";
	public static final String LISTING_ON_APPROVAL = "listingonapproval";
	public static final String AUCTION_HISTORY_KEY = "auctionhistory";
	public static final String MY_ACCOUNT_KEY = "myaccount";

	public static final String UPCOMMING_AUCTION_KEY = "currentauctionsup";
	public static final String CURRENT_AUCTION_KEY = "currentauctionscur";

	public static final String NOTIFICATION_KEY = "notificationdetail";
	public static final String NOTIFICATIONCOUNT_KEY = "notificationcount";
	public static final String DELETE_NOTIFICATION_KEY = "deletenotification";
	public static final String READ_NOTIFICATION_KEY = "readnotification";
	public static final String TITLE_UPLOAD_DETAIL = "listingtitleapprovaldata";
	public static final String CURRENT_BID = "currentbid";
	public static final String BARGAIN_HISTORY = "bargainhistory";
	public static final String UPDATE_BID_PRICE = "getcurrentbidandnewbidfromid";
	public static final String UNSOLD_LISTING ="reservelisting";
	public static final String ACTIVE_VEHICLE_LIST_KEY ="activeVehiclesList";
	public static final String ACTIVE_DEALER_LIST_KEY ="dealerlisting";
	public static final String PENDING_VEHICLE_LIST_KEY ="pendingVehiclesList";
	public static final String CURRENT_DENIED_LIST_KEY ="deniedVehiclesList";
	public static final String ACCEPT_BID ="acceptbid";
	public static final String STICK_BID ="stickbid";

	public static final String DENY_BID ="denybid";

	public static final String COUNTER_BID ="counterbid";

	public static final String UPDATE_DENIED_LISTING ="updatedeniedlisting";

	/* Broadcast constants */
	public static final String CLOSE_ALL = "com.backloatauctions.closeAll";

	public static final long MININMUM_INTERVAL = 1000;

	public static final String SCREEN_HOT_LISTING = "hot_listing";
	/**
	 * Same text as LOGIN_KEY, so a string compare cannot tell this screen name from the service
	 * key.
	 */
	public static final String SCREEN_LOGIN = "login";

	/**
	 * Capitalised, unlike the other screen names; equals is case-sensitive, so "buyer" would not
	 * match.
	 */
	public static final String SCREEN_BUYER = "Buyer";
	public static final String SCREEN_SELLER = "Seller";

	/* Tab names */
	public static final String TAB_HOT_LISTINGS = "tab_hot_listings";
	public static final String TAB_MY_VEHICLE = "tab_my_vehicle";
	public static final String TAB_MY_WATCH_LIST = "tab_my_watch_list";
	public static final String TAB_HISTORY = "tab_history";
	public static final String TAB_SEARCH = "tab_search";
	public static final String TAB_CURRENT_AUCTION = "tab_current_auction";
	public static final String TAB_PAYMENT = "tab_payment";
	public static final String TAB_DASHBOARD = "tab_dashboard";
	public static final String TAB_ADD_VEHICLE = "tab_add_vehicle";
	public static final String TAB_TITLE_UPLOAD = "tab_title_upload";

	/**
	 * The value ends in _listing, which the constant name lacks; compare against the constant, not
	 * a string built from its name.
	 */
	public static final String TAB_NOTIFICATION = "tab_notification_listing";
	public static final String TAB_LISTING_ON_APPROVAL = "tab_listing_on_approval";
	public static final String TAB_NEED_TOW = "tab_need_tow";
	public static final String TAB_UNREAD_LISTING = "tab_unread_listing";

	/*Max items per request */
	public static final int ITEM_PER_REQUEST = 20;



}
