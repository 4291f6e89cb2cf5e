/*
 * Shows the emoji keyboard as swipeable pages of a 3-by-7 grid, with a page indicator bound to the
 * pager. init splits the full emoji table into 20-icon pages and hands them to the private pager
 * adapter. The adapter builds each page's rows and cells the first time that page is requested and
 * reuses the built view afterwards. Tapping an icon inserts it into the edit text given to
 * setEmojiEditText, and the delete cell sends a backspace to it. That edit text is read at tap
 * time, so it may be set after construction.
 */
package com.velnorel.youbiquan.widget.postView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.widget.AdjustHeightFrameLayout;
import com.velnorel.youbiquan.widget.text.ForumEditText;
import com.velnorel.youbiquan.widget.text.emoji.EmojiHelper;
import com.velnorel.youbiquan.widget.text.emoji.Emojiicon;
import com.velnorel.youbiquan.widget.text.emoji.EmojiiconData;
import com.velnorel.youbiquan.widget.text.emoji.EmojiiconHandler;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends LinearLayout {

	/**
	 * Rows and cells per page; with 20 icons per page, the 21st cell (row 2, last column) is left
	 * for the delete key.
	 */
	private static final int ROW_COUNT = 3;
	private static final int COLUMN_COUNT = 7;
	private View mainView;
	private ViewPager emojiViewPager;
	private IconPageIndicator mIndicator;
	private EmojiViewPagerAdapter adapter;
	private ForumEditText emojiEditText;
	/**
	 * One dip in pixels, used to scale the indicator spacing and the 30dp icon width.
	 */
	private int dp1;
	/**
	 * Icons grouped by page, filled once in init; index i holds the icons of pager page i.
	 */
	private List<List<Emojiicon>> entityList = new ArrayList<List<Emojiicon>>();
	
	public EmojiView(Context context) {
		super(context);
		init(context);
	}

	public void setEmojiEditText(ForumEditText emojiEditText) {
		this.emojiEditText = emojiEditText;
	}
	public EmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Number of pages, computed in init and returned by the adapter's getCount.
	 */
	private int page;
	private void init(Context context) {
		mainView = LayoutInflater.from(context).inflate(
				R.layout.layout_emoji, this, true);
		dp1 = DipUtils.dip2px(context, 1);
		emojiViewPager = (ViewPager) mainView.findViewById(R.id.emoji_viewPager);
		mIndicator = (IconPageIndicator) mainView
				.findViewById(R.id.emoji_indicator);
		mIndicator.setInterval(dp1 * 8);	//给指示器设置额外空间间距

		Emojiicon[] emojiicons = EmojiiconData.DATA;
		
		// Page count rounds up: 45 icons give 45 / 20 = 2 plus a remainder of 5, so 3 pages
		// holding 0-19, 20-39 and 40-44; an empty table gives 0 pages.
		int onePage = 20;
		page = emojiicons.length / onePage;
		if (emojiicons.length % onePage > 0) {
			page++;
		}
		for (int i = 0; i < page; i++) {
			List<Emojiicon> emojiiconList = new ArrayList<Emojiicon>();
			int next = 0;
			// The last page stops at the table's end instead of taking a full 20.
			if ((i + 1) * onePage > emojiicons.length) {
				next = emojiicons.length;
			} else {
				next = (i + 1) * onePage;
			}
			for (int j = i * onePage; j < next; j++) {
				emojiiconList.add(emojiicons[j]);
			}
			entityList.add(emojiiconList);
		}
		adapter = new EmojiViewPagerAdapter();
		emojiViewPager.setAdapter(adapter);
		// The indicator reads its pages from the pager's adapter, so it is bound only after
		// setAdapter.
		mIndicator.setViewPager(emojiViewPager);
		mIndicator.notifyDataSetChanged();
	}
	
	//给emojiView上添加一个分割线
	private void addDivder(LinearLayout emojiContainer) {
		// Spacer with zero height and weight 1; the container gets one above the first row and one
		// after each row, so the 4 spacers share the page's leftover height equally.
		View divderView = new View(getContext());
		LinearLayout.LayoutParams divderViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		divderViewLp.weight = 1;
		divderView.setLayoutParams(divderViewLp);
		emojiContainer.addView(divderView);
	}

	private class EmojiViewPagerAdapter extends PagerAdapter implements
			IconPagerAdapter {
		
		/**
		 * Built page views by position; destroyItem only detaches a view, so it stays here and is
		 * reattached when the page comes back.
		 */
		List<LinearLayout> mViews = new ArrayList<LinearLayout>();
		public EmojiViewPagerAdapter() {}
		
		@Override
		public int getIconResId(int index) {
			// Every page uses the same indicator drawable.
			return R.drawable.selector_emoji_indicator;
		}

		@Override
		public int getCount() {
			return page;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop and re-request every page on a data change; the cached views in
			// mViews are handed back again.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built once and cached in mViews. Slots for pages not yet built hold null,
			// so positions may be asked for in any order.
			while (mViews.size() <= position) {
				mViews.add(null);
			}
			if (mViews.get(position) == null) {
				LinearLayout emojiContainer = new LinearLayout(getContext());
				ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
				layoutParams.width = LayoutParams.MATCH_PARENT;
				layoutParams.height = LayoutParams.MATCH_PARENT;
				emojiContainer.setLayoutParams(layoutParams);
				emojiContainer.setOrientation(LinearLayout.VERTICAL);
				
				//给emoji页面添加元素
				refreshEmojiGridLayout(emojiContainer, position);
				mViews.set(position, emojiContainer);
			}
			container.addView(mViews.get(position));
			return mViews.get(position);
		}

		//构造一个emoji容器布局，显示一页
		private void refreshEmojiGridLayout(LinearLayout emojiContainer,
				int position) {
			// Row count is the icon count rounded up to whole rows of 7: a full page of 20 gives 3
			// rows, a last page of 5 gives 1.
			final List<Emojiicon> emojiicons = entityList.get(position);
			if (CollectionsUtils.isEmpty(emojiicons)) {
				return;
			}
			int row;
			if (emojiicons.size()%COLUMN_COUNT == 0) {
				row = emojiicons.size()/COLUMN_COUNT;
			} else {
				row = emojiicons.size()/COLUMN_COUNT+1;
			}
			// All 3 rows are always added, so each page has the same child structure; rows past
			// the filled ones are left empty and invisible.
			for (int i = 0; i < ROW_COUNT; i++) {
				LinearLayout rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowLayout.setLayoutParams(rowLp);
				if (i < row) {
					
					for (int j = i*COLUMN_COUNT; j< (i+1)*COLUMN_COUNT; j++) {
						// The delete key takes the last cell of a filled row only when no icon
						// reaches it: with 20 icons, j = 20 in row 2 becomes delete; with 5 icons,
						// j = 5 is a blank cell and j = 6 is delete. Cells are width 0 with weight
						// 1, so the 7 share the row width equally.
						if (j>= emojiicons.size() && j == (i+1)*COLUMN_COUNT-1) {
							//添加删除键
							AdjustHeightFrameLayout delImgLayout = new AdjustHeightFrameLayout(getContext());
							LinearLayout.LayoutParams delImgLayoutLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
							delImgLayoutLp.weight = 1;
							delImgLayout.setLayoutParams(delImgLayoutLp);
							
							ImageView delImg = new ImageView(getContext());
							FrameLayout.LayoutParams delImgLp = new FrameLayout.LayoutParams(30 * dp1, LayoutParams.MATCH_PARENT);
							delImgLp.gravity = Gravity.CENTER;
							delImg.setLayoutParams(delImgLp);
							delImgLayout.addView(delImg);
							
							delImgLayout.setBackgroundResource(R.drawable.selector_emoji_bg);
							delImg.setImageResource(R.drawable.emoji_delete_icon);
							delImgLayout.setOnClickListener(delEmojiBtnListener);
							rowLayout.addView(delImgLayout);
							
						} else {
							
							//添加emoji
							AdjustHeightFrameLayout emojiImgLayout = new AdjustHeightFrameLayout(getContext());
							LinearLayout.LayoutParams emojiImgLayoutLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
							emojiImgLayoutLp.weight = 1;
							emojiImgLayout.setLayoutParams(emojiImgLayoutLp);
							emojiImgLayout.setBackgroundResource(R.drawable.selector_emoji_bg);
							
							ImageView emojiImg = new ImageView(getContext());
							FrameLayout.LayoutParams emojiImgLp = new FrameLayout.LayoutParams(30 * dp1, LayoutParams.MATCH_PARENT);
							emojiImgLp.gravity = Gravity.CENTER;
							emojiImg.setLayoutParams(emojiImgLp);
							emojiImgLayout.addView(emojiImg);
							
							if (j<emojiicons.size()) {
								emojiImg.setImageResource(EmojiiconHandler
										.getEmojiResId(emojiicons.get(j).getEmoji()));
								emojiImg.setVisibility(View.VISIBLE);
								// The click reads the icon by its index in this page's list, and
								// reads the edit text field at tap time.
								final int finalI = j;
								emojiImgLayout.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Emojiicon emojicon = emojiicons.get(finalI);
										EmojiHelper.input(emojiEditText, emojicon);
									}
								});
							} else {
								// Empty slots keep an invisible image so the row still has 7 equal
								// cells.
								emojiImg.setVisibility(View.INVISIBLE);
							}
							rowLayout.addView(emojiImgLayout);
						}
					}
					rowLayout.setVisibility(View.VISIBLE);
				} else {
					rowLayout.setVisibility(View.INVISIBLE);
				}
				// Only the first row gets a spacer above it; each row then adds one below.
				if (emojiContainer.getChildCount() == 0) {
					addDivder(emojiContainer);
				}
				emojiContainer.addView(rowLayout);
				addDivder(emojiContainer);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the cached view without clearing its slot, so instantiateItem reuses it.
			container.removeView(mViews.get(position));
		}

	}

	/**
	 * Delete-key handler shared by every page; it does nothing until an edit text has been set.
	 */
	private OnClickListener delEmojiBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (emojiEditText != null) {
				EmojiHelper.backspace(emojiEditText);
			}
		}
	};

}
