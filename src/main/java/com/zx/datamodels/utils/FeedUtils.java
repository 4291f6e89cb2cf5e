/*
 * Adds an upgrade notice to the text of each feed that has images when the client is older than
 * version 2.2. Feeds are changed in place, and the same list is returned.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.entity.Feed;

import java.util.List;

public class FeedUtils {
	/**
	 * Compared against getIntVersion of the client version; "2.2" gives 1000000*2 + 10000*2 = 2020000.
	 */
	private static final int SUPPORT_IMAGE_VERSION = VersionUtils.getIntVersion("2.2");
	
	public static List<BizFeed> postProcessFeeds(List<BizFeed> bizFeeds,String appVersion){
		for(BizFeed bizFeed:bizFeeds){
			Feed feed = bizFeed.getFeed();
			
			// A "2.1.5" client gives 2010500, which is below 2020000, so its image feeds get the
			// notice.
			if(!StringUtils.isEmpty(feed.getImages()) && VersionUtils.getIntVersion(appVersion)<SUPPORT_IMAGE_VERSION){
				if(StringUtils.isEmpty(feed.getFeedcontent())){
					feed.setFeedcontent("(升级最新版本才可以浏览图片哦～)");
				}else{
					feed.setFeedcontent(feed.getFeedcontent()+"\r\n(升级最新版本才可以浏览图片哦～)");
				}
			}
			
			
		}
		
		
		return bizFeeds;
	}
	
	
	
	
	
}
