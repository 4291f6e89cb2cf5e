/*
 * Wraps an Exchange with three view flags that all start false. It is Serializable, so it can go
 * into Intent extras or saved state, but only if the wrapped Exchange is serializable too;
 * otherwise writing it throws NotSerializableException.
 */
package com.velnorel.youbiquan.model.market;

import com.zx.datamodels.market.bean.entity.Exchange;

import java.io.Serializable;

/**
 * An exchange on the followed/unfollowed editors, tabs and filters, with its on-screen state:
 * ignored marks the built-in entries, hide an item taken out while it animates away.
 */
public class BisExchangeModel implements Serializable {

	private Exchange exchange;
	private boolean ignored;
	/**
	 * The setter is setIsSelected, not setSelected, which matches the field name.
	 */
	private boolean isSelected;
	private boolean isHide;

	public Exchange getExchange() {
		return exchange;
	}

	public void setExchange(Exchange exchange) {
		this.exchange = exchange;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setIsHide(boolean isHide) {
		this.isHide = isHide;
	}
}
