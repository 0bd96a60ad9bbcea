package com.milatro;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.milatro.activity.MainFragmentActivity;

/**
 * Base of every screen hosted by MainFragmentActivity. It keeps the host in mActivity, set in
 * onAttach and so before onCreate, and lets the screen answer the back key first.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Hides the support Fragment's package-private field of the same name.
	 */
	protected MainFragmentActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainFragmentActivity) activity;
	}

	/**
	 * Called by MainFragmentActivity.onBackPressed for the fragment on screen.
	 *
	 * @return true when the fragment handled back itself; false lets the activity pop this
	 *         fragment, or finish when it is the only one left
	 */
	public abstract boolean onBackPressed();
}
