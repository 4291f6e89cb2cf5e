/*
 * Carries two per-item flags that DragTableLayout copies into each cell's ViewAttr when an entity
 * is an instance of this class.
 */
package com.velnorel.youbiquan.common.drag;

public class DragParamsModel {
    protected boolean isIgnored;
    protected boolean isBisNeed;

    public boolean isIgnored() {
        return isIgnored;
    }

    public void setIgnored(boolean isIgnored) {
        this.isIgnored = isIgnored;
    }

    public boolean isBisNeed() {
        return isBisNeed;
    }

    public void setBisNeed(boolean isBisNeed) {
        this.isBisNeed = isBisNeed;
    }
}
