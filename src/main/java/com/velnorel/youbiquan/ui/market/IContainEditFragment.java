/*
 * Declares closeEditWindow for fragments that hold an edit window.
 */
package com.velnorel.youbiquan.ui.market;

public interface IContainEditFragment {
    public void closeEditWindow();
}
