/*
 * Supplies the refresh header for the base refreshable list and animates its arrow icon. While the
 * user pulls, the arrow turns in proportion to the pull distance. Once an update starts, an
 * endless linear spin continues from the angle reached. When loading finishes, the arrow fades out
 * and is then reset to full opacity and zero rotation for the next pull. Each pull position is
 * also passed to onPullDistance, an empty hook that subclasses override.
 */
package com.velnorel.youbiquan.widget.pullToRefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.youbiquan.widget.pullToRefresh.base.RefreshableListView;

public class YbqBasePullToRefreshListView extends RefreshableListView {
	
	private View viewHeader;
	
	public YbqBasePullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public YbqBasePullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		viewHeader = LayoutInflater.from(context).inflate(R.layout.widget_list_pull_refresh_headview, null);
		ImageView img = (ImageView)viewHeader.findViewById(R.id.xlistview_header_arrow);
		// The single start value is replaced in onViewUpdating before every start; each turn lasts
		// 1000 ms, and a repeat count of -1 repeats until cancelled.
		rotationAnimator = ObjectAnimator.ofFloat(img, "rotation", 1).setDuration(1000);
		rotationAnimator.setInterpolator(new LinearInterpolator());
		rotationAnimator.setRepeatCount(-1);
		addPullDownRefreshFeature();
	}
	
	private ObjectAnimator rotationAnimator;
	
	private void addPullDownRefreshFeature() {
		setContentView(viewHeader);
		getListHeaderView().setGravity(Gravity.TOP);

		setOnHeaderViewChangedListener(new OnHeaderViewChangedListener() {

			@Override
			public void onViewPullPos(View headerView, int headerViewPos, int updatePos, boolean canUpdate, boolean isUpdate) {
				ImageView img = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);				
				if (!isUpdate) {
					// Float division: a pull of 60 px against an update threshold of 120 px gives
					// 0.5, so the arrow turns 180 degrees.
					float percent = 1f*headerViewPos/updatePos;
					ViewCompat.setRotation(img, 360f*percent*1);
				}
				onPullDistance(isUpdate, headerViewPos);
			}

			@Override
			public void onViewChanged(View headerView, boolean isUpdate, int headerHeight) {
			}

			@Override
			public void onViewUpdating(View headerView) {
				ImageView img = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
				float currentRotation = ViewCompat.getRotation(img);
				// The spin starts from the current angle, so it picks up where the pull left the
				// arrow instead of jumping back.
				rotationAnimator.setFloatValues(currentRotation, currentRotation+359);
				rotationAnimator.start();
			}


			@Override
			public void onViewUpdateFinish(final View headerView, boolean hasDoLoading) {
				// The fade and reset run only when the finish reports that a load took place.
				if (hasDoLoading) {
					final ImageView img = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
					ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(img, "alpha", 1, 0).setDuration(600);
					alphaAnimator.addListener(new Animator.AnimatorListener() {
						
						@Override
						public void onAnimationStart(Animator animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animator animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animator animation) {
							// The spin is stopped only after the fade, so the arrow keeps turning
							// while it disappears; resetting alpha and rotation leaves it ready
							// for the next pull.
							rotationAnimator.cancel();
							ViewCompat.setAlpha(img, 1);
							ViewCompat.setRotation(img, 0);
						}
						
						@Override
						public void onAnimationCancel(Animator animation) {
							
						}
					});
					alphaAnimator.start();
				}
			}
		});
	}

	/**
	 * Called on every pull position update with the header's position; does nothing here.
	 */
	protected void onPullDistance(boolean isUpdating, int top) {
		
	}
}
