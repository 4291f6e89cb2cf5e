/*
 * Static helpers for common view chores: showing or hiding a TextView based on a string, a brief
 * fade on tap, checking whether a ListView is scrolled to its top, reading screen size in pixels,
 * and building a padded, colored row for a member list. The methods share no state and can be
 * called in any order.
 */
package com.velnorel.youbiquan.utils.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.common.utils.DipUtils;

public class ViewHelper {

	/**
	 * Uses the text itself as the visibility condition, so null or empty text hides the view.
	 */
	public static void setTextToView(TextView tv, String content) {
		setTextToView(tv, content, content);
	}

	/**
	 * Visibility follows condition, while the shown text is content. For example, condition ""
	 * hides the view even when content is non-empty. A null tv is ignored.
	 */
	public static void setTextToView(TextView tv, String condition, String content) {
		if (tv != null) {
			if (TextUtils.isEmpty(condition)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				tv.setText(content);
			}
		}
	}

	/**
	 * 点击变淡效果的动画
	 */
	public static void doClickAnim(View view) {
		// Fades from full to half opacity over 200 ms. Fill-after is not set, so the view returns
		// to full opacity when the animation ends.
		AlphaAnimation anim = new AlphaAnimation(1, 0.5F);
		anim.setDuration(200);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		view.startAnimation(anim);
	}

	/**
	 * 标识List是否已经滚动到顶部
	 */
	public static boolean listIsAtTop(ListView listView) {
		// A null or empty list counts as at top; otherwise item 0 must be the first visible child
		// and sit at the top edge.
		return listView == null || listView.getChildCount() == 0
			|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
	}

	/**
	 * 获取设备宽度
	 */
	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取设备的高度
	 */
	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 创建群成员的View
	 */
	public static LinearLayout createMembersView(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		// AbsListView layout params let the returned layout be added to a list as a row or header.
		AbsListView.LayoutParams params =
			new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		TextView memberTv = new TextView(context);
		LinearLayout.LayoutParams tvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		memberTv.setLayoutParams(tvParam);
		int dp10 = DipUtils.dip2px(context, 10);
		memberTv.setTextColor(0xffad9e60);
		memberTv.setBackgroundColor(0xfffcf9e2);
		memberTv.setPadding(dp10, dp10, dp10, dp10);
		// The TextView, padded 10 dp on every side, is the layout's only child, so callers reach
		// it with getChildAt(0).
		linearLayout.addView(memberTv);
		return linearLayout;
	}
}
