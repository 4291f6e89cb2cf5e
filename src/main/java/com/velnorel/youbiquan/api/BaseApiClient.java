/*
 * Sends every app API call as a POST to the server's frontend path. Each call carries a shared set
 * of session and device fields and can be cached. Subclasses build a typed request and call one of
 * the post overloads, all of which forward to the eight-argument post. That method fills in
 * missing arguments, adds the system fields through fillSystemParams, builds an optional
 * CachePolicy and hands everything to the shared VolleyClient instance. The only state involved is
 * what UserPrefManager, the application context and VolleyClient hold.
 */
package com.velnorel.youbiquan.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.RequestParams;
import com.android.volley.extend.ResponseListener;
import com.android.volley.extend.VolleyClient;
import com.velnorel.common.utils.AndroidUtils;
import com.velnorel.youbiquan.app.CustomApplication;
import com.velnorel.youbiquan.utils.DeviceUUIDFactory;
import com.velnorel.youbiquan.utils.StringUtils;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.request.Request;

import java.util.Locale;

/**
 * api 基类，提供通用参数填充和 post 请求
 * 
 */
public abstract class BaseApiClient {

	/**
	 * BASE_URL is built from this host, and post puts BASE_URL in front of every urlPath, so
	 * "group/pull" becomes BASE_URL followed by "group/pull".
	 */
	public static final String BASE_HOST = "http://www.app-server.example/";

	public static final String BASE_URL = BASE_HOST + "frontend/";

	protected static final String PARAMETER_SEPARATOR = "&";

	public static final String OS = "Android";

	public static final String APP = "YiJiaoSuo";

	/**
	 * 填充 通用 RequestParams 参数
	 * 
	 * @param request
	 */
	public static void fillSystemParams(Request request) {
		// A null request is a no-op. post never reaches this with null, because it substitutes an
		// empty Request first.
		if (request != null) {
			String token = UserPrefManager
					.getAcToken(CustomApplication.getAppContext());
			// The token is left unset when none is stored, and the user id is sent only when it is
			// positive, so a request made with no stored session carries neither.
			if (token != null) {
				request.setToken(token);
			}
			long userId = UserPrefManager
					.getUserId(CustomApplication.getAppContext());
			if (userId > 0) {
				request.setUserId(userId);
			}

			// The sign comes from the shared VolleyClient instance, not from this request, so
			// every request gets the same value that VolleyClient holds at call time.
			request.setSign(VolleyClient.getInstance().getSign());
			request.setAppVersion(AndroidUtils.getAppVersionName(CustomApplication.getAppContext()));
			request.setOpenUDID(DeviceUUIDFactory.getIns(CustomApplication.getAppContext())
					.getDeviceUuid().toString());
			request.setAppChannel(AndroidUtils.getUmengChannel(CustomApplication.getAppContext()));
			request.setOs(OS);
			request.setApp(APP);
			// The OS release and the model both pass through filterDangerChar. The model is also
			// lowercased with the device's default locale.
			request.setSystemVersion(StringUtils.filterDangerChar(Build.VERSION.RELEASE));
			request.setModel(StringUtils.filterDangerChar(Build.MODEL)
					.toLowerCase(Locale.getDefault()));
		}
	}

	/**
	 * 分页请求 通用参数
	 *
	 * @param request
	 * @param page
	 * @param startPos
     */
	protected static void fillPagingRequestParams(PagingRequest request ,int page ,String startPos){
		// The page is always written. startPos is written only when it is non-empty, so a null or
		// empty string leaves the start position unset.
		request.setPage(page);
		if (!TextUtils.isEmpty(startPos)) {
			request.setStartPos(startPos);
		}
	}

	/**
	 * 提交请求
	 */
	public static <T> com.android.volley.Request post(Request parameters, RequestParams params, String urlPath,
								   Context activity, String cachePolicyType, ResponseListener<T> listener, long mValidityTime,
								   String cacheKeySuffix) {
		// The policy stays null, which means the request is not cached, unless cachePolicyType is
		// non-empty and CachePolicy recognises it.
		CachePolicy cachePolicy = null;
		if (!TextUtils.isEmpty(cachePolicyType)
				&& CachePolicy.containCachePolicyType(cachePolicyType)) {
			cachePolicy = new CachePolicy(cachePolicyType);
			// -1 is the marker for keeping CachePolicy's default validity. Every overload without
			// a validityTime argument passes -1.
			if (mValidityTime != -1) {
				cachePolicy.withValidityTime(mValidityTime);
			}
			if (!TextUtils.isEmpty(cacheKeySuffix)) {
				cachePolicy.withCacheKeySuffix(cacheKeySuffix);
			}
		}
		// A null request is replaced by an empty one so that the token, user id and device fields
		// are still sent. The logout, signIn and getTags calls in UserApiClient rely on this.
		if (null == parameters) {
			parameters = new Request();
		}

		fillSystemParams(parameters);
		String fullUrl = BASE_URL + urlPath;
		// The tag is the simple class name of the passed context, for example "LoginActivity" for
		// that activity. It is null when no context is given.
		String mTag = null;
		if (null != activity) {
			mTag = activity.getClass().getSimpleName();
		}
		if (null == params) {
			params = new RequestParams();
		}
		// The filled request is attached to params on every call, including when params was
		// created here.
		params.setRequest(parameters);
		return VolleyClient.getInstance().post(fullUrl, params, mTag, cachePolicy, listener);
	}

	/**
	 * POST 请求 ，有解析类型
	 * 
	 * @param parameters
	 * @param urlPath
	 * @param activity
	 * @param cachePolicy
	 * @param listener
	 * @param validityTime
	 * @param cacheKeySuffix
	 *            后缀
	 * @return Request
	 */
	public static <T> com.android.volley.Request post(Request parameters, String urlPath,
			Context activity, String cachePolicy,
			ResponseListener<T> listener,long validityTime,String cacheKeySuffix) {
		return post(parameters, null, urlPath, activity, cachePolicy, listener,validityTime, cacheKeySuffix);
	}

    /**
     * POST 请求 ，有解析类型
     *
     * @param parameters
     * @param urlPath
     * @param activity
     * @param cachePolicy
     * @param listener
     * @param validityTime
     * @return Request
     */
    public static <T> com.android.volley.Request post(Request parameters, String urlPath,
                                   Context activity, String cachePolicy,
                                   ResponseListener<T> listener,long validityTime) {
        // Forwards with no key suffix, so only the validity time differs from the policy defaults.
        return post(parameters, null, urlPath, activity, cachePolicy, listener,validityTime, null);
    }

	/**
	 * POST 请求 ，有解析类型
	 */
	public static <T> com.android.volley.Request post(Request parameters, String urlPath,
			Context activity, String cachePolicy,
			ResponseListener<T> listener,String cacheKeySuffix) {
		// Forwards with -1, keeping the default validity but applying the given key suffix.
		return post(parameters, null, urlPath, activity, cachePolicy, listener, -1, cacheKeySuffix);
	}

	/**
	 * POST 请求 ，有解析类型
	 */
	public static <T> com.android.volley.Request post(Request parameters, String urlPath,
			Context activity, String cachePolicy,
			ResponseListener<T> listener) {
		return post(parameters, null, urlPath, activity, cachePolicy, listener, -1, null);
	}

	/**
	 * 获取缓存SUFFIX，各项以 ":" 连接
	 * 
	 * @return
	 */
	protected static String getCacheSuffix(String... suffixAry) {
		// Returns "" for a null or empty array. A separator is added only once the builder is
		// non-empty, so ("42","1") gives "42:1" while ("","1") gives "1".
		String suffixStr = "";
		if (null != suffixAry && suffixAry.length != 0) {
			StringBuilder suffix = new StringBuilder();
			for (int i = 0; i < suffixAry.length; i++) {
				if (!TextUtils.isEmpty(suffix)) {
					suffix.append(":");
				}
				suffix.append(suffixAry[i]);
			}
			suffixStr = suffix.toString();
		}
		return suffixStr;
	}

}
