/*
 * Works out page numbers for a pager bar ten pages wide. The constructor derives totalPage from
 * the item count, and dispPages picks which numbers to show around the current page.
 */
package com.zx.datamodels.utils;

import java.util.ArrayList;
import java.util.List;

public class PageUtil {
	
	
	private static final int PAGE_SPAN=10;
	
	private int totalPage;
	
	private int page;
	
	private long count;

	public PageUtil(int page,long count){
		this.page=page;
		this.count=count;
		
		// Rounds count/10 up, so 20 items give 2 pages and 21 items give 3 pages.
		this.totalPage=(int) ((count+PAGE_SPAN-1)/PAGE_SPAN);
		
	}
	
	public boolean isShowLastNav(){
		// True when at least five pages follow the current one and there are more than ten pages.
		return totalPage-page>=PAGE_SPAN/2&&totalPage>PAGE_SPAN;
	}
	
	public boolean isShowFirstNav(){
		return page>=PAGE_SPAN/2;
	}
	
	/**
	 * With 0 items the result is empty. With 30 pages, page 25 gives 21 to 30, page 3 gives 1 to
	 * 10, and page 12 gives 7 to 17.
	 */
	public List<Integer> dispPages(){
		if(this.totalPage<PAGE_SPAN){
			
			return this.toList(1, totalPage);
		}
		
		if(this.totalPage-PAGE_SPAN<this.page){
			return this.toList(totalPage-PAGE_SPAN+1, totalPage);
		}
		
		if(this.page<=Math.floor(PAGE_SPAN/2)){
			return this.toList(1, PAGE_SPAN);
		}
		return this.toList((int)(page-Math.floor(PAGE_SPAN/2)),(int)(page+Math.ceil(PAGE_SPAN/2)));
	}
	
	private List<Integer> toList(int from,int end){
		List<Integer> list=new ArrayList<Integer>();
		for (int i=from;i<=end;i++) {
			list.add(i);
		}
		return list;
	}


	public long getCount() {
		return count;
	}


	public void setCount(long count) {
		this.count = count;
	}


	public int getPage() {
		return page;
	}


	public void setPage(int page) {
		this.page = page;
	}


	public int getTotalPage() {
		return totalPage;
	}


	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	
	
	
	

}
