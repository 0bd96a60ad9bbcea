package com.milatro.anim.utils;

import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.milatro.R;

/**
 * Page transitions for the multi-page forms. flipTransition only installs the in and out
 * animations; the caller then picks the child to show.
 */
public class AnimationFactory {

	/**
	 * LEFT_RIGHT moves on to a later page (it comes in from the right), RIGHT_LEFT goes back to an
	 * earlier one (it comes in from the left).
	 */
	public enum FlipDirection {
		LEFT_RIGHT, RIGHT_LEFT
	}

	/**
	 * Sets the animations for the next child change of viewAnimator. The direction alone picks
	 * them; back says the move goes to an earlier page, which callers pass together with
	 * RIGHT_LEFT.
	 */
	public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir, boolean back) {
		if (dir == FlipDirection.LEFT_RIGHT) {
			viewAnimator.setInAnimation(AnimationUtils.loadAnimation(viewAnimator.getContext(), R.anim.from_right_in));
			viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(viewAnimator.getContext(), R.anim.to_left_out));
		} else {
			viewAnimator.setInAnimation(AnimationUtils.loadAnimation(viewAnimator.getContext(), R.anim.from_left_in));
			viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(viewAnimator.getContext(), R.anim.to_right_out));
		}
	}
}
