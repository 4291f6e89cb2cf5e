/*
 * Paged search calls for users, collections and group members. Each one builds a request, fills
 * page and startPos through fillPagingRequestParams and posts with a null cache policy, so search
 * results are never cached. The returned Volley request lets callers keep or cancel the call.
 */
package com.velnorel.youbiquan.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.Groupuser;

import java.util.List;

/**
 * 搜索 api 运行类
 */
public class SearchApiClient extends BaseApiClient{

	/**
	 * 搜索用户
	 * @param app
	 * @param key
	 * @param page
	 * @param startPos
	 * @param callback
     * @return
     */
	public static Request searchUser(Context app, String key, int page, String startPos,
									 ResponseListener<DataResponse<List<BizUser>>> callback) {
		IDPagingRequest rq = new IDPagingRequest();
		// The key goes into idText. searchUser and searchCollection therefore send the same
		// request shape and differ only in path.
		rq.setIdText(key);
		fillPagingRequestParams(rq, page, startPos);
		return post(rq, "account/search", app, null, callback);
	}
	
	/**
	 * 搜索自选
	 * @param app
	 * @param key
	 * @param page
	 * @param startPos
	 * @param callback
     * @return
     */
	public static Request searchCollection(Context app, String key, int page, String startPos,
														   ResponseListener<DataResponse<List<MarketPriceDT>>> callback) {
		IDPagingRequest rq = new IDPagingRequest();
		rq.setIdText(key);
		fillPagingRequestParams(rq, page, startPos);
		return post(rq, "stock/search", app, null, callback);
	}
	
	/**
	 * 搜索群成员
	 * @param app
	 * @param groupId
	 * @param key
	 * @param page
	 * @param startPos
	 * @param callback
     * @return
     */
	public static Request searchMember(Context app, long groupId, String key, int page, String startPos,
														   ResponseListener<DataResponse<List<Groupuser>>> callback) {
		SearchRequest rq = new SearchRequest();
		// The group id goes in idText, and the key is always set in searchKey, even when empty.
		rq.setIdText(String.valueOf(groupId));
		rq.setSearchKey(key);
		fillPagingRequestParams(rq, page, startPos);
		return post(rq, "group/member/search", app, null, callback);
	}

}
