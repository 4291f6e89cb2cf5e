/*
 * Int codes that choose a follow direction: followers of a user, or users they follow.
 */
package com.zx.datamodels.common.constants;

public class FollowRelationTypeDef {
	public static final int MY_FOLLOWERS = 1;
	public static final int I_FOLLOW = 2;
}
