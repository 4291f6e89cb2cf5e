/*
 * Builds home page section views from a Term. Each method returns a vertical white LinearLayout,
 * or null when the context or term is missing or the term has no items. Each builder adds a
 * MainTermBarView header only when the term has a title, then fills the body from the term's
 * items: a horizontal recycler list of groups, a grid of icon menu cells, a list of topic rows, or
 * a list of feed rows. In the grid, topic and feed views, taps report an event through UmengEvent
 * and then pass the item's parsed object type and its object id to CustomJumpManager.handleCommon.
 */
package com.velnorel.youbiquan.ui.main.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.main.MainGroupAdapter;
import com.velnorel.youbiquan.ui.main.widget.MainTermBarView;
import com.velnorel.youbiquan.ui.main.widget.PagerRecyclerView;
import com.velnorel.youbiquan.ui.user.UserProfilesActivity;
import com.velnorel.youbiquan.ui.user.widget.RowUserInfoView;
import com.velnorel.youbiquan.utils.CustomJumpManager;
import com.velnorel.youbiquan.utils.DisplayImageOptionsUtil;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.velnorel.youbiquan.utils.UmengEvent;
import com.velnorel.youbiquan.widget.PersonHeadImageView;
import com.velnorel.youbiquan.widget.ShowGridImgView;
import com.velnorel.youbiquan.widget.text.EllipsizingTextView;
import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.bean.entity.TermItem;

import java.util.List;

/**
 * 
 * 功能:主页的一些工具类
 */
public class MainUtils {

	/**
	 * Takes an Activity rather than a plain Context. The items go to a MainGroupAdapter on a
	 * PagerRecyclerView laid out horizontally by MainGroupLinearLayoutManager, so the wrap_content
	 * list takes its height from its first item's measured height.
	 */
	public static LinearLayout getGroupView(final Activity context,
			Term term) {
		if (context == null || term == null
				|| CollectionsUtils.isEmpty(term.getTermItems())) {
			return null;
		}
		List<TermItem> termItems = term.getTermItems();
		LinearLayout containerLl = new LinearLayout(context);
		LayoutParams containerLlLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 15dp top margin spaces this section from the one above; getDashboardLayout sets no
		// such margin.
		containerLlLp.topMargin = DipUtils.dip2px(context, 15);
		containerLl.setLayoutParams(containerLlLp);
		containerLl.setOrientation(LinearLayout.VERTICAL);
		containerLl.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		if (!TextUtils.isEmpty(term.getTitle())) {
			MainTermBarView head = new MainTermBarView(context);
			head.refreshView(term);
			containerLl.addView(head);
		}
		PagerRecyclerView groupRv = new PagerRecyclerView(
				context);
		LayoutParams groupRvLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupRv.setLayoutParams(groupRvLp);
		groupRv.setFocusable(false);
		// Fixed size tells RecyclerView that adapter content changes don't alter its own size, so
		// item changes don't force it to remeasure itself.
		groupRv.setHasFixedSize(true);
		final MainGroupAdapter mAdapter = new MainGroupAdapter(context);
		groupRv.setLayoutManager(new MainGroupLinearLayoutManager(context,
				LinearLayoutManager.HORIZONTAL, false));
		groupRv.setAdapter(mAdapter);
		// The explicit notifyDataSetChanged after updateGroups makes the list redraw with the new
		// items.
		mAdapter.updateGroups(termItems);
		mAdapter.notifyDataSetChanged();
		containerLl.addView(groupRv);
		return containerLl;
	}

	/**
	 * Lays items out row by row, column cells per row. A column of 0 returns null because the row
	 * count below divides by it.
	 */
	public static LinearLayout getDashboardLayout(final Context context,
			Term term, int column) {
		if (context == null || term == null
				|| CollectionsUtils.isEmpty(term.getTermItems())
				|| column == 0) {
			return null;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		List<TermItem> termItems = term.getTermItems();
		LinearLayout containerLl = new LinearLayout(context);
		LayoutParams containerLlLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerLl.setLayoutParams(containerLlLp);
		containerLl.setOrientation(LinearLayout.VERTICAL);
		containerLl.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		if (!TextUtils.isEmpty(term.getTitle())) {
			MainTermBarView head = new MainTermBarView(context);
			head.refreshView(term);
			containerLl.addView(head);
		}

		// Row count is the ceiling of items divided by column: 7 items in 4 columns give 7 / 4 = 1
		// with remainder 3, so 2 rows; 8 items give exactly 2 rows.
		int rowNum = 0;
		if (termItems.size() % column == 0) {
			rowNum = termItems.size() / column;
		} else {
			rowNum = termItems.size() / column + 1;
		}

		// Icon edge is one ninth of the display width when the context is an Activity; for
		// example, 1080 px gives 120 px square icons. Any other Context leaves width at 0, and
		// icons keep the layout's own size, centered.
		int width = 0;
		if (context instanceof Activity) {
			width = ((Activity) context).getWindowManager().getDefaultDisplay()
					.getWidth();
			width = width / 9;
		}
		for (int i = 0; i < rowNum; i++) {
			LinearLayout itemRowLl = new LinearLayout(context);
			LayoutParams itemRowLlLp = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			itemRowLl.setLayoutParams(itemRowLlLp);
			itemRowLl.setOrientation(LinearLayout.HORIZONTAL);
			containerLl.addView(itemRowLl);

			// Every row gets exactly column cells so cells line up across rows. Cells past the
			// last item become INVISIBLE rather than GONE and keep their space; with 7 items in 4
			// columns, index 1 * 4 + 3 = 7 is the one blank cell.
			for (int j = 0; j < column; j++) {
				View menuItem = inflater.inflate(
						R.layout.main_term_dashboard_item, itemRowLl, false);
				itemRowLl.addView(menuItem);

				if (i * column + j >= termItems.size()) {
					menuItem.setVisibility(View.INVISIBLE);
				} else {
					ImageView menuIv = (ImageView) menuItem
							.findViewById(R.id.menu_icon);
					if (width > 0) {
						// The cast requires menu_icon's parent in main_term_dashboard_item to be a
						// LinearLayout.
						LayoutParams menuIvLp = (LayoutParams) menuIv
								.getLayoutParams();
						menuIvLp.width = width;
						menuIvLp.height = width;
						menuIv.setLayoutParams(menuIvLp);
						menuIv.setScaleType(ScaleType.CENTER_CROP);
					} else {
						// 默认为居中显示
						menuIv.setScaleType(ScaleType.CENTER);
					}

					TextView menuTitleTv = (TextView) menuItem
							.findViewById(R.id.menu_title);

					final TermItem termItem = termItems.get(i * column + j);
					// A null item leaves the cell as inflated, with no image loaded, no title set
					// and no click handler.
					if (termItem != null) {
						ImageLoader.getInstance().displayImage(
								termItem.getItemImage(), menuIv,
								DisplayImageOptionsUtil
										.getDashboardImageOptions());
						menuTitleTv.setText(termItem.getItemName());
						menuItem.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 处理菜单的点击事件
								if (!TextUtils.isEmpty(termItem.getItemName())) {
									UmengEvent.reportEventWithLabel(
											context,
											"click_main_dashboard_menu_210",
											termItem.getItemName());
								}

								// The item's objType passes through IntegerUtils.parseToInt before
								// going to handleCommon together with the object id.
								CustomJumpManager.handleCommon(context, IntegerUtils.parseToInt(termItem.getObjType()),
										termItem.getObjId());
							}
						});
					}

				}
			}
		}
		return containerLl;
	}

	/**
	 * Each item becomes a row_information_item row appended in list order below the header, and
	 * the whole row is clickable.
	 */
	public static LinearLayout getTopicView(final Context context, Term term) {
		if (context == null || term == null
				|| CollectionsUtils.isEmpty(term.getTermItems())) {
			return null;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		List<TermItem> termItems = term.getTermItems();

		LinearLayout containerLl = new LinearLayout(context);
		LayoutParams containerLlLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerLlLp.topMargin = DipUtils.dip2px(context, 15);
		containerLl.setLayoutParams(containerLlLp);
		containerLl.setOrientation(LinearLayout.VERTICAL);
		containerLl.setBackgroundColor(context.getResources().getColor(
				R.color.white));

		if (!TextUtils.isEmpty(term.getTitle())) {
			MainTermBarView head = new MainTermBarView(context);
			head.refreshView(term);
			containerLl.addView(head);
		}

		for (int i = 0; i < termItems.size(); i++) {
			View topicItem = inflater.inflate(R.layout.row_information_item,
					containerLl, false);
			containerLl.addView(topicItem);

			ImageView topicImg = (ImageView) topicItem
					.findViewById(R.id.topic_img);
			TextView topicTitleTv = (TextView) topicItem
					.findViewById(R.id.topic_title_tv);
			ForumTextView userNameTv = (ForumTextView) topicItem
					.findViewById(R.id.user_name_tv);
			TextView timeTv = (TextView) topicItem.findViewById(R.id.time_tv);

			final TermItem item = termItems.get(i);
			topicTitleTv.setText(item.getItemName());

			// The thumbnail shows only when an image URL exists; otherwise it is GONE and takes no
			// space in the row.
			if (!TextUtils.isEmpty(item.getItemImage())) {
				ImageLoader.getInstance()
						.displayImage(item.getItemImage(), topicImg,
								DisplayImageOptionsUtil.getNormalImageOptions());
				topicImg.setVisibility(View.VISIBLE);
			} else {
				topicImg.setVisibility(View.GONE);
			}

			// An empty author name leaves the name view's inflated text in place rather than
			// clearing it.
			if (!TextUtils.isEmpty(item.getAuthorName())) {
				userNameTv.setText(item.getAuthorName());
			}

			timeTv.setText(item.getShowDate());
			topicItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengEvent.reportEvent(context,
							"click_choiceness_topic_210");
					CustomJumpManager.handleCommon(context,
							IntegerUtils.parseToInt(item.getObjType()),
							item.getObjId());
				}
			});
		}
		return containerLl;
	}

	/**
	 * Reuses the feed row layout for each item and trims it down to avatar, user info, time and
	 * content of at most three lines.
	 */
	public static LinearLayout getTrusteeshipView(final Context context,
			Term term) {
		if (context == null || term == null
				|| CollectionsUtils.isEmpty(term.getTermItems())) {
			return null;
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		List<TermItem> termItems = term.getTermItems();

		LinearLayout containerLl = new LinearLayout(context);
		LayoutParams containerLlLp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerLlLp.topMargin = DipUtils.dip2px(context, 15);
		containerLl.setLayoutParams(containerLlLp);
		containerLl.setOrientation(LinearLayout.VERTICAL);
		containerLl.setBackgroundColor(context.getResources().getColor(
				R.color.white));
		if (!TextUtils.isEmpty(term.getTitle())) {
			MainTermBarView head = new MainTermBarView(context);
			head.refreshView(term);
			containerLl.addView(head);
		}

		for (int i = 0; i < termItems.size(); i++) {
			View trendsItemView = inflater.inflate(R.layout.row_trends_item,
					containerLl, false);// 同动态的布局完全相同
			containerLl.addView(trendsItemView);

			PersonHeadImageView avatarIv = (PersonHeadImageView) trendsItemView
					.findViewById(R.id.avatar_iv);
			RowUserInfoView mRowUserInfoView = (RowUserInfoView) trendsItemView
					.findViewById(R.id.mRowUserInfoView);
			TextView timeTv = (TextView) trendsItemView
					.findViewById(R.id.time_tv);
			EllipsizingTextView contentTv = (EllipsizingTextView) trendsItemView
					.findViewById(R.id.content_tv);
			ForumTextView quoteContentTv = (ForumTextView) trendsItemView
					.findViewById(R.id.quote_content_tv);
			ShowGridImgView imgGridView = (ShowGridImgView) trendsItemView
					.findViewById(R.id.img_gridView);

			View bisLayout = trendsItemView.findViewById(R.id.bis_layout);
			View seeImgsView = trendsItemView.findViewById(R.id.see_imgs_view);
			View divider = trendsItemView.findViewById(R.id.divider);

			// The quote, image grid and bis_layout parts of the feed row are hidden, and the
			// divider is set to 1 px high.
			quoteContentTv.setVisibility(View.GONE);
			imgGridView.setVisibility(View.GONE);
			bisLayout.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = divider.getLayoutParams();
			lp.height = 1;
			divider.setLayoutParams(lp);
			// Clicks on the whole user info view are cleared; only the avatar and the name view
			// get the profile listener below.
			mRowUserInfoView.setOnClickListener(null);

			final TermItem termItem = termItems.get(i);
			// see_imgs_view turns INVISIBLE rather than GONE when there is no image, so the row
			// layout keeps the same shape either way.
			if (TextUtils.isEmpty(termItem.getItemImage())) {
				seeImgsView.setVisibility(View.INVISIBLE);
			} else {
				seeImgsView.setVisibility(View.VISIBLE);
			}

			// With a user, the avatar and name open that user's profile. Without one, the default
			// avatar is shown and both listeners are removed, so a recycled listener can't linger.
			if (termItem.getUserEntity() != null) {
				mRowUserInfoView.setUser(termItem.getUserEntity());
				avatarIv.refreshHeadImg(
						OwnUtils.getAvatarThumbnaiUrl(termItem
								.getUserEntity().getAvatar()),
						OwnUtils.isVerified(termItem.getUserEntity()));
				OnClickListener userListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserProfilesActivity.enterActivity(context,
								termItem.getUserEntity().getUserId(), false);
					}
				};
				avatarIv.setOnClickListener(userListener);
				mRowUserInfoView.getUnameTv().setOnClickListener(
						userListener);
			} else {
				mRowUserInfoView.setUser(null);
				avatarIv.refreshHeadImg(R.drawable.generic_avatar_default, false);
				avatarIv.setOnClickListener(null);
				mRowUserInfoView.getUnameTv().setOnClickListener(null);

			}

			timeTv.setText(termItem.getShowDate());
			contentTv.setMaxLines(3);
			// TruncateAt.valueOf("END") resolves to TruncateAt.END, so content longer than three
			// lines ends in an ellipsis.
			contentTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			contentTv.setVisibility(View.VISIBLE);
			contentTv.setText(termItem.getItemName(),
					termItem.getResourceList());

			// Taps elsewhere in the row report the feed event and jump to the item's target.
			// Avatar and name taps open the profile instead, because those views have their own
			// listeners and consume the click.
			trendsItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengEvent.reportEvent(context,
							"click_trusteeship_feed_220");
					CustomJumpManager.handleCommon(context,
							IntegerUtils.parseToInt(termItem.getObjType()),
							termItem.getObjId());
				}
			});

		}

		return containerLl;
	}
}
