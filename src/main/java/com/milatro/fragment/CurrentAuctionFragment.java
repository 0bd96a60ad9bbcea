/*
 * Shows a buyer's auctions in two tabs, current and upcoming, that share one ListView and one
 * adapter field. A tab click either rebinds that tab's cached list or asks the server for a page
 * of 20 through ServiceCallHelper. onTaskComplete takes each response by its method tag, appends
 * the parsed beans, decides whether more pages exist and rebinds the list only if that tab is
 * still selected. Scrolling near the end requests the next page, using the item count recorded by
 * onScroll as the start offset. The fragment also fetches a notification count when its view is
 * built and handles a logout response.
 */
package com.milatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milatro.MilaTroApp;
import com.milatro.BaseFragment;
import com.milatro.R;
import com.milatro.activity.LoginScreenActivity;
import com.milatro.adapter.BuyerCurrentAuctionListAdapter;
import com.milatro.beans.AuctionBean;
import com.milatro.json.helper.JsonHelper;
import com.milatro.listener.AsyncTaskCompleteListener;
import com.milatro.utils.AppConstants;
import com.milatro.utils.Preferences;
import com.milatro.utils.ServiceCallHelper;
import com.milatro.utils.Utils;
import com.elvalia.APIRequest;
import com.elvalia.AndroidLog;
import com.elvalia.ServiceResponse;
import com.google.android.gcm.GCMRegistrar;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentAuctionFragment extends BaseFragment implements AsyncTaskCompleteListener<ServiceResponse>,
		AbsListView.OnScrollListener
{

	private final String TAG			= CurrentAuctionFragment.class.getSimpleName();

	private View				view;
	private InputMethodManager	inputMethodManager;
	private TextView			txtNoResultFound, txtScreenName;
	private ImageView			imgHome, imgSetting, imgSearch, imgBell;
	private TextView			btnCurrentTabAuction, btnUpcomingAuction;
	private ProgressBar			progressList;

	private Button				btnNotification;

	private ListView			lstCurrentAuctionList;

	/**
	 * Holds every page loaded so far for the current tab; the adapter is built directly over this
	 * list.
	 */
	private ArrayList<AuctionBean> buyerCurrentAuction;
	private ArrayList<AuctionBean> buyerUpcomingAuction;
	/**
	 * A new adapter is made on each rebind, so this field always points at the adapter for
	 * whichever tab was bound last.
	 */
	private BuyerCurrentAuctionListAdapter buyerCurrentAuctionListAdapter;
	/**
	 * Last visible row recorded when scrolling stops; it is restored with setSelection after a
	 * rebind so the new adapter does not reset the list to the top.
	 */
	private int					lastVisible			= 0;
	/**
	 * Item count that onScroll reports while the current tab is selected; it is sent as the
	 * "start" offset, and 0 marks a fresh load that first clears the list.
	 */
	private int					currenttotalCount	= 0;
	private int					upcomingtotalCount	= 0;
	/**
	 * 0 selects the current tab and 1 the upcoming tab. Because it is static, every instance
	 * shares it and it keeps its value when the fragment is rebuilt, so onResume reopens the tab
	 * last used.
	 */
	private static int			lastSelected		= 0;
	/**
	 * True only when the last current-tab page came back with all 20 requested items.
	 */
	private boolean				isCurrentAuctionsMore		= false;
	/**
	 * Paging guard: set false just before a scroll-triggered request, and set true again when a
	 * response arrives or the device is offline, so only one page request runs at a time.
	 */
	private boolean				IsRequestSend		= true;
	private boolean isUpComingAuctionsMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.layout_buyer_current_auction_list_screen, container, false);

		txtScreenName = (TextView) view.findViewById(R.id.txtScreenName);
		txtNoResultFound = (TextView) view.findViewById(R.id.txtNoResultFound);
		txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen));

		imgHome = (ImageView) view.findViewById(R.id.imgHome);
		imgSetting = (ImageView) view.findViewById(R.id.imgSetting);
		imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
		imgBell = (ImageView) view.findViewById(R.id.imgBell);
		btnNotification = (Button) view.findViewById(R.id.btnNotification);
		progressList = (ProgressBar) view.findViewById(R.id.progressList);

		imgSearch.setVisibility(View.VISIBLE);
		btnCurrentTabAuction = (TextView)view.findViewById(R.id.btnCurrentTabAuction);
		btnUpcomingAuction = (TextView)view.findViewById(R.id.btnUpcomingAuctions);
		
		imgHome.setOnClickListener(clickListener);
		imgSearch.setOnClickListener(clickListener);
		imgSetting.setOnClickListener(clickListener);
		imgBell.setOnClickListener(clickListener);
		btnNotification.setOnClickListener(clickListener);
		btnCurrentTabAuction.setOnClickListener(clickListener);
		btnUpcomingAuction.setOnClickListener(clickListener);
		
		lstCurrentAuctionList = (ListView) view.findViewById(R.id.lstCurrentAuctionList);
		lstCurrentAuctionList.setOnScrollListener(CurrentAuctionFragment.this);
		// Opens MyWatchListFragment for the tapped row, taking the bean from the active tab's list
		// at the same position; if that list is empty the bundle carries only the tab ID.
		lstCurrentAuctionList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adpV, View v, int pos, long id)
			{
				MyWatchListFragment myWatchListFragment = new MyWatchListFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tabID", "tab_current_auction");
				if(lastSelected==0)
				{
					if (buyerCurrentAuction != null && buyerCurrentAuction.size() > 0)
					{
						bundle.putSerializable("auctionBean", (Serializable) buyerCurrentAuction.get(pos));
					}
				}else
				{
					if (buyerUpcomingAuction != null && buyerUpcomingAuction.size() > 0)
					{
						bundle.putSerializable("auctionBean", (Serializable) buyerUpcomingAuction.get(pos));
					}
				}
				
				myWatchListFragment.setArguments(bundle);
				mActivity.pushFragments("tab_current_auction", myWatchListFragment, true);
			}
		});

		// The lists start empty each time the view is built, so the tab click in onResume finds
		// nothing cached and fetches the first page.
		buyerCurrentAuction = new ArrayList<AuctionBean>();
		buyerUpcomingAuction = new ArrayList<AuctionBean>();
		// The notification badge count is fetched once for each view creation, not on every
		// resume.
		callNotificationCountservice();
		mActivity.setFooterVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public boolean onBackPressed()
	{
		// The back key is always consumed; while the fragment is attached it acts like the home
		// button, which finishes the host activity.
		if (isAdded())
		{
			imgHome.performClick();
		}
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Zeroing both offsets means any fetch triggered by the tab click below starts at 0 and
		// clears that tab's old items first.
		currenttotalCount = 0;
		upcomingtotalCount = 0;
		// performClick runs the tab logic in clickListener for the remembered tab; any value other
		// than 0 or 1 leaves both tabs untouched.
		if(lastSelected==0)
		{
			btnCurrentTabAuction.performClick();
		}else if(lastSelected==1)
		{
			btnUpcomingAuction.performClick();
		}
	}

	private View.OnClickListener	clickListener		= new View.OnClickListener()
														{

															@Override
															public void onClick(View v)
															{
																// The soft keyboard is hidden on every click,
																// whatever the view.
																inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
																inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

																// The chosen tab is made unclickable so tapping it
																// again cannot start another fetch, and the other
																// tab is enabled again.
																if (v.getId() == R.id.btnCurrentTabAuction)
																{
																	lastSelected = 0;
																	v.setSelected(true);
																	v.setClickable(false);
																	
																	btnUpcomingAuction.setClickable(true);
																	btnUpcomingAuction.setSelected(false);
																	btnCurrentTabAuction.setClickable(false);
																	btnCurrentTabAuction.setSelected(true);
																
																	// A non-empty cache is rebound with no network call,
																	// and the title shows its size, for example the
																	// screen name plus " (20) " after one page; an empty
																	// cache triggers a fetch instead.
																	if (buyerCurrentAuction != null && buyerCurrentAuction.size() > 0)
																	{
																		if (isAdded())
																		{
																			txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen) + " ("
																					+ buyerCurrentAuction.size() + ") ");
																		}
																		buyerCurrentAuctionListAdapter = new BuyerCurrentAuctionListAdapter(mActivity, R.layout.row_buyer_current_auction_list, buyerCurrentAuction);
																		lstCurrentAuctionList.setAdapter(buyerCurrentAuctionListAdapter);
																		lstCurrentAuctionList.setVisibility(View.VISIBLE);
																		txtNoResultFound.setVisibility(View.GONE);
																	} else
																	{
																		if (isAdded())
																		{
																			txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen));
																		}

																		callCurrentAuctionWebService();
																	}
																} else if (v.getId() == R.id.btnUpcomingAuctions)
																{
																	lastSelected = 1;
																	v.setSelected(true);
																	v.setClickable(false);
																	
																	btnUpcomingAuction.setClickable(false);
																	btnUpcomingAuction.setSelected(true);
																	btnCurrentTabAuction.setClickable(true);
																	btnCurrentTabAuction.setSelected(false);
																	
																	// Same pattern as the current tab, applied to the
																	// upcoming list.
																	if (buyerUpcomingAuction != null && buyerUpcomingAuction.size() > 0)
																	{
																		if (isAdded())
																		{
																			txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen) + " ("
																					+ buyerUpcomingAuction.size() + ") ");
																		}
																		buyerCurrentAuctionListAdapter = new BuyerCurrentAuctionListAdapter(mActivity, R.layout.row_buyer_current_auction_list, buyerUpcomingAuction);
																		lstCurrentAuctionList.setAdapter(buyerCurrentAuctionListAdapter);
																		lstCurrentAuctionList.setVisibility(View.VISIBLE);
																		txtNoResultFound.setVisibility(View.GONE);
																	} else
																	{
																		if (isAdded())
																		{
																			txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen));
																		}

																		callUpcomingAuctionWebService();
																	}
																} else if (v.getId() == R.id.imgHome)
																{
																	MilaTroApp.setCurrentFragment(null);
																	MilaTroApp.setCurrentTab(-1);
																	MilaTroApp.setStacks(null);
																	mActivity.finish();
																} else if (v.getId() == R.id.imgBell || v.getId() == R.id.btnNotification)
																{
																	Bundle data = new Bundle();
																	data.putString("tabID", "tab_current_auction");
																	NotificationFragment notificationFragment = new NotificationFragment();
																	notificationFragment.setArguments(data);
																	mActivity.pushFragments("tab_current_auction", notificationFragment, true);
																} else if (v.getId() == R.id.imgSearch)
																{
																	// Search switches the host activity to its tab index
																	// 4.
																	mActivity.setCurrentTab(4);
																} else if (v.getId() == R.id.imgSetting)
																{
																	Utils.ShowSettingsPopUp(v, mActivity, CurrentAuctionFragment.this);
																}
															}
														};

	/*
	 * Pagination
	 */
	private void callCurrentAuctionWebService()
	{
		// Offset 0 means a first page: the spinner replaces the list and old items are dropped so
		// results are not appended twice.
		if (currenttotalCount == 0)
		{
			progressList.setVisibility(View.VISIBLE);
			lstCurrentAuctionList.setVisibility(View.GONE);
			if (buyerCurrentAuction != null && buyerCurrentAuction.size() > 0)
			{
				buyerCurrentAuction.clear();
			}
		}
		if (Utils.isOnline(mActivity))
		{

			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.CURRENT_AUCTION_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			// Pages are requested as start plus count 20; after a first page of 20 rows, onScroll
			// records 20, so the next request is start=20, count=20.
			apiRequest.addParam("start", Integer.toString(currenttotalCount));
			apiRequest.addParam("count", Integer.toString(20));

			// The tag "currentauctionscur" routes the reply in onTaskComplete; the helper's dialog
			// is turned off because progressList serves as the loading indicator.
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "currentauctionscur", this);
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();

		} else
		{
			// When offline, the guard is set true again so a later scroll can retry.
			IsRequestSend = true;
			progressList.setVisibility(View.GONE);
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	private void callUpcomingAuctionWebService()
	{
		if (upcomingtotalCount == 0)
		{
			progressList.setVisibility(View.VISIBLE);
			lstCurrentAuctionList.setVisibility(View.GONE);
			if (buyerUpcomingAuction != null && buyerUpcomingAuction.size() > 0)
			{
				buyerUpcomingAuction.clear();
			}
		}
		if (Utils.isOnline(mActivity))
		{

			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.UPCOMMING_AUCTION_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());

			apiRequest.addParam("start", Integer.toString(upcomingtotalCount));
			apiRequest.addParam("count", Integer.toString(20));

			// The tag "currentauctionsup" routes this reply to the upcoming branch of
			// onTaskComplete.
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "currentauctionsup", this);
			serviceCallHelper.setDialogVisible(false);
			serviceCallHelper.callServiceAsyncTask();

		} else
		{
			IsRequestSend = true;
			progressList.setVisibility(View.GONE);
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	@Override
	public void onTaskComplete(ServiceResponse serviceResponse, String method)
	{
		// For either auction tag, a missing response or missing data still sets the guard true and
		// hides the spinner; other tags get no such cleanup.
		if ((serviceResponse == null || serviceResponse.getData() == null)
				&& ("currentauctionscur".equalsIgnoreCase(method) || "currentauctionsup".equalsIgnoreCase(method)))
		{
			IsRequestSend = true;
			progressList.setVisibility(View.GONE);
		}
		if (serviceResponse != null)
		{
			if (serviceResponse.getData() != null && method.equalsIgnoreCase("currentauctionscur"))
			{
				// Parsed beans are appended. A short page ends paging: a page of 20 keeps
				// isCurrentAuctionsMore true, a page of 7 or an empty or null result sets it
				// false.
				ArrayList<AuctionBean> tmpAuctions = JsonHelper.parseCurrentAuctionResponse(serviceResponse.getData().toString());
				if (tmpAuctions != null && tmpAuctions.size() > 0)
				{
					for (int i = 0; i < tmpAuctions.size(); i++)
					{
						buyerCurrentAuction.add(tmpAuctions.get(i));
					}
					if (tmpAuctions.size() < 20) isCurrentAuctionsMore = false;
					else isCurrentAuctionsMore = true;
					
				} else
				{
					isCurrentAuctionsMore = false;
				}

				// The data is always stored, but the screen is refreshed only if the current tab
				// is still selected; otherwise the next click on this tab rebinds from the cache.
				if (lastSelected != 0)
				{
					// the list on screen belongs to the upcoming tab
				} else if (buyerCurrentAuction != null && buyerCurrentAuction.size() > 0 && isAdded())
				{
					if (isAdded() && lastSelected == 0)
					{
						txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen) + " (" + buyerCurrentAuction.size() + ") ");
					}
					buyerCurrentAuctionListAdapter = new BuyerCurrentAuctionListAdapter(mActivity, R.layout.row_buyer_current_auction_list, buyerCurrentAuction);
					lstCurrentAuctionList.setAdapter(buyerCurrentAuctionListAdapter);
					lstCurrentAuctionList.setVisibility(View.VISIBLE);
					txtNoResultFound.setVisibility(View.GONE);
					progressList.setVisibility(View.GONE);
					// Returns to the row recorded in onScrollStateChanged, since the newly set
					// adapter would otherwise show the top.
					lstCurrentAuctionList.setSelection(lastVisible);
				} else
				{
					// Reached when the current list is still empty, or when the fragment is no
					// longer attached.
					txtNoResultFound.setVisibility(View.VISIBLE);
					lstCurrentAuctionList.setVisibility(View.GONE);
					progressList.setVisibility(View.GONE);
				}

				IsRequestSend = true;
			} 
			else if (serviceResponse.getData() != null && method.equalsIgnoreCase("currentauctionsup"))
			{
				// The upcoming reply is parsed twice, with the current-auction parser and with the
				// upcoming parser; both results go into the upcoming list, current-parser items
				// first.
				ArrayList<AuctionBean> tmpUpcommingAuctions = JsonHelper.parseUpcomingAuctionResponse(serviceResponse.getData().toString());
				ArrayList<AuctionBean> tmpCurrentAuctions = JsonHelper.parseCurrentAuctionResponse(serviceResponse.getData().toString());
				if (tmpCurrentAuctions != null && tmpCurrentAuctions.size() > 0)
				{
					for (int i = 0; i < tmpCurrentAuctions.size(); i++)
					{
						buyerUpcomingAuction.add(tmpCurrentAuctions.get(i));
					}
				} 
				
				if (tmpUpcommingAuctions != null && tmpUpcommingAuctions.size() > 0)
				{
					for (int i = 0; i < tmpUpcommingAuctions.size(); i++)
					{
						buyerUpcomingAuction.add(tmpUpcommingAuctions.get(i));
					}
					// Only the count from the upcoming parser decides whether another page is
					// requested, using the same test of fewer than 20 items.
					if (tmpUpcommingAuctions.size() < 20) isUpComingAuctionsMore = false;
					else isUpComingAuctionsMore = true;
					
				} else
				{
					isUpComingAuctionsMore = false;
				}

				// As in the current branch, the UI is touched only when the upcoming tab is still
				// selected.
				if (lastSelected != 1)
				{
					// the list on screen belongs to the current tab
				} else if (buyerUpcomingAuction != null && buyerUpcomingAuction.size() > 0 && isAdded())
				{
					if (isAdded() && lastSelected == 1)
					{
						txtScreenName.setText(getString(R.string.str_buyer_current_auction_screen) + " (" + buyerUpcomingAuction.size() + ") ");
					}
					buyerCurrentAuctionListAdapter = new BuyerCurrentAuctionListAdapter(mActivity, R.layout.row_buyer_current_auction_list, buyerUpcomingAuction);
					lstCurrentAuctionList.setAdapter(buyerCurrentAuctionListAdapter);
					lstCurrentAuctionList.setVisibility(View.VISIBLE);
					txtNoResultFound.setVisibility(View.GONE);
					progressList.setVisibility(View.GONE);
					lstCurrentAuctionList.setSelection(lastVisible);
				} else
				{
					txtNoResultFound.setVisibility(View.VISIBLE);
					lstCurrentAuctionList.setVisibility(View.GONE);
					progressList.setVisibility(View.GONE);
				}

				IsRequestSend = true;
			}else if (serviceResponse.getData() != null && method.equalsIgnoreCase("notificationcount"))
			{
				String NoticficationCount = JsonHelper.parseNotificationCountResponse(serviceResponse.getData().toString());
				// The badge is shown only for a non-null count other than "0"; otherwise it keeps
				// whatever visibility the layout gives it.
				if (NoticficationCount != null && !NoticficationCount.equalsIgnoreCase("0"))
				{
					btnNotification.setVisibility(View.VISIBLE);
					btnNotification.setText(NoticficationCount);
				}

			}else if (serviceResponse.getData() != null && method.equalsIgnoreCase("logout"))
			{
				try
				{
					JSONObject response = new JSONObject(serviceResponse.getData().toString());
					
					// Logout proceeds only when "updateInfAck" is present, not null and equals
					// "true" ignoring case; any other reply leaves the user signed in.
					if (response.has("updateInfAck") && !response.isNull("updateInfAck")
							&& response.optString("updateInfAck").equalsIgnoreCase("true"))
					{
						// GCM is unregistered only if the app is registered, then app state is
						// cleared and the activity finishes.
						if (GCMRegistrar.isRegistered(MilaTroApp.getAppContext()))
						{
							GCMRegistrar.unregister(MilaTroApp.getAppContext());
						}
						MilaTroApp.setCurrentFragment(null);
						MilaTroApp.setCurrentTab(-1);
						MilaTroApp.setStacks(null);
						mActivity.finish();
						// Broadcasts the close-all action, clears the stored user and member IDs,
						// and starts the login screen in a new task with FLAG_ACTIVITY_CLEAR_TOP.
						mActivity.sendBroadcast(new Intent("com.backloatauctions.closeAll"));
						Preferences.setUserId("");
						Preferences.setMemberId(null);
						Intent intent = new Intent();
						intent.setClass(mActivity, LoginScreenActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				} catch (JSONException e)
				{
					// A malformed logout reply is only logged; the user stays on this screen.
					AndroidLog.e(TAG, "Exception ==> " + e.getMessage());
				}
			}
		}
	}

	private void callNotificationCountservice()
	{
		if (Utils.isOnline(mActivity))
		{
			// The count request sends just user_id with no paging, and leaves the helper's dialog
			// setting at its default.
			APIRequest apiRequest = new APIRequest(AppConstants.API_BASE + AppConstants.AUCTION_DETAIL_WS + AppConstants.ACTION_KEY + AppConstants.NOTIFICATIONCOUNT_KEY);
			apiRequest.setRequestMethod(APIRequest.RequestMethod.POST);
			apiRequest.addParam("user_id", Preferences.getUserId());
			ServiceCallHelper serviceCallHelper = new ServiceCallHelper(mActivity, apiRequest, "notificationcount", this);
			serviceCallHelper.callServiceAsyncTask();
		} else
		{
			Utils.displayAlert(mActivity, getString(R.string.app_name), getString(R.string.internet_Msg));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Paging is checked only once scrolling stops, not on every scroll frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			lastVisible = view.getLastVisiblePosition();
			int threshold = 1;
			if(lastSelected==0)
			{
				// With threshold 1, a list of 20 rows fetches more once the last visible position
				// reaches 18, provided the last page was full and no request is pending.
				if (lstCurrentAuctionList.getLastVisiblePosition() >= lstCurrentAuctionList.getCount() - 1 - threshold && isCurrentAuctionsMore && IsRequestSend)
				{

					// The guard is cleared before the call so further idle events cannot send the
					// same page again before the response arrives.
					IsRequestSend = false;
					callCurrentAuctionWebService();
				}
			}else if(lastSelected==1)
			{
				if (lstCurrentAuctionList.getLastVisiblePosition() >= lstCurrentAuctionList.getCount() - 1 - threshold && isUpComingAuctionsMore && IsRequestSend)
				{

					IsRequestSend = false;
					callUpcomingAuctionWebService();
				}
			}
			
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if(lastSelected==0)
			currenttotalCount = totalItemCount;
		else if(lastSelected==1)
			upcomingtotalCount = totalItemCount;
		
	}

}
