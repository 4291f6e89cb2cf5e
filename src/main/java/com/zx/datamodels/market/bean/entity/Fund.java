/*
 * Describes one fund: identity, code, type, company, manager, grade, creation date, descriptive
 * text, counters, status strings and the latest FundNetpr. Each accessor reads or writes its field
 * directly except getFundImage, which passes stored image values through
 * StringUtils.processImageUrl at PicSize.MEDIUM. The creation date is held twice, as
 * fundCreateDate and fundCreateDateStr, and nothing here keeps the two in step, so whoever sets
 * one must set the other.
 */
package com.zx.datamodels.market.bean.entity;

import com.zx.datamodels.utils.PicSize;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 基金信息表：保存基金信息
 *
 */
public class Fund implements Serializable {

    /**
     * Java serialization compares this value on read. FundNetpr, FundRequser and MarketHoliday
     * declare the same number, which works because it only has to match within each class.
     */
    private static final long serialVersionUID = 3569000815676233872L;
    private Long fundId;

    private String fundImage;

    private String fundName;

    private String fundCode;

    private String fundType;

    private String fundCompany;

    private String fundManager;

    /**
     * Boxed Integers such as this one, requsernum, commentnum and fundStatus stay null until set,
     * so unboxing them into an int throws a NullPointerException.
     */
    private Integer fundGrade;

    private Timestamp fundCreateDate;

    /**
     * Stored separately from fundCreateDate; no accessor derives one from the other.
     */
    private String fundCreateDateStr;
    
    private String fund3mOrder;

    private String fundTags;

    private String fundMustRead;

    private String fundContent;

    private Integer requsernum;//想法人数

    private Integer commentnum;//评论人数

    private Integer fundStatus;

    private String mjStatus;

    private String checkNumber;

    private String fundElite;

    /**
     * Holds a whole FundNetpr object, and its own fundId is not compared with this fund's fundId
     * here.
     */
    private FundNetpr fundNetpr;//基金净值

    private String closePeriod;//封闭期限

    private String minSubscription;//最低认购经

    private String investTo;//定投

    /**
     * Returned by reference, so edits made through the returned object change what this fund
     * holds.
     */
    public FundNetpr getFundNetpr() {
        return fundNetpr;
    }

    public void setFundNetpr(FundNetpr fundNetpr) {
        this.fundNetpr = fundNetpr;
    }

    public Long getFundId() {
        return fundId;
    }

    public void setFundId(Long fundId) {
        this.fundId = fundId;
    }

    public String getFundName() {
        return fundName;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getFundCode() {
        return fundCode;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getFundManager() {
        return fundManager;
    }

    public void setFundManager(String fundManager) {
        this.fundManager = fundManager;
    }

    public String getFundCompany() {
        return fundCompany;
    }

    public void setFundCompany(String fundCompany) {
        this.fundCompany = fundCompany;
    }

    public Integer getFundGrade() {
        return fundGrade;
    }

    public void setFundGrade(Integer fundGrade) {
        this.fundGrade = fundGrade;
    }

    public Timestamp getFundCreateDate() {
        return fundCreateDate;
    }

    public void setFundCreateDate(Timestamp fundCreateDate) {
        this.fundCreateDate = fundCreateDate;
    }

    public String getFundCreateDateStr() {
        return fundCreateDateStr;
    }

    public void setFundCreateDateStr(String fundCreateDateStr) {
        this.fundCreateDateStr = fundCreateDateStr;
    }

    public String getFund3mOrder() {
        return fund3mOrder;
    }

    public void setFund3mOrder(String fund3mOrder) {
        this.fund3mOrder = fund3mOrder;
    }

    public String getFundTags() {
        return fundTags;
    }

    public void setFundTags(String fundTags) {
        this.fundTags = fundTags;
    }

    public String getFundMustRead() {
        return fundMustRead;
    }

    public void setFundMustRead(String fundMustRead) {
        this.fundMustRead = fundMustRead;
    }

    public String getFundContent() {
        return fundContent;
    }

    public void setFundContent(String fundContent) {
        this.fundContent = fundContent;
    }

    public Integer getRequsernum() {
        return requsernum;
    }

    public void setRequsernum(Integer requsernum) {
        this.requsernum = requsernum;
    }

    public Integer getCommentnum() {
        return commentnum;
    }

    public void setCommentnum(Integer commentnum) {
        this.commentnum = commentnum;
    }

    public Integer getFundStatus() {
        return fundStatus;
    }

    public void setFundStatus(Integer fundStatus) {
        this.fundStatus = fundStatus;
    }

    public String getMjStatus() {
        return mjStatus;
    }

    public void setMjStatus(String mjStatus) {
        this.mjStatus = mjStatus;
    }

    public String getCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(String checkNumber) {
        this.checkNumber = checkNumber;
    }
    /**
     * Null, and any value starting with http (which includes https), come back unchanged. Anything
     * else, such as a stored path like img/a.png, goes through StringUtils.processImageUrl with
     * PicSize.MEDIUM, so this getter can return something other than what setFundImage stored.
     */
    public String getFundImage() {

        return fundImage == null || fundImage.startsWith("http") ? fundImage : StringUtils
            .processImageUrl(fundImage, PicSize.MEDIUM);
    }

    /**
     * Stores the raw value; the size-specific rewriting happens on every read in getFundImage, not
     * here.
     */
    public void setFundImage(String fundImage) {
        this.fundImage = fundImage;
    }

    public String getFundElite() {
        return fundElite;
    }

    public void setFundElite(String fundElite) {
        this.fundElite = fundElite;
    }

    public String getClosePeriod() {
        return closePeriod;
    }

    public void setClosePeriod(String closePeriod) {
        this.closePeriod = closePeriod;
    }

    public String getMinSubscription() {
        return minSubscription;
    }

    public void setMinSubscription(String minSubscription) {
        this.minSubscription = minSubscription;
    }

    public String getInvestTo() {
        return investTo;
    }

    public void setInvestTo(String investTo) {
        this.investTo = investTo;
    }
}
