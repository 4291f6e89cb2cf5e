/*
 * Lets the user edit which exchanges they follow, and in what order, through two grids. Followed
 * exchanges sit in the inherited drag table, drawn by ExchangeController from
 * mFollowedExchangeList and reordered by dragging. Unfollowed exchanges sit in a GridLayout below.
 * A tap moves a model between mFollowedExchangeList and mUnfollowedExchangeList, and a floating
 * tile animated in the window manager shows the move. onCreate fills both lists before init builds
 * the views, so updateInitialValue checks every view for null. When the view is destroyed,
 * uploadExchanges compares the result with the values captured at load and saves or broadcasts
 * only what changed.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.extend.ResponseListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.market.ExchangeController;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.common.drag.DragTableViewFragment;
import com.velnorel.youbiquan.common.drag.ViewAttr;
import com.velnorel.youbiquan.common.objectanim.AnimatorPath;
import com.velnorel.youbiquan.common.objectanim.PathEvaluator;
import com.velnorel.youbiquan.common.objectanim.PathPoint;
import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.ui.market.utils.ExchangeUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as mainView, dragTableLayout, screenWidth, mWindowManager, mWindowLayoutParams and
 * BG_OFFSET are inherited from DragTableViewFragment, whose hooks (init, listChanged, clickItem,
 * refreshWindowView and others) are overridden below.
 */
public class FragmentEditExchange extends DragTableViewFragment<BisExchangeModel> implements View.OnClickListener{
	/**
	 * Tile height in dip. initView converts it to pixels for the lower grid and passes the raw dip
	 * value to dragTableLayout.initSize.
	 */
	public static final int EXCHANGE_WITH_DATA_ITEM_HEIGHT = 35;
	
	/**
	 * Bundle keys written by newInstance and read once in onCreate.
	 */
	private static final String ALL_EXCHANGES = "exchanges";
	private static final String CURRENT_SELECTED_EXCHANGE_ID = "current_selected_exchange_id";

	private ExchangeController mExchangeController;
	private LayoutInflater inflater;
	private View exchangeEditBtn;
	private View closeBtn;
	private TextView exchangeEditTv;
	private TextView exchangeDragPromptTv;
	private int column;
	private int itemMargin;
	private int itemHeight;
	private GridLayout unfollowedExchangesLayout;
	/**
	 * Used only to delay the selection-only broadcast in uploadExchanges.
	 */
	private Handler mHandler = new Handler();
	/**
	 * A model is in exactly one of these lists at a time. The order of the followed list is the
	 * order that is uploaded.
	 */
	private List<BisExchangeModel> mFollowedExchangeList = new ArrayList<BisExchangeModel>();
	private List<BisExchangeModel> mUnfollowedExchangeList = new ArrayList<BisExchangeModel>();

	/**
	 * Floating copy of a tile, attached to the window manager only while an add or delete
	 * animation runs. It is inflated once and reused.
	 */
	private View movingView;
	private View movingItemBg;
	private TextView movingExchangeNameTv;
	private TextView movingCjjeTv;
	private ImageView movingDelIv;
	private TextView movingZdfTv;
	
	/**
	 * Set when a move animation starts and cleared in finishAddExchange or finishDeleteExchange.
	 * While it is set, taps on tiles are ignored.
	 */
	private boolean isAnimating;
	
	private ArrayList<Exchange> mAllExchange;
	/**
	 * Joined ids of the followed list at load time. uploadExchanges compares against it to decide
	 * whether the order or set changed.
	 */
	private int startSelectedExchangeId;
	private String startExchangeIdStr;
	/**
	 * Stays -1 until uploadExchanges finds a selected model.
	 */
	private int chooseExchange = -1;

	public static FragmentEditExchange newInstance(ArrayList<Exchange> allExchange, int selectedExchangeId){
		FragmentEditExchange fragment = new FragmentEditExchange();
		Bundle args = new Bundle();
		args.putSerializable(ALL_EXCHANGES, allExchange);
		args.putInt(CURRENT_SELECTED_EXCHANGE_ID, selectedExchangeId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Only stores the id. The lists are not rebuilt here, so the new id is applied only by a later
	 * updateInitialValue call.
	 */
	public void updateData(int selectedExchangeId){
		startSelectedExchangeId = selectedExchangeId;
	}
	
	/**
	 * Reads the saved id string from the user prefs when logged in, otherwise from the common
	 * prefs. ExchangeUtils splits allExchanges into followed and unfollowed models. A null result
	 * leaves the previous list contents in place.
	 */
	private void updateInitialValue(ArrayList<Exchange> allExchanges){
		String followedExchangeId;
		if(UserPrefManager.isLogin(getActivity())){
			followedExchangeId = UserPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
		}else{
			followedExchangeId = CommonStatusPrefManager.getStringValue(getActivity(), "pref_exchange_ids");
		}
		List< BisExchangeModel> followedExchanges = ExchangeUtils.getNoticeFollowedExchanges(getActivity(), allExchanges, followedExchangeId);
		if(followedExchanges != null){
			mFollowedExchangeList.clear();
			mFollowedExchangeList.addAll(followedExchanges);
		}
		List< BisExchangeModel> unfollowedExchanges = ExchangeUtils.getUnfollowedExchanges(getActivity(), allExchanges, followedExchangeId);
		if(unfollowedExchanges != null){
			mUnfollowedExchangeList.clear();
			mUnfollowedExchangeList.addAll(unfollowedExchanges);
		}
		StringBuilder exchangeIdSb = new StringBuilder();
		//更新市场数据
		for (int i = 0; i < mFollowedExchangeList.size(); i++) {
			if(IntegerUtils.parseToInt(mFollowedExchangeList.get(i).getExchange().getExchangeId()) == startSelectedExchangeId){
				mFollowedExchangeList.get(i).setIsSelected(true);
			}
			if((IntegerUtils.parseToInt(mFollowedExchangeList.get(i).getExchange().getExchangeId()) != 0)&&(IntegerUtils.parseToInt(mFollowedExchangeList.get(i).getExchange().getExchangeId()) != 7)){
				if(!TextUtils.isEmpty(exchangeIdSb)){
					exchangeIdSb.append(",");
				}
				exchangeIdSb.append(IntegerUtils.parseToStr(mFollowedExchangeList.get(i).getExchange().getExchangeId()));
			}
		}
		startExchangeIdStr = exchangeIdSb.toString();
		// Null on the first call, because onCreate runs before init creates the views.
		if (mExchangeController!=null) {
			mExchangeController.notifyDataSetChanged(mFollowedExchangeList);
		}
		//更新未关注市场数据
		if (unfollowedExchangesLayout!=null) {
			refreshUnFollowedExchangesLayout();
		}
		if(exchangeEditBtn!=null&&exchangeDragPromptTv!=null){
			exchangeEditBtn.setVisibility(View.VISIBLE);
			exchangeDragPromptTv.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// The arguments are read only while mAllExchange is still null, so a later onCreate on the
		// same instance keeps the loaded list.
		if (args!=null&&mAllExchange==null) {
			mAllExchange = (ArrayList<Exchange>) args.getSerializable(ALL_EXCHANGES);
			startSelectedExchangeId = args.getInt(CURRENT_SELECTED_EXCHANGE_ID);
		}
		updateInitialValue(mAllExchange);
	}

	@Override
	protected void init() {
		// 8dp gap between tiles, in pixels. It is shared by the padding and margins of the lower
		// grid.
		itemMargin = DipUtils.dip2px(getActivity(), 8);

		inflater  = LayoutInflater.from(getActivity());
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		initView();
		initEvent();
	}

	private void initView(){
		itemHeight = DipUtils.dip2px(getActivity(), EXCHANGE_WITH_DATA_ITEM_HEIGHT);
		exchangeDragPromptTv = (TextView) mainView.findViewById(R.id.market_drag_prompt_tv);

		// The column count computed here is reused as the lower grid's column count, so both grids
		// line up.
		dragTableLayout.initSize(screenWidth, EXCHANGE_WITH_DATA_ITEM_HEIGHT, 8, 15);
		column = dragTableLayout.getColumn();

		mExchangeController = new ExchangeController(this);
		dragTableLayout.setController(mExchangeController);
		// Pushes the followed list that onCreate already built.
		mExchangeController.notifyDataSetChanged(mFollowedExchangeList);
		//待添加的市场
		unfollowedExchangesLayout = (GridLayout) mainView.findViewById(R.id.un_added_market_list);
		// The grid is padded by half a margin and each tile has half a margin on every side. Gaps
		// between tiles and at the edges therefore both come to one full margin.
		unfollowedExchangesLayout.setPadding(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2);
		unfollowedExchangesLayout.setColumnCount(column);
		refreshUnFollowedExchangesLayout();
		//编辑,关闭按钮
		exchangeEditBtn = mainView.findViewById(R.id.market_edit_btn);
		exchangeEditTv = (TextView) mainView.findViewById(R.id.market_edit_tv);
		closeBtn = mainView.findViewById(R.id.more_arrow_view);
		closeBtn.setVisibility(View.VISIBLE);
		exchangeEditBtn.setVisibility(View.VISIBLE);
		exchangeDragPromptTv.setVisibility(View.VISIBLE);
	}

	private void initEvent(){
		exchangeEditBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);
	}

	/**
	 * Rebuilds every unfollowed tile from mUnfollowedExchangeList. Callers run it after each
	 * change to that list.
	 */
	private void refreshUnFollowedExchangesLayout(){
		unfollowedExchangesLayout.removeAllViews();
		for (int i = 0; i < mUnfollowedExchangeList.size(); i++) {
			View marketItemView = inflater.inflate(R.layout.drag_market_item, null);
			TextView marketNameTv = (TextView) marketItemView.findViewById(R.id.market_name);
			ImageView delIv = (ImageView) marketItemView.findViewById(R.id.del_iv);
			delIv.setImageResource(R.drawable.market_add);
			delIv.setVisibility(View.VISIBLE);

			BisExchangeModel bisExchangeModel = mUnfollowedExchangeList.get(i);
			marketNameTv.setText(bisExchangeModel.getExchange().getShortName());
			// A hidden model keeps its slot as an INVISIBLE tile. delExchange uses that slot's
			// screen position as the animation target.
			if(bisExchangeModel.isHide()){
				marketItemView.setVisibility(View.INVISIBLE);
			}else{
				marketItemView.setVisibility(View.VISIBLE);
			}
			TextView zdfTv = (TextView) marketItemView.findViewById(R.id.zdf_tv);
			TextView cjjeTv = (TextView) marketItemView.findViewById(R.id.cjje_tv);
			zdfTv.setVisibility(View.GONE);
			cjjeTv.setVisibility(View.GONE);

			GridLayout.LayoutParams gridLp = new GridLayout.LayoutParams();
			// Splits the width left after column + 1 gaps. Example: screenWidth 1080, column 4,
			// itemMargin 24 gives (1080 - 5 * 24) / 4 = 240 px.
			gridLp.width = (screenWidth  - (column + 1) * itemMargin) / column;
			// Falls back to square tiles when itemHeight is still 0.
			gridLp.height = itemHeight == 0 ? gridLp.width : itemHeight;
			gridLp.setMargins(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2);
			marketItemView.setLayoutParams(gridLp);
			unfollowedExchangesLayout.addView(marketItemView);
			// The index into mUnfollowedExchangeList is captured when the tile is built. Taps are
			// ignored while a move is animating.
			final int finalI = i;
			marketItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(isAnimating==false){
						addExchange(finalI, marketItemView);
					}
				}
			});
		}
	}

	/**
	 * Inflates the floating tile on first use only.
	 */
	private void initMovingView(){
		if(movingView==null){
			movingView = inflater.inflate(R.layout.drag_market_item, null);
			movingItemBg = movingView.findViewById(R.id.item_bg);
			movingExchangeNameTv = (TextView) movingView.findViewById(R.id.market_name);
			movingCjjeTv = (TextView) movingView.findViewById(R.id.cjje_tv);
			movingDelIv = (ImageView) movingView.findViewById(R.id.del_iv);
			movingZdfTv = (TextView) movingView.findViewById(R.id.zdf_tv);
		}
	}

	/**
	 * Styles the floating tile like a plain edit-mode tile. The two data text views are always
	 * hidden, and the corner icon is shown with imgRes only when isShowDelView is true.
	 */
	private void refreshMovingView(boolean isShowDelView, int imgRes, BisExchangeModel bisExchangeModel){
		movingItemBg.setBackgroundResource(R.drawable.selector_market_item_bg);
		movingExchangeNameTv.setText(bisExchangeModel.getExchange().getShortName());
		if(isShowDelView){
			movingDelIv.setVisibility(View.VISIBLE);
			movingDelIv.setImageResource(imgRes);
		}else{
			movingDelIv.setVisibility(View.GONE);
		}
		movingZdfTv.setVisibility(View.GONE);
		movingCjjeTv.setVisibility(View.GONE);
	}
	
	/**
	 * Moves the floating tile in a straight line over 200 ms. The 50 ms start delay lets the 50 ms
	 * fade of the source tile finish first. The "windowLoc" property makes the animator call
	 * setWindowLoc on each frame.
	 */
	private void startMoveAnim(int startX, int startY, int endX, int endY, Animator.AnimatorListener listener){
		AnimatorPath path = new AnimatorPath();
		path.moveTo(startX,startY);
		path.lineTo(endX, endY);
		ObjectAnimator animator = ObjectAnimator.ofObject(this,
				"windowLoc", new PathEvaluator(), path.getPoints().toArray());
		animator.setDuration(200);
		animator.setStartDelay(50);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		
		animator.addListener(listener);
		animator.start();
	}
	
	/**
	 * Must stay public and keep this name, because the animator finds it by property name.
	 * movingView must already be added to the window manager.
	 */
	public void setWindowLoc(PathPoint point){
		mWindowLayoutParams.x = (int) point.mX;
		mWindowLayoutParams.y = (int) point.mY;
		mWindowManager.updateViewLayout(movingView, mWindowLayoutParams);
	}

	/**
	 * Marks the model hidden and appends it to the unfollowed list, then rebuilds the grid so an
	 * invisible placeholder exists at its end. The screen positions are read in onPreDraw, after
	 * layout has placed that placeholder.
	 */
	public void delExchange(final int position, final View marketItemView) {
		final BisExchangeModel bisExchangeModel = mFollowedExchangeList.get(position);
		bisExchangeModel.setIsHide(true);
		mUnfollowedExchangeList.add(bisExchangeModel);
		refreshUnFollowedExchangesLayout();
		//选中该item,获取高度
		unfollowedExchangesLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@Override
			public boolean onPreDraw() {
				dragTableLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				initMovingView();
				// The delete icon is shown only in edit mode, when more than one valid item is
				// left and the model is not ignored.
				refreshMovingView(mExchangeController.isEditing()&&mExchangeController.getValidCount()!=1&&!bisExchangeModel.isIgnored(), R.drawable.market_del, bisExchangeModel);
				//设置位置
				int[] startLoc = new int[2];
				marketItemView.getLocationOnScreen(startLoc);
				mWindowLayoutParams.x = startLoc[0];
				mWindowLayoutParams.y = startLoc[1];
				mWindowLayoutParams.width = marketItemView.getWidth();
				mWindowLayoutParams.height = marketItemView.getHeight();
				//添加到windowmanager或者执行动画
				if(movingView.getParent()!=null){
					finishDeleteExchange(bisExchangeModel);
				}else{
					isAnimating=true;
					mWindowManager.addView(movingView, mWindowLayoutParams);
					ObjectAnimator.ofFloat(marketItemView, "alpha", new float[]{1.0f, 0.0f}).setDuration(50).start();
					int[] desLoc = new int[2];
					// The target is the last grid child, which is the placeholder appended above.
					unfollowedExchangesLayout.getChildAt(unfollowedExchangesLayout.getChildCount()-1).getLocationOnScreen(desLoc);
					startMoveAnim(startLoc[0], startLoc[1], desLoc[0], desLoc[1], new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							finishDeleteExchange(bisExchangeModel);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
				}
				// Returning true lets this frame draw.
				return true;
			}
		});
	}
	
	/**
	 * Clearing the hide flag and rebuilding makes the placeholder visible. If the removed model
	 * was selected, the first remaining followed model takes over the selection.
	 */
	private void finishDeleteExchange(BisExchangeModel bisExchangeModel){
		bisExchangeModel.setIsHide(false);
		refreshUnFollowedExchangesLayout();
		//从原列表中删除,自动使用第一个为显示市场
		mFollowedExchangeList.remove(bisExchangeModel);
		if(bisExchangeModel.isSelected()&&mFollowedExchangeList.size()>0){
			bisExchangeModel.setIsSelected(false);
			mFollowedExchangeList.get(0).setIsSelected(true);
			// startSelectedExchangeId moves with the selection here. A selection change caused
			// only by a delete therefore does not trigger the selection-only broadcast in
			// uploadExchanges.
			startSelectedExchangeId = IntegerUtils.parseToInt(mFollowedExchangeList.get(0).getExchange().getExchangeId());
		}
		mExchangeController.notifyDataSetChanged(mFollowedExchangeList);
		if(movingView.getParent()!=null){
			mWindowManager.removeView(movingView);
		}
		isAnimating=false;
	}

	/**
	 * Inserts the model after the last followed item that is not ignored. Index 0 is never
	 * skipped. Example: [A, B, I1, I2] with I1 and I2 ignored skips indexes 3 and 2, stops at B,
	 * and inserts at 2, giving [A, B, new, I1, I2].
	 */
	public void addExchange(int position, final View marketItemView) {
		final BisExchangeModel bisExchangeModel = mUnfollowedExchangeList.get(position);
		int addExchangeTo=0;
		bisExchangeModel.setIsHide(true);
		try {
			if(mFollowedExchangeList.size() > 0) {
				int count = 0;
				for (int i = mFollowedExchangeList.size() - 1; i >= 0; i--) {
					if(mFollowedExchangeList.get(i).isIgnored() && i != 0){
						continue;
					}
					count ++;
					if(i == mFollowedExchangeList.size() - 1) {
						mFollowedExchangeList.add(bisExchangeModel);
						addExchangeTo = mFollowedExchangeList.size()-1;
					}else {
						mFollowedExchangeList.add(i + 1, bisExchangeModel);
						addExchangeTo = i+1;
					}
					break;
				}
				if(count == 0){
					mFollowedExchangeList.add(0, bisExchangeModel);
					addExchangeTo = 0;
				}
			} else { 
				mFollowedExchangeList.add(bisExchangeModel);
				addExchangeTo = mFollowedExchangeList.size()-1;
			}
		} catch (Exception e) {
			mFollowedExchangeList.add(bisExchangeModel);
			addExchangeTo = mFollowedExchangeList.size()-1;
		}
		// The model leaves the unfollowed list now, but the grid is rebuilt only in
		// finishAddExchange. The tapped tile just fades out until then.
		mUnfollowedExchangeList.remove(position);
		mExchangeController.notifyDataSetChanged(mFollowedExchangeList);
		//选中该item,获取高度
		final int finalAddExchangeTo = addExchangeTo;
		// Waits for the drag table to lay out the new item before reading its position.
		dragTableLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
			@Override
			public boolean onPreDraw() {
				dragTableLayout.getViewTreeObserver().removeOnPreDrawListener(this);
				initMovingView();
				refreshMovingView(true, R.drawable.market_add, bisExchangeModel);
				//设置位置
				int[] startLoc = new int[2];
				marketItemView.getLocationOnScreen(startLoc);
				mWindowLayoutParams.x = startLoc[0];
				mWindowLayoutParams.y = startLoc[1];
				mWindowLayoutParams.width = marketItemView.getWidth();
				mWindowLayoutParams.height = marketItemView.getHeight();
				//添加到windowmanager或者执行动画
				if(movingView.getParent()!=null){
					finishAddExchange(bisExchangeModel);
				}else{
					isAnimating = true;
					mWindowManager.addView(movingView, mWindowLayoutParams);
					ObjectAnimator.ofFloat(marketItemView, "alpha", new float[]{1.0f, 0.0f}).setDuration(50).start();
					int[] desLoc = new int[2];
					// The drag table child at the insertion index is used as the destination.
					dragTableLayout.getChildAt(finalAddExchangeTo).getLocationOnScreen(desLoc);
					startMoveAnim(startLoc[0], startLoc[1], desLoc[0], desLoc[1], new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator arg0) {
						}

						@Override
						public void onAnimationRepeat(Animator arg0) {
						}

						@Override
						public void onAnimationEnd(Animator arg0) {
							finishAddExchange(bisExchangeModel);
						}

						@Override
						public void onAnimationCancel(Animator arg0) {
						}
					});
				}
				return true;
			}
		});
	}
	
	/**
	 * Rebuilding drops the moved tile from the lower grid. Clearing the hide flag and notifying
	 * lets the controller show the new followed tile.
	 */
	private void finishAddExchange(BisExchangeModel bisExchangeModel){
		bisExchangeModel.setIsHide(false);
		refreshUnFollowedExchangesLayout();
		mExchangeController.notifyDataSetChanged();
		if(movingView.getParent()!=null){
			mWindowManager.removeView(movingView);
		}
		isAnimating = false;
	}
	
	@Override
	protected int setLayout() {
		return R.layout.fragment_edit_markets;
	}

	@Override
	protected View setWindowView() {
		// Tile inflated for the dragged-item window. refreshWindowView fills it.
		return LayoutInflater.from(getActivity()).inflate(R.layout.drag_market_item, null);
	}

	@Override
	protected void listChanged(int fromIndex, int toIndex) {
		BisExchangeModel bisExchangeModel = mFollowedExchangeList.get(fromIndex);
		mFollowedExchangeList.remove(fromIndex);
		mFollowedExchangeList.add(toIndex, bisExchangeModel);
	}

	@Override
	protected void refreshWindowView(View view, ViewAttr<BisExchangeModel> viewAttr,
			WindowManager.LayoutParams layoutParams) {
		// The drag window is grown by BG_OFFSET on each side to fit the drag background.
		mWindowLayoutParams.width = viewAttr.getView().getWidth() + BG_OFFSET * 2;
		mWindowLayoutParams.height = dragTableLayout.itemHeight + BG_OFFSET * 2;
		view.findViewById(R.id.item_bg).setBackgroundResource(R.drawable.shape_market_item_drag_bg);
		TextView marketItem = (TextView) view.findViewById(R.id.market_name);
		marketItem.setText(viewAttr.getModel().getExchange().getShortName());
		View delIv = view.findViewById(R.id.del_iv);
		// Same delete-icon rule as in delExchange.
		if(mExchangeController.isEditing()&&!viewAttr.getModel().isIgnored()&&mExchangeController.getValidCount()!=1){
			delIv.setVisibility(View.VISIBLE);
		}else{
			delIv.setVisibility(View.GONE);
		}
		TextView zdfTv = (TextView) view.findViewById(R.id.zdf_tv);
		TextView cjjeTv = (TextView) view.findViewById(R.id.cjje_tv);
		zdfTv.setVisibility(View.GONE);
		cjjeTv.setVisibility(View.GONE);
	}

	@Override
	protected void clickItem(int position, View view) {
		if(mExchangeController.isEditing()){
			if(mFollowedExchangeList.get(position).isIgnored()){
				return;
			}
			if(mExchangeController.getValidCount() > 1 && isAnimating==false){
				delExchange(position, view);
			}
		}else{
			// commit is asynchronous, so the selection flags set below are already in place when
			// onDestroyView calls uploadExchanges.
			removeSelf();
			for (int i = 0; i < mFollowedExchangeList.size(); i++) {
				mFollowedExchangeList.get(i).setIsSelected(false);
			}
			mFollowedExchangeList.get(position).setIsSelected(true);
		}
	}

	/**
	 * Needs a parent fragment. This fragment is removed through the parent's child fragment
	 * manager.
	 */
	private void removeSelf(){
		FragmentTransaction parentTransaction = getParentFragment()
				.getChildFragmentManager()
				.beginTransaction();
		parentTransaction.remove(this);
		parentTransaction.commit();
	}

	/**
	 * Joins the ids in the same way as updateInitialValue, so the two strings are comparable.
	 * chooseExchange takes the id of the last selected model.
	 */
	public void uploadExchanges(){
		StringBuilder exchangeIdSb = new StringBuilder();
		for (int i = 0; i < mFollowedExchangeList.size(); i++) {
			if(mFollowedExchangeList.get(i).isSelected()){
				chooseExchange = IntegerUtils.parseToInt(mFollowedExchangeList.get(i).getExchange().getExchangeId());
			}
			if((IntegerUtils.parseToInt(mFollowedExchangeList.get(i).getExchange().getExchangeId()) != 0)&&(IntegerUtils.parseToInt(mFollowedExchangeList.get(i).getExchange().getExchangeId()) != 7)){
				if(!TextUtils.isEmpty(exchangeIdSb)){
					exchangeIdSb.append(",");
				}
				exchangeIdSb.append(IntegerUtils.parseToStr(mFollowedExchangeList.get(i).getExchange().getExchangeId()));
			}
		}
		// A changed set or order is saved and broadcast with the id string and the selection. A
		// logged-in user's change goes to the server first, and the pref and broadcast follow only
		// if the response reports success.
		if(!exchangeIdSb.toString().equals(startExchangeIdStr)) {
			if (UserPrefManager.isLogin(getActivity())) {
				// The application context is taken up front, because getActivity returns null once
				// the fragment is detached and the callback may run later.
				final Context appContext = getActivity().getApplicationContext();
				YbqApiClient.updateExchangesOrder(getActivity(), exchangeIdSb.toString(), new ResponseListener<Response>() {
					@Override
					protected void onSuccess(Response response) {
						if (response.success()) {
							UserPrefManager.saveStringInfo(appContext, "pref_exchange_ids", exchangeIdSb.toString());
							Intent intent = new Intent("action_exchange_order_change");
							intent.putExtra("tag_exchange_ids", exchangeIdSb.toString());
							intent.putExtra("tag_exchange_selected_exchange", chooseExchange);
							LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
						}
					}
				});
			} else {
				CommonStatusPrefManager.saveStringInfo(getActivity(), "pref_exchange_ids", exchangeIdSb.toString());
				Intent intent = new Intent("action_exchange_order_change");
				intent.putExtra("tag_exchange_ids", exchangeIdSb.toString());
				intent.putExtra("tag_exchange_selected_exchange", chooseExchange);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}
		}else if(chooseExchange!=startSelectedExchangeId){
			final Context appContext = getActivity().getApplicationContext();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent("action_exchange_order_change");
					intent.putExtra("tag_exchange_selected_exchange", chooseExchange);
					LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
				}
			}, 300);
		}
	}

	@Override
	public void onDestroyView() {
		//关闭页面的上传数据
		uploadExchanges();
		// Resets to view mode so the controller and the edit label start out that way next time.
		mExchangeController.setEditing(false);
		exchangeEditTv.setText("编辑");
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_arrow_view:
			((IContainEditFragment)getParentFragment()).closeEditWindow();
		break;
		case R.id.market_edit_btn:
			// Toggles edit mode and redraws so the delete icons appear or disappear, then swaps
			// the label text to match.
			mExchangeController.setEditing(!mExchangeController.isEditing());
			mExchangeController.notifyDataSetChanged();
			if (mExchangeController.isEditing()) {
				exchangeEditTv.setText("完成");
			} else {
				exchangeEditTv.setText("编辑");
			}
		break;
		default:
		break;
		}
	}

	@Override
	protected void pressedChangeBackground(View view) {
	}

	@Override
	protected void touchUpChangeBackground(View view) {
	}
	
}
