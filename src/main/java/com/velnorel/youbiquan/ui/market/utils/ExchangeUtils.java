/*
 * Splits a full exchange list into followed and unfollowed lists and wraps each chosen Exchange in
 * a new BisExchangeModel. The followed ids arrive as a comma-separated string. When that string is
 * null or empty, the exchanges' popular flag decides the split instead. getFollowedExchanges and
 * getUnfollowedExchanges apply the same id matching, so each exchange lands in exactly one of the
 * two lists. getNoticeFollowedExchanges builds on the followed list and adds two marker entries
 * for notice filtering.
 */
package com.velnorel.youbiquan.ui.market.utils;

import android.content.Context;
import android.text.TextUtils;

import cc.drabeto.yijiaosuo.R;

import com.velnorel.youbiquan.model.market.BisExchangeModel;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

public class ExchangeUtils {
    
    /**
     * Output follows the order of the id string, not the list order. For ids "3,1" over exchanges
     * with ids [1,2,3], the result is [3,1]. A null list gives an empty list. A null or empty id
     * string gives the popular exchanges in list order.
     */
    public static List<BisExchangeModel> getFollowedExchanges(Context context, List<Exchange> exchangesList,
                                                              String followedExchangeIds) {
        List<BisExchangeModel> exchanges = new ArrayList<BisExchangeModel>();
        if (exchangesList != null) {
            if (!TextUtils.isEmpty(followedExchangeIds)) {
                // Tokens are parsed as they are. A token that fails to parse leaves exchangeId at
                // 0, so it can match an exchange whose id is 0.
                String[] followedExchangeIdAry = followedExchangeIds.split(",");
                for (int i = 0; i < followedExchangeIdAry.length; i++) {
                    for (int j = 0; j < exchangesList.size(); j++) {
                        int exchangeId = 0;
                        try{
                            exchangeId = Integer.parseInt(followedExchangeIdAry[i]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if (exchangeId == exchangesList.get(j).getExchangeId())  {
                            BisExchangeModel bisExchangeModel = new BisExchangeModel();
                            bisExchangeModel.setExchange(exchangesList.get(j));
                            exchanges.add(bisExchangeModel);
                            // Only the first exchange with a matching id is taken for each token.
                            // A token repeated in the string adds that exchange again.
                            break;
                        }
                    }
                }
            } else {
                // With no followed ids, popular exchanges count as followed. This mirrors the
                // non-popular branch of getUnfollowedExchanges.
                for (int i = 0; i < exchangesList.size(); i++) {
                    Exchange exchange = exchangesList.get(i);
                    if (OwnUtils.isMarketPopular(exchange.getPopularFlag())) {
                        BisExchangeModel bisExchangeModel = new BisExchangeModel();
                        bisExchangeModel.setExchange(exchange);
                        exchanges.add(bisExchangeModel);
                    }
                }
            }
        }
        
        return exchanges;
    }
    
    /**
     * Keeps list order and returns the complement of getFollowedExchanges for the same arguments.
     * For ids "3,1" over ids [1,2,3], the result is [2]. A null list gives an empty list.
     */
    public static List<BisExchangeModel> getUnfollowedExchanges(Context context, List<Exchange> exchangesList,
                                                                String followedExchangeIds) {
        List<BisExchangeModel> exchanges = new ArrayList<BisExchangeModel>();
        if (exchangesList != null) {
            // 在选择数据为空时，默认选择热门交易所
            if (!TextUtils.isEmpty(followedExchangeIds)) {
                String[] followedExchangeIdAry = followedExchangeIds.split(",");
                for (int i = 0; i < exchangesList.size(); i++) {
                    // count is the number of tokens matching this exchange. Only zero matters: any
                    // match excludes the exchange.
                    int count = 0;
                    for (int j = 0; j < followedExchangeIdAry.length; j++) {
                        int exchangeId = 0;
                        try{
                            // A token that fails to parse counts as id 0, the same as in
                            // getFollowedExchanges.
                            exchangeId = Integer.parseInt(followedExchangeIdAry[j]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        if(exchangeId == exchangesList.get(i).getExchangeId()) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        BisExchangeModel bisExchangeModel = new BisExchangeModel();
                        bisExchangeModel.setExchange(exchangesList.get(i));
                        exchanges.add(bisExchangeModel);
                    }
                }
            } else {
                for (int i = 0; i < exchangesList.size(); i++) {
                    Exchange exchange = exchangesList.get(i);
                    if (!OwnUtils.isMarketPopular(exchange.getPopularFlag())) {
                        BisExchangeModel bisExchangeModel = new BisExchangeModel();
                        bisExchangeModel.setExchange(exchange);
                        exchanges.add(bisExchangeModel);
                    }
                }
            }
        }
        return exchanges;
    }
    
    /**
     * Wraps the followed list with two ignored marker entries: "全部" with id 0 goes first, and an
     * entry named after the app's app_name string with id 7 goes last. For followed [3,1] the
     * result is [0,3,1,7]. context must be non-null because the app name is read from its
     * resources.
     */
    public static List<BisExchangeModel> getNoticeFollowedExchanges(Context context, List<Exchange> exchangesList,
                                                                    String followedExchangeIds) {
        // getFollowedExchanges returns a fresh ArrayList, so inserting into it here is allowed.
        List<BisExchangeModel> bisFollowedExchanges = ExchangeUtils.getFollowedExchanges(context, exchangesList,
                followedExchangeIds);
        BisExchangeModel allNoticeModel = new BisExchangeModel();
        Exchange allNoticeExchange = new Exchange();
        allNoticeExchange.setExchangeId(0);
        allNoticeExchange.setName("全部");
        allNoticeExchange.setShortName("全部");
        allNoticeExchange.setLogo("");
        allNoticeModel.setExchange(allNoticeExchange);
        allNoticeModel.setIgnored(true);
        bisFollowedExchanges.add(0, allNoticeModel);
        BisExchangeModel ybqNoticeModel = new BisExchangeModel();
        Exchange ybqNoticeExchange = new Exchange();
        ybqNoticeExchange.setExchangeId(7);
        String appName = context.getResources().getString(R.string.app_name);
        ybqNoticeExchange.setName(appName);
        ybqNoticeExchange.setShortName(appName);
        ybqNoticeExchange.setLogo("");
        ybqNoticeModel.setExchange(ybqNoticeExchange);
        ybqNoticeModel.setIgnored(true);
        bisFollowedExchanges.add(ybqNoticeModel);
        return bisFollowedExchanges;
    }
}
