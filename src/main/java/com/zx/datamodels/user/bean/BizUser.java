/*
 * Wraps a User with flags describing follow relations, sign-in eligibility and blacklist
 * membership, plus two follow-list strings. convertFromUser builds wrappers in bulk with every
 * flag left at its default.
 */
package com.zx.datamodels.user.bean;

import com.zx.datamodels.user.bean.entity.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BizUser implements Serializable {
    private static final long serialVersionUID = 1357602780581933446L;
    private User user;
    /**
     * Primitive flags default to false, so a wrapper built without setting them reports no follow
     * relation in either direction.
     */
    private boolean ifollowed;
    private boolean followMe;
    /**
     * Boxed Boolean, so it has three states: null when never set, besides true and false.
     */
    private Boolean signInable;
    private String exchangeFollows;//我关注的交易小组
    private String marketFollows;//我关注的行情
    /**默认是false,如果为true 则表示该用户在黑名单里*/
    private boolean inBlackList;

    /**
     * 构造函数
     *
     * @param user
     */
    public BizUser(User user) {
        this.user = user;
    }

    public BizUser() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Boolean getSignInable() {
        return signInable;
    }

    public void setSignInable(Boolean signInable) {
        this.signInable = signInable;
    }

    public boolean isIfollowed() {
        return ifollowed;
    }

    public void setIfollowed(boolean ifollowed) {
        this.ifollowed = ifollowed;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    /**
     * Builds a new list with one wrapper per user in input order; flags stay false and signInable
     * null. An empty list gives an empty result, null elements are wrapped as they are, and a null
     * list throws NullPointerException at the loop.
     */
    public static List<BizUser> convertFromUser(List<User> users) {
        List<BizUser> bizUsers = new ArrayList<>();
        for (User user : users) {
            BizUser bizUser = new BizUser();
            bizUser.setUser(user);
            bizUsers.add(bizUser);
        }
        return bizUsers;
    }

    public String getExchangeFollows() {
        return exchangeFollows;
    }

    public void setExchangeFollows(String exchangeFollows) {
        this.exchangeFollows = exchangeFollows;
    }

    public String getMarketFollows() {
        return marketFollows;
    }

    public void setMarketFollows(String marketFollows) {
        this.marketFollows = marketFollows;
    }
}
