/*
 * Records one sent alert push as a serializable bean: the target device token and user, the push
 * date kept as a plain string, and a hash string. It has plain getters and setters and no derived
 * values.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

/** 行情预警日志表
 */
public class PriceAlertLog implements Serializable   {


    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3569000815676233872L;

    /**
     * 行情预警日志ID
     */
    private Integer priceAlertLogId;
    /**
     * 推送设备通配
     */
    private String devToken;
    /**
     * 推送用户通配
     */
    private Integer devUser;
    /**
     * 推送日期
     */
    private String pushDate;
    /**
     * MD5通配
     */
    private String md5hash;

    public Integer getPriceAlertLogId() {
        return priceAlertLogId;
    }

    public void setPriceAlertLogId(Integer priceAlertLogId) {
        this.priceAlertLogId = priceAlertLogId;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

    /**
     * devUser is an Integer here but a Long in PriceAlert, so copying a user from an alert needs
     * an explicit conversion. Values outside the int range would wrap.
     */
    public Integer getDevUser() {
        return devUser;
    }

    public void setDevUser(Integer devUser) {
        this.devUser = devUser;
    }

    public String getPushDate() {
        return pushDate;
    }

    /**
     * pushDate is an unparsed String, and no format is enforced on it.
     */
    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public String getMd5hash() {
        return md5hash;
    }

    public void setMd5hash(String md5hash) {
        this.md5hash = md5hash;
    }
}
