/*
 * Group chat endpoints: create, update, list, detail, membership changes, invitations and member
 * removal. Each method builds the matching request object, puts ids into idText as decimal text
 * and calls BaseApiClient.post with a path under "group/". Write operations pass a null cache
 * policy. Read operations apply the caller's cachePolicy only to the first page, and use
 * getCacheSuffix to keep cached lists apart by group id or type. Later pages go without a policy.
 */
package com.velnorel.youbiquan.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;
import com.zx.datamodels.user.request.CreateGroupRequest;
import com.zx.datamodels.user.request.MemberRequest;
import com.zx.datamodels.user.request.UpdateGroupRequest;

import java.util.ArrayList;
import java.util.List;

public class IMApiClient extends BaseApiClient {

	protected static final String RONGCLOUD_BASE_URL = "https://api.cn.ronghub.com/";

	/** 创建构建群 */
	public static void createGroup(Context context, String groupName,
			String desc, String groupAvatar, boolean inviteFriends,
			ResponseListener<DataResponse<Usergroup>> callback) {
		CreateGroupRequest createGroupRequest = new CreateGroupRequest();
		createGroupRequest.setGroupName(groupName);
		createGroupRequest.setGroupDesc(desc);
		// The avatar is set only when non-empty. Name and description are sent as given, null
		// included.
		if (!TextUtils.isEmpty(groupAvatar)) {
			createGroupRequest.setAvatarUrl(groupAvatar);
		}
		createGroupRequest.setInviteFans(inviteFriends);
		// A null cache policy means the write is never cached. The returned Volley request is
		// discarded, so callers only see the callback.
		post(createGroupRequest, "group/create", context, null, callback);
	}

	/** 修改 构建群，资料 */
	public static void updateGroup(Context context, long groupId, String name,
			String groupAvatar, String desc,
			ResponseListener<DataResponse<Usergroup>> callback) {
		UpdateGroupRequest updateGroupRequest = new UpdateGroupRequest();
		// The group id is set both on the request and inside the embedded Usergroup.
		updateGroupRequest.setGroupId(groupId);
		Usergroup userGroup = new Usergroup();
		userGroup.setUsergroupid(groupId);
		userGroup.setGroupname(name);
		userGroup.setIntroduce(desc);
		// Unlike createGroup, the avatar is passed through even when empty or null.
		userGroup.setPortraituri(groupAvatar);
		updateGroupRequest.setUsergroup(userGroup);
		post(updateGroupRequest, "group/update", context, null, callback);
	}

	/** 获取构建群列表 */
	public static Request getGroupList(Context context, String searchKey,
			int page, String startPos, String cachePolicy,
			ResponseListener<DataResponse<List<BizUserGroup>>> callback) {
		IDPagingRequest rq = new IDPagingRequest();
		if (!TextUtils.isEmpty(searchKey)) {
			rq.setIdText(searchKey);
		}
		// Paging fields are filled before the cache decision, so page and startPos are part of the
		// request in both branches.
		fillPagingRequestParams(rq, page, startPos);
		// Only the first page without a search key may be cached. Searches and later pages always
		// use a null policy. The suffix here is built from searchKey, which at this point is null
		// or empty.
		if (page == 0 && TextUtils.isEmpty(searchKey)) {
			return post(rq, "group/pull", context, cachePolicy, callback, getCacheSuffix(searchKey));
		}
		return post(rq, "group/pull", context, null, callback);
	}

	/** 获取 我的或我加入的 群列表 */
	public static Request getMyGroupList(Context context, int type, int page,
			String startPos, String cachePolicy,
			ResponseListener<DataResponse<List<Usergroup>>> callback) {
		TypePagingRequest rq = new TypePagingRequest();
		rq.setType(type);
		fillPagingRequestParams(rq, page, startPos);
		// The first page is cached per list type, so type 2 gets the suffix "2" and its entry
		// stays apart from type 1.
		if (page == 0) {
			return post(rq, "group/mine", context, cachePolicy, callback,getCacheSuffix(String.valueOf(type)));
		} else {
			return post(rq, "group/mine", context, null, callback);
		}
	}

	/** 获取群详情 */
	public static void getGroupDetail(Context app, long groupId,
			String cachePolicy,
			ResponseListener<DataResponse<BizUserGroup>> callback) {
		IDRequest rq = new IDRequest();
		rq.setIdText(String.valueOf(groupId));
		// The detail is always eligible for caching, with the group id as key suffix, so group
		// 1001 gets "1001".
		post(rq, "group/detail", app, cachePolicy, callback,getCacheSuffix(String.valueOf(groupId)));

	}

	/** 获取群成员列表 */
	public static void getGroupMembers(Context app, long groupId, int page,
			String startPos, String cachePolicy,
			ResponseListener<DataResponse<List<Groupuser>>> callback) {
		IDPagingRequest rq = new IDPagingRequest();
		rq.setIdText(String.valueOf(groupId));
		fillPagingRequestParams(rq, page, startPos);
		// Same first-page-only rule as the other lists, keyed by group id so each group's member
		// list has its own entry.
		if (page == 0) {
			post(rq, "group/member/pull", app, cachePolicy, callback,getCacheSuffix(String.valueOf(groupId)));
		} else {
			post(rq, "group/member/pull", app, null, callback);
		}
	}

	/** 加入群 */
	public static void joinGroup(Context context, long groupId,
			ResponseListener<Response> callback) {
		IDRequest joinGroupRequest = new IDRequest();
		// joinGroup, quitGroup and dismissGroup send the same IDRequest shape and differ only in
		// path.
		joinGroupRequest.setIdText(String.valueOf(groupId));
		post(joinGroupRequest, "group/join", context, null, callback);
	}

	/** 离开群 */
	public static void quitGroup(Context context, long groupId,
			ResponseListener<Response> callback) {
		IDRequest requestGroup = new IDRequest();
		requestGroup.setIdText(String.valueOf(groupId));
		post(requestGroup, "group/quit", context, null, callback);
	}

	/** 解散群 */
	public static void dismissGroup(Context context, long groupId,
			ResponseListener<Response> callback) {
		IDRequest requestGroup = new IDRequest();
		requestGroup.setIdText(String.valueOf(groupId));
		post(requestGroup, "group/dismiss", context, null, callback);
	}

	/** 踢人 */
	public static void removeGroupMember(Context context, long groupId,
			long id, ResponseListener<Response> callback) {
		MemberRequest requestGroup = new MemberRequest();
		// The group goes in groupId and the member to remove goes in idText as text.
		requestGroup.setGroupId(groupId);
		requestGroup.setIdText(String.valueOf(id));
		post(requestGroup, "group/member/remove", context, null, callback);
	}

	/** 获取可邀请关注者列表 */
	public static Request getGroupToInviteFans(Context app, long groupId,
			String name, int page, String startPos,
			ResponseListener<DataResponse<List<User>>> callback) {
		SearchRequest rq = new SearchRequest();
		rq.setIdText(String.valueOf(groupId));
		// The name filter is optional. This list is never cached, whatever the page.
		if (!TextUtils.isEmpty(name)) {
			rq.setSearchKey(name);
		}
		fillPagingRequestParams(rq, page, startPos);
		return post(rq, "group/member/pull/to_invite", app, null, callback);
	}

	/** 邀请人加入群 */
	public static void inviteJoinGroup(Context app, long targetId, long groupId,
			ResponseListener<Response> callback) {
		UpdateGroupRequest rq = new UpdateGroupRequest();
		// A one-element members list lets the batch request shape invite a single user.
		List<Long> members = new ArrayList<Long>();
		members.add(targetId);
		rq.setMembers(members);
		rq.setGroupId(groupId);
		post(rq, "group/member/invite", app, null, callback);
	}

	/** 获取用户创建的构建群列表 */
	public static void getGroupListByCreator(Context app, long uid,
			String cachePolicy,
			ResponseListener<DataResponse<List<BizUserGroup>>> callback) {
		IDPagingRequest rq = new IDPagingRequest();
		rq.setIdText(String.valueOf(uid));
		// No paging fields and no key suffix are set, unlike the other list calls, and the
		// caller's policy is applied on every call.
		post(rq, "group/pull/by_creator", app, cachePolicy, callback);
	}

	/** 邀请所有关注者加入群 */
	public static void inviteAllFans(Context app, long groupId,
			ResponseListener<Response> callback) {
		IDRequest rq = new IDRequest();
		rq.setIdText(String.valueOf(groupId));
		// Sends only the group id, unlike inviteJoinGroup, which names specific members.
		post(rq, "group/member/invite_fans", app, null, callback);
	}
}
