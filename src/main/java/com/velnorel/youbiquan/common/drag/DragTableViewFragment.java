/*
 * A fragment base class that lets the user long-press an item in a scrollable table, drag a
 * floating copy of it in a window overlay, and reorder the items with sliding animations.
 * DragScrollView reports press, release, click and drag start; drag start hit-tests viewAttrs,
 * adds windowView to the WindowManager over the item and then hides the real item. onTouch moves
 * the overlay on each move event, and when the dragged item's centre enters another non-ignored
 * item, transPos slides the items in between and reorders viewAttrs. On release the overlay is
 * removed, the item is shown again, and if its index changed the layout controller and listChanged
 * are told. viewAttrs starts empty, so notifyData must run before any hit test can find an item.
 */
package com.velnorel.youbiquan.common.drag;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cc.drabeto.yijiaosuo.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.youbiquan.common.objectanim.AnimatorPath;
import com.velnorel.youbiquan.common.objectanim.PathEvaluator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 拖动表格碎片
 * 
 * @param <T>
 */
public abstract class DragTableViewFragment<T> extends Fragment {

	/* 屏幕宽 */
	protected int screenWidth;
	/* 标题栏高度 */
	private int titleBarHeight;
	/* 状态栏高度 */
	private int statusBarHeight;
	/**
	 * Subtracted from both overlay coordinates, so the overlay's top-left sits this many pixels up
	 * and left of the item; zero unless a subclass changes it.
	 */
	protected int BG_OFFSET = 0;// 背景向左和向上的偏移量

	/* 删除图标 */
	private ImageView deleteIv;

	protected DragTableLayout dragTableLayout;

	/**
	 * Posts the delayed hide of the dragged item; all its callbacks are cleared when a drag ends.
	 */
	private Handler mHandler = new Handler();
	// 窗口管理器
	public WindowManager mWindowManager;
	// 窗口布局
	public WindowManager.LayoutParams mWindowLayoutParams;

	protected DragScrollView mDragScrollView;

	/**
	 * 整个视图
	 */
	protected View mainView;

	/**
	 * Whether this overlay has a parent is how onTouch and onDestroyView tell that a drag is in
	 * progress.
	 */
	private View windowView;

	/**
	 * 按下点相对当前View的横向偏移
	 */
	private int offsetX;

	/**
	 * 按下点相对当前View的纵向偏移
	 */
	private int offsetY;

	/**
	 * 主页模块List项集合
	 */
	private List<ViewAttr<T>> viewAttrs = new ArrayList<ViewAttr<T>>();

	/**
	 * Each item's current slide animator. An entry is cancelled before it is replaced, and is
	 * removed when its animation ends.
	 */
	private Map<ViewAttr<T>, Animator> anims = new HashMap<ViewAttr<T>, Animator>();

	private boolean isChanging;
	// 移动前的位置标识
	private int fromIndex;
	// 移动后的位置标识
	private int toIndex;
	/**
	 * Each animation listener copies this into its own field when created, so it keeps the loop
	 * index of its item.
	 */
	private int temp;// 临时变量，用于实现动画效果
	private ViewAttr<T> tempAttr;
	/**
	 * The item being dragged; set at drag start and read by onTouch and transPos.
	 */
	private ViewAttr currentViewAttr = null;
	/**
	 * The item whose background was changed on press, kept so the release handler can restore it.
	 */
	private ViewAttr<T> changedBgViewAttr;

	/**
	 * 删除图标进入动画
	 */
	private Animation inAnim;
	/**
	 * 删除图标退出动画
	 */
	private Animation outAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindowManager = getActivity().getWindowManager();

		// 获取窗口布局属性，所有屏幕尺寸和位置相关(x,y,width,height)的属性均以该属性为参照
		mWindowLayoutParams = new WindowManager.LayoutParams();
		// Left/top gravity makes x and y absolute offsets from the screen's top-left, the same
		// frame getLocationOnScreen uses.
		mWindowLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWindowLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.windowAnimations = 0; // 效果为默认的窗口浮现显示和消失隐藏的。

		// 在子类实现
		windowView = setWindowView();

		screenWidth = this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();

		titleBarHeight = getActivity().getResources().getDimensionPixelSize(
				R.dimen.navigationbar_height);

		// The end listeners leave the delete icon visible after it slides in and invisible after
		// it slides out.
		inAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
		inAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (deleteIv != null) {
					deleteIv.setVisibility(View.VISIBLE);
				}
			}
		});

		outAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_top);
		outAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (deleteIv != null) {
					deleteIv.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached, so when the view is recreated the same tree and listeners
		// are returned and init runs only once.
		if (mainView == null) {

			mainView = inflater.inflate(setLayout(), null);

			mDragScrollView = (DragScrollView) mainView
					.findViewById(R.id.dragScrollView);
			mDragScrollView.setPressListener(new DragScrollView.PressListener() {
				public void onPressed(MotionEvent event) {

					// These are compared with getLocationOnScreen positions, so they are treated
					// as screen coordinates.
					int x = (int) event.getX();
					int y = (int) event.getY();

					// false lets ignored items be pressed and clicked too; only dragging excludes
					// them.
					ViewAttr<T> viewAttr = getCurrentSelectedView(false, x, y);

					if (viewAttr != null) {
						changedBgViewAttr = viewAttr;
						pressedChangeBackground(viewAttr.getView());
					}

				}
			});

			mDragScrollView.setUpListener(new DragScrollView.UpListener() {

				@Override
				public void onUp() {
					if (changedBgViewAttr != null) {
						touchUpChangeBackground(changedBgViewAttr.getView());
						changedBgViewAttr = null;
					}

				}
			});

			mDragScrollView.setClickListener(new DragScrollView.ClickListener() {
				@Override
				public void onClick(MotionEvent event) {

					int x = (int) event.getX();
					int y = (int) event.getY();

					ViewAttr<T> viewAttr = getCurrentSelectedView(false, x, y);

					if (viewAttr != null) {
						touchUpChangeBackground(viewAttr.getView());

						// The index is the item's position in the current, possibly reordered,
						// list.
						clickItem(viewAttrs.indexOf(viewAttr), viewAttr.getView());
					}

				}
			});

			mDragScrollView
					.setStartDragListener(new DragScrollView.StartDragListener() {
						@Override
						public void startDrag(MotionEvent event) {
							int x = (int) event.getX();
							int y = (int) event.getY();
							// true skips ignored items; if nothing is hit, the scroll view's drag
							// mode is switched off.
							currentViewAttr = getCurrentSelectedView(true, x, y);
							if (currentViewAttr == null) {
								mDragScrollView.setDrag(false);
							} else {
								changedBgViewAttr = currentViewAttr;
								// 显示删除栏
								if (deleteIv != null) {
									deleteIv.startAnimation(inAnim);
								}
								// 赋初值为当前view
								fromIndex = viewAttrs.indexOf(currentViewAttr);
								// Starting with toIndex equal to fromIndex means a drop without
								// any move changes nothing.
								toIndex = fromIndex;
								Vibrator mVibrator = (Vibrator) getActivity()
										.getSystemService(getActivity().VIBRATOR_SERVICE);
								mVibrator.vibrate(50);

								int loc[] = new int[2];
								currentViewAttr.getView()
										.getLocationOnScreen(loc);
								// Grab offset from the item's top-left, e.g. item at (100,300) and
								// finger at (130,340) give (30,40); the overlay starts at
								// (100,300) when BG_OFFSET is 0.
								offsetX = x - loc[0];
								offsetY = y - loc[1];
								mWindowLayoutParams.x = loc[0] - BG_OFFSET;
								mWindowLayoutParams.y = loc[1] - BG_OFFSET;
								// Filled before addView so the overlay appears already showing the
								// dragged item.
								refreshWindowView(windowView, currentViewAttr,
										mWindowLayoutParams);
								mWindowManager.addView(windowView,
										mWindowLayoutParams);
								// 不能太快的setVisibility设置隐藏
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										currentViewAttr.getView().setVisibility(
												View.INVISIBLE);
									}
								}, 100);
							}
						}
					});

			dragTableLayout = (DragTableLayout) mainView
					.findViewById(R.id.dragTableLayout);
			init();
		}
		return mainView;

	}

	
	public void setDeleteIv(ImageView deleteIv) {
		this.deleteIv = deleteIv;
	}

	/**
	 * 初始化组件及绑定事件
	 */
	protected abstract void init();

	/**
	 * 设置弹出窗
	 * <code>windowView</code>
	 */
	protected abstract View setWindowView();

	/**
	 * 拖拽window时，刷新弹出窗视图 <code>WindowView</code>
	 * 
	 * @param WindowView
	 * @param currentViewAttr
	 * @param mWindowLayoutParams
	 */
	protected abstract void refreshWindowView(View WindowView,
			ViewAttr<T> currentViewAttr,
			WindowManager.LayoutParams mWindowLayoutParams);

	/**
	 * 设置布局资源
	 * 
	 * @return 布局资源id
	 */
	protected abstract int setLayout();

	/**
	 * 列表项改变后触发
	 * 
	 * @param fromPosition
	 *            起始位置
	 * @param toPosition
	 *            结束位置
	 */
	protected abstract void listChanged(int fromPosition, int toPosition);

	public void onDestroyView() {

		// Removes the overlay if the view is destroyed mid-drag, so the floating window does not
		// stay on screen.
		if (windowView.getParent() != null) {
			if (mWindowManager != null) {
				mWindowManager.removeView(windowView);
			}
		}

		if (mainView != null) {
			// Detaching the cached view lets onCreateView hand it to a new container later.
			if (mainView.getParent() != null) {
				((ViewGroup) mainView.getParent()).removeView(mainView);
			}
		}

		super.onDestroyView();
	}

	/**
	 * 按下时改变背景
	 * 
	 * @param view
	 */
	protected abstract void pressedChangeBackground(View view);

	/**
	 * 点击Item时触发
	 * 
	 * @param view
	 */
	protected void clickItem(int postion, View view) {

	}

	/**
	 * 抬起时改变背景
	 * 
	 * @param view
	 */
	protected abstract void touchUpChangeBackground(View view);

	/**
	 * 删除Item时触发
	 * 
	 * @param tag
	 */
	protected void deleteItem(int index, T tag) {

	};

	/**
	 * 拖动结束时触发
	 */
	protected void dragFinish() {
	}

	public boolean onTouch(MotionEvent event) {
		switch (event.getAction()) {
		// 松开
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Every step below runs only while a drag is live.
			if (windowView.getParent() != null) {
				dragFinish();

				mDragScrollView.setDrag(false);
				int y = (int) event.getY();
				// 移除拖动窗口
				mWindowManager.removeView(windowView);
				// A release within 100 ms drops the pending hide, so the item is not hidden after
				// being shown again.
				mHandler.removeCallbacksAndMessages(null);
				if (deleteIv != null) {
					deleteIv.startAnimation(outAnim);
				}

				if (deleteIv != null) {

				}
				// The item is restored and its parent asked to lay out again, placing it at the
				// slot transPos assigned.
				touchUpChangeBackground(currentViewAttr.getView());
				currentViewAttr.getView().setVisibility(View.VISIBLE);
				currentViewAttr.getView().getParent().requestLayout();
				// 如果选中了移动
				if (fromIndex != toIndex) {
					// 调用更新接口
					dragTableLayout.getController().move(fromIndex, toIndex);
					// 通知数据更新
					listChanged(fromIndex, toIndex);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (windowView.getParent() != null) {
				// 状态栏高度
				if (statusBarHeight == 0) {
					Rect frame = new Rect();
					getActivity().getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					statusBarHeight = frame.top;
				}
				int X = (int) event.getX();
				int Y = (int) event.getY();
				// 调整参数到手指当前位置
				mWindowLayoutParams.x = X - offsetX - BG_OFFSET;
				mWindowLayoutParams.y = Y - offsetY - BG_OFFSET;
				mWindowManager.updateViewLayout(windowView,
						mWindowLayoutParams);
				// 获取移动view的中心点以决定移动后的位置
				if (!isChanging) {
					// Centre of the dragged item at its overlay position: with the overlay at x
					// 200 and width 80 this gives 240.
					int centerXValue = X - offsetX
							+ currentViewAttr.getView().getWidth() / 2;
					int centerYValue = Y - offsetY
							+ currentViewAttr.getView().getHeight() / 2;
					// The first matching item wins; if the centre is still in the dragged item's
					// own slot, i equals its index and the order stays the same.
					for (int i = 0; i < viewAttrs.size(); i++) {
						// 跳过被忽略的项，找出中心点所在的项
						if (!viewAttrs.get(i).isIgnored()
								&& viewAttrs.get(i).isEnterRange(centerXValue,
										centerYValue)) {
							isChanging = true;
							transPos(viewAttrs.indexOf(currentViewAttr), i);
							// 赋值给移动后的位置
							toIndex = i;
							isChanging = false;
							break;
						}
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the dragged item from slot firstP to slot lastP: every item in between slides one slot
	 * toward firstP, and the dragged item takes lastP's slot at once.
	 */
	private void transPos(int firstP, int lastP) {

		// 记录目标位置，最后赋给拖动项
		tempAttr = new ViewAttr<T>();
		tempAttr.setLeft(viewAttrs.get(lastP).getLeft());
		tempAttr.setTop(viewAttrs.get(lastP).getTop());
		tempAttr.setX(viewAttrs.get(lastP).getX());
		tempAttr.setY(viewAttrs.get(lastP).getY());
		// Runs downward so each item reads slot i-1 before that slot is overwritten; e.g. firstP
		// 1, lastP 3: item 3 takes slot 2, then item 2 takes slot 1, which still holds the dragged
		// item's values.
		if (firstP < lastP) {// 后面的往前移位
			for (int i = lastP; i > firstP; i--) {
				temp = i;
				if (anims.get(viewAttrs.get(i)) != null) {
					anims.get(viewAttrs.get(i)).cancel();
				}

				AnimatorPath path = new AnimatorPath();

				// -1 in both fields means no slide is in flight; otherwise the new path starts
				// where the cancelled one left the item.
				if (viewAttrs.get(i).getMoveLeft() == -1
						&& viewAttrs.get(i).getMoveTop() == -1) {
					path.moveTo(viewAttrs.get(i).getLeft(), viewAttrs.get(i)
							.getTop());
				} else {
					path.moveTo(viewAttrs.get(i).getMoveLeft(), viewAttrs.get(
							i).getMoveTop());

				}
				path.lineTo(viewAttrs.get(i - 1).getLeft(), viewAttrs
						.get(i - 1).getTop());
				// The "position" property drives ViewAttr.setPosition with path points, which
				// stores moveLeft/moveTop and requests a layout.
				ObjectAnimator anim = ObjectAnimator.ofObject(
						viewAttrs.get(i), "position", new PathEvaluator(),
						path.getPoints().toArray());
				anim.setDuration(250);

				// Slot values change at once, before the animation runs, so later hit tests see
				// the new slot.
				viewAttrs.get(i).setLeft(viewAttrs.get(i - 1).getLeft());
				viewAttrs.get(i).setTop(viewAttrs.get(i - 1).getTop());
				viewAttrs.get(i).setX(viewAttrs.get(i - 1).getX());
				viewAttrs.get(i).setY(viewAttrs.get(i - 1).getY());

				anim.addListener(new Animator.AnimatorListener() {
					int i = temp;

					public void onAnimationStart(Animator animation) {

					}

					public void onAnimationRepeat(Animator animation) {

					}

					// This runs after moveInList has shifted the list, so the item animated at index
					// i now sits at i - 1.
					public void onAnimationEnd(Animator animation) {
						viewAttrs.get(i - 1).setMoveLeft(-1);
						viewAttrs.get(i - 1).setMoveTop(-1);
						anims.remove(viewAttrs.get(i - 1));
					}

					public void onAnimationCancel(Animator animation) {

					}
				});

				anims.put(viewAttrs.get(i), anim);
			}
		} else if (firstP > lastP) {// 前面的往后移动
			// Runs upward so slot i+1 is read before it is overwritten; the last read, at firstP,
			// is the dragged item's unchanged slot.
			for (int i = lastP; i < firstP; i++) {
				temp = i;

				// 清理
				if (anims.get(viewAttrs.get(i)) != null) {
					anims.get(viewAttrs.get(i)).cancel();
				}

				AnimatorPath path = new AnimatorPath();

				if (viewAttrs.get(i).getMoveLeft() == -1
						&& viewAttrs.get(i).getMoveTop() == -1) {
					path.moveTo(viewAttrs.get(i).getLeft(), viewAttrs.get(i)
							.getTop());
				} else {
					path.moveTo(viewAttrs.get(i).getMoveLeft(), viewAttrs.get(
							i).getMoveTop());

				}
				path.lineTo(viewAttrs.get(i + 1).getLeft(), viewAttrs
						.get(i + 1).getTop());
				ObjectAnimator anim = ObjectAnimator.ofObject(
						viewAttrs.get(i), "position", new PathEvaluator(),
						path.getPoints().toArray());
				anim.setDuration(250);

				viewAttrs.get(i).setLeft(viewAttrs.get(i + 1).getLeft());
				viewAttrs.get(i).setTop(viewAttrs.get(i + 1).getTop());
				viewAttrs.get(i).setX(viewAttrs.get(i + 1).getX());
				viewAttrs.get(i).setY(viewAttrs.get(i + 1).getY());

				anim.addListener(new Animator.AnimatorListener() {
					int i = temp;

					public void onAnimationStart(Animator animation) {

					}

					public void onAnimationRepeat(Animator animation) {

					}

					// After moveInList, the item animated at index i now sits at i + 1.
					public void onAnimationEnd(Animator animation) {
						viewAttrs.get(i + 1).setMoveLeft(-1);
						viewAttrs.get(i + 1).setMoveTop(-1);
						anims.remove(viewAttrs.get(i + 1));
					}

					public void onAnimationCancel(Animator animation) {

					}
				});

				anims.put(viewAttrs.get(i), anim);
			}
		}
		// The dragged item jumps straight to the target slot with no animation.
		currentViewAttr.setLeft(tempAttr.getLeft());
		currentViewAttr.setTop(tempAttr.getTop());
		currentViewAttr.setX(tempAttr.getX());
		currentViewAttr.setY(tempAttr.getY());
		// moveInList must run after the loops, which index the list in its old order.
		moveInList(firstP, lastP);
		// Only animators that are not yet running are started, so the new ones begin here.
		for (Iterator<Entry<ViewAttr<T>, Animator>> i = anims.entrySet()
				.iterator(); i.hasNext();) {
			Map.Entry<ViewAttr<T>, Animator> entry = i.next();
			if (!entry.getValue().isRunning()) {
				entry.getValue().start();
			}
		}
	}

	/**
	 * Must be called after dragTableLayout has its items; until then viewAttrs is empty and no hit
	 * test finds an item.
	 */
	public void notifyData() {
		// The list is replaced rather than copied, so later moveInList calls reorder the layout's
		// own list.
		viewAttrs = dragTableLayout.getViewItems();
	}

	/**
	 * A remove-then-insert. It keeps the list order equal to the on-screen slot order.
	 */
	private void moveInList(int first, int last) {
		// e.g. first 1, last 3 on [A,B,C,D]: removing B gives [A,C,D], inserting at 3 gives
		// [A,C,D,B].
		ViewAttr<T> view = viewAttrs.get(first);
		viewAttrs.remove(first);
		viewAttrs.add(last, view);
	}

	/**
	 * Refreshes every item's screen x/y, ignored ones included, before testing; returns the last
	 * match, or null if none. The range test uses strict bounds, so a point exactly on an edge
	 * matches no item.
	 */
	private ViewAttr<T> getCurrentSelectedView(boolean isCheckIsIgnored,
			float x, float y) {

		ViewAttr<T> result = null;
		for (int i = 0; i < viewAttrs.size(); i++) {

			int loc[] = new int[2];
			ViewAttr<T> viewAttr = viewAttrs.get(i);
			viewAttr.getView().getLocationOnScreen(loc);
			viewAttr.setX(loc[0]);
			viewAttr.setY(loc[1]);
			if ((!isCheckIsIgnored || !viewAttr.isIgnored())
					&& viewAttr.isEnterRange(x, y)) {
				result = viewAttr;
			}
		}

		return result;
	}

}
