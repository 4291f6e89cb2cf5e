/*
 * Serializable holder for one crawler configuration: an id, a page encoding, three integer codes,
 * several selector strings and two URLs. Each value is reached only through a plain getter and
 * setter pair that stores and returns it as given, with no validation, defaults or derived values.
 */
package com.zx.datamodels.content.bean.entity;

import java.io.Serializable;

public class NoticeCrawler implements Serializable {
	/**
	 * Fixed stream version id; if it changes, instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 6562741735153521775L;
	/**
	 * Held as a plain String rather than a Charset, so an unknown encoding name is accepted here
	 * without error.
	 */
	private String                     pageEncode;

	/**
	 * Boxed Long, so it stays null until assigned, unlike the int fields below.
	 */
	private Long                       noticeCrawlerId;

	/**
	 * Primitive ints: an unset value reads as 0, so a caller cannot tell 0 from never set.
	 */
	private int                        open;
	private int                        market;
	private int                        noticeType;
	private String                     noticesUrlSelector;
	private String                     titleSelector;
	private String                     contentSelector;
	private String                     dateSelector;
	/**
	 * Held as one String; nothing in this class splits it into separate selectors.
	 */
	private String                     adSelectors;
	private String                     homeUrl;
	/**
	 * Kept apart from homeUrl; neither setter checks or normalizes the URL it receives.
	 */
	private String                     urlToCrawl;

	public String getUrlToCrawl() {
		return urlToCrawl;
	}

	public void setUrlToCrawl(String urlToCrawl) {
		this.urlToCrawl = urlToCrawl;
	}

	public int getMarket() {
		return market;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public String getNoticesUrlSelector() {
		return noticesUrlSelector;
	}

	public void setNoticesUrlSelector(String noticesUrlSelector) {
		this.noticesUrlSelector = noticesUrlSelector;
	}

	public String getTitleSelector() {
		return titleSelector;
	}

	public void setTitleSelector(String titleSelector) {
		this.titleSelector = titleSelector;
	}

	public String getContentSelector() {
		return contentSelector;
	}

	public void setContentSelector(String contentSelector) {
		this.contentSelector = contentSelector;
	}

	public String getPageEncode() {
		return pageEncode;
	}

	public void setPageEncode(String pageEncode) {
		this.pageEncode = pageEncode;
	}

	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	public String getAdSelectors() {
		return adSelectors;
	}

	public void setAdSelectors(String adSelectors) {
		this.adSelectors = adSelectors;
	}

	public String getDateSelector() {
		return dateSelector;
	}

	public void setDateSelector(String dateSelector) {
		this.dateSelector = dateSelector;
	}

	public Long getNoticeCrawlerId() {
		return noticeCrawlerId;
	}

	public void setNoticeCrawlerId(Long noticeCrawlerId) {
		this.noticeCrawlerId = noticeCrawlerId;
	}

	public int getOpen() {
		return open;
	}

	public void setOpen(int open) {
		this.open = open;
	}

}
