/*
 * Validates form input before it is submitted. Each static check takes a Context and a value,
 * shows a short toast for the first problem it finds, and returns whether the value passed, so a
 * caller only needs to stop when it gets false. The checks share no state and can be called in any
 * order. Length limits for names, tags and texts are measured with StringUtils.cLength instead of
 * String.length.
 */
package com.velnorel.youbiquan.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.model.user.BisTag;

import java.util.List;

/**
 * 输入信息检查
 */
public class InputMsgCheckManager {

	/**
	 * 检测短信验证码格式
	 * 
	 * @param verifyCode
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkVerificationCode(Context context,
			String verifyCode) {
		boolean result = true;
		if (TextUtils.isEmpty(verifyCode)) {
			ToastUtils.showMsgByShort(context, "请输入验证码");
			result = false;
		} else {
			// The pattern must match the whole string, so only exactly six ASCII digits pass:
			// "123456" passes, while "12345" and "1234567" fail.
			String rex = "[0-9]{6}";
			result = verifyCode.matches(rex);
			if (!result) {
				ToastUtils.showMsgByShort(context, "验证码格式不对");
			}
		}
		return result;
	}

	/**
	 * 检测密码格式
	 * 
	 * @param pwd
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkPassWd(Context context, String pwd) {
		boolean result = true;
		if (TextUtils.isEmpty(pwd)) {
			ToastUtils.showMsgByShort(context, "请输入密码");
			result = false;
		} else {
			// Only ASCII letters and digits are accepted, 6 to 256 of them: "abc12" fails on
			// length and "abc 123" fails because of the space.
			String rex = "[A-Za-z0-9]{6,256}";
			result = pwd.matches(rex);
			if (!result) {
				ToastUtils.showMsgByShort(context, "请输入密码，不得少于6位");
			}
		}
		return result;
	}

	/**
	 * 检测手机号码格式
	 * 
	 * @param rawNumber
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkPhoneNum(Context context, String rawNumber) {
		boolean result = false;
		if (TextUtils.isEmpty(rawNumber)) {
			ToastUtils.showMsgByShort(context, "请输入手机号");
		} else {
			// The length test runs before the pattern so that an eleven-digit rule gets its own
			// message; only strings of exactly 11 characters reach Patterns.PHONE.
			if (rawNumber.length() != 11) {
				ToastUtils.showMsgByShort(context, "手机号码必须11位");
			} else {
				result = Patterns.PHONE.matcher(rawNumber).matches();

				if (!result) {
					ToastUtils.showMsgByShort(context, "手机号码格式不对");
				}
			}
		}
		return result;
	}

	/**
	 * 检测用户昵称格式
	 * 
	 * @param userName
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkUserName(Context context, String userName) {
		boolean result = false;
		if (TextUtils.isEmpty(userName)) {
			ToastUtils.showMsgByShort(context, "请输入昵称");
		} else {
			// The upper limit of 10 is checked against the cLength count, not against the plain
			// char count.
			if (userName.length() < 1 || StringUtils.cLength(userName) > 10) {
				ToastUtils.showMsgByShort(context, "昵称必须1~10个字");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 检测圈子昵称格式
	 * 
	 * @param groupName
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkGroupName(Context context, String groupName) {
		boolean result = false;
		if (TextUtils.isEmpty(groupName)) {
			ToastUtils.showMsgByShort(context, "请输入圈子名称");
		} else {
			if (groupName.length() < 1 || StringUtils.cLength(groupName) > 10) {
				ToastUtils.showMsgByShort(context, "圈子名称必须1~10个字");
			} else {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 检测用户签名
	 * 
	 * @param signature
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkSignature(Context context, String signature) {
		boolean result = true;
		// There is no emptiness check, so an empty signature passes; only a cLength above 30
		// fails.
		if (StringUtils.cLength(signature) > 30) {
			ToastUtils.showMsgByShort(context, "用户签名不能超过30个字");
			result = false;
		}
		return result;
	}

	/**
	 * 检测用户简介
	 * 
	 * @param introduce
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkIntroduce(Context context, String introduce) {
		boolean result = true;
		// Same rule as the signature check, but with a limit of 200.
		if (StringUtils.cLength(introduce) > 200) {
			ToastUtils.showMsgByShort(context, "用户签名不能超过200个字");
			result = false;
		}
		return result;
	}

	/**
	 * 检测圈子简介
	 * 
	 * @param groupIntr
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkGroupIntr(Context context, String groupIntr) {
		boolean result = true;
		if (StringUtils.cLength(groupIntr) > 200) {
			ToastUtils.showMsgByShort(context, "圈子简介不能超过200个字");
			result = false;
		}
		return result;
	}

	/**
	 * 检测是否选择市场
	 * 
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkSelectMarket(Context context,
			List<BisMarketModel> marketModels) {
		boolean result = true;
		// Fails both when the list is empty and when it has items but none of them is selected;
		// the loop only counts selected items.
		if (CollectionsUtils.isEmpty(marketModels)) {
			ToastUtils.showMsgByShort(context, "至少选择一个");
			result = false;
		} else {
			int count = 0;
			for (int i = 0; i < marketModels.size(); i++) {
				if (marketModels.get(i).isSelected()) {
					count++;
				}
			}
			if (count == 0) {
				ToastUtils.showMsgByShort(context, "至少选择一个");
				result = false;
			}
		}
		return result;
	}

	/**
	 * 检测用户标签是否符合规则
	 * 
	 * @param userTag
	 * @param bisTags 已添加的标签
	 * @return true:通过检查，false：不通过
	 */
	public static boolean checkUserTagFormat(Context context, String userTag,
			List<BisTag> bisTags) {
		boolean result = true;
		if (TextUtils.isEmpty(userTag)) {
			ToastUtils.showMsgByShort(context, "请填写标签");
			result = false;
		} else if (StringUtils.cLength(userTag) > 8) {
			ToastUtils.showMsgByShort(context, "标签自多不超过8个字");
			result = false;
		} else {
			if (bisTags != null) {
				for (int i = 0; i < bisTags.size(); i++) {
					if (userTag.equals(bisTags.get(i).getTag())) {
						ToastUtils.showMsgByShort(context, "标签已添加，请重新输入");
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
}
