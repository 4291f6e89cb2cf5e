/*
 * Holds one stock quote row: previous close, open, latest, high and low prices, volume, turnover,
 * share count, market value and listing data, all as nullable fields filled through plain setters.
 * Display strings can be set directly. When a turnover, market-value or change string is not set,
 * its getter builds one from the matching number each time it is read, so the numbers must be set
 * before those getters run. The boolean is* checks compare two prices and return false when either
 * one is null, and fastjson leaves them, and the market names, out of its output.
 */
package com.zx.datamodels.market.bean.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.zx.datamodels.common.entity.DocHighLight;
import com.zx.datamodels.utils.MarketUtils;
import com.zx.datamodels.utils.StringUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 股票行情实体类
 */
public class StockPrice extends DocHighLight implements Serializable {

	/**
	 * Fixed serialization id; changing it stops Java deserialization from reading instances
	 * serialized earlier.
	 */
	private static final long serialVersionUID = 3519048695139704928L;

	/**
	 * 数据行序号
	 */
	private Integer marketpricedtid;
	
	/**
	 * 数据编号
	 */
	private String marketpricehd;
	
	/**
	 * 交易所ID
	 */
	private Integer market;
	
	/**
	 * 股票代码
	 */
	private String stockcode;
	
	/**
	 * 股票名称
	 */
	private String stockname;
	
	/**
	 * 昨日收盘
	 */
	private BigDecimal stockzsp;
	
	/**
	 * 今日开盘
	 */
	private BigDecimal stockjkp;
	
	/**
	 * 最新价
	 */
	private BigDecimal stockzxj;
	
	/**
	 * 涨跌幅
	 */
	private BigDecimal stockzdf;
	
	/**
	 * 成交量
	 */
	private BigDecimal stockcjl;
	
	/**
	 * 成交金额
	 */
	private BigDecimal stockcjje;
	
	/**
	 * 最高价
	 */
	private BigDecimal stockzgj;
	
	/**
	 * 最低价
	 */
	private BigDecimal stockzdj;
	
	/**
	 * 发行股数
	 */
	private BigDecimal stockAmount;
	
	/**
	 * 总市值（发行总价）
	 */
	private BigDecimal stockTotalPrice;
	
	/**
	 * 换手率
	 */
	private BigDecimal stockExchangeRate;
	
	/**
	 * 上市日期
	 */
	private Date stockPublishTime;
	
	/**
	 * 发行价格
	 */
	private BigDecimal stockPublishPrice;
	
	/**
	 * 创建时间
	 */
	private Date createdate;
	
	/**
	 * 修改时间
	 */
	private Date modifydate;
	
	/**
	 * 删除标记
	 */
	private String isdel;
	
	
	/**
	 * 成交量（显示）
	 */
	private String stockcjlStr;
	
	/**
	 * 成交金额（显示）
	 */
	private String stockcjjeStr;
	
	/**
	 * 市值（显示）
	 */
	private String stockTotalPriceStr;
	
	/**
	 * 涨跌额（显示）
	 */
	private String stockZdeStr;
	
	/**
	 * 市场名称
	 */
	private String marketName;
	
	/**
	 * 市场简称
	 */
	private String marketShortName;

	public Integer getMarketpricedtid() {
		return marketpricedtid;
	}

	public void setMarketpricedtid(Integer marketpricedtid) {
		this.marketpricedtid = marketpricedtid;
	}
	
	public String getMarketpricehd() {
		return marketpricehd;
	}

	public void setMarketpricehd(String marketpricehd) {
		this.marketpricehd = marketpricehd;
	}

	public Integer getMarket() {
		return market;
	}

	public void setMarket(Integer market) {
		this.market = market;
	}

	public String getStockcode() {
		return stockcode;
	}

	public void setStockcode(String stockcode) {
		this.stockcode = stockcode;
	}

	public String getStockname() {
		return stockname;
	}

	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	public BigDecimal getStockzsp() {
		return stockzsp;
	}

	public void setStockzsp(BigDecimal stockzsp) {
		this.stockzsp = stockzsp;
	}

	public BigDecimal getStockjkp() {
		return stockjkp;
	}

	public void setStockjkp(BigDecimal stockjkp) {
		this.stockjkp = stockjkp;
	}

	public BigDecimal getStockzxj() {
		return stockzxj;
	}

	public void setStockzxj(BigDecimal stockzxj) {
		this.stockzxj = stockzxj;
	}

	public BigDecimal getStockzdf() {
		return stockzdf;
	}

	public void setStockzdf(BigDecimal stockzdf) {
		this.stockzdf = stockzdf;
	}

	public BigDecimal getStockcjl() {
		return stockcjl;
	}

	public void setStockcjl(BigDecimal stockcjl) {
		this.stockcjl = stockcjl;
	}

	public BigDecimal getStockcjje() {
		return stockcjje;
	}

	public void setStockcjje(BigDecimal stockcjje) {
		this.stockcjje = stockcjje;
	}

	public BigDecimal getStockzgj() {
		return stockzgj;
	}

	public void setStockzgj(BigDecimal stockzgj) {
		this.stockzgj = stockzgj;
	}

	public BigDecimal getStockzdj() {
		return stockzdj;
	}

	public void setStockzdj(BigDecimal stockzdj) {
		this.stockzdj = stockzdj;
	}

	public BigDecimal getStockAmount() {
		return stockAmount;
	}

	public void setStockAmount(BigDecimal stockAmount) {
		this.stockAmount = stockAmount;
	}

	public BigDecimal getStockTotalPrice() {
		return stockTotalPrice;
	}

	public void setStockTotalPrice(BigDecimal stockTotalPrice) {
		this.stockTotalPrice = stockTotalPrice;
	}

	public BigDecimal getStockExchangeRate() {
		return stockExchangeRate;
	}

	public void setStockExchangeRate(BigDecimal stockExchangeRate) {
		this.stockExchangeRate = stockExchangeRate;
	}

	public Date getStockPublishTime() {
		return stockPublishTime;
	}

	public void setStockPublishTime(Date stockPublishTime) {
		this.stockPublishTime = stockPublishTime;
	}

	public BigDecimal getStockPublishPrice() {
		return stockPublishPrice;
	}

	public void setStockPublishPrice(BigDecimal stockPublishPrice) {
		this.stockPublishPrice = stockPublishPrice;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public Date getModifydate() {
		return modifydate;
	}

	public void setModifydate(Date modifydate) {
		this.modifydate = modifydate;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	
	/**
	 * Unlike the other display getters, this returns the stored string unchanged, with no fallback
	 * built from stockcjl, so an unset value stays null.
	 */
	public String getStockcjlStr() {
		return stockcjlStr;
	}

	public void setStockcjlStr(String stockcjlStr) {
		this.stockcjlStr = stockcjlStr;
	}

	public String getStockcjjeStr() {
		// Any non-null stored string wins, even an empty one, because this test is != null rather
		// than StringUtils.isEmpty. Otherwise the turnover goes through doubleValue and is
		// formatted by MarketUtils. A null turnover is still passed to MarketUtils as null instead
		// of returning early.
		return stockcjjeStr != null ? stockcjjeStr : (stockcjje != null ? MarketUtils.toTotalValueStrWithNoPrefix(stockcjje.doubleValue()) : MarketUtils.toTotalValueStrWithNoPrefix(null));
	}

	public void setStockcjjeStr(String stockcjjeStr) {
		this.stockcjjeStr = stockcjjeStr;
	}

	public String getStockTotalPriceStr() {
		// Here an empty stored string also falls through to the fallback, so setting "" does not
		// blank the displayed market value. The BigDecimal goes through doubleValue before
		// formatting.
		return !StringUtils.isEmpty(stockTotalPriceStr) ? stockTotalPriceStr : (stockTotalPrice != null ? MarketUtils.toTotalValueStrWithNoPrefix(stockTotalPrice.doubleValue()) : MarketUtils.toTotalValueStrWithNoPrefix(null));
	}

	public void setStockTotalPriceStr(String stockTotalPriceStr) {
		this.stockTotalPriceStr = stockTotalPriceStr;
	}
	
	/**
	 * Latest price minus previous close, as a double. It is 0 when either price is null, so a
	 * missing price makes both isUp and isDown false. Example: latest 10.50 and close 10.00 give
	 * 0.5.
	 */
	private double getStockZde() {
		double stockZde = 0;
		if(stockzxj != null && stockzsp != null) {
			stockZde = stockzxj.doubleValue() - stockzsp.doubleValue();
		}
		return stockZde;
	}
	
	public String getStockZdeStr() {
		String result = stockZdeStr;
		// Computes the change only when no string was set and both prices exist. Otherwise the
		// stored value, which may be null or empty, is returned as it is. The subtraction is
		// repeated inline instead of calling getStockZde, so that method's default of 0 never
		// turns into a "0.00" string.
		if(StringUtils.isEmpty(stockZdeStr) && stockzsp != null && stockzxj != null) {
			double stockZde = stockzxj.doubleValue() - stockzsp.doubleValue();
			// Two decimals, rounded by String.format using the default locale. A close of 12.00
			// and latest of 12.30 gives 0.3000000000000007, shown as "0.30". A drop from 8.00 to
			// 7.25 gives "-0.75".
			result = String.format("%.2f", stockZde);
		}
		return result;
	}

	/**
	 * Left out of fastjson serialization, as is the short name below.
	 */
	@JSONField(serialize = false)
	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	@JSONField(serialize = false)
	public String getMarketShortName() {
		return marketShortName;
	}

	public void setMarketShortName(String marketShortName) {
		this.marketShortName = marketShortName;
	}
	
	/**
	 * These boolean checks are marked serialize = false because fastjson would otherwise publish
	 * each is* method as a JSON property, such as up or down.
	 */
	@JSONField(serialize = false)
	public boolean isUp() {
		// Uses a strict comparison, so an unchanged price counts as neither up nor down.
		return getStockZde() > 0;
	}
	
	@JSONField(serialize = false)
	public boolean isDown() {
		return getStockZde() < 0;
	}
	
	@JSONField(serialize = false)
	public boolean isOpenUp() {
		// Compares today's open with the previous close. Both checks are false if either value is
		// null or the two are equal. Example: open 9.80 against close 10.00 makes isOpenDown true.
		return stockjkp != null && stockzsp != null && (stockjkp.doubleValue() - stockzsp.doubleValue()) > 0;
	}
	
	@JSONField(serialize = false)
	public boolean isOpenDown() {
		return stockjkp != null && stockzsp != null && (stockjkp.doubleValue() - stockzsp.doubleValue()) < 0;
	}
	
	
	@JSONField(serialize = false)
	public boolean isTopUp() {
		// Compares the day's high with the open, not with the previous close. Example: high 10.80
		// and open 10.20 make isTopUp true; equal values make both checks false.
		return stockzgj != null && stockjkp != null && (stockzgj.doubleValue() - stockjkp.doubleValue()) > 0;
	}
	
	@JSONField(serialize = false)
	public boolean isTopDown() {
		return stockzgj != null && stockjkp != null && (stockzgj.doubleValue() - stockjkp.doubleValue()) < 0;
	}
	
	@JSONField(serialize = false)
	public boolean isBottomUp() {
		// The low is also measured against the open. Example: low 9.90 and open 10.20 make
		// isBottomDown true and isBottomUp false.
		return stockzdj != null && stockjkp != null && (stockzdj.doubleValue() - stockjkp.doubleValue()) > 0;
	}
	
	@JSONField(serialize = false)
	public boolean isBottomDown() {
		return stockzdj != null && stockjkp != null && (stockzdj.doubleValue() - stockjkp.doubleValue()) < 0;
	}

	@Override
	public String toString() {
		// Lists only the stored data fields. The display strings, market names and derived change
		// are left out, so none of the getter fallbacks run here.
		return "StockPrice [marketpricedtid=" + marketpricedtid + ", marketpricehd=" + marketpricehd + ", market="
				+ market + ", stockcode=" + stockcode + ", stockname=" + stockname + ", stockzsp=" + stockzsp
				+ ", stockjkp=" + stockjkp + ", stockzxj=" + stockzxj + ", stockzdf=" + stockzdf + ", stockcjl="
				+ stockcjl + ", stockcjje=" + stockcjje + ", stockzgj=" + stockzgj + ", stockzdj=" + stockzdj
				+ ", stockAmount=" + stockAmount + ", stockTotalPrice=" + stockTotalPrice + ", stockExchangeRate="
				+ stockExchangeRate + ", stockPublishTime=" + stockPublishTime + ", stockPublishPrice="
				+ stockPublishPrice + ", createdate=" + createdate + ", modifydate=" + modifydate + ", isdel=" + isdel
				+ "]";
	}

}
