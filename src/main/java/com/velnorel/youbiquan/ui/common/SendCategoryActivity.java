/*
 * Shows a full-screen chooser of four posting categories in a grid. The screen fades in over the
 * caller, and the grid slides up only after the background image has been scaled to the view's
 * width. Touches on the grid are handled by hand: a press scales a cell up, and a release scales
 * it down. The matching next screen opens only if the finger lifts on the same cell it pressed.
 * Each close path goes through finish, which slides the grid out first and ends the activity 200
 * ms later with a fade.
 */
package com.velnorel.youbiquan.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.GridView;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.adapter.common.GridViewAdapter;
import com.velnorel.youbiquan.model.common.SendCategoryModel;
import com.velnorel.youbiquan.ui.SearchDialogActivity;
import com.velnorel.youbiquan.ui.base.BaseActivity;
import com.velnorel.youbiquan.ui.topic.FragmentTopicSearch;
import com.velnorel.youbiquan.utils.ActivityStartMananger;
import com.velnorel.youbiquan.utils.BitmapUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.zx.datamodels.content.constants.ContentTypeDef;

import java.util.ArrayList;
import java.util.List;

public class SendCategoryActivity extends BaseActivity {

	/**
	 * Main-thread handler that delays two things: the grid's slide-in after the first layout, and
	 * the real close after the slide-out animation.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Starts the chooser. The fade-in/remain transition is applied only when the caller is an
	 * Activity, because overridePendingTransition exists only there.
	 */
	public static void enterActivity(Context context){
		Intent intent = new Intent(context,SendCategoryActivity.class);
		ActivityStartMananger.startActivity(context, intent);
		if(context instanceof Activity)
			((Activity)context).overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_remain);
	}
	
	private ImageView closeBtn,pageBgIv;
	
	private GridView mGridView;
	
	private GridViewAdapter mAdapter;
	
	/**
	 * Set by the first finish call, so repeated close taps or item clicks start the slide-out and
	 * schedule the real close only once.
	 */
	private boolean isOutAnim;
	
	/**
	 * Defers the real close. The grid slides out with an overshoot, and after 200 ms super.finish
	 * runs with the remain/fade-out transition. Later calls made while isOutAnim is true do
	 * nothing.
	 */
	@Override
	public void finish() {
		if(!isOutAnim){
			isOutAnim = true;
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
			anim.setInterpolator(new OvershootInterpolator());
			mGridView.startAnimation(anim);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// super is called explicitly because calling finish here would re-enter this
					// override, which now does nothing once isOutAnim is set.
					SendCategoryActivity.super.finish();
					SendCategoryActivity.super.overridePendingTransition(R.anim.anim_remain,R.anim.anim_fade_out);
				}
			}, 200);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_send_category;
	}

	@Override
	protected void initView() {
		
		closeBtn = (ImageView)findViewById(R.id.close_btn);
		pageBgIv = (ImageView)findViewById(R.id.page_bg);
		mGridView = (GridView)findViewById(R.id.menu_gridView);
		mAdapter = new GridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initEvent() {
		
		closeBtn.setOnClickListener(this);
		
		// The pre-draw listener waits until the background view has been measured, so getWidth
		// returns its real width instead of 0.
		pageBgIv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				// Removed at once so the scaling and the slide-in run only on the first draw, not
				// on every redraw.
				pageBgIv.getViewTreeObserver().removeOnPreDrawListener(this);
				int width = pageBgIv.getWidth();
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.post_category_bg);
				Bitmap m = BitmapUtils.zoomImageByWidth(bm, width);
				// The full-size decode is needed only to build the scaled copy, so its pixel
				// memory is released right after scaling.
				bm.recycle();
				pageBgIv.setImageBitmap(m);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.slide_in_bottom);
						anim.setInterpolator(new OvershootInterpolator());
						anim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								mGridView.setVisibility(View.VISIBLE);
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
						});
						mGridView.startAnimation(anim);
					}
				}, 200);
				return true;
			}
		});
		
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			// Cell pressed by the current gesture, or -1 when no cell is pressed.
			int lastPosition = -1;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pointToPosition returns -1 when the touch point is not over any cell.
				int position = mGridView.pointToPosition((int) event.getX(),
						(int) event.getY());
				Animation anim;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press outside every cell is consumed and leaves lastPosition at -1, so the
					// rest of that gesture triggers nothing.
					if(position == -1)
						return true;
					anim= AnimationUtils.loadAnimation(mActivity, R.anim.scale_up);
					anim.setInterpolator(new AccelerateInterpolator());
					mGridView.getChildAt(position).startAnimation(anim);
					lastPosition = position;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Example: press cell 2, slide to cell 3, lift. Cell 2 scales back down, but
					// no click fires, because position is 3.
					if(lastPosition != -1){
						anim= AnimationUtils.loadAnimation(mActivity, R.anim.scale_down);
						anim.setInterpolator(new AccelerateInterpolator());
						mGridView.getChildAt(lastPosition).startAnimation(anim);
						//防止滑动到其它条目后onItemClick方法回执
						if(lastPosition == position){
							clickButton(position);
						}
						lastPosition = -1;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging off every cell cancels the press: the cell shrinks back and
					// lastPosition is reset, so the following ACTION_UP fires no click.
					if(lastPosition != -1 && position == -1){
						anim= AnimationUtils.loadAnimation(mActivity, R.anim.scale_down);
						anim.setInterpolator(new AccelerateInterpolator());
						mGridView.getChildAt(lastPosition).startAnimation(anim);
						lastPosition = -1;
					}
					break;
				default:
					break;
				}
				// Returning false lets the GridView still run its own touch handling, such as
				// scrolling.
				return false;
			}
		});
	}

	/**
	 * Maps the tapped cell's content type to its next screen. The feed type opens the post editor,
	 * and the other three open a topic search dialog with a type-specific hint. The chooser then
	 * closes through the animated finish in every case.
	 */
	private void clickButton(int position) {
		SendCategoryModel model = mAdapter.getItem(position);
		int objType = model.getObjType();
		switch (objType) {
		case ContentTypeDef.FEED:
			SendActivity.enterActivity(this,objType);
			break;
		case ContentTypeDef.SPOT_GOODS:
		case ContentTypeDef.TRUSTEESHIP:
		case ContentTypeDef.QUESTION:
			SearchDialogActivity.show(mActivity, FragmentTopicSearch.newInstance(2,objType),OwnUtils.getSearchTopicTypeHint(objType),0);
			break;
		}
		finish();
	}
	
	@Override
	protected void initData() {
		// The order of this list fixes the grid order, and so the position that clickButton
		// receives.
		List<SendCategoryModel> list = new ArrayList<SendCategoryModel>();
		list.add(new SendCategoryModel(ContentTypeDef.FEED, R.drawable.post_trends_icon, "动态"));
		list.add(new SendCategoryModel(ContentTypeDef.SPOT_GOODS, R.drawable.post_spot_goods_icon, "现货"));
		list.add(new SendCategoryModel(ContentTypeDef.TRUSTEESHIP, R.drawable.post_trusteeship_icon, "包托管"));
		list.add(new SendCategoryModel(ContentTypeDef.QUESTION, R.drawable.post_question_icon, "问答"));
		// Clearing first keeps a repeated call from adding the four entries twice.
		mAdapter.clear();
		mAdapter.addItems(list);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close_btn:
			finish();
			break;
		}
	}
}
