/*
 * Carries an Exchange together with its OpenAccountExConfig in one serializable object. Both are
 * held by reference, and either may be null, since neither setter checks its argument.
 */
package com.zx.datamodels.market.bean.entity;

import java.io.Serializable;

public class ExchangeConfig implements Serializable {
    private static final long serialVersionUID = -7666638273874008030L;
    private Exchange exchange;
    private OpenAccountExConfig openAccountExConfig;

    public Exchange getExchange() {
        return exchange;
    }

    public void setExchange(Exchange exchange) {
        this.exchange = exchange;
    }

    public OpenAccountExConfig getOpenAccountExConfig() {
        return openAccountExConfig;
    }

    public void setOpenAccountExConfig(OpenAccountExConfig openAccountExConfig) {
        this.openAccountExConfig = openAccountExConfig;
    }
}
