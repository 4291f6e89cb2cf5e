/*
 * Feed post record extending DocHighLight, holding content, title, counters, the referenced object
 * and source feed, and the poster. Raw storage fields and display fields sit side by side:
 * resource holds JSON and images holds a comma-separated string, while resourceList and imagesList
 * are either set directly or derived from them on read. The dateline timestamp likewise feeds
 * datelineStr. The fastjson annotations keep the raw resource and dateline out of serialized JSON,
 * so the output carries only the derived forms.
 */
package com.zx.datamodels.content.bean.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.utils.DateUtil;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * <p>Description: [动态]</p>
 */
public class Feed extends DocHighLight implements Serializable {

	private static final long serialVersionUID = 3569000815676233872L;

	/**
	 * 动态ID
	 */
	private Long feedId;

	/**
	 * 类型
	 */
	private Integer objType;

	/**
	 * 对象ID
	 */
	private String objId;

	/**
	 * 正文
	 */
	private String feedcontent;

	/**
	 * 标题
	 */
	private String feedTitle;

	/**
	 * 所引用源动态ID
	 */
	private Long refsrcFeedId;

	/**
	 * 转贴数
	 */
	private Integer repostNum;

	/**
	 * 评论数
	 */
	private Integer commentNum;

	/**
	 * 点赞数
	 */
	private Integer praiseNum;

	private String hashtemplate;

	/**
	 * 对象相关联的id
	 */
	private Long relateId;

	/**
	 * 发贴人（用户实体）
	 */
	private User user;

	/**
	 * Filled only through its setter; nothing in this class derives it from feedcontent.
	 */
	private String highLightFeedcontent;

	/** [图片列表] */
	private List<String> imagesList;
	/** [资源列表] */
	private List<FeedResource> resourceList;

	/** [json格式的资源] */
	@JSONField(serialize = false)
	private String resource;

	/** [逗号分隔的多图片字符串] */
	private String images;

	/**
	 * 发贴日期
	 */
	private String datelineStr;

	/**
	 * 发贴日期
	 */
	@JSONField(serialize = false)
	private Timestamp dateline;

	/** [feed持有者] */
	private Long userId;

	public Long getFeedId() {
		return feedId;
	}

	public void setFeedId(Long feedId) {
		this.feedId = feedId;
	}

	public Integer getObjType() {
		return objType;
	}

	public void setObjType(Integer objType) {
		this.objType = objType;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getFeedcontent() {
		return feedcontent;
	}

	public void setFeedcontent(String feedcontent) {
		this.feedcontent = feedcontent;
	}

	public Timestamp getDateline() {
		return dateline;
	}

	public void setDateline(Timestamp dateline) {
		this.dateline = dateline;
	}

	public String getHashtemplate() {
		return hashtemplate;
	}

	public void setHashtemplate(String hashtemplate) {
		this.hashtemplate = hashtemplate;
	}

	public String getFeedTitle() {
		return feedTitle;
	}

	public void setFeedTitle(String feedTitle) {
		this.feedTitle = feedTitle;
	}

	public Long getRefsrcFeedId() {
		return refsrcFeedId;
	}

	public void setRefsrcFeedId(Long refsrcFeedId) {
		this.refsrcFeedId = refsrcFeedId;
	}

	public Integer getRepostNum() {
		return repostNum;
	}

	public void setRepostNum(Integer repostNum) {
		this.repostNum = repostNum;
	}

	public Integer getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(Integer commentNum) {
		this.commentNum = commentNum;
	}

	public Integer getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(Integer praiseNum) {
		this.praiseNum = praiseNum;
	}

	public Long getRelateId() {
		return relateId;
	}

	public void setRelateId(Long relateId) {
		this.relateId = relateId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getDatelineStr() {
		// A non-null dateline always wins and is friendly-formatted on each call; the stored
		// datelineStr is returned only when dateline is null.
		return dateline == null ? datelineStr : DateUtil.friendlyFormat(dateline);
	}

	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	/**
	 * Returns the raw JSON text; getResourceList gives the parsed view.
	 */
	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public List<FeedResource> getResourceList() {
		// An explicitly set list wins; otherwise, unless StringUtils.isEmpty flags resource, it is
		// parsed as a JSON array of FeedResource on every call, else null. The parsed list is not
		// stored back, so changes made to it do not persist between calls, and parse errors from
		// JSON.parseArray propagate to the caller.
		return resourceList != null ? resourceList : (!StringUtils.isEmpty(resource) ? JSON.parseArray(resource, FeedResource.class) : null);
	}

	public void setResourceList(List<FeedResource> resourceList) {
		this.resourceList = resourceList;
	}

	public List<String> getImagesList() {
		// An explicitly set list wins; otherwise the comma-separated images string is split by
		// StringUtils.splitToListByComma on each call, without caching.
		return imagesList != null ? imagesList : StringUtils.splitToListByComma(images);
	}

	public void setImagesList(List<String> imagesList) {
		this.imagesList = imagesList;
	}

	public String getHighLightFeedcontent() {
		return highLightFeedcontent;
	}

	public void setHighLightFeedcontent(String highLightFeedcontent) {
		this.highLightFeedcontent = highLightFeedcontent;
	}

}
