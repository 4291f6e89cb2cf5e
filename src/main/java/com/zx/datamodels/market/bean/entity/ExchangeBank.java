/*
 * Links one exchange id to one bank id, with its own exchangeBankId, as a serializable row-like
 * object. All three ids are boxed Integers and stay null until set.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

public class ExchangeBank implements Serializable {

    private static final long serialVersionUID = 1989549790938418984L;

    /**
     * This is the link's own id, distinct from the two ids it joins.
     */
    private Integer exchangeBankId;

    private Integer exchangeId;

    private Integer bankId;

    public Integer getExchangeBankId() {
        return exchangeBankId;
    }

    public void setExchangeBankId(Integer exchangeBankId) {
        this.exchangeBankId = exchangeBankId;
    }

    public Integer getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(Integer exchangeId) {
        this.exchangeId = exchangeId;
    }

    public Integer getBankId() {
        return bankId;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }
}
