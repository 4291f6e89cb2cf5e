/*
 * Pairs a Feed with a liked flag and converts a feed list into such pairs.
 */
package com.zx.datamodels.content.bean;

import com.zx.datamodels.content.bean.entity.Feed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: [feed增强]</p>
 */
public class BizFeed implements Serializable {

	private static final long serialVersionUID = -3176995272961316882L;

	private Feed feed;
	
	private boolean liked;

	public Feed getFeed() {
		return feed;
	}

	public void setFeed(Feed feed) {
		this.feed = feed;
	}

	/**
	 * One wrapper per feed, in input order, each referencing the original Feed object; liked
	 * defaults to false and a null list throws NullPointerException.
	 */
	public static List<BizFeed> convertFromFeeds(List<Feed> feeds) {
		List<BizFeed> bizFeeds = new ArrayList<BizFeed>();
		for (Feed feed : feeds) {
			BizFeed bizFeed = new BizFeed();
			bizFeed.setFeed(feed);
			bizFeeds.add(bizFeed);
		}

		return bizFeeds;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	
	
}
