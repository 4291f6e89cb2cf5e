/*
 * Article record with title, image, type, status, source, content and dates, plus the author as a
 * User and the author id. Several getters derive display values instead of returning fields as
 * stored: relative image paths go through StringUtils.processImageUrl, the creation date falls
 * back to a friendly-formatted string, and the summary is built from the content with HTML tags
 * removed and then kept. The status and type descriptions are plain stored strings.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.PicSize;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * <p>Description: [文章]</p>
 */
public class Blog implements Serializable {

	/**
	 * Status and type descriptions are returned as set; nothing here computes them from blogStatus
	 * or blogType.
	 */
	public String getBlogStatusDesc() {
		return blogStatusDesc;
	}

	public void setBlogStatusDesc(String blogStatusDesc) {
		this.blogStatusDesc = blogStatusDesc;
	}

	public String getBlogTypeDesc() {
		return blogTypeDesc;
	}

	public void setBlogTypeDesc(String blogTypeDesc) {
		this.blogTypeDesc = blogTypeDesc;
	}

	private static final long serialVersionUID = 3569000815676233872L;
	/**
	 * 主键
	 */
	private Long blogId;

	/**
	 * 标题
	 */
	private String blogTitle;

	/**
	 * 图片
	 */
	private String blogImage;

	/**
	 * blog类型
	 */
	private Integer blogType;

	/**
	 * 来源
	 */
	private String blogFrom;

	/**
	 * 采集地址
	 */
	private String caijiAddr;

	/**
	 * 评论数
	 */
	private Integer commentnum;


	/**
	 * 详细内容
	 */
	private String blogContent;

	/**
	 * 状态
	 */
	private Integer blogStatus;
	
	/**
	 * 是否股票相关
	 */
	private String isRel;

	/**
	 * 创建日期
	 */
	private Timestamp createDate;

	/**
	 * 修改日期
	 */
	private Timestamp modifyDate;
	
	/**
	 * Author entity; requser holds the author id separately, and the two are not kept in step
	 * here.
	 */
	private User user;
	
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 用户ID
	 */
	private Long requser;

	/**
	 * 详细内容摘要
	 */
	private String absContent;
	
	/***
	 * blog状态描述
	 */
	private String blogStatusDesc;
	
	/***
	 * blog类型描述
	 */
	private String blogTypeDesc;
	
	/**
	 * 发表日期描述字符串
	 */
	private String createDateStr;
	
	public Long getBlogId() {
		return blogId;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	/**
	 * The stored string is returned unless StringUtils.isEmpty flags it; then createDate is
	 * formatted by DateUtil.friendlyFormat on each call, and the result is not stored.
	 */
	public String getCreateDateStr() { return !StringUtils.isEmpty(createDateStr)? createDateStr : DateUtil.friendlyFormat(getCreateDate());
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public Long getRequser() {
		return requser;
	}

	public void setRequser(Long requser) {
		this.requser = requser;
	}

	public String getBlogTitle() {
		return blogTitle;
	}

	public void setBlogTitle(String blogTitle) {
		this.blogTitle = blogTitle;
	}

	public String getBlogImage() {
		// If StringUtils.isEmpty flags the path, null is returned; a value starting with http,
		// which covers https too, comes back unchanged; any other path goes through
		// processImageUrl with PicSize.NONE.
		return StringUtils.isEmpty(blogImage) ? null : blogImage.startsWith("http")?blogImage : StringUtils.processImageUrl(blogImage, PicSize.NONE);
	}

	public void setBlogImage(String blogImage) {
		this.blogImage = blogImage;
	}

	public Integer getBlogType() {
		return blogType;
	}

	public void setBlogType(Integer blogType) {
		this.blogType = blogType;
	}

	public String getBlogFrom() {
		return blogFrom;
	}

	public void setBlogFrom(String blogFrom) {
		this.blogFrom = blogFrom;
	}

	public String getCaijiAddr() {
		return caijiAddr;
	}

	public void setCaijiAddr(String caijiAddr) {
		this.caijiAddr = caijiAddr;
	}

	public Integer getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(Integer commentnum) {
		this.commentnum = commentnum;
	}

	public String getBlogContent() {
		return blogContent;
	}

	public void setBlogContent(String blogContent) {
		this.blogContent = blogContent;
	}

	public Integer getBlogStatus() {
		return blogStatus;
	}

	public void setBlogStatus(Integer blogStatus) {
		this.blogStatus = blogStatus;
	}

	public String getIsRel() {
		return isRel;
	}

	public void setIsRel(String isRel) {
		this.isRel = isRel;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Timestamp modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getAbsContent() {
		// Lazily fills absContent from blogContent with HTML tags stripped and keeps it, so a
		// later change to blogContent is not reflected until setAbsContent(null) clears the field;
		// when both are null, null is returned.
		if(this.absContent == null && this.blogContent != null) {
			this.absContent = StringUtils.delHTMLTag(this.blogContent);
			return this.absContent;
		}
		return this.absContent;
	}

	public void setAbsContent(String absContent) {
		this.absContent = absContent;
	}

}
