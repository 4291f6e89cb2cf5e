/*
 * Serializable container that gathers one search's hits into eight separate groups, one per kind
 * of content: feeds, notices, blogs, goods entries, market price rows, users, user groups and
 * topics. Each group is a list wrapped in ObjWithOrder, and each group is set and read on its own
 * through its own accessor pair, with no logic linking them. A group that was never set stays
 * null, so readers must check each one before use. The getters return the stored wrappers
 * themselves, not copies.
 */
package com.zx.datamodels.common.query;

import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Feed;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.goods.bean.entity.GoodsMeta;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;

import java.io.Serializable;
import java.util.List;

/** 搜索结果，按类别分组，每组带排序信息 */
public class ZxSearchResultWithOrder implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible edits; changing it makes
	 * older serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = 6654929295670413737L;
	
	private ObjWithOrder<List<Feed>> feeds;
	private ObjWithOrder<List<Notice>> notices;
	private ObjWithOrder<List<Blog>> blogs;
	/**
	 * Holds GoodsMeta records; the field name and the element type differ.
	 */
	private ObjWithOrder<List<GoodsMeta>> baikes;
	private ObjWithOrder<List<MarketPriceDT>> stocks;
	private ObjWithOrder<List<User>> users;	
	private ObjWithOrder<List<Usergroup>> groups;
	private ObjWithOrder<List<Topic>> topics;	
	
	public ObjWithOrder<List<Feed>> getFeeds() {
		return feeds;
	}
	public void setFeeds(ObjWithOrder<List<Feed>> feeds) {
		this.feeds = feeds;
	}
	public ObjWithOrder<List<Notice>> getNotices() {
		return notices;
	}
	public void setNotices(ObjWithOrder<List<Notice>> notices) {
		this.notices = notices;
	}
	public ObjWithOrder<List<Blog>> getBlogs() {
		return blogs;
	}
	public void setBlogs(ObjWithOrder<List<Blog>> blogs) {
		this.blogs = blogs;
	}
	public ObjWithOrder<List<GoodsMeta>> getBaikes() {
		return baikes;
	}
	public void setBaikes(ObjWithOrder<List<GoodsMeta>> baikes) {
		this.baikes = baikes;
	}
	public ObjWithOrder<List<MarketPriceDT>> getStocks() {
		return stocks;
	}
	public void setStocks(ObjWithOrder<List<MarketPriceDT>> stocks) {
		this.stocks = stocks;
	}
	public ObjWithOrder<List<User>> getUsers() {
		return users;
	}
	public void setUsers(ObjWithOrder<List<User>> users) {
		this.users = users;
	}
	public ObjWithOrder<List<Usergroup>> getGroups() {
		return groups;
	}
	public void setGroups(ObjWithOrder<List<Usergroup>> groups) {
		this.groups = groups;
	}
	public ObjWithOrder<List<Topic>> getTopics() {
		return topics;
	}
	
	public void setTopics(ObjWithOrder<List<Topic>> topics) {
		this.topics = topics;
	}
}
