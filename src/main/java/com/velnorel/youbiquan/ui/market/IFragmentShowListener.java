/*
 * Show and hide callbacks; FragmentMarketList loads or resumes in initContent.
 */
package com.velnorel.youbiquan.ui.market;

public interface IFragmentShowListener {
    void initContent();
    void hidePage();
}
