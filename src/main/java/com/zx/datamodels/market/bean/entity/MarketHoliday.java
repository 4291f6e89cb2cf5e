/*
 * Marks one date as a holiday for one market, keyed by its own mktHolidayId, as a serializable
 * row-like object.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 
 * 节假日，暂时不考虑每点
 */
public class MarketHoliday implements Serializable {

    private static final long serialVersionUID = 3569000815676233872L;

    /**
     * Explicitly null, which is the same as Java's default for an object field; it stays null
     * until setMktHolidayId assigns an id.
     */
    private Long mktHolidayId = null;

    private Integer market;
    private Timestamp holidayDate;

    public Long getMktHolidayId() {
        return mktHolidayId;
    }

    public void setMktHolidayId(Long mktHolidayId) {
        this.mktHolidayId = mktHolidayId;
    }

    public Integer getMarket() {
        return market;
    }

    public void setMarket(Integer market) {
        this.market = market;
    }

    public Timestamp getHolidayDate() {
        return holidayDate;
    }

    public void setHolidayDate(Timestamp holidayDate) {
        this.holidayDate = holidayDate;
    }

}
