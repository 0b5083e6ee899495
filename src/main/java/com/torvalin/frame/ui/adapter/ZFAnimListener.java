package com.torvalin.frame.ui.adapter;

import com.nineoldandroids.animation.Animator;

/**
 * AnimatorListener with empty bodies; override only what is needed.
 */
public class ZFAnimListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
