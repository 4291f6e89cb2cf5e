/*
 * Contract that supplies an indicator count and an icon resource id for each index.
 */
package com.viewpagerindicator;

public interface InfinitePagerAdapter {

    int getIconResId(int index);

    int getIndicatorCount();

}
