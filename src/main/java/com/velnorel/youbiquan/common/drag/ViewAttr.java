package com.velnorel.youbiquan.common.drag;

import android.view.View;

import com.velnorel.youbiquan.common.objectanim.PathPoint;

/**
 * 记录及比较List项的详细信息（大小，位置等）
 * 
 * @param <T>
 * 
 */
public class ViewAttr<T> {

	/** 与拖动列表项相关联的View */
	private View view;

	/**
	 * 是否忽略该项（不参与拖动）
	 */
	private boolean isIgnored;
	private boolean isHeadImgCorner;

	/** 绑定的Tag */
	private T model;

	/** 屏幕X坐标 */
	private int x;

	/** 屏幕Y坐标 */
	private int y;
	
	/** 布局左边位置 */
	private int left;

	/** 布局顶部位置 */
	private int top;
	
	/**
	 * -1 means no animated position is set. The -1/-1 pair is checked by the fragment.
	 */
	private int moveTop = -1;
	private int moveLeft = -1;

	/**
	 * Called by the "position" ObjectAnimator through reflection. It stores the animated point and
	 * asks the parent to lay out again so the new position is applied.
	 */
	public void setPosition(PathPoint newPoint) {
		moveLeft = (int) newPoint.mX;
		moveTop = (int) newPoint.mY;
		view.getParent().requestLayout();
	}

	/**
	 * 列表项中点X坐标
	 * 
	 * @return 点X坐标
	 */
	public int getCenterX() {
		// Despite the name, this averages the left edge with the right edge (x + width), so it
		// yields x + width/2 only... it actually gives x + width/2 plus x/2 offset. Example:
		// x=100, width=50 gives (100+150)/2=125.
		return (x + this.getR()) / 2;
	}

	/**
	 * 列表项中点Y坐标
	 * 
	 * @return 点Y坐标
	 */
	public int getCenterY() {
		return (y + this.getB()) / 2;
	}

	/**
	 * 判断坐标点是否在该项范围内
	 * 
	 * @param currentCenterX
	 *            横坐标
	 * @param currentCenterY
	 *            纵坐标
	 * @return 是否进入范围内
	 */

	public boolean isEnterRange(int currentCenterX, int currentCenterY) {
		// The bounds are exclusive, so a point exactly on an edge is outside. x/y must already
		// hold current screen coordinates.
		return currentCenterX > x && currentCenterX < this.getR()
				&& currentCenterY > y && currentCenterY < this.getB();
	}
	
	public boolean isEnterRange(float currentCenterX, float currentCenterY) {
		return currentCenterX > x && currentCenterX < this.getR()
				&& currentCenterY > y && currentCenterY < this.getB();
	}

	public int getMoveTop() {
		return moveTop;
	}

	public void setMoveTop(int moveTop) {
		this.moveTop = moveTop;
	}

	public int getMoveLeft() {
		return moveLeft;
	}

	public void setMoveLeft(int moveLeft) {
		this.moveLeft = moveLeft;
	}

	/**
	 * 获取与列表项相关联的View <code>View</code>
	 * 
	 * @return <code>view</code>
	 */
	public View getView() {
		return view;
	}

	/**
	 * 设置与列表项相关联的View <code>view</code>
	 * 
	 * @param view
	 *            <code>view</code>
	 */
	public void setView(View view) {
		this.view = view;
	}

	/**
	 * 获取屏幕X坐标 <code>x</code>
	 * 
	 * @return <code>x</code>
	 */
	public int getX() {
		return x;
	}

	/**
	 * 设置屏幕X坐标 <code>x</code>
	 * 
	 * @param x
	 *            <code>x</code>
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * 获取屏幕Y坐标 <code>y</code>
	 * 
	 * @return <code>y</code>
	 */
	public int getY() {
		return y;
	}

	/**
	 * 设置屏幕Y坐标 <code>y</code>
	 * 
	 * @param y
	 *            <code>y</code>
	 */
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Right edge in screen coordinates, using the view's current width.
	 */
	public int getR() {
		return x + this.view.getWidth();
	}

	public int getB() {
		return y + this.view.getHeight();
	}

	
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * 获取绑定的Tag <code>model</code>
	 * 
	 * @return <code>model</code>
	 */
	public T getModel() {
		return model;
	}

	/**
	 * 设置绑定的Tag <code>model</code>
	 * 
	 * @param tag
	 *            <code>model</code>
	 */
	public void setModel(T tag) {
		this.model = tag;
	}

	public boolean isIgnored() {
		return isIgnored;
	}

	public void setIgnored(boolean isIgnored) {
		this.isIgnored = isIgnored;
	}

	public boolean isHeadImgCorner() {
		return isHeadImgCorner;
	}

	public void setHeadImgCorner(boolean isHeadImg) {
		this.isHeadImgCorner = isHeadImg;
	}

}
