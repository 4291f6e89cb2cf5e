/*
 * Flattens sections of groups into one list for a sticky-header list view. Item positions run
 * through all sections in order, and a position's header id is the index of its section. Rows show
 * a group's logo, name and introduction, and a click opens the chat or the detail page depending
 * on the type given at construction.
 */
package com.velnorel.youbiquan.adapter.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.LongUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.zx.datamodels.user.bean.entity.Usergroup;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The user's groups in sticky-header sections. A row opens the group's detail, or with
 * MyGroupMainActivity.TYPE_CHAT its group chat.
 */
public class MyGroupListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/** One pair per section: the header text and its groups, in list order. */
	public List<Pair<String, List<Usergroup>>> all = new ArrayList<Pair<String, List<Usergroup>>>();

	private Context mContext;
	/**
	 * MyGroupMainActivity.TYPE_CHAT makes a click open the group chat; any other value opens the
	 * detail page.
	 */
	private int type;

	public MyGroupListAdapter(Context context, int type) {
		this.mContext = context;
		this.type = type;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Pair<String, List<Usergroup>> section : all) {
			// Every section must hold a non-null list; the count is the sum of their sizes.
			count += section.second.size();
		}
		return count;
	}

	@Override
	public Usergroup getItem(int position) {
		// Subtracts each section's size until the position falls inside one. With sections A =
		// [g1, g2] and B = [g3], position 2 skips A, becomes 0 and returns g3. Past the end it
		// returns null.
		for (Pair<String, List<Usergroup>> section : all) {
			if (position < section.second.size()) {
				return section.second.get(position);
			}
			position -= section.second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is rebound view by view; no holder is kept.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.row_group_item, parent, false);
		}
		final Usergroup group = getItem(position);
		ImageLoader.getInstance().displayImage(OwnUtils.getGroupThumbnaiUrl(group.getPortraituri()),
				(ImageView) convertView.findViewById(R.id.group_img_iv), DisplayImageOptionsUtil.getGroupLogoOptions());
		((TextView) convertView.findViewById(R.id.group_name_tv)).setText(group.getGroupname());
		((TextView) convertView.findViewById(R.id.group_intr_tv)).setText(group.getIntroduce());
		// A fresh listener per bind captures this row's group, so a recycled row opens the group
		// it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a RongIM instance, the click falls back to the detail page.
				if (type == MyGroupMainActivity.TYPE_CHAT && RongIM.getInstance() != null) {
					RongIM.getInstance().startGroupChat(mContext, LongUtils.parseToStr(group.getUsergroupid()), group.getGroupname());
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_enter_chat"));
				} else {
					GroupDetailActivity.enterActivity(mContext, LongUtils.parseToLong(group.getUsergroupid()));
				}
			}
		});
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A recycled header comes from an earlier call here, so it is a TextView.
		TextView headerTv = (TextView) convertView;
		if (headerTv == null) {
			headerTv = new TextView(mContext);
			// Padding is given in pixels, not dp.
			headerTv.setPadding(24, 12, 24, 12);
			headerTv.setBackgroundColor(mContext.getResources().getColor(R.color.page_bg));
			headerTv.setTextColor(mContext.getResources().getColor(R.color.common_desc));
		}
		// The header id is the section index and picks that section's title.
		headerTv.setText(all.get((int) getHeaderId(position)).first);
		return headerTv;
	}

	/** The section index of the position. */
	@Override
	public long getHeaderId(int position) {
		// An empty section is never matched, since no position is below a size of 0, so it gets no
		// header.
		for (int i = 0; i < all.size(); i++) {
			if (position < all.get(i).second.size()) {
				return i;
			}
			position -= all.get(i).second.size();
		}
		// Positions past the last item map to the last section.
		return all.size() - 1;
	}

	public void clear() {
		all.clear();
		// Code that fills all directly must call notifyDataSetChanged itself; clear does so here.
		notifyDataSetChanged();
	}
}
