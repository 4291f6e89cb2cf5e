/*
 * Pairs a Usergroup with an inGroup flag; the flag is a primitive defaulting to false, and the
 * group stays null until setUserGroup is called.
 */
package com.zx.datamodels.user.bean;

import com.zx.datamodels.user.bean.entity.Usergroup;

import java.io.Serializable;

public class BizUserGroup implements Serializable {

    private static final long serialVersionUID = -1628068188893433032L;
    
    private Usergroup         userGroup;
    private boolean           inGroup;

    public boolean isInGroup() {
        return inGroup;
    }

    public void setInGroup(boolean inGroup) {
        this.inGroup = inGroup;
    }

    public Usergroup getUserGroup() {
        return userGroup;
    }

    public void setUserGroup(Usergroup userGroup) {
        this.userGroup = userGroup;
    }

}
