/*
 * Bundles one Fund with a list of its FundNetpr net-value records and an ordered flag into a
 * single serializable object. The getters hand back the stored references unchanged, so later
 * edits to the list show through this bean.
 */
package com.zx.datamodels.market.bean;

import com.zx.datamodels.market.bean.entity.Fund;
import com.zx.datamodels.market.bean.entity.FundNetpr;

import java.io.Serializable;
import java.util.List;

public class BizFund implements Serializable {


    private static final long serialVersionUID = 7991274791240631421L;
    private Fund fund;
    private List<FundNetpr> netValues;
    /**
     * Stays false until setOrdered is called.
     */
    private boolean ordered;

    public Fund getFund() {
        return fund;
    }

    public void setFund(Fund fund) {
        this.fund = fund;
    }

    public List<FundNetpr> getNetValues() {
        return netValues;
    }

    public void setNetValues(List<FundNetpr> netValues) {
        this.netValues = netValues;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(boolean ordered) {
        this.ordered = ordered;
    }
}
