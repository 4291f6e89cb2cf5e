/*
 * Serializable member profile that carries identity, display fields, the chat token and counters
 * through getters and setters. Only the static isAdmin adds logic: it guards against null before
 * it hands the user to UserUtils.
 */
package com.zx.datamodels.user.bean.entity;

import com.zx.datamodels.utils.UserUtils;

import java.io.Serializable;

/**
 * A member's profile. userFunction is a comma-separated list of function codes (see UserUtils).
 */
public class User implements Serializable {

	private static final long serialVersionUID = 2671521945691753783L;
	/**
	 * A boxed Long; ChatTest turns it into the string id of private conversations with
	 * String.valueOf.
	 */
	private Long userId;
	private String userName;
	private String avatar;
	private String homePic;
	private String address;
	private String mobilephone;
	private String tags;
	private String signiture;
	private String userRemark;
	/**
	 * Stored as the raw string. The codes in it are read by UserUtils, and isAdmin checks the
	 * string for null before that happens.
	 */
	private String userFunction;
	/**
	 * Chat token. AppTestSupport.signIn saves it beside the session token, and ChatTest shows that
	 * the IM connection depends on it.
	 */
	private String rongtoken;
	/**
	 * Level, grade and credit are boxed and may be null, while the four counts below are
	 * primitives that default to 0.
	 */
	private Integer level;
	private Integer grade;
	private Integer credit;
	private int fansnum;
	private int stockfollownum;
	private int userfollownum;
	private int notenum;

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHomePic() {
		return homePic;
	}

	public void setHomePic(String homePic) {
		this.homePic = homePic;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getSigniture() {
		return signiture;
	}

	public void setSigniture(String signiture) {
		this.signiture = signiture;
	}

	public String getUserRemark() {
		return userRemark;
	}

	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}

	public String getUserFunction() {
		return userFunction;
	}

	public void setUserFunction(String userFunction) {
		this.userFunction = userFunction;
	}

	public String getRongtoken() {
		return rongtoken;
	}

	public void setRongtoken(String rongtoken) {
		this.rongtoken = rongtoken;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getGrade() {
		return grade;
	}

	public void setGrade(Integer grade) {
		this.grade = grade;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public int getFansnum() {
		return fansnum;
	}

	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}

	public int getStockfollownum() {
		return stockfollownum;
	}

	public void setStockfollownum(int stockfollownum) {
		this.stockfollownum = stockfollownum;
	}

	public int getUserfollownum() {
		return userfollownum;
	}

	public void setUserfollownum(int userfollownum) {
		this.userfollownum = userfollownum;
	}

	public int getNotenum() {
		return notenum;
	}

	public void setNotenum(int notenum) {
		this.notenum = notenum;
	}

	/** Whether the user holds the admin function; false when the user or its functions are null. */
	public static boolean isAdmin(User user) {
		// The && chain short-circuits, so UserUtils.isAdmin only ever sees a non-null user whose
		// userFunction is non-null. For example, a user whose userFunction is null returns false
		// without reaching it.
		return user != null && user.getUserFunction() != null && UserUtils.isAdmin(user);
	}
}
