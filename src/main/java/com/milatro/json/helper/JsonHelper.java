/*
 * Turns JSON response bodies from the auction back end into bean objects, bean lists and short
 * strings for the app's screens. Each public static method parses one response string, checks a
 * top-level acknowledgement key, then copies fields from a named array or nested object into new
 * beans, usually with optString so that missing keys become empty strings. The methods share no
 * state except the log tag, so they can be called in any order and from any thread.
 * getMyWatchListing is the one shared builder and is used by parseMyWatchList. Parse errors are
 * logged, and the method then returns an empty list, null, or whatever it had filled in before the
 * error.
 */
package com.milatro.json.helper;

import android.app.Activity;

import com.milatro.utils.AppConstants;
import com.milatro.R;
import com.milatro.beans.AuctionBean;
import com.milatro.beans.BidsBean;
import com.milatro.beans.CategoryListBean;
import com.milatro.beans.HistoryBean;
import com.milatro.beans.HotListingBean;
import com.milatro.beans.ImageBean;
import com.milatro.beans.ListingApprovalBean;
import com.milatro.beans.LoginResponseBean;
import com.milatro.beans.MyWatchListBean;
import com.milatro.beans.NotificationBean;
import com.milatro.beans.PayNowBean;
import com.milatro.beans.SearchBean;
import com.milatro.beans.SellerMyVehicleListBean;
import com.milatro.beans.SellerReserveListBean;
import com.milatro.beans.SellerUnreadListBean;
import com.milatro.beans.TitleUploadBean;
import com.milatro.beans.TowVendorBean;
import com.milatro.beans.UserListBean;
import com.milatro.beans.UserdetailsBean;
import com.milatro.beans.VehicleDetailsBean;
import com.elvalia.AndroidLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class JsonHelper : Helper class used to parse the response and set them
 * to bean.
 */
public class JsonHelper {
	/**
	 * Log tag used by every catch block in the class, so all parse failures show up under one tag.
	 */
	private static String TAG = "JsonHelper";

	/**
	 * Parses the login response.
	 * 
	 * @param strLoginResponse
	 *            the str login response
	 * @return the login response bean
	 */
	public static LoginResponseBean parseLoginResponse(String strLoginResponse) {
		// The bean stays null until the string parses as a JSON object. Malformed input therefore
		// returns null. Any valid object returns a bean, and absent keys give false or "".
		JSONObject loginResponseObject = null;
		LoginResponseBean bean = null;
		try {
			loginResponseObject = new JSONObject(strLoginResponse);
			bean = new LoginResponseBean();
			// optBoolean yields false when loginDetailsAck is missing, so a response without the
			// flag reads as a failed login.
			bean.setLoginDetailsAck(loginResponseObject
					.optBoolean("loginDetailsAck"));
			bean.setMessage(loginResponseObject.optString("message"));
			bean.setUser_id(loginResponseObject.optString("user_id"));
			bean.setUserType(loginResponseObject.optString("userType"));
			// The JSON key is member_id, snake case, while the setter is camel case. Renaming
			// either side breaks the mapping silently, because optString just returns "".
			bean.setMemberId(loginResponseObject.optString("member_id"));
			bean.setIsDealerLicenseApprove(loginResponseObject
					.optString("isDealerLicenseApprove"));
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}

		return bean;
	}

	/**
	 * Parses the forgot password response.
	 * 
	 * @param strLoginResponse
	 *            the str login response
	 * @return the login response bean
	 */
	public static LoginResponseBean parseForgotPasswordResponse(
			String strLoginResponse) {
		// Reuses LoginResponseBean for the forgot-password reply. Only the acknowledgement and the
		// message are filled in, so the user and member fields stay at their bean defaults.
		JSONObject loginResponseObject = null;
		LoginResponseBean bean = null;
		try {
			loginResponseObject = new JSONObject(strLoginResponse);
			bean = new LoginResponseBean();
			// The forgotPasswordAck flag is stored in the same loginDetailsAck field the login
			// parser uses, so callers read success through the same getter for both flows.
			bean.setLoginDetailsAck(loginResponseObject
					.optBoolean("forgotPasswordAck"));
			bean.setMessage(loginResponseObject.optString("message"));
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}

		return bean;
	}

	/**
	 * Parses the current auction response.
	 * 
	 * @param strAuctionResponse
	 *            the str auction response
	 * @return the array list
	 */
	public static ArrayList<AuctionBean> parseCurrentAuctionResponse(
			String strAuctionResponse) {

		JSONObject auctionsJObject;
		JSONArray jsonArray;
		// The list is created before the try, so callers always get a non-null list. It is empty
		// when the flag is false, the keys are missing or the JSON is malformed.
		ArrayList<AuctionBean> lstCurrentAuction = new ArrayList<AuctionBean>();

		try {
			JSONObject jSonObj = new JSONObject(strAuctionResponse);
			// optJSONObject returns null when there is no "auctions" object. The optBoolean call
			// on the next line then throws inside the try, and the method returns the empty list.
			auctionsJObject = jSonObj.optJSONObject("auctions");
			if (auctionsJObject.optBoolean("auctionsack")) {
				// getJSONArray throws when "currentauctions" is missing or is not an array. The
				// catch turns that into the empty list, even though the acknowledgement was true.
				jsonArray = auctionsJObject.getJSONArray("currentauctions");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						AuctionBean bean = new AuctionBean();
						// JSON null entries are skipped, so the returned list can be shorter than
						// the array. For example, [obj, null, obj] gives two beans.
						if (!jsonArray.isNull(i)) {

							// An element that is a string or a number makes optJSONObject return
							// null, and the next optString call throws. The catch then returns
							// only the beans added before that element.
							JSONObject cuurentJObject = jsonArray
									.optJSONObject(i);
							bean.setTitle(cuurentJObject.optString("title"));
							bean.setListingcnt(cuurentJObject
									.optString("listingcnt"));
							bean.setId(cuurentJObject.optString("id"));
							bean.setImage(cuurentJObject.optString("image"));
							bean.setStart(cuurentJObject.optString("start"));
							bean.setEnd(cuurentJObject.optString("end"));
							bean.setMessage(cuurentJObject.optString("message"));
							bean.setImageFileName(cuurentJObject
									.optString("imageFileName"));
							bean.setImagePath(cuurentJObject
									.optString("imagePath"));

							if (cuurentJObject != null) {
								lstCurrentAuction.add(bean);
							}
						}
					}
					// Returning here and falling through to the final return hand back the same
					// list object; the early exit only skips the remaining checks.
					return lstCurrentAuction;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstCurrentAuction;
	}

	/**
	 * Parses the upcoming auction response.
	 * 
	 * @param strAuctionResponse
	 *            the str auction response
	 * @return the array list
	 */
	public static ArrayList<AuctionBean> parseUpcomingAuctionResponse(
			String strAuctionResponse) {

		JSONObject auctionsJObject;
		JSONArray upcomingaucJsonArray;
		ArrayList<AuctionBean> lstUpcomingeanAuction = new ArrayList<AuctionBean>();

		try {
			// This mirrors the current-auction parser. It uses the same "auctions" wrapper and
			// "auctionsack" flag but reads the "upcomingauctions" array instead.
			JSONObject jSonObj = new JSONObject(strAuctionResponse);
			auctionsJObject = jSonObj.optJSONObject("auctions");
			if (auctionsJObject.optBoolean("auctionsack")) {

				upcomingaucJsonArray = auctionsJObject
						.getJSONArray("upcomingauctions");

				if (upcomingaucJsonArray != null
						&& upcomingaucJsonArray.length() > 0) {
					for (int i = 0; i < upcomingaucJsonArray.length(); i++) {
						AuctionBean bean = new AuctionBean();
						if (!upcomingaucJsonArray.isNull(i)) {
							JSONObject cuurentJObject = upcomingaucJsonArray
									.optJSONObject(i);

							bean.setTitle(cuurentJObject.optString("title"));
							bean.setListingcnt(cuurentJObject
									.optString("listingcnt"));
							bean.setId(cuurentJObject.optString("id"));
							bean.setImage(cuurentJObject.optString("image"));
							bean.setStart(cuurentJObject.optString("start"));
							bean.setEnd(cuurentJObject.optString("end"));
							bean.setMessage(cuurentJObject.optString("message"));
							bean.setImageFileName(cuurentJObject
									.optString("imageFileName"));
							bean.setImagePath(cuurentJObject
									.optString("imagePath"));

							if (cuurentJObject != null) {
								lstUpcomingeanAuction.add(bean);
							}
						}
					}
					return lstUpcomingeanAuction;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstUpcomingeanAuction;
	}

	/**
	 * Parses the category list response.
	 * 
	 * @param strCategoryListResopnse
	 *            the str category list resopnse
	 * @param activity
	 *            the activity
	 * @return the array list
	 */
	public static ArrayList<CategoryListBean> parseCategoryListResponse(
			String strCategoryListResopnse, Activity activity) {
		// The result always starts with a placeholder entry. With three categories in the response
		// the list holds four beans, and index 0 is the prompt.
		ArrayList<CategoryListBean> categoryListBean = new ArrayList<CategoryListBean>();
		try {
			// The placeholder bean gets only a name, the localized "please select category" text;
			// its id, image and other fields are left unset. It is added before the JSON is
			// parsed, so it is present even when parsing fails.
			CategoryListBean bean = new CategoryListBean();
			bean.setName(activity
					.getString(R.string.text_please_select_category));
			categoryListBean.add(bean);
			JSONObject jSonObj = new JSONObject(strCategoryListResopnse);
			// The flag key is matched exactly as spelled here, "cateogryListAck". A differently
			// spelled key in the response would make optBoolean return false and leave only the
			// placeholder.
			if (jSonObj.optBoolean("cateogryListAck")) {
				JSONArray jsonArray = jSonObj.getJSONArray("categoryList");

				if (jsonArray != null && jsonArray.length() > 0) {

					for (int i = 0; i < jsonArray.length(); i++) {
						// Each non-null array element becomes one bean after the placeholder, so
						// list position i + 1 corresponds to array index i when no entries are
						// null.
						CategoryListBean bean1 = new CategoryListBean();
						if (!jsonArray.isNull(i)) {

							JSONObject cuurentJObject = jsonArray
									.optJSONObject(i);

							bean1.setId(cuurentJObject.optString("id"));
							bean1.setCnt(cuurentJObject.optString("cnt"));

							bean1.setTitle(cuurentJObject.optString("title"));
							bean1.setState(cuurentJObject.optString("state"));
							bean1.setName(cuurentJObject.optString("name"));

							bean1.setImage(cuurentJObject.optString("image"));
							bean1.setCatOrder(cuurentJObject
									.optString("catOrder"));
							bean1.setImagePath(cuurentJObject
									.optString("imagePath"));

							if (cuurentJObject != null) {
								categoryListBean.add(bean1);
							}
						}
					}
					return categoryListBean;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return categoryListBean;
	}

	/**
	 * Parses the hot listing response.
	 * 
	 * @param strHotListingResponse
	 *            the str hot listing response
	 * @return the array list
	 */
	public static ArrayList<HotListingBean> parseHotListingResponse(
			String strHotListingResponse) {
		JSONArray jsonArray;
		ArrayList<HotListingBean> lstHotList = new ArrayList<HotListingBean>();
		try {
			JSONObject jSonObj = new JSONObject(strHotListingResponse);
			// The "hotlistingsack" flag gates the "hotListings" array. If the flag is missing the
			// result is an empty list, not null.
			if (jSonObj.optBoolean("hotlistingsack")) {
				jsonArray = jSonObj.getJSONArray("hotListings");

				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HotListingBean bean = new HotListingBean();
						if (!jsonArray.isNull(i)) {
							JSONObject hotJObject = jsonArray.optJSONObject(i);
							bean.setId(hotJObject.optString("id"));
							bean.setAuction_id(hotJObject
									.optString("auction_id"));
							bean.setListing_id(hotJObject
									.optString("listing_id"));
							bean.setEnd(hotJObject.optString("end"));
							bean.setTitle(hotJObject.optString("title"));
							bean.setTrim_level(hotJObject
									.optString("trim_level"));
							bean.setYear_manufactured(hotJObject
									.optString("year_manufactured"));
							bean.setMake(hotJObject.optString("make"));
							bean.setModel(hotJObject.optString("model"));
							bean.setStart_price(hotJObject
									.optString("start_price"));
							bean.setCity(hotJObject.optString("city"));
							bean.setState(hotJObject.optString("state"));
							bean.setAddress(hotJObject.optString("address"));
							bean.setZip(hotJObject.optString("zip"));
							bean.setBuynow_price(hotJObject
									.optString("buynow_price"));

							// imageDetails is an optional nested object. The image name and path
							// are only set when it is present as an object, so beans without it
							// keep their default image fields.
							if (hotJObject.optJSONObject("imageDetails") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("imageDetails");
								bean.setImageFileName(obj
										.optString("imageFileName"));
								bean.setImagePath(obj.optString("imagePath"));
							}
							bean.setCurrentBid(hotJObject
									.optString("currentBid"));

							bean.setTotalBids(hotJObject
									.optString("totalBids"));
							// timeLeft and watching are copied as raw strings; nothing here
							// converts or validates them.
							bean.setTimeLeft(hotJObject.optString("timeLeft"));
							bean.setWatching(hotJObject.optString("watching"));
							if (hotJObject != null) {
								lstHotList.add(bean);
							}
						}
					}
					return lstHotList;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstHotList;
	}

	/**
	 * Parses the user listing response.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<UserListBean> parseUserListingResponse(
			String response) {
		JSONArray jsonArray;
		ArrayList<UserListBean> userListBeanList = new ArrayList<UserListBean>();
		try {
			JSONObject jSonObj = new JSONObject(response);
			// Both keys, "dearlerListAck" and "dearlerList", are matched exactly as spelled here.
			// The beans carry only the user, member, business-name and approval fields.
			if (jSonObj.optBoolean("dearlerListAck")) {
				jsonArray = jSonObj.getJSONArray("dearlerList");

				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						UserListBean bean = new UserListBean();
						if (!jsonArray.isNull(i)) {
							JSONObject hotJObject = jsonArray.optJSONObject(i);
							bean.setUser_id(hotJObject.optString("user_id"));
							bean.setUsername(hotJObject.optString("username"));
							bean.setMember_id(hotJObject
									.optString("member_id"));
							// business_name is read into setBusinessName, one of the few places
							// where the JSON key and the setter name differ.
							bean.setBusinessName(hotJObject
									.optString("business_name"));
							bean.setIssellapprove(hotJObject
									.optString("issellapprove"));
							if (hotJObject != null) {
								userListBeanList.add(bean);
							}
						}
					}
					return userListBeanList;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return userListBeanList;
	}

	/**
	 * Parses the my watch list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<MyWatchListBean> parseMyWatchList(String response) {
		JSONObject jSonObjWatchList;
		JSONArray endedlistingsJsonArray = null;
		JSONArray jsonArray;
		// The result list is always returned, even when the watch list is missing or malformed.
		ArrayList<MyWatchListBean> lstMyWatchList = new ArrayList<MyWatchListBean>();
		int i;
		JSONObject hotJObject;
		MyWatchListBean bean;
		try {
			JSONObject jSonObj1 = new JSONObject(response);
			if (jSonObj1.optBoolean("watchlistack")) {
				// getJSONObject throws if "watchList" is absent or is not an object, which yields
				// the empty list.
				jSonObjWatchList = jSonObj1.getJSONObject("watchList");

				jsonArray = new JSONArray();
				// currentlistings takes precedence. When that key exists, endedlistings is never
				// read, even if the current array is empty.
				if (jSonObjWatchList.has("currentlistings")) {
					jsonArray = jSonObjWatchList
							.getJSONArray("currentlistings");
					if (jsonArray.length() > 0) {
						for (i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws on a non-object element, unlike the
							// optJSONObject calls elsewhere, so one bad element ends parsing with
							// the beans gathered so far.
							hotJObject = jsonArray.getJSONObject(i);
							if (hotJObject != null) {
								// Delegates field copying to getMyWatchListing, so the watch list
								// and any other caller of that helper produce identically filled
								// beans.
								bean = getMyWatchListing(hotJObject);
								// Every watch-list entry is marked as watched with the literal
								// string "true", whatever the entry itself says.
								bean.setWatching("true");
								if (bean != null) {
									lstMyWatchList.add(bean);
								}
							}
						}

						// Returns early only for a non-empty current array. An empty one falls to
						// the final return with the same, still empty, list.
						return lstMyWatchList;
					}
				} else if (jSonObjWatchList.has("endedlistings")) {
					// Ended listings are read only when the response has no currentlistings key at
					// all.
					endedlistingsJsonArray = jSonObjWatchList
							.getJSONArray("endedlistings");
					if (endedlistingsJsonArray.length() > 0) {
						for (i = 0; i < endedlistingsJsonArray.length(); i++) {
							hotJObject = endedlistingsJsonArray
									.getJSONObject(i);
							bean = getMyWatchListing(hotJObject);
							bean.setWatching("true");
							if (bean != null) {
								lstMyWatchList.add(bean);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstMyWatchList;
	}

	/**
	 * Builds one MyWatchListBean from a listing object. If any step throws, for example when
	 * hotJObject is null, it returns null instead of a partly filled bean.
	 */
	public static MyWatchListBean getMyWatchListing(JSONObject hotJObject) {
		MyWatchListBean bean;
		try {

			bean = new MyWatchListBean();
			bean.setId(hotJObject.optString("id"));
			bean.setAuction_id(hotJObject.optString("auction_id"));
			bean.setListing_id(hotJObject.optString("listing_id"));
			bean.setWinning_user_id(hotJObject.optString("winning_user_id"));
			bean.setEnd(hotJObject.optString("end"));
			bean.setStart_price(hotJObject.optString("start_price"));
			bean.setEnd_price(hotJObject.optString("end_price"));
			bean.setReserve_price(hotJObject.optString("reserve_price"));
			bean.setBuynow_price(hotJObject.optString("buynow_price"));
			bean.setFeatured(hotJObject.optString("featured"));
			bean.setListid(hotJObject.optString("listid"));
			bean.setVin(hotJObject.optString("vin"));
			bean.setTitle(hotJObject.optString("title"));
			bean.setUser_id(hotJObject.optString("user_id"));
			bean.setYear_manufactured(hotJObject
					.optString("year_manufactured"));
			bean.setMake(hotJObject.optString("make"));
			bean.setModel(hotJObject.optString("model"));
			bean.setTrim_level(hotJObject.optString("trim_level"));
			bean.setStatus(hotJObject.optString("status"));
			bean.setOdometer_reading(hotJObject.optString("odometer_reading"));
			bean.setCity(hotJObject.optString("city"));
			bean.setTitle_state(hotJObject.optString("title_state"));
			bean.setAuction_end(hotJObject.optString("auction_end"));

			bean.setCurrentBid(hotJObject.optString("currentBid"));

			bean.setTotalBids(hotJObject.optString("totalBids"));
			bean.setTimeLeft(hotJObject.optString("timeLeft"));

			// The nested imageDetails object supplies the image file name and path; without it
			// those fields keep their defaults.
			if (hotJObject.optJSONObject("imageDetails") != null) {
				JSONObject obj = hotJObject.getJSONObject("imageDetails");
				bean.setImageFileName(obj.optString("imageFileName"));
				bean.setImagePath(obj.optString("imagePath"));
			}
		} catch (Exception e) {
			bean = null;
		}
		return bean;
	}

	/**
	 * Parses the auction listing.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<MyWatchListBean> parseAuctionListing(String response) {
		JSONArray jsonArray;
		// Fills the same fields as getMyWatchListing, but here "watching" is copied from the JSON
		// rather than forced to "true".
		ArrayList<MyWatchListBean> lstHotList = new ArrayList<MyWatchListBean>();
		try {
			JSONObject jSonObj = new JSONObject(response);
			if (jSonObj.optBoolean("auctionDetailsAck")) {
				// The listings come from the "auctionListings" array under the "auctionDetailsAck"
				// flag.
				jsonArray = jSonObj.getJSONArray("auctionListings");

				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						MyWatchListBean bean = new MyWatchListBean();
						if (!jsonArray.isNull(i)) {
							JSONObject hotJObject = jsonArray.optJSONObject(i);
							bean.setId(hotJObject.optString("id"));
							bean.setAuction_id(hotJObject
									.optString("auction_id"));
							bean.setListing_id(hotJObject
									.optString("listing_id"));
							bean.setWinning_user_id(hotJObject
									.optString("winning_user_id"));
							bean.setEnd(hotJObject.optString("end"));
							bean.setStart_price(hotJObject
									.optString("start_price"));
							bean.setEnd_price(hotJObject
									.optString("end_price"));
							bean.setReserve_price(hotJObject
									.optString("reserve_price"));
							bean.setBuynow_price(hotJObject
									.optString("buynow_price"));
							bean.setFeatured(hotJObject.optString("featured"));
							bean.setListid(hotJObject.optString("listid"));
							bean.setVin(hotJObject.optString("vin"));
							bean.setTitle(hotJObject.optString("title"));
							bean.setUser_id(hotJObject.optString("user_id"));
							bean.setYear_manufactured(hotJObject
									.optString("year_manufactured"));
							bean.setMake(hotJObject.optString("make"));
							bean.setModel(hotJObject.optString("model"));
							bean.setTrim_level(hotJObject
									.optString("trim_level"));
							bean.setStatus(hotJObject.optString("status"));
							bean.setOdometer_reading(hotJObject
									.optString("odometer_reading"));
							bean.setCity(hotJObject.optString("city"));
							bean.setTitle_state(hotJObject
									.optString("title_state"));
							bean.setAuction_end(hotJObject
									.optString("auction_end"));

							bean.setCurrentBid(hotJObject
									.optString("currentBid"));

							bean.setTotalBids(hotJObject
									.optString("totalBids"));
							bean.setTimeLeft(hotJObject.optString("timeLeft"));
							bean.setWatching(hotJObject.optString("watching"));

							// optJSONObject returns null for a missing or non-object imageDetails,
							// so getJSONObject inside the block cannot throw.
							if (hotJObject.optJSONObject("imageDetails") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("imageDetails");
								bean.setImageFileName(obj
										.optString("imageFileName"));
								bean.setImagePath(obj.optString("imagePath"));
							}

							if (hotJObject != null) {
								lstHotList.add(bean);
							}
						}
					}
					return lstHotList;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstHotList;
	}

	/**
	 * Parses the history list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<HistoryBean> parseHistoryList(String response) {
		JSONArray jsonArray;
		ArrayList<HistoryBean> lstHistoryList = new ArrayList<HistoryBean>();
		try {
			JSONObject jSonObj = new JSONObject(response);
			// Two response shapes are accepted. auctionHistoryAck with auctionHistory is tried
			// first, and currentBiddingListAck with currentBiddingList is tried only if the first
			// flag is false or missing.
			if (jSonObj.optBoolean("auctionHistoryAck")) {
				jsonArray = jSonObj.getJSONArray("auctionHistory");

				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HistoryBean bean = new HistoryBean();
						if (!jsonArray.isNull(i)) {
							JSONObject hotJObject = jsonArray.optJSONObject(i);
							bean.setId(hotJObject.optString("id"));
							bean.setUser_id(hotJObject.optString("user_id"));
							bean.setTitle(hotJObject.optString("title"));
							bean.setYear_manufactured(hotJObject
									.optString("year_manufactured"));
							bean.setMake(hotJObject.optString("make"));
							bean.setModel(hotJObject.optString("model"));
							bean.setVin(hotJObject.optString("vin"));
							bean.setStatus(hotJObject.optString("status"));
							bean.setBuynow_price(hotJObject
									.optString("buynow_price"));
							// In the history shape the current bid key is lowercase "currentbid";
							// the bidding-list shape below reads "currentBid".
							bean.setCurrentbid(hotJObject
									.optString("currentbid"));
							bean.setCity(hotJObject.optString("city"));

							if (hotJObject.optJSONObject("imageDetails") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("imageDetails");
								bean.setImageFileName(obj
										.optString("imageFileName"));
								bean.setImagePath(obj.optString("imagePath"));
							}

							// listingDetails supplies the listing's id, end price and end time
							// into separately named bean fields, so they do not overwrite the
							// top-level id.
							if (hotJObject.optJSONObject("listingDetails") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("listingDetails");
								bean.setListingDetailsId(obj.optString("id"));
								bean.setListingDetailsEnd_price(obj
										.optString("end_price"));
								bean.setListingDetailsEnd(obj.optString("end"));
							}

							// lastBid supplies the id and amount of the most recent bid; when it
							// is missing, those fields stay unset.
							if (hotJObject.optJSONObject("lastBid") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("lastBid");
								bean.setLastBidId(obj.optString("id"));
								bean.setLastBidBid_amount(obj
										.optString("bid_amount"));
							}
							bean.setTotalBids(hotJObject
									.optString("totalBids"));
							bean.setTimeLeft(hotJObject.optString("watchers"));
							bean.setTimeLeft(hotJObject.optString("timeLeft"));
							if (hotJObject != null) {
								lstHistoryList.add(bean);
							}
						}
					}
					return lstHistoryList;
				}
			} else if (jSonObj.optBoolean("currentBiddingListAck")) {
				jsonArray = jSonObj.getJSONArray("currentBiddingList");

				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HistoryBean bean = new HistoryBean();
						if (!jsonArray.isNull(i)) {
							JSONObject hotJObject = jsonArray.optJSONObject(i);
							bean.setId(hotJObject.optString("id"));
							// Only the bidding-list shape copies listing_id into the bean; history
							// beans leave that field unset.
							bean.setListingId(hotJObject
									.optString("listing_id"));
							bean.setUser_id(hotJObject.optString("user_id"));
							bean.setTitle(hotJObject.optString("title"));
							bean.setYear_manufactured(hotJObject
									.optString("year_manufactured"));
							bean.setMake(hotJObject.optString("make"));
							bean.setModel(hotJObject.optString("model"));
							bean.setVin(hotJObject.optString("vin"));
							bean.setStatus(hotJObject.optString("status"));
							bean.setBuynow_price(hotJObject
									.optString("buynow_price"));
							bean.setCurrentbid(hotJObject
									.optString("currentBid"));
							bean.setCity(hotJObject.optString("city"));

							if (hotJObject.optJSONObject("imageDetails") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("imageDetails");
								bean.setImageFileName(obj
										.optString("imageFileName"));
								bean.setImagePath(obj.optString("imagePath"));
							}

							if (hotJObject.optJSONObject("listingDetails") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("listingDetails");
								bean.setListingDetailsId(obj.optString("id"));
								bean.setListingDetailsEnd_price(obj
										.optString("end_price"));
								bean.setListingDetailsEnd(obj.optString("end"));
							}

							if (hotJObject.optJSONObject("lastBid") != null) {
								JSONObject obj = hotJObject
										.getJSONObject("lastBid");
								bean.setLastBidId(obj.optString("id"));
								bean.setLastBidBid_amount(obj
										.optString("bid_amount"));
							}
							bean.setTotalBids(hotJObject
									.optString("totalBids"));
							bean.setTimeLeft(hotJObject.optString("watchers"));
							bean.setTimeLeft(hotJObject.optString("timeLeft"));
							if (hotJObject != null) {
								lstHistoryList.add(bean);
							}
						}
					}
					return lstHistoryList;
				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstHistoryList;
	}

	/**
	 * Parses the vehicle detail bean.
	 * 
	 * @param response
	 *            the response
	 * @return the vehicle details bean
	 */
	public static VehicleDetailsBean parseVehicleDetailBean(String response) {
		// Returns null unless listingDetailsAck is true. Any exception while filling the bean also
		// yields null, so callers cannot get a partly parsed listing.
		ArrayList<BidsBean> arBids, biddingHistory;
		BidsBean bidsBean;
		JSONObject jSonObj1;
		JSONArray jArrayBids, jArrayBidsHistory, jArrayDocImages, imageJArray;
		int jBidIndex, imageJIndex;
		JSONObject jObjectBids;

		ArrayList<ImageBean> arlImages;
		ImageBean imageBean;
		JSONObject jObjectImage;
		ArrayList<ImageBean> arDocImageBean;
		int arDocJIndex;
		try {
			jSonObj1 = new JSONObject(response);
			if (jSonObj1.optBoolean("listingDetailsAck")) {
				VehicleDetailsBean bean = new VehicleDetailsBean();
				// getJSONObject throws if listingDetails is missing, which ends in the null
				// return.
				JSONObject hotJObject = jSonObj1
						.getJSONObject("listingDetails");

				// auctiontitle is set only when present and not JSON null; otherwise the bean
				// keeps its default title.
				if (hotJObject.has("auctiontitle")
						&& !hotJObject.isNull("auctiontitle")) {
					bean.setAuctionDetailsTitle(hotJObject
							.optString("auctiontitle"));
				}

				bean.setCategory_id(hotJObject.optString("category_id"));
				bean.setStock(hotJObject.optString("stock"));
				bean.setVin(hotJObject.optString("vin"));
				bean.setShort_description(hotJObject
						.optString("short_description"));

				bean.setYear_manufactured(hotJObject
						.optString("year_manufactured"));

				bean.setMake(hotJObject.optString("make"));
				bean.setModel(hotJObject.optString("model"));
				bean.setTrim_level(hotJObject.optString("trim_level"));

				bean.setBody_style(hotJObject.optString("body_style"));
				bean.setTitle_state(hotJObject.optString("title_state"));

				bean.setOdometer_status(hotJObject
						.optString("odometer_status"));
				bean.setExt_color(hotJObject.optString("ext_color"));
				bean.setInt_color(hotJObject.optString("int_color"));

				bean.setDoors(hotJObject.optString("doors"));

				// addressDefault maps "0" to false and "1" to true. Any other value, including a
				// missing key (optString gives ""), leaves the bean's default untouched.
				if (hotJObject.optString("addressDefault").equals("0")) {
					bean.setAddressDefault(false);
				} else if (hotJObject.optString("addressDefault").equals("1")) {
					bean.setAddressDefault(true);
				}

				bean.setCity(hotJObject.optString("city"));
				bean.setLocation(hotJObject.optString("location"));

				bean.setAddress(hotJObject.optString("address"));
				bean.setZip(hotJObject.optString("zip"));

				bean.setTitle_status(hotJObject.optString("title_status"));

				bean.setKey_info(hotJObject.optString("key_info"));
				bean.setState(hotJObject.optString("state"));
				bean.setStatus(hotJObject.optString("status"));

				bean.setRun_drive_status(hotJObject
						.optString("run_drive_status"));

				bean.setRun_drive_condition(hotJObject
						.optString("run_drive_condition"));
				bean.setDrive(hotJObject.optString("drive"));

				bean.setTransmission(hotJObject.optString("transmission"));
				bean.setTransmission_condition(hotJObject
						.optString("transmission_condition"));

				bean.setEngine_cylinder(hotJObject
						.optString("engine_cylinder"));

				bean.setEngine_size(hotJObject.optString("engine_size"));
				bean.setEngine_condition(hotJObject
						.optString("engine_condition"));

				// The mileage key feeds both the mileage field and, further down, the
				// odometer-reading field; there is no separate odometer key in this response.
				bean.setMileage(hotJObject.optString("mileage"));
				bean.setFuel_Type(hotJObject.optString("fuel_type"));

				// The check-engine light, airbag light and hot-list values are read from
				// checkEngineLight, airbagLight and is_hotlist and stored as raw strings.
				bean.setEngine_Light(hotJObject.optString("checkEngineLight"));
				bean.setAirBag_Light(hotJObject.optString("airbagLight"));
				bean.setHotFeatured_Light(hotJObject.optString("is_hotlist"));
				bean.setOdometer_reading(hotJObject.optString("mileage"));

				bean.setListing_video(hotJObject.optString("listing_video"));

				bean.setDescription(hotJObject.optString("description"));
				bean.setId(hotJObject.optString("id"));

				bean.setUserId(hotJObject.optString("user_id"));

				bean.setAuction_id(hotJObject.optString("auction_id"));

				// The listing id comes from "listingid". It must be set before the document
				// entries below, because their image paths are built from getListing_id().
				bean.setListing_id(hotJObject.optString("listingid"));
				bean.setWinning_user_id(hotJObject.optString("winning_user_id"));

				if (hotJObject.has("end") && !hotJObject.isNull("end")) {
					bean.setEnd(hotJObject.optString("end"));
				}

				bean.setEnd_price(hotJObject.optString("end_price"));
				bean.setStart_price(hotJObject.optString("start_price"));
				bean.setReserve_price(hotJObject.optString("reserve_price"));
				bean.setBuynow_price(hotJObject.optString("buynow_price"));
				bean.setFeatured(hotJObject.optString("featured"));
				bean.setWatching(hotJObject.optString("watching"));
				bean.setBuyerofertoseller(hotJObject
						.optString("buyrofertoseller"));
				// These three flags use optBoolean, so a missing key reads as false. The two offer
				// values next to them stay strings.
				bean.setBuyergotoffer(hotJObject.optBoolean("buyergotoffer"));
				bean.setBuyerstickbidr(hotJObject.optBoolean("buyerstickbid"));
				bean.setSellerstickbid(hotJObject.optBoolean("sellerstickbid"));
				bean.setSellerOfferToBuyr(hotJObject
						.optString("sellerofertobuyr"));
				bean.setNewBid(hotJObject.optString("newBid"));
				// numberOfDay is stored as the minimum duration, as a raw string.
				bean.setMinDuration(hotJObject.optString("numberOfDay"));

				// The auctionDetails object is optional; without it every auction-detail field
				// stays unset.
				if (hotJObject.optJSONObject("auctionDetails") != null) {
					JSONObject jActionDetails = hotJObject
							.getJSONObject("auctionDetails");

					bean.setAuctionDetailsId(jActionDetails.optString("id"));
					bean.setAuctionDetailsState(jActionDetails
							.optString("state"));
					bean.setAuctionDetailsCreate_date(jActionDetails
							.optString("create_date"));
					bean.setAuctionDetailsStart(jActionDetails
							.optString("start"));
					bean.setAuctionDetailsEnd(jActionDetails.optString("end"));
					bean.setAuctionDetailsCutoff(jActionDetails
							.optString("cutoff"));
					bean.setAuctionDetailsImage(jActionDetails
							.optString("image"));
				}

				bean.setTotalBids(hotJObject.optString("totalBids"));

				// arBids stays null when there is no "bids" array and becomes an empty list when
				// the array exists but is empty. Callers can tell the two apart.
				jArrayBids = hotJObject.optJSONArray("bids");
				arBids = null;
				if (jArrayBids != null) {
					arBids = new ArrayList<BidsBean>();
					for (jBidIndex = 0; jBidIndex < jArrayBids.length(); jBidIndex++) {
						bidsBean = new BidsBean();
						// JSON null bid entries are skipped and are not added as empty beans.
						if (!jArrayBids.isNull(jBidIndex)) {
							jObjectBids = jArrayBids.optJSONObject(jBidIndex);

							// getString throws if bid_amount or user_id is missing. Because the
							// catch wraps the whole method, one incomplete bid makes the method
							// return null.
							bidsBean.setBid_amount(jObjectBids
									.getString("bid_amount"));
							bidsBean.setUser_id(jObjectBids
									.getString("user_id"));

							arBids.add(bidsBean);
						}

					}
				}
				bean.setArBids(arBids);

				// CurrentTopBidder is copied only when present and non-null, so the bean keeps its
				// default otherwise.
				if (!hotJObject.isNull("CurrentTopBidder")) {
					if (hotJObject.has("CurrentTopBidder")) {
						bean.setCurrentTopBidder(hotJObject
								.optString("CurrentTopBidder"));
					}
				}

				// currentBid is set only when it is not JSON null; a null bid leaves the bean
				// default in place.
				if (!hotJObject.isNull("currentBid")) {
					bean.setCurrentBid(hotJObject.optString("currentBid"));
				}

				// winningBiddersDetails supplies the winner's id and username when the listing has
				// one.
				if (hotJObject.optJSONObject("winningBiddersDetails") != null) {
					JSONObject jWinningBidderDetails = hotJObject
							.getJSONObject("winningBiddersDetails");

					bean.setWinningBiddersDetailsId(jWinningBidderDetails
							.optString("id"));
					bean.setWinningBiddersDetailsusername(jWinningBidderDetails
							.optString("username"));
				}

				// Listing photos are read from the root object's imageDetails array, not from
				// listingDetails. The list stays null when that array is absent.
				imageJArray = jSonObj1.optJSONArray("imageDetails");
				arlImages = null;
				if (imageJArray != null) {
					arlImages = new ArrayList<ImageBean>();

					for (imageJIndex = 0; imageJIndex < imageJArray.length(); imageJIndex++) {

						imageBean = new ImageBean();

						jObjectImage = imageJArray.optJSONObject(imageJIndex);
						if (jObjectImage != null) {
							imageBean.setFilename(jObjectImage
									.optString("imageFileName"));
							imageBean.setImagethumbPath(jObjectImage
									.optString("imagethumbPath"));

							imageBean.setImagePath(jObjectImage
									.optString("imagePath"));

							// Entries whose message is "No Image Found" (compared ignoring case)
							// are dropped, so an array holding only that marker gives an empty,
							// non-null image list.
							if (!jObjectImage.optString("message")
									.equalsIgnoreCase("No Image Found"))
								arlImages.add(imageBean);
						}

					}
				}
				bean.setArImages(arlImages);
				// Unlike the bids and images, the document list is always created, so
				// setArDocImages never receives null.
				arDocImageBean = new ArrayList<ImageBean>();

				jArrayDocImages = jSonObj1.optJSONArray("documentsDetail");
				if (jArrayDocImages != null) {
					for (arDocJIndex = 0; arDocJIndex < jArrayDocImages
							.length(); arDocJIndex++) {

						imageBean = new ImageBean();

						jObjectImage = jArrayDocImages
								.optJSONObject(arDocJIndex);
						if (jObjectImage != null) {
							imageBean.setFilename(jObjectImage
									.optString("documentFileName"));

							imageBean.setImagePath(jObjectImage
									.optString("documentPath"));

							// Only entries whose message equals "Documents found successfully!"
							// (ignoring case) are kept. Other entries are parsed but discarded.
							if (jObjectImage.optString("message")
									.equalsIgnoreCase(
											"Documents found successfully!"))
								arDocImageBean.add(imageBean);
						}

					}
				}

				// The damage disclosure is appended as an extra document if it is present, not
				// JSON null and not "". Its path is built from the listing id: for listingid 42 it
				// is MAIN_BASE + "images/listing_docs/42/".
				if (hotJObject.has("damage_disclosure")
						&& !hotJObject.isNull("damage_disclosure")
						&& !hotJObject.optString("damage_disclosure").equals("")) {
					imageBean = new ImageBean();
					imageBean.setFilename(hotJObject
							.optString("damage_disclosure"));

					imageBean
							.setImagePath(AppConstants.MAIN_BASE + "images/listing_docs/"
									+ bean.getListing_id() + "/");
					arDocImageBean.add(imageBean);
				}

				// The lein1 document is added the same way as the damage disclosure, under the
				// same listing-specific folder, after the server documents.
				if (hotJObject.has("lein1") && !hotJObject.isNull("lein1")
						&& !hotJObject.optString("lein1").equals("")) {
					imageBean = new ImageBean();
					imageBean.setFilename(hotJObject.optString("lein1"));

					imageBean
							.setImagePath(AppConstants.MAIN_BASE + "images/listing_docs/"
									+ bean.getListing_id() + "/");
					arDocImageBean.add(imageBean);
				}

				// lein2 follows lein1, so the final document order is server documents, then
				// damage disclosure, lein1, lein2.
				if (hotJObject.has("lein2") && !hotJObject.isNull("lein2")
						&& !hotJObject.optString("lein2").equals("")) {
					imageBean = new ImageBean();
					imageBean.setFilename(hotJObject.optString("lein2"));

					imageBean
							.setImagePath(AppConstants.MAIN_BASE + "images/listing_docs/"
									+ bean.getListing_id() + "/");
					arDocImageBean.add(imageBean);
				}

				bean.setArDocImages(arDocImageBean);

				// The bidding history uses the same rules as bids: null when the array is absent,
				// and a missing bid_amount or user_id fails the whole parse.
				jArrayBidsHistory = hotJObject.optJSONArray("biddingHistory");
				biddingHistory = null;
				if (jArrayBidsHistory != null) {
					biddingHistory = new ArrayList<BidsBean>();
					for (jBidIndex = 0; jBidIndex < jArrayBidsHistory.length(); jBidIndex++) {
						bidsBean = new BidsBean();
						if (!jArrayBidsHistory.isNull(jBidIndex)) {
							jObjectBids = jArrayBidsHistory
									.optJSONObject(jBidIndex);

							bidsBean.setBid_amount(jObjectBids
									.getString("bid_amount"));
							bidsBean.setUser_id(jObjectBids
									.getString("user_id"));

							biddingHistory.add(bidsBean);
						}
					}
				}
				bean.setArBiddingHistory(biddingHistory);

				bean.setTimeLeft(hotJObject.optString("timeLeft"));

				// lastBid here fills more fields than in the list parsers: the auction listing id,
				// user, time and bid type as well as the id and amount.
				if (hotJObject.optJSONObject("lastBid") != null) {
					JSONObject obj = hotJObject.getJSONObject("lastBid");
					bean.setLastBidId(obj.optString("id"));
					bean.setLastBidAuction_listing_id(obj
							.optString("auction_listing_id"));
					bean.setLastBidUser_id(obj.optString("user_id"));
					bean.setLastBidBid_amount(obj.optString("bid_amount"));
					bean.setLastBidBid_time(obj.optString("bid_time"));
					bean.setLastBidBid_type(obj.optString("bid_type"));
				}

				// pickup_information maps "0" to false and "1" to true after trimming. A missing
				// key gives false, and any other value leaves the bean default unchanged.
				if (hotJObject.has("pickup_information")) {
					String strPickInfo = hotJObject
							.optString("pickup_information");

					if (strPickInfo.trim().equals("0")) {
						bean.setPickupInformation(false);
					} else if (strPickInfo.trim().equals("1")) {
						bean.setPickupInformation(true);
					}
				} else {
					bean.setPickupInformation(false);
				}

				// Each pickup text field is null unless the key exists, is not JSON null and is
				// non-blank after trimming. The stored value is the untrimmed string.
				String pickupContactName = null;
				if (hotJObject.has("pickup_contact_name")
						&& !hotJObject.isNull("pickup_contact_name")
						&& !hotJObject.optString("pickup_contact_name").trim()
								.equalsIgnoreCase("")) {
					pickupContactName = hotJObject
							.optString("pickup_contact_name");
				}
				bean.setPickupContactName(pickupContactName);

				String pickupContactNumber = null;
				if (hotJObject.has("pickup_contact_number")
						&& !hotJObject.isNull("pickup_contact_number")
						&& !hotJObject.optString("pickup_contact_number")
								.trim().equalsIgnoreCase("")) {
					pickupContactNumber = hotJObject
							.optString("pickup_contact_number");
				}
				bean.setPickupContactNumber(pickupContactNumber);

				String pickupDays = null;
				if (hotJObject.has("pickup_days")
						&& !hotJObject.isNull("pickup_days")
						&& !hotJObject.optString("pickup_days").trim()
								.equalsIgnoreCase("")) {
					pickupDays = hotJObject.optString("pickup_days");
				}
				bean.setPickupDays(pickupDays);

				String pickupHours = null;
				if (hotJObject.has("pickup_hours")
						&& !hotJObject.isNull("pickup_hours")
						&& !hotJObject.optString("pickup_hours").trim()
								.equalsIgnoreCase("")) {
					pickupHours = hotJObject.optString("pickup_hours");
				}
				bean.setPickupHours(pickupHours);

				String strPickInstruction = null;
				if (hotJObject.has("pickup_instruction")
						&& !hotJObject.isNull("pickup_instruction")
						&& !hotJObject.optString("pickup_instruction").trim()
								.equalsIgnoreCase("")) {
					strPickInstruction = hotJObject
							.optString("pickup_instruction");
				}
				bean.setPickupInstruction(strPickInstruction);

				// Reaching this return means every section parsed; any exception above goes to the
				// null return instead.
				return bean;
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return null;
	}

	/**
	 * Parses the title upload.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<VehicleDetailsBean> parseTitleUpload(String response) {
		// Returns null, not an empty list, when the flag is false, when the "listawaitin" array is
		// missing or empty, or when parsing fails.
		ArrayList<VehicleDetailsBean> lisVehicleBeans = null;
		JSONObject jSonObj1;
		JSONArray listJArray;
		int index;
		JSONObject hotJObject;
		VehicleDetailsBean bean;
		JSONObject jObjectImage;
		try {
			jSonObj1 = new JSONObject(response);
			if (jSonObj1.optBoolean("listawaitingAck")) {
				listJArray = jSonObj1.optJSONArray("listawaitin");
				if (listJArray != null && listJArray.length() > 0) {

					lisVehicleBeans = new ArrayList<VehicleDetailsBean>();
					for (index = 0; index < listJArray.length(); index++) {
						// There is no null check on the element. A non-object entry throws in the
						// next lines, and the catch discards everything.
						hotJObject = listJArray.optJSONObject(index);

						bean = new VehicleDetailsBean();

						bean.setVin(hotJObject.optString("vin"));
						// The listing's "title" is stored through setMake, and "bidcount" through
						// setTotalBids, so screens reading this bean must use those getters.
						bean.setMake(hotJObject.optString("title"));
						bean.setListing_id(hotJObject.optString("list_id"));
						bean.setEnd_price(hotJObject.optString("end_price"));
						bean.setTotalBids(hotJObject.optString("bidcount"));
						bean.setTitle_status(hotJObject
								.optString("title_status"));

						// Each bean's image list is either null, when imageDetails is absent, or
						// holds exactly one image.
						ArrayList<ImageBean> arImageBean = null;

						jObjectImage = hotJObject.optJSONObject("imageDetails");

						if (jObjectImage != null) {
							arImageBean = new ArrayList<ImageBean>();
							ImageBean imageBean = new ImageBean();
							imageBean.setFilename(jObjectImage
									.optString("imageFileName"));
							imageBean.setImagethumbPath(jObjectImage
									.optString("imagethumbPath"));

							imageBean.setImagePath(jObjectImage
									.optString("imagePath"));

							arImageBean.add(imageBean);
						}
						bean.setArImages(arImageBean);

						lisVehicleBeans.add(bean);
					}
				}
			}
			return lisVehicleBeans;
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
			// Any failure returns null, so a half-built list is never returned.
			lisVehicleBeans = null;
		}
		return lisVehicleBeans;
	}

	/**
	 * Parses the seller reserve list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<SellerReserveListBean> parseSellerReserveList(
			String response) {

		JSONObject jSonObj1;
		JSONArray jsonArray;
		// Reads seller reserve listings from the "SellerListing" array under the
		// "reserveListingAck" flag.
		ArrayList<SellerReserveListBean> SellerReservList = new ArrayList<SellerReserveListBean>();

		try {
			jSonObj1 = new JSONObject(response);

			if (jSonObj1.optBoolean("reserveListingAck")) {
				jsonArray = jSonObj1.getJSONArray("SellerListing");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SellerReserveListBean bean = new SellerReserveListBean();
						// Elements are not checked with isNull. A null or non-object entry throws
						// on the next call and returns only the beans built before it.
						JSONObject hotJObject = jsonArray.optJSONObject(i);
						bean.setId(hotJObject.optString("id"));
						bean.setUser_id(hotJObject.optString("user_id"));

						bean.setStock_no(hotJObject.optString("stock_no"));
						bean.setTitle(hotJObject.optString("title"));

						bean.setYear_manufactured(hotJObject
								.optString("year_manufactured"));

						bean.setMake(hotJObject.optString("make"));
						bean.setModel(hotJObject.optString("model"));

						bean.setFinal_bid_price(hotJObject
								.optString("final_bid_price"));
						bean.setFinal_offer_price(hotJObject
								.optString("final_offer_price"));

						bean.setAssignName(hotJObject.optString("assignName"));
						bean.setAssignPhone(hotJObject
								.optString("assignPhone"));

						bean.setWinner(hotJObject.optString("winner"));

						if (hotJObject != null) {
							SellerReservList.add(bean);
						}
					}
					return SellerReservList;

				}
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return SellerReservList;
	}

	/**
	 * Parses the listing approval.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<ListingApprovalBean> parseListingApproval(
			String response) {
		JSONObject jSonObj1;
		JSONArray jsonArray;
		// The local list shares the bean class's name, ListingApprovalBean; inside this method the
		// identifier refers to the list in expressions.
		ArrayList<ListingApprovalBean> ListingApprovalBean = new ArrayList<ListingApprovalBean>();

		try {

			jSonObj1 = new JSONObject(response);
			if (jSonObj1.optBoolean("ListingonApprovalAck")) {
				// Approval entries come from "BuyerListing" under the "ListingonApprovalAck" flag,
				// with keys matched exactly as cased here.
				jsonArray = jSonObj1.getJSONArray("BuyerListing");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						ListingApprovalBean bean = new ListingApprovalBean();
						JSONObject hotJObject = jsonArray.optJSONObject(i);
						bean.setId(hotJObject.optString("id"));
						bean.setUser_id(hotJObject.optString("user_id"));

						bean.setStock_no(hotJObject.optString("stock_no"));
						bean.setTitle(hotJObject.optString("title"));

						bean.setModel(hotJObject.optString("model"));
						bean.setMake(hotJObject.optString("make"));

						bean.setFinal_bid_price(hotJObject
								.optString("final_bid_price"));
						bean.setFinal_offer_price(hotJObject
								.optString("final_offer_price"));

						bean.setAssignName(hotJObject.optString("assignName"));
						bean.setAssignPhone(hotJObject
								.optString("assignPhone"));

						bean.setWinner(hotJObject.optString("winner"));

						if (hotJObject != null) {
							ListingApprovalBean.add(bean);
						}
					}
					return ListingApprovalBean;
				}
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return ListingApprovalBean;
	}

	/**
	 * Parses the seller unsold list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<SellerUnreadListBean> parseSellerUnsoldList(
			String response) {

		JSONObject jSonObj1;
		JSONArray jsonArray;
		ArrayList<SellerUnreadListBean> SellerUnread = new ArrayList<SellerUnreadListBean>();

		try {
			jSonObj1 = new JSONObject(response);

			// Uses the same "reserveListingAck" flag as the reserve-list parser but reads the
			// "reserveListing" array, so the two parsers need different responses.
			if (jSonObj1.optBoolean("reserveListingAck")) {
				jsonArray = jSonObj1.getJSONArray("reserveListing");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SellerUnreadListBean bean = new SellerUnreadListBean();
						JSONObject hotJObject = jsonArray.optJSONObject(i);
						bean.setVin(hotJObject.optString("vin"));
						bean.setTitle(hotJObject.optString("title"));

						bean.setYear_manufactured(hotJObject
								.optString("year_manufactured"));

						bean.setMake(hotJObject.optString("make"));
						bean.setModel(hotJObject.optString("model"));

						bean.setStatus(hotJObject.optString("status"));
						bean.setDate_added(hotJObject.optString("date_added"));

						bean.setDate_sold(hotJObject.optString("date_sold"));
						bean.setDate_approved(hotJObject
								.optString("date_approved"));

						bean.setAddress(hotJObject.optString("address"));
						// The response's "city" value is stored as the bean's location.
						bean.setLocation(hotJObject.optString("city"));

						bean.setZip(hotJObject.optString("zip"));
						bean.setState(hotJObject.optString("state"));
						bean.setAuctionListingId(hotJObject
								.optString("auctionListingId"));
						bean.setAuctionId(hotJObject.optString("auctionId"));
						bean.setAuctionName(hotJObject.optString("auctionName"));
						bean.setStartDate(hotJObject.optString("startDate"));
						bean.setEndDate(hotJObject.optString("endDate"));
						bean.setListId(hotJObject.optString("listId"));
						bean.setCurrentBid(hotJObject.optString("currentBid"));

						if (hotJObject.optJSONObject("imageDetails") != null) {
							JSONObject obj = hotJObject
									.getJSONObject("imageDetails");
							bean.setImageFileName(obj
									.optString("imageFileName"));
							bean.setImagePath(obj.optString("imagePath"));
						}

						if (hotJObject != null) {
							SellerUnread.add(bean);
						}
					}
					return SellerUnread;

				}
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return SellerUnread;
	}

	/**
	 * Parses the search result.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<SearchBean> parseSearchResult(String response) {
		JSONObject jSonObj1;
		JSONArray jsonArray;
		ArrayList<SearchBean> arr_search = new ArrayList<SearchBean>();

		try {
			jSonObj1 = new JSONObject(response);

			// Search results come from "searchResultList". Each bean holds the listing id from
			// "listid", basic vehicle text and an optional image.
			if (jSonObj1.optBoolean("searchResultListAck")) {
				jsonArray = jSonObj1.getJSONArray("searchResultList");

				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SearchBean bean = new SearchBean();
						JSONObject JObject = jsonArray.optJSONObject(i);
						bean.setListId(JObject.optString("listid"));
						bean.setVin(JObject.optString("vin"));
						bean.setTitle(JObject.optString("title"));
						bean.setStatus(JObject.optString("status"));
						bean.setCity(JObject.optString("city"));
						bean.setState(JObject.optString("state"));

						if (JObject.optJSONObject("imageDetails") != null) {
							JSONObject obj = JObject
									.getJSONObject("imageDetails");
							bean.SetImageFileName(obj
									.optString("imageFileName"));
							bean.setImagePath(obj.optString("imagePath"));
						}

						if (JObject != null) {
							arr_search.add(bean);
						}
					}
					return arr_search;

				}
			}

		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return arr_search;
	}

	/**
	 * Parses the pending vehicle list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<SellerMyVehicleListBean> parsePendingVehicleList(
			String response) {
		ArrayList<SellerMyVehicleListBean> lstMyVehicleList = new ArrayList<SellerMyVehicleListBean>();

		try {
			JSONObject jSonObj = new JSONObject(response);
			// The pending, active and denied parsers share one pattern. Each field is set only
			// when its key exists and is not JSON null, so missing data leaves bean defaults
			// rather than "".
			if (jSonObj.optBoolean("pendingVehiclesListAck")) {
				JSONArray jsonArray = jSonObj
						.getJSONArray("pendingVehiclesList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SellerMyVehicleListBean myVehicleBean = new SellerMyVehicleListBean();

						if (!jsonArray.isNull(i)) {
							JSONObject pendingVehicleListObject = jsonArray
									.optJSONObject(i);

							if (pendingVehicleListObject.has("listId")
									&& !pendingVehicleListObject
											.isNull("listId")) {
								// The response's "listId" becomes the bean's id.
								myVehicleBean
										.setId(pendingVehicleListObject
												.optString("listId"));
							}

							if (pendingVehicleListObject.has("title")
									&& !pendingVehicleListObject.isNull("title")) {
								myVehicleBean.setTitle(pendingVehicleListObject
										.optString("title"));
							}

							if (pendingVehicleListObject.has("vin")
									&& !pendingVehicleListObject.isNull("vin")) {
								myVehicleBean.setVin(pendingVehicleListObject
										.optString("vin"));
							}

							if (pendingVehicleListObject.has("make")
									&& !pendingVehicleListObject.isNull("make")) {
								myVehicleBean.setMake(pendingVehicleListObject
										.optString("make"));
							}

							if (pendingVehicleListObject.has("model")
									&& !pendingVehicleListObject.isNull("model")) {
								myVehicleBean.setModel(pendingVehicleListObject
										.optString("model"));
							}

							if (pendingVehicleListObject
									.has("year_manufactured")
									&& !pendingVehicleListObject
											.isNull("year_manufactured")) {
								myVehicleBean
										.setYearManufactured(pendingVehicleListObject
												.optString("year_manufactured"));
							}

							if (pendingVehicleListObject.has("status")
									&& !pendingVehicleListObject.isNull("status")) {
								myVehicleBean
										.setStatus(pendingVehicleListObject
												.optString("status"));
							}

							// The imageDetails guard only rules out missing and null. A non-object
							// value makes optJSONObject return null, and the has call then throws,
							// ending the loop.
							if (pendingVehicleListObject.has("imageDetails")
									&& !pendingVehicleListObject
											.isNull("imageDetails")) {
								JSONObject imageObject = pendingVehicleListObject
										.optJSONObject("imageDetails");

								if (imageObject.has("imageFileName")
										&& !imageObject.isNull("imageFileName")) {
									myVehicleBean.setImageFileName(imageObject
											.optString("imageFileName"));
								}
								if (imageObject.has("imagePath")
										&& !imageObject.isNull("imagePath")) {
									myVehicleBean.setImagePath(imageObject
											.optString("imagePath"));
								}
							}

							if (pendingVehicleListObject.has("date_added")
									&& !pendingVehicleListObject
											.isNull("date_added")) {
								myVehicleBean.setDateAdded(pendingVehicleListObject
										.optString("date_added"));
							}

							if (pendingVehicleListObject != null) {
								lstMyVehicleList.add(myVehicleBean);
							}
						}
					}
					// Entries already added are returned even if a later element fails inside the
					// try.
					return lstMyVehicleList;

				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstMyVehicleList;
	}

	/**
	 * Parses the active vehicle list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<SellerMyVehicleListBean> parseActiveVehicleList(
			String response) {
		ArrayList<SellerMyVehicleListBean> lstMyVehicleList = new ArrayList<SellerMyVehicleListBean>();

		try {
			JSONObject jSonObj = new JSONObject(response);
			// The same field mapping as the pending list, for the "activeVehiclesList" array.
			if (jSonObj.optBoolean("activeVehiclesListAck")) {
				JSONArray jsonArray = jSonObj.getJSONArray("activeVehiclesList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SellerMyVehicleListBean myVehicleBean = new SellerMyVehicleListBean();

						if (!jsonArray.isNull(i)) {
							JSONObject activeVehicleListObject = jsonArray
									.optJSONObject(i);

							if (activeVehicleListObject.has("listId")
									&& !activeVehicleListObject.isNull("listId")) {
								myVehicleBean
										.setId(activeVehicleListObject
												.optString("listId"));
							}

							if (activeVehicleListObject.has("title")
									&& !activeVehicleListObject.isNull("title")) {
								myVehicleBean.setTitle(activeVehicleListObject
										.optString("title"));
							}

							if (activeVehicleListObject.has("vin")
									&& !activeVehicleListObject.isNull("vin")) {
								myVehicleBean.setVin(activeVehicleListObject
										.optString("vin"));
							}

							if (activeVehicleListObject.has("make")
									&& !activeVehicleListObject.isNull("make")) {
								myVehicleBean.setMake(activeVehicleListObject
										.optString("make"));
							}

							if (activeVehicleListObject.has("model")
									&& !activeVehicleListObject.isNull("model")) {
								myVehicleBean.setModel(activeVehicleListObject
										.optString("model"));
							}

							if (activeVehicleListObject
									.has("year_manufactured")
									&& !activeVehicleListObject
											.isNull("year_manufactured")) {
								myVehicleBean
										.setYearManufactured(activeVehicleListObject
												.optString("year_manufactured"));
							}

							if (activeVehicleListObject.has("status")
									&& !activeVehicleListObject.isNull("status")) {
								myVehicleBean.setStatus(activeVehicleListObject
										.optString("status"));
							}

							if (activeVehicleListObject.has("imageDetails")
									&& !activeVehicleListObject
											.isNull("imageDetails")) {
								JSONObject imageObject = activeVehicleListObject
										.optJSONObject("imageDetails");

								if (imageObject.has("imageFileName")
										&& !imageObject.isNull("imageFileName")) {
									myVehicleBean.setImageFileName(imageObject
											.optString("imageFileName"));
								}
								if (imageObject.has("imagePath")
										&& !imageObject.isNull("imagePath")) {
									myVehicleBean.setImagePath(imageObject
											.optString("imagePath"));
								}
							}

							if (activeVehicleListObject.has("date_added")
									&& !activeVehicleListObject
											.isNull("date_added")) {
								myVehicleBean
										.setDateAdded(activeVehicleListObject
												.optString("date_added"));
							}

							if (activeVehicleListObject != null) {
								lstMyVehicleList.add(myVehicleBean);
							}
						}
					}
					return lstMyVehicleList;

				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstMyVehicleList;
	}

	/**
	 * Parses the denied vehicle list.
	 * 
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<SellerMyVehicleListBean> parseDeniedVehicleList(
			String response) {
		ArrayList<SellerMyVehicleListBean> lstMyVehicleList = new ArrayList<SellerMyVehicleListBean>();

		try {
			JSONObject jSonObj = new JSONObject(response);
			// The denied list uses the same mapping plus a "reason" field.
			if (jSonObj.optBoolean("deniedVehiclesListAck")) {
				JSONArray jsonArray = jSonObj.getJSONArray("deniedVehiclesList");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						SellerMyVehicleListBean myVehicleBean = new SellerMyVehicleListBean();

						if (!jsonArray.isNull(i)) {
							JSONObject deniedVehicleListObject = jsonArray
									.optJSONObject(i);

							if (deniedVehicleListObject.has("listId")
									&& !deniedVehicleListObject
											.isNull("listId")) {
								myVehicleBean.setId(deniedVehicleListObject
										.optString("listId"));
							}

							if (deniedVehicleListObject.has("title")
									&& !deniedVehicleListObject.isNull("title")) {
								myVehicleBean.setTitle(deniedVehicleListObject
										.optString("title"));
							}

							if (deniedVehicleListObject.has("vin")
									&& !deniedVehicleListObject.isNull("vin")) {
								myVehicleBean.setVin(deniedVehicleListObject
										.optString("vin"));
							}

							if (deniedVehicleListObject.has("make")
									&& !deniedVehicleListObject.isNull("make")) {
								myVehicleBean.setMake(deniedVehicleListObject
										.optString("make"));
							}

							if (deniedVehicleListObject.has("model")
									&& !deniedVehicleListObject.isNull("model")) {
								myVehicleBean.setModel(deniedVehicleListObject
										.optString("model"));
							}

							if (deniedVehicleListObject
									.has("year_manufactured")
									&& !deniedVehicleListObject
											.isNull("year_manufactured")) {
								myVehicleBean
										.setYearManufactured(deniedVehicleListObject
												.optString("year_manufactured"));
							}

							if (deniedVehicleListObject.has("status")
									&& !deniedVehicleListObject.isNull("status")) {
								myVehicleBean.setStatus(deniedVehicleListObject
										.optString("status"));
							}

							if (deniedVehicleListObject.has("imageDetails")
									&& !deniedVehicleListObject
											.isNull("imageDetails")) {
								JSONObject imageObject = deniedVehicleListObject
										.optJSONObject("imageDetails");

								if (imageObject.has("imageFileName")
										&& !imageObject.isNull("imageFileName")) {
									myVehicleBean.setImageFileName(imageObject
											.optString("imageFileName"));
								}
								if (imageObject.has("imagePath")
										&& !imageObject.isNull("imagePath")) {
									myVehicleBean.setImagePath(imageObject
											.optString("imagePath"));
								}
							}

							if (deniedVehicleListObject.has("date_added")
									&& !deniedVehicleListObject
											.isNull("date_added")) {
								myVehicleBean.setDateAdded(deniedVehicleListObject
										.optString("date_added"));
							}

							// reason is copied only for denied vehicles; pending and active beans
							// never set it.
							if (deniedVehicleListObject.has("reason")
									&& !deniedVehicleListObject.isNull("reason")) {
								myVehicleBean.setReason(deniedVehicleListObject
										.optString("reason"));
							}

							if (deniedVehicleListObject != null) {
								lstMyVehicleList.add(myVehicleBean);
							}
						}
					}
					return lstMyVehicleList;

				}
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, "" + e.getMessage());
		}
		return lstMyVehicleList;
	}

	/**
	 * Parses the vin response.
	 * 
	 * @param strvinResponse
	 *            the str vin response
	 * @return the vehicle details bean
	 */
	public static VehicleDetailsBean parseVINResponse(Activity activity, String strvinResponse) {
		// The bean is created only when vinDetailsAck reads as "true" (ignoring case). Only
		// JSONException is caught, so other runtime exceptions reach the caller.
		JSONObject jsonObject = null, object;
		VehicleDetailsBean bean = null;
		HashMap<String, String> trimLevelHash;
		String vinDetailsAck;
		try {
			jsonObject = new JSONObject(strvinResponse);
			// getString turns a boolean true into "true", so the flag works whether it is sent as
			// a boolean or as a string.
			vinDetailsAck = jsonObject.getString("vinDetailsAck");
			// The message value is not used, but getString still requires the key. Without it the
			// method throws inside the try and returns null.
			jsonObject.getString("message");
			if (vinDetailsAck.equalsIgnoreCase("true")) {
				bean = new VehicleDetailsBean();
				object = jsonObject.getJSONObject("vinDetails");

				// Each field falls back to "" when the key is absent, so beans from a VIN lookup
				// never hold null for these strings.
				bean.setName((object.has("name")) ? object.getString("name")
						: "");
				bean.setYear_manufactured((object.has("year")) ? object
						.getString("year") : "");
				bean.setMake((object.has("make")) ? object.getString("make")
						: "");
				bean.setModel((object.has("model")) ? object.getString("model")
						: "");
				// The "style" array yields both a display string and a name-to-trim map.
				if (object.has("style")) {
					JSONArray trimArray = object.optJSONArray("style");
					String trimLevel = "";
					trimLevelHash = new HashMap<String, String>();

					for (int index = 0; index < trimArray.length(); index++) {
						if (trimArray.getJSONObject(index) != null) {
							// Names are joined with commas, with no comma after the last one.
							// Styles [{name:"LX",trim:"Base"},{name:"EX",trim:null}] give "LX,EX".
							trimLevel = trimLevel
									+ trimArray.getJSONObject(index).optString(
											"name")
									+ (index < trimArray.length() - 1 ? "," : "");
							// The map stores name → trim, using "" when trim is JSON null; for the
							// example above that is LX→"Base", EX→"". A duplicate name overwrites
							// the earlier map entry but appears twice in the joined string.
							trimLevelHash.put(
									trimArray.getJSONObject(index).optString(
											"name"),
									trimArray.getJSONObject(index).isNull(
											"trim") ? "" : trimArray
											.getJSONObject(index).optString(
													"trim"));
						}
					}
					bean.setTrimLevelHash(trimLevelHash);
					bean.setTrim_level(trimLevel);
				}				
				// fueltype alone uses optString, while the other fields use getString behind a has
				// check.
				bean.setFuel_Type((object.has("fueltype")) ? object.optString("fueltype") : "");
				bean.setBody_style((object.has("bodystyle")) ? object
						.getString("bodystyle") : "");
				bean.setTitle_state((object.has("title_state")) ? object
						.getString("title_state") : "");
				bean.setOdometer_status((object.has("odometer_status")) ? object
						.getString("odometer_status") : "");
				bean.setExt_color((object.has("ext_color")) ? object
						.getString("ext_color") : "");
				bean.setInt_color((object.has("int_color")) ? object
						.getString("int_color") : "");
				bean.setDoors((object.has("doors")) ? object
						.getString("doors") : "");
				
				bean.setTitle_status((object.has("title_status")) ? object
						.getString("title_status") : "");
				bean.setKey_info((object.has("key_info")) ? object
						.getString("key_info") : "");
				
				bean.setRun_drive_status((object.has("run_drive_status")) ? object
						.getString("run_drive_status") : "");
				bean.setRun_drive_condition((object.has("run_drive_condition")) ? object
						.getString("run_drive_condition") : "");
				bean.setDrive((object.has("drive")) ? object
						.getString("drive") : "");
				bean.setTransmission((object.has("transmission")) ? object
						.getString("transmission") : "");
				bean.setTransmission_condition((object.has("transmission_condition")) ? object
						.getString("transmission_condition") : "");
				bean.setEngine_cylinder((object.has("enginecylinder")) ? object
						.getString("enginecylinder") : "");
				bean.setEngine_size((object.has("enginesize")) ? object
						.getString("enginesize") : "");
				bean.setEngine_condition((object.has("engine_condition")) ? object
						.getString("engine_condition") : "");
				bean.setOdometer_reading((object.has("odometer_reading")) ? object
						.getString("odometer_reading") : "");
				bean.setDescription((object.has("description")) ? object
						.getString("description") : "");
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}
		return bean;
	}

	/**
	 * Parses the location data.
	 * 
	 * @param aResponse
	 *            the a response
	 * @return the string
	 */
	public static String parseLocationData(String aResponse) {
		// Reads a geocoding-style reply and returns "longName,shortName" for the first-level
		// administrative area, or null when the status is not OK or no such component exists.
		String state = null, Type, stateName = null;
		try {
			JSONObject jsonObj = new JSONObject(aResponse);
			String status = jsonObj.getString("status");

			if (status.equalsIgnoreCase("OK")) {
				// Only the first entry in "results" is inspected; later results are ignored.
				JSONArray address_components = jsonObj.getJSONArray("results")
						.getJSONObject(0).getJSONArray("address_components");

				for (int j = 0; j < address_components.length(); j++) {
					JSONObject zero2 = address_components.getJSONObject(j);
					String long_name = zero2.getString("long_name");
					state = long_name;
					String short_name = zero2.getString("short_name");
					JSONArray mtypes = zero2.getJSONArray("types");
					// Only the first type of each component is compared, so a component listing
					// administrative_area_level_1 second is not matched.
					Type = mtypes.getString(0);

					if (!state.equals(null) || state.length() > 0
							|| state != "") {
						if (Type.equalsIgnoreCase("administrative_area_level_1")) {
							// Components with long_name "California" and short_name "CA" give
							// "California,CA". If several components match, the last one wins.
							stateName = state + "," + short_name;
						}
					}
				}
				return stateName;
			}
		} catch (Exception e) {
			AndroidLog.e(TAG, e.getMessage());
		}
		return stateName;
	}

	/**
	 * Parses the my account data.
	 * 
	 * @param response
	 *            the response
	 * @return the userdetails bean
	 */
	public static UserdetailsBean parseMyAccountData(String response) {
		String userAccountDetailsAck;
		JSONObject jsonObject, object;
		// The bean stays null unless userAccountDetailsAck reads "true" (ignoring case). A missing
		// ack key throws inside the try and returns null.
		UserdetailsBean bean = null;
		try {
			jsonObject = new JSONObject(response);
			userAccountDetailsAck = jsonObject
					.getString("userAccountDetailsAck");
			if (userAccountDetailsAck.equalsIgnoreCase("true")) {
				bean = new UserdetailsBean();
				object = jsonObject.getJSONObject("userAccountDetails");
				bean.setUsername((object.has("username")) ? object
						.getString("username") : "");
				bean.setEmail((object.has("email")) ? object
						.getString("email") : "");
				bean.setLastvisitDate((object.has("lastvisitDate")) ? object
						.getString("lastvisitDate") : "");
				bean.setRegisterDate((object.has("registerDate")) ? object
						.getString("registerDate") : "");
				bean.setId((object.has("id")) ? object.getString("id") : "");
				bean.setUser_id((object.has("user_id")) ? object
						.getString("user_id") : "");
				bean.setStatus((object.has("status")) ? object
						.getString("status") : "");
				bean.setFailures((object.has("failures")) ? object
						.getString("failures") : "");
				bean.setGuid((object.has("guid")) ? object.getString("guid")
						: "");
				bean.setFavorite_car((object.has("favorite_car")) ? object
						.getString("favorite_car") : "");
				bean.setFirst_car((object.has("first_car")) ? object
						.getString("first_car") : "");
				bean.setMothers_maiden((object.has("mothers_maiden")) ? object
						.getString("mothers_maiden") : "");
				bean.setHow_hear((object.has("how_hear")) ? object
						.getString("how_hear") : "");
				bean.setAgreeTerms((object.has("agree_terms")) ? object
						.getString("agree_terms") : "");
				bean.setAgreePrivacy((object.has("agree_privacy")) ? object
						.getString("agree_privacy") : "");
				bean.setRegistration_date((object.has("registration_date")) ? object
						.getString("registration_date") : "");
				bean.setRenewal_date((object.has("renewal_date")) ? object
						.getString("renewal_date") : "");
				bean.setExpiration_date((object.has("expiration_date")) ? object
						.getString("expiration_date") : "");
				bean.setPrimary_phone((object.has("primary_phone")) ? object
						.getString("primary_phone") : "");
				bean.setMobile_phone((object.has("mobile_phone")) ? object
						.getString("mobile_phone") : "");
				bean.setFax((object.has("fax")) ? object.getString("fax") : "");
				// The plain address, city, state and zip keys fill the physical-address fields;
				// the mail_* keys below fill the mailing address.
				bean.setPhysicalAddress((object.has("address")) ? object
						.getString("address") : "");
				bean.setPhysicalAddress2((object.has("address2")) ? object
						.getString("address2") : "");
				bean.setPhysicalCity((object.has("city")) ? object
						.getString("city") : "");
				bean.setPhysicalState((object.has("state")) ? object
						.getString("state") : "");
				bean.setPhysicalZip((object.has("zip")) ? object
						.getString("zip") : "");
				
				// is_mailing_same maps "1" to true. "0", a missing key or any other value give
				// false.
				boolean isMailingSame = false;
				if (object.has("is_mailing_same")) {
					if (object.optString("is_mailing_same").equals("0")) {
						isMailingSame = false;
					}else if (object.optString("is_mailing_same").equals("1")) {
						isMailingSame = true;
					}
				}
				bean.setMaillingSame(isMailingSame);
								
				bean.setMaillingAddress((object.has("mail_address")) ? object
						.getString("mail_address") : "");
				bean.setMaillingAddress2((object.has("mail_address2")) ? object
						.getString("mail_address2") : "");
				bean.setMaillingCity((object.has("mail_city")) ? object
						.getString("mail_city") : "");
				bean.setMaillingState((object.has("mail_state")) ? object
						.getString("mail_state") : "");
				bean.setMaillingZip((object.has("mail_zip")) ? object
						.getString("mail_zip") : "");
				bean.setCountry((object.has("country")) ? object
						.getString("country") : "");
				bean.setDealer_id((object.has("dealer_id")) ? object
						.getString("dealer_id") : "");
				bean.setExporter((object.has("exporter")) ? object
						.getString("exporter") : "");
				bean.setBusiness_name((object.has("business_name")) ? object
						.getString("business_name") : "");
				// business_type is stored as the buyer type.
				bean.setBuyerType((object.has("business_type")) ? object
						.getString("business_type") : "");
				bean.setReset((object.has("reset")) ? object
						.getString("reset") : "");
				bean.setRating((object.has("rating")) ? object
						.getString("rating") : "");
				bean.setSales_id((object.has("sales_id")) ? object
						.getString("sales_id") : "");
				bean.setLicense((object.has("license")) ? object
						.getString("license") : "");
				bean.setRequired_doc((object.has("required_doc")) ? object
						.getString("required_doc") : "");
				bean.setIsbankapprove((object.has("isbankapprove")) ? object
						.getString("isbankapprove") : "");
				bean.setIsDealerLicenseApprove((object.has("isDealerLicenseApprove")) ? object
						.getString("isDealerLicenseApprove") : "");
				bean.setFname((object.has("fname")) ? object
						.getString("fname") : "");
				bean.setLname((object.has("lname")) ? object
						.getString("lname") : "");
				bean.setBank_letter((object.has("bank_letter")) ? object
						.getString("bank_letter") : "");
				
				// The license and bank-letter paths are null unless present, not JSON null and
				// non-blank after trimming, so callers can null-check instead of testing for "".
				String licensePath = null;
				if (object.has("licensePath")
						&& !object.isNull("licensePath")
						&& !object.optString("licensePath").trim().equalsIgnoreCase("")) {
					licensePath = object.getString("licensePath");
				}
				bean.setLicensePath(licensePath);
				
				String bankLetterPath = null;
				if (object.has("bankLetterPath")
						&& !object.isNull("bankLetterPath")
						&& !object.optString("bankLetterPath").trim().equalsIgnoreCase("")) {
					bankLetterPath = object.getString("bankLetterPath");
				}
				bean.setBankLetterPath(bankLetterPath);
				
				// The pickup fields follow the same null-unless-non-blank rule as in
				// parseVehicleDetailBean, with the untrimmed value kept.
				String pickupContactName = null;
				if (object.has("pickup_contact_name")
						&& !object.isNull("pickup_contact_name")
						&& !object.optString("pickup_contact_name").trim().equalsIgnoreCase("")) {
					pickupContactName = object.optString("pickup_contact_name");
				}
				bean.setPickupContactName(pickupContactName);
				
				String pickupContactNumber = null;
				if (object.has("pickup_contact_number")
						&& !object.isNull("pickup_contact_number")
						&& !object.optString("pickup_contact_number").trim().equalsIgnoreCase("")) {
					pickupContactNumber = object.optString("pickup_contact_number");
				}
				bean.setPickupContactNumber(pickupContactNumber);
				
				String pickupDays = null;
				if (object.has("pickup_days")
						&& !object.isNull("pickup_days")
						&& !object.optString("pickup_days").trim().equalsIgnoreCase("")) {
					pickupDays = object.optString("pickup_days");
				}
				bean.setPickupDays(pickupDays);
				
				String pickupHours = null;
				if (object.has("pickup_hours")
						&& !object.isNull("pickup_hours")
						&& !object.optString("pickup_hours").trim().equalsIgnoreCase("")) {
					pickupHours = object.optString("pickup_hours");
				}
				bean.setPickupHours(pickupHours);
				
				String pickupInstruction = null;
				if (object.has("pickup_instruction")
						&& !object.isNull("pickup_instruction")
						&& !object.optString("pickup_instruction").trim().equalsIgnoreCase("")) {
					pickupInstruction = object.optString("pickup_instruction");
				}
				bean.setPickupInstruction(pickupInstruction);
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}
		return bean;
	}

	/**
	 * Parses the adds the vehicle response.
	 * 
	 * @param response
	 *            the response
	 * @return the string
	 */
	public static String parseAddVehicleResponse(String response,
			boolean isRelist) {
		// Returns "ack,message", for example "true,Vehicle saved". It returns null if the ack key
		// is missing and the ack alone if only the message is missing. A message that contains
		// commas adds more comma-separated parts.
		JSONObject jsonObject;
		String result = null, Msg;

		try {
			jsonObject = new JSONObject(response);

			// isRelist selects which acknowledgement key is read; the message key is the same for
			// both.
			if (isRelist)
				result = jsonObject.getString("addRelistAck");
			else
				result = jsonObject.getString("addVehicleAck");

			Msg = jsonObject.getString("message");
			result = result + "," + Msg;

		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Parses the update vehicle response.
	 * 
	 * @param response
	 *            the response
	 * @return the string
	 */
	public static String parseUpdateVehicleResponse(String response) {
		// Returns "ack,message" from updateVehicleAck and message, with the same partial results
		// as the add parser when a key is missing.
		JSONObject jsonObject;
		String result = null, Msg;
		try {
			jsonObject = new JSONObject(response);

			result = jsonObject.getString("updateVehicleAck");
			Msg = jsonObject.getString("message");
			result = result + "," + Msg;

		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Parses the deletenotification response.
	 * 
	 * @param response
	 *            the response
	 * @return the string
	 */
	public static String parseDeletenotificationResponse(String response) {
		// notiAck is read only to require the key. Without it the method returns null, and
		// otherwise it returns the message text.
		JSONObject jsonObject;
		String result = null;
		try {
			jsonObject = new JSONObject(response);

			jsonObject.getString("notiAck");
			result = jsonObject.getString("message");

		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		return result;
	}

	/**
	 * Parses the notification count response.
	 * 
	 * @param response
	 *            the response
	 * @return the string
	 */
	public static String parseNotificationCountResponse(String response) {
		// Returns the noteCount value as a string, or null when it is missing, JSON null or the
		// body is not valid JSON.
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(response);
			if (jsonObject.has("noteCount")
					&& !jsonObject.isNull("noteCount")) {
				return jsonObject.optString("noteCount");
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * This overload returns only the "message" value; the bidding amount argument is not read.
	 */
	public static String parseBidResponse(String response, String biddingAmount) {
		JSONObject jsonObject;
		String strReturnResponse = null;

		try {
			jsonObject = new JSONObject(response);
			strReturnResponse = jsonObject.getString("message");
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		return strReturnResponse;
	}

	/**
	 * On success this returns biddingDetails.status; otherwise it returns the top-level message.
	 */
	public static String parseBidResponse(String response) {
		JSONObject jsonObject;
		String strReturnResponse = null;
		JSONObject bidingObject;

		try {
			jsonObject = new JSONObject(response);
			// optString renders a boolean true as "true", so the comparison works for boolean and
			// string flags alike, but it is case-sensitive.
			if (jsonObject.has("bidNowAck")
					&& jsonObject.optString("bidNowAck").equals("true")) {
				bidingObject = jsonObject.optJSONObject("biddingDetails");

				// When biddingDetails has no status, the result stays null even though the bid was
				// acknowledged.
				if (bidingObject.has("status")) {
					strReturnResponse = bidingObject.getString("status");
				}
			} else {
				strReturnResponse = jsonObject.getString("message");
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		return strReturnResponse;
	}

	/**
	 * Parses the notification response.
	 * 
	 * @param activity
	 *            the activity
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<NotificationBean> parseNotificationResponse(
			Activity activity, String response) {
		// The list is always returned non-null; it is empty when notiAck is not "true" or the
		// notification array is missing.
		ArrayList<NotificationBean> ArrlstNotification = new ArrayList<NotificationBean>();
		int index;
		JSONArray jsonArray;
		JSONObject jSonObj, notificationListObject;
		NotificationBean notificationbean;
		try {
			jSonObj = new JSONObject(response);
			if (jSonObj.optString("notiAck").equalsIgnoreCase("true")) {
				jsonArray = jSonObj.getJSONArray("notification");

				if (jsonArray != null && jsonArray.length() > 0) {

					for (index = 0; index < jsonArray.length(); index++) {
						notificationbean = new NotificationBean();
						notificationListObject = jsonArray
								.optJSONObject(index);

						// Each field is copied only when present and not JSON null, so absent
						// fields keep the bean defaults.
						if (notificationListObject.has("id")
								&& !notificationListObject.isNull("id")) {
							notificationbean.setId(notificationListObject
									.optString("id"));
						}
						if (notificationListObject.has("text")
								&& !notificationListObject.isNull("text")) {
							notificationbean.setText(notificationListObject
									.optString("text"));
						}
						if (notificationListObject.has("type")
								&& !notificationListObject.isNull("type")) {
							notificationbean.setType(notificationListObject
									.optString("type"));
						}
						if (notificationListObject.has("added_date")
								&& !notificationListObject.isNull("added_date")) {
							notificationbean
									.setAdded_date(notificationListObject
											.optString("added_date"));
						}
						if (notificationListObject.has("description")
								&& !notificationListObject
										.isNull("description")) {
							notificationbean
									.setDescription(notificationListObject
											.optString("description"));
						}
						if (notificationListObject.has("list_user_id")
								&& !notificationListObject
										.isNull("list_user_id")) {
							notificationbean
									.setList_user_id(notificationListObject
											.optString("list_user_id"));
						}
						if (notificationListObject.has("readflag")
								&& !notificationListObject.isNull("readflag")) {
							notificationbean
									.setReadflag(notificationListObject
											.optString("readflag"));
						}
						if (notificationListObject.has("link")
								&& !notificationListObject.isNull("link")) {
							notificationbean.setLink(notificationListObject
									.optString("link"));
						}

						// Every array element is added, so the list length equals the array
						// length.
						ArrlstNotification.add(notificationbean);
					}
					return ArrlstNotification;
				}
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		return ArrlstNotification;
	}

	/**
	 * Parses the buyerreports response.
	 * 
	 * @param activity
	 *            the activity
	 * @param response
	 *            the response
	 * @return the array list
	 */
	public static ArrayList<PayNowBean> parseBuyerreportsResponse(
			Activity activity, String response) {
		// Builds payment rows from "buyerreports". Dueamount, buyer fee and total are copied as
		// strings and never summed or checked here.
		ArrayList<PayNowBean> ArrlstBuyerreportsBean = new ArrayList<PayNowBean>();
		int index;
		JSONArray jsonArray;
		JSONObject jSonObj, notificationListObject;
		PayNowBean buyerreportsBean;
		try {
			jSonObj = new JSONObject(response);
			// The flag is compared as a string ignoring case, so true and "TRUE" both pass.
			if (jSonObj.optString("buyerreportAck").equalsIgnoreCase("true")) {
				jsonArray = jSonObj.getJSONArray("buyerreports");

				if (jsonArray != null && jsonArray.length() > 0) {

					for (index = 0; index < jsonArray.length(); index++) {
						buyerreportsBean = new PayNowBean();
						notificationListObject = jsonArray
								.optJSONObject(index);

						buyerreportsBean.setId(notificationListObject
								.optString("id"));
						buyerreportsBean.setStock_no(notificationListObject
								.optString("stock_no"));
						buyerreportsBean.setTitle(notificationListObject
								.optString("title"));
						buyerreportsBean.setVin(notificationListObject
								.optString("vin"));
						buyerreportsBean.setDueamount(notificationListObject
								.optString("dueamount"));
						buyerreportsBean.setBuyerfee(notificationListObject
								.optString("buyerfee"));
						buyerreportsBean.setTotalamt(notificationListObject
								.optString("totalamt"));

						ArrlstBuyerreportsBean.add(buyerreportsBean);
					}
					return ArrlstBuyerreportsBean;
				}
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getStackTrace().toString());
		}

		return ArrlstBuyerreportsBean;
	}

	/**
	 * Parses the title upload detail response.
	 * 
	 * @param response
	 *            the response
	 * @return the title upload bean
	 */
	public static TitleUploadBean parseTitleUploadDetailResponse(String response) {
		// The bean is created only after titleUploadAck reads "true", so a false flag returns null
		// rather than an empty bean.
		TitleUploadBean titleUploadBean = null;
		JSONObject jSonObj, titleUploadObject, saleInfoObject, documentObject, title3Object, title4Object;
		try {
			jSonObj = new JSONObject(response);

			if (jSonObj.optString("titleUploadAck").equalsIgnoreCase("true")) {
				titleUploadObject = jSonObj.optJSONObject("titleUpload");
				// saleInfo is optional. Without it the bean is still returned, with only document
				// paths, if any.
				saleInfoObject = titleUploadObject.optJSONObject("saleInfo");
				titleUploadBean = new TitleUploadBean();
				if (saleInfoObject != null) {
					if (saleInfoObject.has("business_name")
							&& !saleInfoObject.isNull("business_name")) {
						titleUploadBean.setBusiness_name(saleInfoObject.optString("business_name"));
					}
					if (saleInfoObject.has("address")
							&& !saleInfoObject.isNull("address")) {
						titleUploadBean.setAddress(saleInfoObject.optString("address"));
					}
					if (saleInfoObject.has("city")
							&& !saleInfoObject.isNull("city")) {
						titleUploadBean.setCity(saleInfoObject.optString("city"));
					}
					if (saleInfoObject.has("state")
							&& !saleInfoObject.isNull("state")) {
						titleUploadBean.setState(saleInfoObject.optString("state"));
					}
					if (saleInfoObject.has("zip")
							&& !saleInfoObject.isNull("zip")) {
						titleUploadBean.setZip(saleInfoObject.optString("zip"));
					}
					if (saleInfoObject.has("sale_date")
							&& !saleInfoObject.isNull("sale_date")) {
						titleUploadBean.setSale_date(saleInfoObject.optString("sale_date"));
					}
					if (saleInfoObject.has("reason_denied")
							&& !saleInfoObject.isNull("reason_denied")) {
						titleUploadBean.setReasonDenied(saleInfoObject.optString("reason_denied"));
					}
					if (saleInfoObject.has("title_status")
							&& !saleInfoObject.isNull("title_status")) {
						titleUploadBean.setTitleStatus(saleInfoObject.optString("title_status"));
					}
					if (saleInfoObject.has("status")
							&& !saleInfoObject.isNull("status")) {
						titleUploadBean.setStatus(saleInfoObject.optString("status"));
					}
				}
				
				
				// documentsDetail holds title3 and title4 documents, which become the license path
				// and bank-letter path respectively.
				documentObject = titleUploadObject
						.optJSONObject("documentsDetail");
				if (documentObject != null) {

					title3Object = documentObject.optJSONObject("title3");
					if (title3Object != null && title3Object.has("message")
							&& title3Object.optString("message").equalsIgnoreCase("Documents found successfully!")) {
						// The path is URL-decoded as UTF-8 and then the file name is appended.
						// "docs%2F" plus "t.pdf" gives "docs/t.pdf"; a '+' in the path decodes to
						// a space.
						titleUploadBean.setLicensePath(URLDecoder.decode(title3Object.optString("documentPath"), "UTF-8") + title3Object.optString("documentFileName"));
					}
					
					title4Object = documentObject.optJSONObject("title4");
					if (title4Object != null && title4Object.has("message")
							&& title4Object.optString("message").equalsIgnoreCase("Documents found successfully!")) {
						// title4 follows the same success-message check and decode-then-append
						// rule as title3.
						titleUploadBean.setBankLetterPath(URLDecoder.decode(title4Object.optString("documentPath"), "UTF-8")  + title4Object.optString("documentFileName"));
					}					
				}
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getStackTrace().toString());
		} catch (UnsupportedEncodingException e) {
			AndroidLog.e(TAG, e.getStackTrace().toString());
		}
		return titleUploadBean;
	}

	/**
	 * Parses the tow vendors json.
	 * 
	 * @param jsonString
	 *            the json string
	 * @return the array list
	 */
	public static ArrayList<TowVendorBean> parseTowVendorsJson(String jsonString) {
		JSONObject towVendorJsonObject, towVendorObject;
		JSONArray towVendorsJsonArray;
		int index;
		// Null is returned, not an empty list, when the flag is missing or not "true", when the
		// vendor array is missing or empty, or when a JSONException occurs.
		ArrayList<TowVendorBean> towVendorList = null;
		try {
			towVendorJsonObject = new JSONObject(jsonString);
			if (towVendorJsonObject.has("TowVendorsAck") && towVendorJsonObject.optString("TowVendorsAck").equals("true")) {
				towVendorsJsonArray = towVendorJsonObject.optJSONArray("TowVendorsDetails");
				if (towVendorsJsonArray != null && towVendorsJsonArray.length() > 0) {
					towVendorList = new ArrayList<TowVendorBean>();
					for (index = 0; index < towVendorsJsonArray.length() ; index++) {
						TowVendorBean bean = new TowVendorBean();
						towVendorObject = towVendorsJsonArray.optJSONObject(index);
						
						// Non-object or null entries are skipped, so the list can be shorter than
						// the array.
						if(towVendorObject != null) {
							if (towVendorObject.has("company_name")
									&& !towVendorObject.isNull("company_name")) {
								bean.setCompanyName(towVendorObject.optString("company_name"));
							}
							
							if (towVendorObject.has("contact_name")
									&& !towVendorObject.isNull("contact_name")) {
								bean.setContactName(towVendorObject.optString("contact_name"));
							}
							
							if (towVendorObject.has("phone")
									&& !towVendorObject.isNull("phone")) {
								bean.setPhone(towVendorObject.optString("phone"));
							}
							
							if (towVendorObject.has("email")
									&& !towVendorObject.isNull("email")) {
								bean.setEmail(towVendorObject.optString("email"));
							}
							
							if (towVendorObject.has("logo")
									&& !towVendorObject.isNull("logo")) {
								bean.setLogo(towVendorObject.optString("logo"));
							}
							
							if (towVendorObject.has("logoPath")
									&& !towVendorObject.isNull("logoPath")) {
								bean.setLogoPath(towVendorObject.optString("logoPath"));
							}							
							towVendorList.add(bean);
						}
					}
				}
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getStackTrace().toString());
			// Any JSONException discards the vendors built so far and returns null.
			towVendorList = null;
		}

		return towVendorList;
	}
	
	
	/**
	 * Parses the bargain history response.
	 * 
	 * @param jsonResponse
	 *            the json response
	 * @return the bargain history, one entry per line
	 */
	public static String parseBargainHistoryResponse(String jsonResponse) {
		// Flattens the bargain history into one string, one entry per line, in array order. It
		// returns "" when there is nothing to show or the JSON is malformed.
		JSONObject jsonBargainHistoryJObject,bargainHistoryJObject;
		JSONArray defaultJArray, historyJArray;
		String bargainHistory = "";
		int index;
		try {
			jsonBargainHistoryJObject = new JSONObject(jsonResponse);
			if(jsonBargainHistoryJObject != null) {
				// When BargainHistoryAck is "true", both the "default" and "history" arrays are
				// joined, default entries first.
				if (jsonBargainHistoryJObject.has("BargainHistoryAck") && jsonBargainHistoryJObject.optString("BargainHistoryAck").equals("true")) {
					if(jsonBargainHistoryJObject.has("BargainHistory")) {
						bargainHistoryJObject = jsonBargainHistoryJObject
								.optJSONObject("BargainHistory");
						if (bargainHistoryJObject.has("default")) {
							defaultJArray = bargainHistoryJObject.optJSONArray("default");
							if(defaultJArray != null) {
								for(index = 0; index< defaultJArray.length() ;index++) {
									// The newline separator is added only when the text so far is
									// non-empty. Default ["A","B"] and history ["C"] give
									// "A\nB\nC", while default ["","B"] gives just "B".
									if(bargainHistory.equals("")) {
										bargainHistory = defaultJArray.opt(index).toString();
									} else {
										bargainHistory += "\n" + defaultJArray.opt(index).toString();
									}
								}
							}
						}

						// History entries continue the same string, so they follow the default
						// entries without a blank line.
						if (bargainHistoryJObject.has("history")) {
							historyJArray = bargainHistoryJObject.optJSONArray("history");
							if(historyJArray != null) {
								for(index = 0; index< historyJArray.length() ;index++) {
									if(bargainHistory.equals("")) {
										bargainHistory = historyJArray.opt(index).toString();
									} else {
										bargainHistory += "\n" +  historyJArray.opt(index).toString();
									}
								}
							}
						}
					}
				} else {
					// Without a true acknowledgement only the "default" array is used, and any
					// "history" array is ignored.
					if(jsonBargainHistoryJObject.has("BargainHistory")) {
						bargainHistoryJObject = jsonBargainHistoryJObject
								.optJSONObject("BargainHistory");
						if (bargainHistoryJObject.has("default")) {
							defaultJArray = bargainHistoryJObject.optJSONArray("default");
							if(defaultJArray != null) {
								for(index = 0; index< defaultJArray.length() ;index++) {
									if(bargainHistory.equals("")) {
										bargainHistory = defaultJArray.opt(index).toString();
									} else {
										bargainHistory += "\n" + defaultJArray.opt(index).toString();
									}
								}
							}
						}
					} 
				}
			}
		} catch (JSONException e) {
			AndroidLog.e(TAG, e.getMessage());
		}

		// The result is never null; callers get "" when nothing was parsed.
		return bargainHistory;
	}
}
