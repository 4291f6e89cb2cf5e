/*
 * Power-of-two flags for user list kinds, combinable with bitwise OR.
 */
package com.velnorel.youbiquan.ui.user.utils;

public interface UserListType
{

	int TYPE_COMMON = 1;
	
	int TYPE_SEARCH = 1 << 1;
	
	int TYPE_CHATTING = 1 << 2;
	
	int TYPE_AT = 1 << 3;
	
	int TYPE_INVITE_GROUP_MEMBER = 1 << 4;
}
