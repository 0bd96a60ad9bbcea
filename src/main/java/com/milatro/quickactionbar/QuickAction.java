package com.milatro.quickactionbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milatro.R;

/**
 * Popup Class
 * 
 */
public class QuickAction extends CustomPopupWindow {
	private View root;
	public TextView txtView_title;
	public Button btnClearAll, btnBack;
	private final LayoutInflater inflater;
	protected static final int ANIM_GROW_FROM_CENTER = 3;
	private int animStyle;
	private ViewGroup mTrack;
	private final Context context;
	private ListView listFollow;
	
	
	/**
	 * Constructor
	 * 
	 * @param anchor
	 *            {@link View} on where the popup should be displayed
	 * @param layoutID
	 * @param isTop_Bottom
	 * @param isLeft_Right
	 */
	public QuickAction(View anchor, int layoutID, boolean isTop_Bottom,
			boolean isLeft_Right) {
		super(anchor);
		context = anchor.getContext();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout must contain a ViewGroup with id tracks, or show() and the setView methods
		// throw NullPointerException.
		root = (ViewGroup) inflater.inflate(layoutID, null);
		setContentView(root);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		animStyle = ANIM_GROW_FROM_CENTER;
	}

	/**
	 * Set animation style
	 * 
	 * @param animStyle
	 *            animation style, default is set to ANIM_GROW_FROM_CENTER
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Method to set text at popup top.
	 * 
	 * @param strTitleText
	 *            text to display at top of popup
	 */
	public void setTitleText(String strTitleText) {
		// txtView_title is not assigned in this class, so the caller must set it before calling
		// this.
		txtView_title.setText(strTitleText);
	}

	/**
	 * Show quickaction popup. Popup is positioned below the anchor view.
	 */
	public void show() {
		preShow();

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		int iRight_Margin = context.getResources().getDimensionPixelSize(
				R.dimen.settingPopupHeigth);

		int iPopupWidth = context.getResources().getDimensionPixelSize(
				R.dimen.settingPopupWidth);

		int iScreenWidth = windowManager.getDefaultDisplay().getWidth();

		int iScreenHeight = windowManager.getDefaultDisplay().getHeight();

		Log.e("Screen Height: ", "" + iScreenHeight);

		Log.e("Screen Width: ", "" + iScreenWidth);

		int xPos = 0;

		// Keeps the popup on screen horizontally. For example, with screen 1080, popup 600 and
		// anchor centre 900, xPos = 600 - 120 = 480, so the right edge lands at 1080. With centre
		// 200, 200 - 300 < 0, so xPos = 0.
		if (anchorRect.centerX() - (iPopupWidth / 2) < 0) {
			xPos = 0;
		} else if (anchorRect.centerX() + (iPopupWidth / 2) > iScreenWidth) {

			xPos = anchorRect.centerX() - (iPopupWidth / 2);

			int iDifference = (anchorRect.centerX() + (iPopupWidth / 2))
					- iScreenWidth;

			xPos -= iDifference;

		} else {
			xPos = anchorRect.centerX() - (iPopupWidth / 2);
		}

		int dyTop = anchorRect.top;
		int dyBottom = iScreenHeight - anchorRect.bottom;

		// onTop only reaches setAnimationStyle; the popup is always placed at the anchor's bottom
		// edge.
		boolean onTop = (dyTop > dyBottom) ? true : false;

		int yPos = anchorRect.bottom;
		ViewGroup.LayoutParams l = mTrack.getLayoutParams();
		// The track height is the space above the anchor minus its height. For example, top 400
		// and height 100 give 300 px.
		l.height = dyTop - anchor.getHeight();
		setAnimationStyle(iScreenWidth, anchorRect.centerX(), onTop);
		Log.e("", " xPos " + xPos + " yPos " + yPos);
		window.showAtLocation(this.anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 *            screen width
	 * @param requestedX
	 *            distance from left edge
	 * @param onTop
	 *            flag to indicate where the popup should be displayed. Set TRUE
	 *            if displayed on top of anchor view and vice versa
	 */
	private void setAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		// Always applies the top-to-bottom style; neither the arguments nor animStyle change it.
		window.setAnimationStyle(R.style.Animations_PopDownMenu_TOP_TO_BOTTOM);
	}

	/* To Find View By ID */
	public View findViewByID(int inView) {
		return root.findViewById(inView);
	}

	/**
	 * Set custom view on popup. Layout id has to be provided
	 * 
	 * @param id
	 *            layout id
	 */
	public void setView(int id) {
		// The layout root must be a LinearLayout or the cast throws. Each call appends another
		// child to the track.
		LinearLayout linear = (LinearLayout) inflater.inflate(id, null);
		mTrack.addView(linear);
	}

	public void setCustomView(int layoutResourceID) {
		LinearLayout linear = (LinearLayout) inflater.inflate(layoutResourceID,
				null);
		mTrack.addView(linear);
	}

	/**
	 * @param LayoutResourceID
	 */
	public void setViewForSearch(int LayoutResourceID) {
		// The layout root must be a RelativeLayout. Each call appends another child to the track.
		RelativeLayout relative = (RelativeLayout) inflater.inflate(
				LayoutResourceID, null);
		mTrack.addView(relative);

	}

	/**
	 * dismiss popup
	 */
	@Override
	public void dismiss() {

		super.dismiss();
	}
	
}
