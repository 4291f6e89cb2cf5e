/*
 * Frame view that draws a user's level as a tiered background plus one image per decimal digit.
 * setGrade picks copper below 5, silver below 10 and gold from 10 up, then looks up a drawable
 * named level_<tier>_<digit> for each digit of the level.
 */
package com.velnorel.youbiquan.ui.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.utils.IntegerUtils;

public class UserLevelView extends FrameLayout
{
	private LinearLayout levelDigitContainer;

	private ImageView levelBgIv;

	public UserLevelView(Context context)
	{
		super(context);
		init();
	}

	public UserLevelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public UserLevelView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init()
	{
		View levelLayout = LayoutInflater.from(getContext()).inflate(R.layout.include_level_layout,
				this, true);

		levelDigitContainer = (LinearLayout) levelLayout.findViewById(R.id.level_digit_container);
		levelBgIv = (ImageView) levelLayout.findViewById(R.id.level_bg);
	}

	public void setGrade(Integer grade)
	{
		// Old digits are removed first so repeated calls do not stack them; a negative level
		// leaves the container empty and keeps the previous background.
		levelDigitContainer.removeAllViews();

		int level = IntegerUtils.parseToInt(grade);
		if (level >= 0)
		{
			String iconLeve;
			if (level < 5)
			{
				levelBgIv.setImageResource(R.drawable.level_copper_bg);
				iconLeve = "copper";
			}
			else if (level < 10)
			{
				levelBgIv.setImageResource(R.drawable.level_silver_bg);
				iconLeve = "silver";
			}
			else
			{
				levelBgIv.setImageResource(R.drawable.level_gold_bg);
				iconLeve = "gold";
			}

			// 添加数字
			String levelStr = String.valueOf(level);
			// For level 12 this adds level_gold_1 then level_gold_2, left to right.
			for (int i = 0; i < levelStr.length(); i++)
			{
				int perLevel = 0;
				try
				{
					// Every character of a non-negative number's string is a digit, so perLevel
					// takes the parsed value.
					perLevel = Integer.parseInt(String.valueOf(levelStr.charAt(i)));
				}
				catch (Exception e)
				{
				}

				ImageView digitView = new ImageView(getContext());
				digitView.setScaleType(ImageView.ScaleType.FIT_END);
				// getIdentifier resolves the name at runtime and returns 0 when no drawable has
				// that name.
				int digitDrawableId = getResources().getIdentifier(
						"level_" + iconLeve + "_" + perLevel, "drawable",
						getContext().getPackageName());

				digitView.setImageResource(digitDrawableId);
				levelDigitContainer.addView(digitView);
			}
		}
	}
}
