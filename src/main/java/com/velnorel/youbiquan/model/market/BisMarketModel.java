/*
 * Wraps a MarketPriceHD with three view flags that all start false. It is Serializable, so it can
 * go into Intent extras or saved state, but only if the wrapped MarketPriceHD is serializable too;
 * otherwise writing it throws NotSerializableException.
 */
package com.velnorel.youbiquan.model.market;

import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.io.Serializable;

/**
 * A market on the followed/unfollowed editors and tabs, with its on-screen state: ignored marks
 * the built-in "all" entry, hide an item taken out while it animates away.
 */
public class BisMarketModel implements Serializable {

	private MarketPriceHD marketPriceHD;
	private boolean ignored;
	/**
	 * The setter is setIsSelected, not setSelected, which matches the field name.
	 */
	private boolean isSelected;
	private boolean isHide;

	public MarketPriceHD getMarketPriceHD() {
		return marketPriceHD;
	}

	public void setMarketPriceHD(MarketPriceHD marketPriceHD) {
		this.marketPriceHD = marketPriceHD;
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
