/*
 * Announcement record with title, type, source, crawl address, content, dates, market and
 * exchange, plus subscription and calculability flags. A convenience constructor fills the content
 * fields from plain values and a single date, and a static helper pulls ids out of a list. The
 * creation date string is derived on read unless one was stored.
 */
package com.zx.datamodels.content.bean.entity;

import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.utils.DateUtil;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>Description: [公告]</p>
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 3569000815676233872L;

	/**
	 * 主键
	 */
	private Long noticeId;

	/**
	 * 标题
	 */
	private String noticeTitle;

	/**
	 * 公告类型
	 */
	private int noticeType;

	/**
	 * 来源
	 */
	private String noticeFrom;

	/**
	 * 采集地址
	 */
	private String caijiAddr;

	/**
	 * 详细内容
	 */
	private String noticeContent;

	/**
	 * 创建日期
	 */
	private Timestamp createDate;

	/**
	 * 修改日期
	 */
	private Timestamp modifyDate;

	/**
	 * 是否有订阅
	 */
	private boolean hasSubscriptions;

	/**
	 * 是否可计算
	 */
	private boolean calculatable;
	

	/**
	 * 发表日期描述字符串
	 */
	private String createDateStr;


	/**
	 * 所属市场
	 */
	private Integer market;

	/**
	 * 交易所
	 */
	private Exchange exchange;
	
	/**
	 * 从notice获取id列表 
	 */
	public static List<Long> getNoticesIdList(List<Notice> notices){
		// Ids come out in list order, one per notice, with duplicates and null ids kept; a null
		// list throws NullPointerException.
		List<Long> ids = new ArrayList<Long>();
		
		for(Notice notice : notices){
			ids.add(notice.getNoticeId());
		}
		
		return ids;
	}

	
	/**
	 * Leaves every field at its default: null references, noticeType 0 and both flags false.
	 */
	public Notice() {}
	
	public Notice(int market, String title, String content,
			String url, int type, String from, Date date) {
		this.market =market;
		this.noticeTitle = title;
		this.noticeContent = content;
		this.caijiAddr = url;
		
		// One Timestamp serves as both createDate and modifyDate, so they start as the same
		// object; date must be non-null or getTime throws NullPointerException. noticeId and
		// exchange stay null.
		Timestamp now = new Timestamp(date.getTime());
		this.createDate = now;
		this.modifyDate = now;
		
		this.noticeType = type;
		this.noticeFrom = from;
	}

	public Long getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(Long noticeId) {
		this.noticeId = noticeId;
	}

	/**
	 * Integer rather than int, so it returns null for a Notice built by the no-argument
	 * constructor; the other constructor boxes its int argument.
	 */
	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public String getNoticeTitle() {
		return noticeTitle;
	}

	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticeFrom() {
		return noticeFrom;
	}

	public void setNoticeFrom(String noticeFrom) {
		this.noticeFrom = noticeFrom;
	}

	public String getCaijiAddr() {
		return caijiAddr;
	}

	public void setCaijiAddr(String caijiAddr) {
		this.caijiAddr = caijiAddr;
	}

	public String getNoticeContent() {
		return noticeContent;
	}

	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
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


	public String getCreateDateStr() {
		// Any non-null stored string wins, with no emptiness check; otherwise createDate is
		// formatted on each call using DateUtil.ymdDash.get() as the format.
		return createDateStr != null ? createDateStr : DateUtil.toString(createDate,DateUtil.ymdDash.get());
	}


	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public Exchange getExchange() {
		return exchange;
	}

	public void setExchange(Exchange exchange) {
		this.exchange = exchange;
	}


	public boolean isHasSubscriptions() {
		return hasSubscriptions;
	}


	public void setHasSubscriptions(boolean hasSubscriptions) {
		this.hasSubscriptions = hasSubscriptions;
	}


	public boolean isCalculatable() {
		return calculatable;
	}


	public void setCalculatable(boolean calculatable) {
		this.calculatable = calculatable;
	}

}
