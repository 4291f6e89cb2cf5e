/*
 * Records one user's interest in a fund: the fund's id and name, the user's id, two user text
 * fields and the request time. The full constructor fills everything from its arguments and stamps
 * reqDate with the current time. The no-argument constructor leaves all fields null for setters to
 * fill.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 基金想法
 *
 */
public class FundRequser implements Serializable {
    private static final long serialVersionUID = 3569000815676233872L;

    private Long fundRequserId;

    private Long fundId;

    private String fundName;

    private Long requserId;

    private String requserXM;

    private String requserDH;

    private Timestamp reqDate;
    public FundRequser() {
    }

    /**
     * Argument order is id, fundId, fundName, userId, name, telphone. id becomes fundRequserId,
     * userId becomes requserId, name goes to requserXM and telphone to requserDH, so swapping two
     * arguments of the same type still compiles but stores wrong values.
     */
    public FundRequser(Long id, Long fundId, String fundName, Long userId,String name, String telphone) {
        this.fundId = fundId;
        this.fundName = fundName;
        fundRequserId = id;
        requserId = userId;
        requserXM = name;
        requserDH = telphone;
        reqDate = new Timestamp(System.currentTimeMillis());
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public Long getFundRequserId() {
        return fundRequserId;
    }

    public void setFundRequserId(Long fundRequserId) {
        this.fundRequserId = fundRequserId;
    }

    public Long getFundId() {
        return fundId;
    }

    public void setFundId(Long fundId) {
        this.fundId = fundId;
    }

    public Long getRequserId() {
        return requserId;
    }

    public void setRequserId(Long requserId) {
        this.requserId = requserId;
    }

    public String getRequserXM() {
        return requserXM;
    }

    public void setRequserXM(String requserXM) {
        this.requserXM = requserXM;
    }

    public String getRequserDH() {
        return requserDH;
    }

    public void setRequserDH(String requserDH) {
        this.requserDH = requserDH;
    }

    public Timestamp getReqDate() {
        return reqDate;
    }

    public void setReqDate(Timestamp reqDate) {
        this.reqDate = reqDate;
    }
}
