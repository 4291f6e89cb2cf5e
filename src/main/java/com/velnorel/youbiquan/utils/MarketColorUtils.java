/*
 * Maps price movement to display colors. A change value becomes RISE, FALL or REMAIN, and each
 * state resolves to a color resource: red for rising, green for falling, grey c_aaa for unchanged.
 * The same color can also be painted into a rounded-rectangle drawable for use as a background.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.common.utils.DipUtils;

public class MarketColorUtils {
	/**
	 * 颜色状态
	 */
	public enum ColorState {
		RISE, FALL, REMAIN
	}

	/**
	 * 得到持仓盈亏或者收益率颜色值
	 * 
	 * @param context
	 * @param colorState
	 * @return
	 */
	public static int getMarketColor(Context context, ColorState colorState) {
		int color = 0;
		// The default branch gives the same grey as REMAIN; a null colorState throws at the switch
		// before any branch runs.
		switch (colorState) {
		case REMAIN:
			color = context.getResources().getColor(R.color.c_aaa);
			break;
		case RISE:
			color = context.getResources().getColor(R.color.red);
			break;
		case FALL:
			color = context.getResources().getColor(R.color.green);
			break;
		default:
			color = context.getResources().getColor(R.color.c_aaa);
		}
		return color;
	}

	/**
	 * 得到持仓盈亏或者收益率颜色值
	 * 
	 * @param context
	 * @param zdf
	 * @return
	 */
	public static int getMarketColor(Context context, double zdf) {
		ColorState colorState;
		// Only an exact zero counts as unchanged: 0.001 is RISE and -0.001 is FALL.
		if (zdf == 0) {
			colorState = ColorState.REMAIN;
		} else if (zdf > 0) {
			colorState = ColorState.RISE;
		} else {
			colorState = ColorState.FALL;
		}
		return getMarketColor(context, colorState);
	}

	/**
	 * 得到RectShape 背景
	 * 
	 * @param context
	 * @param colorState
	 * @return
	 */
	public static ShapeDrawable getMarketRectBg(Context context,
			ColorState colorState) {
		// The corner radius is 5 dp, converted to pixels for the current screen density.
		return createDrawable(DipUtils.dip2px(context, 5), getMarketColor(context, colorState));
	}

	private static ShapeDrawable createDrawable(int cornerRadius, int color) {
		// RoundRectShape takes an x and a y radius for each of the four corners, so eight values
		// all equal to cornerRadius give evenly rounded corners.
		float[] outerRadii = new float[8];
		// 上左,上右,下右,下左
		outerRadii[0] = cornerRadius;
		outerRadii[1] = cornerRadius;

		outerRadii[2] = cornerRadius;
		outerRadii[3] = cornerRadius;

		outerRadii[4] = cornerRadius;
		outerRadii[5] = cornerRadius;

		outerRadii[6] = cornerRadius;
		outerRadii[7] = cornerRadius;

		// Passing null as the inset rectangle makes the shape solid, so the inner radii array has
		// no visible effect.
		ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(
				outerRadii, null, outerRadii));
		bgDrawable.getPaint().setColor(color);
		bgDrawable.getPaint().setAntiAlias(true);
		return bgDrawable;
	}

}
