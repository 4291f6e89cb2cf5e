/*
 * Holds stateless helpers for feed rows. Praise taps update the row and the BizFeed model at once.
 * The server request is sent next, and setPraised undoes the change if the request is refused or
 * fails. A tap on the quoted title is wired to CustomJumpManager using the feed's object type and
 * id.
 */
package com.velnorel.youbiquan.ui.trends.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Feed;

/**
 * Feed actions shared by the feed list and the feed detail: praise toggling and the jump behind a
 * feed's quoted title.
 */
public class TrendsUtils {

	/**
	 * Toggles the current user's praise on the feed at once, then sends it; a refused or failed
	 * request puts the old state back.
	 *
	 * @param isAnim plays the praise animation on the count
	 */
	public static void clickPraiseBtn(final TextView praiseTv, final BizFeed item, boolean isAnim) {
		Context context = praiseTv.getContext();
		if (isAnim) {
			praiseTv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.praise_scale_fade_anim));
		}
		// The model's flag is flipped before the request. The listener captures the target state,
		// so a rollback restores exactly the state that was there before the tap.
		final boolean liked = !item.isLiked();
		// Example: an unliked feed with 5 praises shows 6 at once. A refused or failed request
		// calls setPraised with false, bringing it back to 5.
		setPraised(praiseTv, item, liked);
		ResponseListener<Response> listener = new ResponseListener<Response>() {
			@Override
			protected void onSuccess(Response response) {
				if (!response.success()) {
					setPraised(praiseTv, item, !liked);
				}
			}

			@Override
			protected void onFail(VolleyError error) {
				setPraised(praiseTv, item, !liked);
			}
		};
		long feedId = item.getFeed().getFeedId();
		// The flipped state picks the call: becoming liked sends a praise, becoming unliked
		// cancels it.
		if (liked) {
			YbqApiClient.praiseTrends(context, feedId, listener);
		} else {
			YbqApiClient.cancelPraiseTrends(context, feedId, listener);
		}
	}

	/** Sets the like flag, moves the count by one (never below 0) and redraws the count. */
	private static void setPraised(TextView praiseTv, BizFeed item, boolean liked) {
		item.setLiked(liked);
		// The count is read back from the model as text each time. The Math.max clamp keeps a
		// rollback from a count of 0 at 0 instead of going to -1.
		int praiseNum = Math.max(0, IntegerUtils.parseToInt(item.getFeed().getPraiseNum()) + (liked ? 1 : -1));
		item.getFeed().setPraiseNum(praiseNum);
		// A count of 0 shows the plain label in place of a number.
		praiseTv.setText(praiseNum == 0 ? "赞" : String.valueOf(praiseNum));
		praiseTv.setTextColor(praiseTv.getResources().getColor(liked ? R.color.orange : R.color.c_888));
		praiseTv.setCompoundDrawablesWithIntrinsicBounds(liked ? R.drawable.trends_praise_icon_28_selected
				: R.drawable.trends_praise_icon_28_normal, 0, 0, 0);
	}

	/** A tap on the quoted title opens the object the feed is about (stock, notice, topic, ...). */
	public static void handleTrendsQuoteContentJump(final Context context, TextView quoteTv, final Feed feed) {
		quoteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The object type and id are read when the tap happens, not when the listener is
				// set.
				CustomJumpManager.handleCommon(context, IntegerUtils.parseToInt(feed.getObjType()), feed.getObjId());
			}
		});
	}
}
