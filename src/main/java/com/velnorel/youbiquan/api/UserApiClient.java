/*
 * Builds request objects for account, login, follow, credit and moderation calls and hands each
 * one to the inherited post helper with a fixed endpoint path, so each method is a thin wrapper
 * whose result arrives only through the supplied listener. Most calls pass a null cache policy.
 * Only the profile lookup and the first pages of the follow lists forward the caller's policy,
 * along with a cache suffix built from the values that identify the data. Login and registration
 * callbacks expect a LoginResult wrapped in a DataResponse, while the other calls use a plain
 * Response or another typed DataResponse.
 */
package com.velnorel.youbiquan.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.constants.VCodeTypeDef;
import com.zx.datamodels.user.request.PhoneLoginRequest;
import com.zx.datamodels.user.request.RegisterRequest;
import com.zx.datamodels.user.request.ResetPasswordRequest;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;
import com.zx.datamodels.user.request.VCodeCheckRequest;

import java.util.List;

/**
 * Holds no state of its own; every method is static and relies on BaseApiClient for sending,
 * caching and paging helpers.
 */
public class UserApiClient extends BaseApiClient {

	/** 检查手机号是否可用 */
	public static void checkPhoneStatus(Context mContext, String phone,
			ResponseListener<Response> listener) {
		IDRequest checkPhoneRequest = new IDRequest();
		// The phone number travels in the generic id text field of IDRequest, the same field used
		// for user names and numeric ids elsewhere in this class.
		checkPhoneRequest.setIdText(phone);
		post(checkPhoneRequest, "register/check/phone", mContext, null, listener);
	}
	
	/** 检查用户名是否可用 */
	public static void checkUserName(Context mContext, String userName,
									 ResponseListener<Response> listener) {
		IDRequest checkUserNameRequest = new IDRequest();
		checkUserNameRequest.setIdText(userName);
		post(checkUserNameRequest, "account/check/username", mContext, null, listener);
	}

	/** 获取验证码 */
	public static void getCaptcha(Context context, String phone, int type,
			ResponseListener<Response> callback) {
		TypeIDRequest rq = new TypeIDRequest();
		rq.setIdText(phone);
		// The caller's type is sent unchanged, so it must match the purpose used when the code is
		// checked later; checkCaptcha, for instance, always checks against REGISTER.
		rq.setType(type);
		post(rq, "verification/send", context, null, callback);
	}

	/** 检查验证码是否正确 */
	public static void checkCaptcha(Context context, String phone,
			String auth_code, ResponseListener<Response> callback) {
		VCodeCheckRequest rq = new VCodeCheckRequest();
		rq.setIdText(phone);
		rq.setVCode(auth_code);
		// The type is fixed to REGISTER, so this check fits codes sent with that type; reset and
		// binding codes are instead checked inside their own requests.
		rq.setType(VCodeTypeDef.REGISTER);
		post(rq, "register/check/vcode", context, null, callback);
	}

	/** 手机注册 */
	public static void registerWithPhone(Context context, RegisterRequest rq,
			ResponseListener<DataResponse<LoginResult>> callback) {
		post(rq, "register/phone", context, null, callback);
	}

	/** 用户账号登录 */
	public static void loginWithBH(Context context, String userBH, String pwd,
			ResponseListener<DataResponse<LoginResult>> callback) {
		PhoneLoginRequest phoneLoginRequest = new PhoneLoginRequest();
		// The user_bh value is carried in the phone field of PhoneLoginRequest; only the endpoint
		// path tells this login apart from loginWithPwd.
		phoneLoginRequest.setPhone(userBH);
		phoneLoginRequest.setPwd(pwd);
		post(phoneLoginRequest, "login/user_bh", context, null, callback);
	}

	/** 手机号码登录 */
	public static void loginWithPwd(Context context, String phone, String pwd,
			ResponseListener<DataResponse<LoginResult>> callback) {
		PhoneLoginRequest phoneLoginRequest = new PhoneLoginRequest();
		phoneLoginRequest.setPhone(phone);
		phoneLoginRequest.setPwd(pwd);
		post(phoneLoginRequest, "login/phone", context, null, callback);
	}

	/** 重置密码 */
	public static void resetPassword(Context context, String phone,
			String vcode, String newPWd,
			ResponseListener<DataResponse<LoginResult>> callback) {
		ResetPasswordRequest rq = new ResetPasswordRequest();
		rq.setIdText(phone);
		rq.setVCode(vcode);
		rq.setPassword(newPWd);
		// RESET_PASSWORD tells the server which code purpose the vcode must match.
		rq.setType(VCodeTypeDef.RESET_PASSWORD);
		post(rq, "account/reset/password", context, null, callback);
	}

	/** 绑定手机号码 */
	public static void bindPhone(Context context, String phone, String vcode,
			String newPWd, ResponseListener<Response> callback) {
		// Reuses the reset-password request shape, so a password is sent along with the phone and
		// code; the BIND_PHONE type tells it apart from a reset.
		ResetPasswordRequest rq = new ResetPasswordRequest();
		rq.setIdText(phone);
		rq.setVCode(vcode);
		rq.setPassword(newPWd);
		rq.setType(VCodeTypeDef.BIND_PHONE);
		post(rq, "account/bind/phone", context, null, callback);
	}

	/** 退出登录 */
	public static void logout(Context context,
			ResponseListener<Response> callback) {
		// Sends a null body; the endpoint path alone names the action, as with signIn and getTags.
		post(null, "account/logout", context, null, callback);
	}

	

	/** 第三方登录 */
	public static void loginThirdParty(Context context,
			ThirdPartyLoginRequest rq,
			ResponseListener<DataResponse<LoginResult>> callback) {
		// Login and registration send the same ThirdPartyLoginRequest unchanged; only the path
		// differs.
		post(rq, "login/third_party", context, null, callback);

	}

	/** 第三方注册 */
	public static void regiserThirdParty(Context context,
			ThirdPartyLoginRequest rq,
			ResponseListener<DataResponse<LoginResult>> callback) {
		post(rq, "register/third_party", context, null, callback);

	}

	/** 获取用户详细资料 */
	public static Request getUserInfoByUid(Context context, long uid,
			String cachePolicy,
			ResponseListener<DataResponse<BizUser>> callback) {
		IDRequest rq = new IDRequest();
		rq.setIdText(String.valueOf(uid));
		// Unlike most calls here, this returns the Request built by post. It caches under a suffix
		// made from the uid's decimal text, so uid 1024 gives a suffix built from "1024" and each
		// user's profile gets its own cache entry.
		return post(rq, "account/user_info", context, cachePolicy, callback,getCacheSuffix(String.valueOf(uid)));
	}

	/** 更新用户个人资料 */
	public static void updateUserInfo(Context app,
			UpdateUserInfoRequest updateUserRequest,
			ResponseListener<Response> callback) {
		post(updateUserRequest, "account/update/profile", app, null, callback);
	}

	/** 批量关注 */
	public static void followBatchUser(Context app, List<String> uids,
			ResponseListener<Response> callback) {
		IDsRequest rq = new IDsRequest();
		// All uids go in one request instead of one follow call per user.
		rq.setIds(uids);
		post(rq, "follow/all", app, null, callback);
	}
	
	/** 用户关注 */
	public static void follow(Context app, long uid,
			ResponseListener<Response> callback) {
		IDRequest rq = new IDRequest();
		// follow and unfollow build the same IDRequest and differ only in path.
		rq.setIdText(String.valueOf(uid));
		post(rq, "follow", app, null, callback);
	}
	
	/** 取消关注 */
	public static void unfollow(Context app, long uid,
			ResponseListener<Response> callback) {
		IDRequest rq = new IDRequest();
		rq.setIdText(String.valueOf(uid));
		post(rq, "follow/defollow", app, null, callback);
	}

	/** 签到 */
	public static void signIn(Context app, ResponseListener<Response> callback) {
		post(null, "credit/sign_in", app, null, callback);
	}

	/**
	 * 分享
	 * 
	 * @param shareType
	 *            分享类型
	 */
	public static void share(Context app, int shareType,
			ResponseListener<DataResponse<Integer>> callback) {
		TypeIDRequest rq = new TypeIDRequest();
		// Only the type is set; no id text is sent.
		rq.setType(shareType);
		post(rq, "credit/share", app, null, callback);
	}

	/** 获取行业、概念标签 */
	public static void getTags(Context app,
			ResponseListener<DataResponse<List<String>>> callback) {
		post(null, "account/tags", app, null, callback);
	}
	
	
	/**
	 * 获取用户 关注 或 粉丝列表
	 * @param type
	 * @param name
	 * @param page
	 * @param startPos
	 * @param uid
	 * @param listener
     */
	public static void getFollowUserList(Context context, int type, String name, int page, String startPos,
			long uid, String cachePolicy, ResponseListener<DataResponse<List<BizUser>>> listener) {
		SearchRequest rq = new SearchRequest();
		rq.setType(type);
		rq.setIdText(String.valueOf(uid));
		// A null or empty name leaves the search key unset, so the request asks for the whole list
		// rather than a search.
		if (!TextUtils.isEmpty(name)) {
			rq.setSearchKey(name);
		}
		fillPagingRequestParams(rq, page, startPos);
		// Only the unfiltered first page is cached under the list's key.
		if (page == 0 && TextUtils.isEmpty(name)) {
			// The suffix joins uid and type, so uid 42 with type 1 gets a different key from uid
			// 42 with type 2, and one user's two lists don't overwrite each other.
			post(rq, "follow/pull", context, cachePolicy, listener, getCacheSuffix(String.valueOf(uid), String.valueOf(type)));
		} else {
			// Later pages and name searches pass a null policy, so they never touch the cached
			// first page.
			post(rq, "follow/pull", context, null, listener);
		}
	
	}

	/**
	 * 获取自己的粉丝 或 关注 的列表
	 * @param context
	 * @param type
	 * @param page
	 * @param pos
	 * @param cachePolicy
	 * @param listener
     */
	public static void getMyFollowUserList(Context context, int type, int page, String pos, String cachePolicy, ResponseListener<DataResponse<List<BizUser>>> listener) {
		// No id text is set, unlike getFollowUserList; only the type and paging values are sent.
		TypeIDPagingRequest request = new TypeIDPagingRequest();
		request.setType(type);
		fillPagingRequestParams(request, page, pos);
		if (page == 0) {
			// The suffix is the type alone, so type 1 becomes "1"; first pages are kept apart by
			// type but not by user.
			post(request, "follow/mine", context, cachePolicy, listener, getCacheSuffix(String.valueOf(type)));
		} else {
			post(request, "follow/mine", context, null, listener);
		}

	}

	/** 获取推荐名单 */
	public static void getRecommendedUserList(Context context, int page, String startPos, ResponseListener<DataResponse<List<BizUser>>> listener) {
		TypePagingRequest request = new TypePagingRequest();
		// No type is set on this paging request, and the null policy means results are never
		// cached, even for page 0.
		fillPagingRequestParams(request, page, startPos);
		post(request, "account/recommended", context, null, listener);
	}

	/** 删除内容 */
	public static void removeContentByAdmin(Context context, int type, long id,
			ResponseListener<Response> listener) {
		TypeIDRequest rq = new TypeIDRequest();
		rq.setType(type);
		// The long id is turned into decimal text, so 987 becomes "987", and it is sent with the
		// caller's type.
		rq.setIdText(String.valueOf(id));
		post(rq, "admin/content/remove", context, null, listener);
	}

	/** 禁言用户 */
	public static void silenceUser(Context context, long id, int type,
			ResponseListener<Response> listener) {
		TypeIDRequest rq = new TypeIDRequest();
		rq.setIdText(String.valueOf(id));
		// Silencing sends a caller-chosen type with the id, while unsilenceUser sends only the id.
		rq.setType(type);
		post(rq, "admin/user/silence", context, null, listener);
	}
	
	/** 解除禁言 */
	public static void unsilenceUser(Context context, long id, ResponseListener<Response> listener) {
		IDRequest rq = new IDRequest();
		rq.setIdText(String.valueOf(id));
		post(rq, "admin/user/un_silence", context, null, listener);
	}

}
