/*
 * Slides a view down by its own height to hide it, or up from that offset to show it, each over
 * 180 ms with an accelerating curve. Visibility is changed only when the animation ends, and the
 * optional OnAnimEndListener is notified then.
 */
package com.velnorel.youbiquan.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 动画的工具类
 */
public class AnimUtils {
	
	/**
	 * 向下隐藏View
	 */
	public static void hideFromBottom(final View animView, final OnAnimEndListener listener) {
		if (animView != null) {
			// Y moves from 0 to 1 times the view's own height, so a 200 px tall view travels 200
			// px down.
			TranslateAnimation outAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
					0F, TranslateAnimation.RELATIVE_TO_SELF, 0F, TranslateAnimation.RELATIVE_TO_SELF, 0F,
					TranslateAnimation.RELATIVE_TO_SELF, 1F);
			outAnim.setDuration(180);
			outAnim.setInterpolator(new AccelerateInterpolator());
			outAnim.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The view is made INVISIBLE before the listener runs, so it keeps its layout
					// space.
					animView.setVisibility(View.INVISIBLE);
					if(listener != null){
						listener.animEnd();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}

				@Override
				public void onAnimationStart(Animation animation) {
					
				}});
			animView.startAnimation(outAnim);
		}
	}
	
	
	/**
	 * 向上显示
	 */
	public static void showFromBottom(final View animView,final OnAnimEndListener listener) {
		if (animView != null) {
			// Y starts one view height below and ends at the view's own position.
			TranslateAnimation inAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0F, TranslateAnimation.RELATIVE_TO_SELF, 0F,
				TranslateAnimation.RELATIVE_TO_SELF, 1F ,TranslateAnimation.RELATIVE_TO_SELF, 0F);
			inAnim.setDuration(180);
			inAnim.setInterpolator(new AccelerateInterpolator());
			inAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Here the listener runs before the view is set VISIBLE, the reverse of the
					// hide order.
					if (listener != null) {
						listener.animEnd();
					}
					animView.setVisibility(View.VISIBLE);

				}
			});
			animView.startAnimation(inAnim);
		}
	}
	
	/**
	 * 动画结束的监听器
	 */
	public interface OnAnimEndListener{
		
		void animEnd();
	}
}
