/*
 * Horizontal compound row that inflates a user-info layout into itself and shows a user's name, a
 * sex icon and a level badge. init reads the name color from the RowUserInfoView styleable,
 * falling back to white, and caches the child views. setUser then fills them, passing the keyword
 * set to the name view; the sex icon ends up hidden in both branches.
 */
package com.velnorel.youbiquan.ui.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.widget.text.ForumTextView;
import com.zx.datamodels.user.bean.entity.User;

import java.util.Set;

/**
 * 列表项的用户信息View（用户名、性别图标、等级）
 */
public class RowUserInfoView extends LinearLayout
{
	private ForumTextView unameTv;
	private int unameTvColor;

	private ImageView sexIconView;
	private UserLevelView userLevelView;

	public ForumTextView getUnameTv()
	{
		return unameTv;
	}

	public RowUserInfoView(Context context)
	{
		super(context);
		init(null, 0);
	}

	public RowUserInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(attrs, 0);
	}

	public RowUserInfoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle)
	{
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RowUserInfoView, defStyle, 0);

		// 第一个属性：用户名文字颜色
		unameTvColor = a.getColor(0,
				getResources().getColor(R.color.white));

		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// attachToRoot is true, so the layout's children join this LinearLayout directly and the
		// returned view is this row, which the following lookups search.
		View rowLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.include_user_info_for_list, this, true);

		unameTv = (ForumTextView) rowLayout.findViewById(R.id.uname_tv);
		unameTv.setTextColor(unameTvColor);

		sexIconView = (ImageView) rowLayout.findViewById(R.id.sex_icon);
		userLevelView = (UserLevelView) rowLayout.findViewById(R.id.user_level_view);
	}

	/**
	 * 设置用户对象
	 * 
	 * @param user
	 * @param splitWords
	 *            关键词
	 */
	public void setUser(User user, Set<String> splitWords)
	{
		// A null user clears the name and hides both the sex icon and the level badge.
		if (user == null)
		{
			unameTv.setText("");

			sexIconView.setVisibility(View.GONE);
			userLevelView.setVisibility(View.GONE);
		}
		else
		{
			// The one-argument overload passes null for splitWords here.
			unameTv.setHighlightKeyword(splitWords);

			unameTv.setText(user.getUserName());

			sexIconView.setVisibility(View.GONE);

			userLevelView.setVisibility(View.VISIBLE);
			userLevelView.setGrade(user.getGrade());
		}
	}

	public void setUser(User user)
	{
		setUser(user, null);
	}
}
