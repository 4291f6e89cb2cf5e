/*
 * Fills a FlowLayout with tag rows or followed-market rows, clearing old children first so each
 * refresh replaces the content rather than appending to it. refreshTagView inflates one row per
 * non-empty tag and stores the tag's list index as the view tag, so a shared click listener can
 * map a click back to tagList. refreshMarketsView asks MarketUtils which markets are followed and
 * inflates one row per market that has price data.
 */
package com.velnorel.youbiquan.ui.user.utils;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.model.user.BisTag;
import com.velnorel.youbiquan.ui.market.utils.MarketUtils;
import com.velnorel.youbiquan.widget.FlowLayout;
import com.zx.datamodels.market.bean.entity.Market;

import java.util.List;

/**
 * 填充用户的标签及市场容器的工具类
 */
public class UserTagsAndMarketContainerUtils
{

	public static void refreshTagView(final FlowLayout tagsContainer, List<BisTag> tagList,
			boolean isSelected, View.OnClickListener listener)
	{
		tagsContainer.removeAllViews();

		if (CollectionsUtils.isEmpty(tagList)) return;

		final LayoutInflater inflater = LayoutInflater.from(tagsContainer.getContext());
		for (int i = 0; i < tagList.size(); i++)
		{
			BisTag bisTag = tagList.get(i);

			// Empty tags are skipped but i still advances, so the view tag stays the index into
			// tagList rather than the child position; e.g. tags "a", "", "b" give children tagged
			// 0 and 2.
			if (TextUtils.isEmpty(bisTag.getTag())) continue;

			View tagItemView = getTagItemView(inflater, bisTag.getTag(), isSelected);
			if (tagItemView != null)
			{
				tagItemView.setSelected(bisTag.isSelected());
				tagsContainer.addView(tagItemView);
				tagItemView.setTag(i);

				// Hidden tags use INVISIBLE rather than GONE, so they keep their space in the
				// flow.
				if (bisTag.isHide()) tagItemView.setVisibility(View.INVISIBLE);
				else tagItemView.setVisibility(View.VISIBLE);

				if (listener != null) tagItemView.setOnClickListener(listener);
			}
		}
	}

	private static View getTagItemView(LayoutInflater inflater, String tag, boolean isSelected)
	{
		View rowItem = null;
		if (!TextUtils.isEmpty(tag))
		{
			rowItem = inflater.inflate(R.layout.row_tag_item, null);
			TextView tagTv = (TextView) rowItem.findViewById(R.id.tag_name_tv);
			tagTv.setSelected(isSelected);
			tagTv.setText(tag);
		}

		return rowItem;
	}

	public static void refreshMarketsView(final FlowLayout marketsContainer, List<Market> allMarkets,
			String followedMarkets)
	{
		marketsContainer.removeAllViews();

		if (CollectionsUtils.isEmpty(allMarkets)) return;

		final LayoutInflater inflater = LayoutInflater.from(marketsContainer.getContext());

		List<BisMarketModel> addedMarkets = MarketUtils.getFollowedMarkets(
				marketsContainer.getContext(), allMarkets, followedMarkets, false);

		for (int i = 0; i < addedMarkets.size(); i++)
		{
			View marketItemView = getMarketItemView(inflater, addedMarkets.get(i));
			if (marketItemView != null) marketsContainer.addView(marketItemView);
		}
	}

	private static View getMarketItemView(LayoutInflater inflater, BisMarketModel bisMarketModel)
	{
		View rowItem = null;
		// A market without price data yields null, and the caller then adds nothing for it.
		if (bisMarketModel != null && bisMarketModel.getMarketPriceHD() != null)
		{
			rowItem = inflater.inflate(R.layout.row_market_simple_item, null);
			TextView marketTv = (TextView) rowItem.findViewById(R.id.market_name);
			marketTv.setText(bisMarketModel.getMarketPriceHD().getMarketInfo().getShortName());
			// Market rows are always drawn selected, unlike tag rows, which follow each tag's own
			// flag.
			rowItem.setSelected(true);
		}

		return rowItem;
	}

}
