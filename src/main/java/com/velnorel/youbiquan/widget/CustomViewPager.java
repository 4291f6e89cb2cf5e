/*
 * Turns the single page-change listener that ViewPager holds into a list that any number of
 * callers can join. The constructor installs one internal listener, and each of its three
 * callbacks forwards the same arguments to every registered OnCustomPageChangeListener in the
 * order they were added.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				for (int i = 0; i < listenerList.size(); i++) {
					listenerList.get(i).onPageScrolled(position, positionOffset, positionOffsetPixels);
				}

			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < listenerList.size(); i++) {
					listenerList.get(i).onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				for (int i = 0; i < listenerList.size(); i++) {
					listenerList.get(i).onPageScrollStateChanged(state);
				}
			}
		});
	}

	/**
	 * Assigned before the constructor body runs, so the forwarder never finds it null. Duplicates
	 * are allowed, and each copy is called.
	 */
	private List<OnCustomPageChangeListener> listenerList = new ArrayList<CustomViewPager.OnCustomPageChangeListener>();

	public void addPageChangeListener(OnCustomPageChangeListener pageChangeListener) {
		listenerList.add(pageChangeListener);
	}

	public void removePageChangeListener(OnCustomPageChangeListener pageChangeListener) {
		// Removes only the first matching entry, so a listener added twice is still called once
		// after one removal.
		listenerList.remove(pageChangeListener);
	}

	public interface OnCustomPageChangeListener {
		void onPageScrollStateChanged(int state);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}

	public CustomViewPager(Context context) {
		this(context, null);
	}
}
