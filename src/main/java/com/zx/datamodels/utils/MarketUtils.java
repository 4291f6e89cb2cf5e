/*
 * Market helpers: rounding and formatting rates and market values for display, filtering quotes by
 * a user's chosen markets, and clock-based trading checks. The time checks read the weekday from
 * Calendar and the time as a string from DateUtil, then compare that string with fixed windows
 * through between.
 */
package com.zx.datamodels.utils;

import com.zx.datamodels.market.bean.entity.ExchangeFollow;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarketUtils {

	/**
	 * Rounds half up to two places, e.g. 3.14159 gives 3.14.
	 */
	public final static Double formatDouble(double d) {
		BigDecimal bg = new BigDecimal(d);
		return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static String generateStockObjId(int market, String stockCode) {
		return String.format("%d-%s", market, stockCode);
	}

	public static Double toChangeRateStr(Integer stockamount, Double sold) {
		Double change = null;
		if (sold != null && stockamount != null && stockamount != 0) {
			// Double divided by Integer is floating division, so 500 sold of 10000 gives 5.0.
			change = sold / stockamount * 100;
			change = formatDouble(change);
		}
		return change;
	}

	public static String toPercentage(Double num) {
		if (num == null) {
			return null;
		} else {
			// 0.1234 gives "12.3".
			double d = num * 100;
			return String.format("%.1f", d);

		}
	}
	
	public static Double toStockZzdf(Double startZxj, Double ZXJ) {
		Double zzdf = null;
		// A start price below 1, such as 0.5, truncates to 0 and yields null; a rise from 10 to 11
		// gives 10.0.
		if (startZxj != null && ZXJ != null && startZxj.intValue() != 0) {
			zzdf = ((ZXJ - startZxj) / startZxj) * 100;
			zzdf = formatDouble(zzdf);
		}
		return zzdf;
	}

	public static String toTotalValueStrWithNoPrefix(Double dblNum){
		String sRet = "- -";
		if (dblNum == null || dblNum == 0) {
			return sRet;
		}
		String theUnit;
		// Only values strictly above one hundred million use 亿, so 250000000 gives "2.50亿",
		// exactly 100000000 gives "10000.00万", and 35000 gives "3.50万".
		if (dblNum > 100000000) {
			dblNum = dblNum / 100000000;
			theUnit = "亿";
		} else {
			dblNum = dblNum / 10000;
			theUnit = "万";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(dblNum) + theUnit;
	}
	public static String toTotalValueStrWithNoPrefix(Integer stockamount,Double stockzxj){
		String sRet = "- -";
		// Prices under 1 truncate to 0 and also give "- -".
		if (stockamount == null || stockzxj == null || stockamount == 0 || stockzxj.intValue() <= 0) {
			return sRet;
		}
		double dblNum = stockamount * stockzxj;
		return toTotalValueStrWithNoPrefix(dblNum);
	}
	public static String toTotalValueStr(int stockamount, double stockzxj) {

		String sRet = "市值：--";
		if (stockamount == 0 || stockzxj <= 0) {
			return sRet;
		}

		double dblNum = stockamount * stockzxj;
		String theUnit;

		if (dblNum > 100000000) {
			dblNum = dblNum / 100000000;
			theUnit = "亿";
		} else {
			dblNum = dblNum / 10000;
			theUnit = "万";
		}

		DecimalFormat df = new DecimalFormat("0.00");
		return "市值：" + df.format(dblNum) + theUnit;
	}

	public static List<MarketPriceHD> filterMarketPrice(List<MarketPriceHD> marketPriceHDs, String userSeq) {
		List<MarketPriceHD> result = new ArrayList<MarketPriceHD>();
		if (StringUtils.isEmpty(userSeq)) {
			return result;
		}

		String[] userSeqsList = userSeq.split(",");

		// Keeps the input order; a market code listed twice in userSeq adds its quote twice.
		for (MarketPriceHD marketPriceHD : marketPriceHDs) {
			for (String market : userSeqsList) {
				if (market.equals(String.valueOf(marketPriceHD.getMarket()))) {
					result.add(marketPriceHD);
				}
			}
		}

		return result;
	}

	/**
	 * Plain string comparison, inclusive at both ends, so it orders times correctly only when all
	 * three share the same zero-padded format.
	 */
	public static boolean between(String lower, String upper, String me) {
		return upper.compareTo(me) >= 0 && lower.compareTo(me) <= 0;
	}
	public static boolean isMarketOpenOnDayOfWeek(int market){
		// Calendar counts Sunday as 1, so iWeek runs from 0 for Sunday to 6 for Saturday. Markets
		// 5 and 6 give true from Sunday to Friday, and other markets give true on every day.
		int iWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if(market==6||market==5){
			return iWeek < 6;
		}
		return iWeek < 7;
	}

	public static boolean isMarketOpen(int market) {
		boolean bOpen = false;
		try {
			String nowDate = DateUtil.toString(new Date(), DateUtil.hmsDash.get());
			
			int iWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
			if(iWeek==0){//周日不开盘
				return false;
			}
			// On Saturday no branch returns for markets 12, 11, 6 and 5, so they fall through to
			// false. The last branch covers every other market from Monday to Saturday.
			if(market==12){
				if(iWeek<6){
					return between("19:00", "21:00", nowDate);	
				}
			}else if(market==11){
				if(iWeek<6){
					return between("09:30:00", "11:30:00", nowDate)
							|| between("13:30:00", "15:30:00", nowDate);
				}
			}else if(market==6||market==5){
				if(iWeek<6){
					return between("09:30:00", "11:30:00", nowDate)
							|| between("13:00:00", "15:00:00", nowDate);
				}
			}else{
				if (iWeek < 7) {
					bOpen = between("09:30:00", "11:30:00", nowDate)
							|| between("13:00:00", "15:00:00", nowDate);
				}
			}

		} catch (Exception e) {
			// Any exception while reading the time is printed, and the method reports closed.
			e.printStackTrace();
		}
		return bOpen;
	}

	public static boolean marketNeedAutoRefresh() {
		boolean bOpen = false;

		String nowDate = DateUtil.toString(new Date(), DateUtil.hmsDash.get());

		int iWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		if (iWeek == 0) {// 周日不开盘
			return false;
		}
		// Ignores the market and uses one set of windows, with the afternoon running to 15:30.
		bOpen = between("09:30:00", "11:30:00", nowDate)
				|| between("13:00:00", "15:30:00", nowDate);

		return bOpen;

	}
	
	public static String convertExchangeFollowToString(List<ExchangeFollow> exchangeFollows){
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < exchangeFollows.size(); i++) {
			ExchangeFollow exchangeFollow = exchangeFollows.get(i);
			stringBuffer.append(exchangeFollow.getExchangeId());
			// A separator goes only between ids, so ids 3 and 7 give "3,7" and an empty list gives
			// "".
			if(i!=exchangeFollows.size()-1){
				stringBuffer.append(",");
			}
		}
		return stringBuffer.toString();

	}
	public static void main(String[] args) {
		boolean result = MarketUtils.marketNeedAutoRefresh();
		System.out.println(result);
	}

}
