/*
 * Profile update request: everything in RegisterRequest plus home background picture, signature,
 * remark and tags.
 */
package com.zx.datamodels.user.request;

public class UpdateUserInfoRequest extends RegisterRequest{
	private static final long serialVersionUID = 4396357013402529051L;
	private String homePic;//主页背景图片
	/**
	 * The spelling is part of the bean property name through getSigiture and setSigiture.
	 */
	private String sigiture; //个性签名
	private String userRemark; //备注
	/**
	 * One comma-separated string, not a list; splitting is left to whoever reads it.
	 */
	private String tags; //标签，逗号分隔

	public String getHomePic() {
		return homePic;
	}
	public void setHomePic(String homePic) {
		this.homePic = homePic;
	}
	public String getSigiture() {
		return sigiture;
	}
	public void setSigiture(String sigiture) {
		this.sigiture = sigiture;
	}
	public String getUserRemark() {
		return userRemark;
	}
	public void setUserRemark(String userRemark) {
		this.userRemark = userRemark;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
}
