package com.milatro.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The on-screen VIN keyboard: a KeyboardView in the screen's layout with the keys of an XML
 * keyboard (digits and the letters a VIN may hold, a delete key and a done key). Registered
 * EditTexts get this keyboard instead of the system one. While it is shown, the keyboard's done
 * bar replaces the bottom navigation bar.
 */
public class CustomKeyboard {
	private final Activity mHostActivity;
	private final View mRoot;
	private final KeyboardView mKeyboardView;
	private final View mBottomNavigation;
	private final View mKeyboardDoneBar;

	private final KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			View focus = mRoot.findFocus();
			if (!(focus instanceof EditText)) {
				return;
			}
			EditText edittext = (EditText) focus;
			Editable editable = edittext.getText();
			int start = Math.max(edittext.getSelectionStart(), 0);
			int end = Math.max(edittext.getSelectionEnd(), 0);
			if (primaryCode == Keyboard.KEYCODE_DONE) {
				// The same as the done bar's button.
				mBottomNavigation.setVisibility(View.VISIBLE);
				hideCustomKeyboard();
			} else if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (start != end) {
					editable.delete(Math.min(start, end), Math.max(start, end));
				} else if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else {
				editable.replace(Math.min(start, end), Math.max(start, end), String.valueOf((char) primaryCode));
			}
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void swipeLeft() {
		}

		@Override
		public void swipeRight() {
		}

		@Override
		public void swipeDown() {
		}

		@Override
		public void swipeUp() {
		}
	};

	/**
	 * The views are looked up in root, which need not be attached to the host's window yet.
	 */
	public CustomKeyboard(Activity host, Context context, int viewid, int layoutid, View root, View bottomNavigation,
			View keyboardDoneBar) {
		mHostActivity = host;
		mRoot = root;
		mBottomNavigation = bottomNavigation;
		mKeyboardDoneBar = keyboardDoneBar;
		mKeyboardView = (KeyboardView) root.findViewById(viewid);
		mKeyboardView.setKeyboard(new Keyboard(context, layoutid));
		mKeyboardView.setPreviewEnabled(false);
		mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
		mKeyboardView.setVisibility(View.GONE);
	}

	public boolean isCustomKeyboardVisible() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}

	public void showCustomKeyboard(View v) {
		mKeyboardView.setVisibility(View.VISIBLE);
		mKeyboardView.setEnabled(true);
		mBottomNavigation.setVisibility(View.GONE);
		mKeyboardDoneBar.setVisibility(View.VISIBLE);
		if (v != null) {
			((InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Hides the keyboard and its done bar; the caller decides about the navigation bar.
	 */
	public void hideCustomKeyboard() {
		mKeyboardView.setVisibility(View.GONE);
		mKeyboardView.setEnabled(false);
		mKeyboardDoneBar.setVisibility(View.GONE);
	}

	/**
	 * A touch on the field places the cursor and shows this keyboard, never the system one;
	 * leaving the field hides it.
	 */
	public void registerEditText(int resid) {
		EditText edittext = (EditText) mRoot.findViewById(resid);
		edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mBottomNavigation.setVisibility(View.VISIBLE);
					hideCustomKeyboard();
				}
			}
		});
		edittext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EditText edittext = (EditText) v;
				int inType = edittext.getInputType();
				// With no input type the EditText handles the touch without opening the system
				// keyboard.
				edittext.setInputType(InputType.TYPE_NULL);
				edittext.onTouchEvent(event);
				edittext.setInputType(inType);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					showCustomKeyboard(v);
				}
				return true;
			}
		});
	}
}
