/*
 * Turns a full market list into followed and unfollowed lists of BisMarketModel, wrapping each
 * Market in a new MarketPriceHD. Followed ids come as a comma-separated string and are compared
 * with each market's id after IntegerUtils.parseToInt. With no followed ids, getFollowedMarkets
 * returns the popular markets only when isShowDefault is set. getUnfollowedMarkets always treats
 * popular markets as followed in that case. getCollectionsFollowedMarkets reuses the followed list
 * with the default enabled and puts an "全部" entry in front.
 */
package com.velnorel.youbiquan.ui.market.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.OwnUtils;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.util.ArrayList;
import java.util.List;

public class MarketUtils 
{
    /**
     * Result order follows the id string. For ids "5,2" over markets with ids [2,5,9], the result
     * is [5,2]. A null list gives an empty list. An empty id string with isShowDefault false also
     * gives an empty list.
     */
    public static List<BisMarketModel> getFollowedMarkets(Context context, List<Market> marketList, String followedMarketIds, boolean isShowDefault)
    {
        List<BisMarketModel> markets = new ArrayList<BisMarketModel>();
        if (marketList != null) 
        {
            if (!TextUtils.isEmpty(followedMarketIds)) 
            {
                String [] followedMarketIdAry = followedMarketIds.split(",");
                for (int i=0; i<followedMarketIdAry.length; ++i) 
                {
                    for (int j=0; j<marketList.size(); ++j)
                    {
                        int marketId = 0;
                        try{
                            // A token that fails to parse leaves marketId at 0, so it can match a
                            // market whose parsed id is 0.
                            marketId = Integer.parseInt(followedMarketIdAry[i]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (marketId == IntegerUtils.parseToInt(marketList.get(j).getMarketId())) 
                        {
                            BisMarketModel model = new BisMarketModel();
                            MarketPriceHD marketPriceHD = new MarketPriceHD();
                            marketPriceHD.setMarketInfo(marketList.get(j));
                            model.setMarketPriceHD(marketPriceHD);
                            markets.add(model);
                            // The break stops at the first market with this id. A repeated token
                            // adds that market once per repetition.
                            break;
                        }
                    }
                }
            } 
            else
            {
                if(isShowDefault)
                {
                    // 默认只取出热门行情
                    for (int i=0; i<marketList.size(); ++i) 
                    {
                        Market market = marketList.get(i);
                        if (OwnUtils.isMarketPopular(market.getPopularFlag())) 
                        {
                            BisMarketModel model = new BisMarketModel();
                            MarketPriceHD marketPriceHD = new MarketPriceHD();
                            marketPriceHD.setMarketInfo(marketList.get(i));
                            model.setMarketPriceHD(marketPriceHD);
                            markets.add(model);
                        }
                    }
                }
            }
        }
        return markets;
    }
    
    /**
     * Keeps list order and returns each market that no token matches. For ids "5,2" over [2,5,9],
     * the result is [9]. Unlike getFollowedMarkets, there is no flag here, so an empty id string
     * always yields the non-popular markets.
     */
    public static List<BisMarketModel> getUnfollowedMarkets(Context context, List<Market> marketList, String followedMarketIds) 
    {
        List<BisMarketModel> markets = new ArrayList<BisMarketModel>();
        
        if (marketList != null) 
        {
            if (!TextUtils.isEmpty(followedMarketIds)) 
            {
                String [] followedMarketIdAry = followedMarketIds.split(",");
                for (int i=0; i<marketList.size(); ++i) 
                {
                    // 获取与已关注的行情id相等的个数
                    int count = 0;
                    for (int j=0; j<followedMarketIdAry.length; ++j) 
                    {
                        int marketId = 0;
                        try{
                            marketId = Integer.parseInt(followedMarketIdAry[j]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (marketId == IntegerUtils.parseToInt(marketList.get(i).getMarketId())) 
                        {
                            ++count;
                        }
                    }
                    if (count == 0) 
                    {
                        BisMarketModel model = new BisMarketModel();
                        MarketPriceHD marketPriceHD = new MarketPriceHD();
                        marketPriceHD.setMarketInfo(marketList.get(i));
                        model.setMarketPriceHD(marketPriceHD);
                        markets.add(model);
                    }
                }
            } else {
                // 在选择数据为空时，热门行情视为已关注，只取出非热门行情
                for (int i=0; i<marketList.size(); ++i) 
                {
                    Market market = marketList.get(i);
                    if (!OwnUtils.isMarketPopular(market.getPopularFlag())) 
                    {
                        BisMarketModel model = new BisMarketModel();
                        MarketPriceHD marketPriceHD = new MarketPriceHD();
                        marketPriceHD.setMarketInfo(market);
                        model.setMarketPriceHD(marketPriceHD);
                        markets.add(model);
                    }
                }
            }
        }
        return markets;
    }

    /**
     * Always uses the popular default when no ids are followed, then prepends an ignored "全部"
     * entry with market id -1. For followed [5,2] the result is [-1,5,2].
     */
    public static List<BisMarketModel> getCollectionsFollowedMarkets(Context context, List<Market> marketList, String followedMarketIds)
    {
        // The returned list is a new ArrayList, so adding at index 0 is allowed.
        List<BisMarketModel> bisFollowedMarkets = MarketUtils.getFollowedMarkets(context, marketList, followedMarketIds, true);
        BisMarketModel allCollectionModel = new BisMarketModel();
        Market allMarket = new Market();
        allMarket.setMarketId(-1);
        allMarket.setName("全部");
        allMarket.setShortName("全部");
        allMarket.setLogo("");
        MarketPriceHD marketPriceHD = new MarketPriceHD();
        marketPriceHD.setMarketInfo(allMarket);
        allCollectionModel.setMarketPriceHD(marketPriceHD);
        allCollectionModel.setIgnored(true);
        bisFollowedMarkets.add(0, allCollectionModel);

        return bisFollowedMarkets;
    }
}
