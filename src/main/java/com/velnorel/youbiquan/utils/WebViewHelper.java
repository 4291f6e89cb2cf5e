/*
 * Helps a web view with URLs. It appends the app's system request parameters to URLs on the app's
 * own domain, and sends mailto, tel, sms and other non-web schemes to other apps.
 * urlFillSystemParam uses isYbqHost to choose URLs and getSystemParam to build the parameters.
 */
package com.velnorel.youbiquan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.extend.RequestParams;
import com.velnorel.youbiquan.api.BaseApiClient;
import com.zx.datamodels.common.request.Request;

public class WebViewHelper {

	private static final String YOUBIQUAN = "sample-app.example";

	private static final String AND = "&";

	private static final String Q = "?";
	
	private static final String SHARP = "#";

	/**
	 * 补全url的系统参数，参数来源于Request
	 * 
	 * @param urlStr
	 * @return String
	 */
	public static String urlFillSystemParam(Context context, String urlStr) {
		if (TextUtils.isEmpty(urlStr) || context == null)
			return urlStr;

		Uri uri = Uri.parse(urlStr);
		// A URL with no host is returned unchanged.
		String host = uri.getHost();
		if (TextUtils.isEmpty(host))
			return urlStr;

		if (isYbqHost(uri)) {
			// 追加url参数
			StringBuilder urlStringBuilder = new StringBuilder();
			
			String fragment  = uri.getEncodedFragment();
			
			// The fragment is moved after the parameters. For a URL ending in /a?x=1#top, the
			// result ends in /a?x=1&P#top, where P is the parameter string.
			if (!TextUtils.isEmpty(fragment)) {
				// urlStr 移除fragment，fragment 拼接到系统参数之后
				urlStr = urlStr.replace(SHARP + fragment, "");
			}
			
			// 先拼接通用参数
			urlStringBuilder.append(urlStr);
			// Tested after the fragment is removed, so a ? inside the fragment does not count.
			if (urlStr.contains(Q)) {
				urlStringBuilder.append(AND);
			} else {
				urlStringBuilder.append(Q);
			}

			String systemParam = getSystemParam(context);
			urlStringBuilder.append(systemParam);
			
			if (!TextUtils.isEmpty(fragment)) {
				urlStringBuilder.append(SHARP).append(fragment);
			}

			return urlStringBuilder.toString();
		}

		return urlStr;
	}

	public static boolean isYbqHost(String urlString) {
		if (TextUtils.isEmpty(urlString))
			return false;
		Uri uri = Uri.parse(urlString);
		return isYbqHost(uri);
	}

	public static boolean isYbqHost(Uri uri) {
		boolean isYbqHost = false;
		String host = uri.getHost();
		if (!TextUtils.isEmpty(host)) {
			String lowerHost = host.toLowerCase();
			// The match ignores case. The dot in the suffix test means a host such as
			// xsample-app.example does not match.
			if (lowerHost.equals(YOUBIQUAN) || lowerHost.endsWith("." + YOUBIQUAN)) {
				isYbqHost = true;
			}
		}
		return isYbqHost;
	}

	public static boolean handleUrl(Activity activity, String uri) {
		return handleUrl(activity, uri, false);
	}

	/**
	 * 
	 * Description: 处理scheme
	 * 
	 * @param activity
	 * @param uri
	 * @param finish 打开后是否关闭当前activity
	 */
	public static boolean handleUrl(Activity activity, String uri, boolean finish) {
		if (activity == null)
			return false;

		// uri must be non-null. Returning false for web links leaves them for the caller to load.
		if (uri.startsWith("http://") || uri.startsWith("https://"))
			return false;

		if (uri.startsWith("mailto:")) {
			MailTo mt = MailTo.parse(uri);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
			intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
			intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
			intent.putExtra(Intent.EXTRA_CC, mt.getCc());
			intent.setType("message/rfc822");
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "没有找到邮件程序", Toast.LENGTH_SHORT).show();
			}
			// Returns true even when no mail app exists, because the toast has already answered
			// the click.
			return true;
		} else if (uri.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "没有找到电话程序", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else if (uri.startsWith("sms:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			} else {
				Toast.makeText(activity, "没有找到短信程序", Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		// Any other scheme is opened with ACTION_VIEW. If starting it throws, for example when no
		// app handles the scheme, false is returned and the activity is not finished.
		try {
			Uri reqUri = Uri.parse(uri);
			Intent it = new Intent(Intent.ACTION_VIEW, reqUri);
			activity.startActivity(it);
			if (finish) {
				activity.finish();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 构造RequestParams，并转为paramString
	 * 
	 * @param context
	 */
	private static String getSystemParam(Context context) {
		RequestParams params = new RequestParams();
		Request request = new Request();

		BaseApiClient.fillSystemParams(request);
		params.setRequest(request);
		params.setMethod(1);
		// Builds the query text that urlFillSystemParam appends after ? or &.
		return params.getParamString();
	}

}
