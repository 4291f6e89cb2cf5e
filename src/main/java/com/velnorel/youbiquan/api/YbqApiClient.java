/*
 * Builds typed request objects for the app's server calls and hands each one to the inherited post
 * method, together with a path string, an optional Context, an optional cache policy, the caller's
 * listener and, for many reads, a cache suffix made by getCacheSuffix. Every method is static and
 * keeps no state of its own. Each method creates a new request, fills it from its arguments and
 * makes at most one post call; the single-key getQiNiuToken overload instead delegates to the list
 * overload. Paged list methods set paging fields through fillPagingRequestParams and pass the
 * caller's cache policy only when page is 0, posting later pages with a null policy and no suffix.
 * Both getQiNiuToken overloads return early on empty input without posting.
 */
package com.velnorel.youbiquan.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.extend.ResponseListener;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.BisDictModel;
import com.zx.datamodels.common.request.DateRangeRequest;
import com.zx.datamodels.common.request.IDIDRequest;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsDateRangeRequest;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.request.QiNiuTokenRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.BizTopic;
import com.zx.datamodels.content.bean.entity.Blog;
import com.zx.datamodels.content.bean.entity.Notice;
import com.zx.datamodels.content.bean.entity.ScreenAd;
import com.zx.datamodels.content.bean.entity.SystemConfig;
import com.zx.datamodels.content.bean.entity.Term;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.content.request.CreateTopicRequest;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.market.bean.BizFund;
import com.zx.datamodels.market.bean.BizStockInfo;
import com.zx.datamodels.market.bean.BizStockSubscription;
import com.zx.datamodels.market.bean.NoticeStockSubscription;
import com.zx.datamodels.market.bean.entity.Exchange;
import com.zx.datamodels.market.bean.entity.Fund;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;
import com.zx.datamodels.market.bean.entity.PriceAlert;
import com.zx.datamodels.market.request.CalculationRequest;
import com.zx.datamodels.market.request.FundApplyRequest;
import com.zx.datamodels.market.request.PriceAlertRequest;
import com.zx.datamodels.user.bean.entity.UserReport;
import com.zx.datamodels.user.constants.VCodeTypeDef;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static request builders; post, getCacheSuffix and fillPagingRequestParams all come
 * from BaseApiClient.
 */
public class YbqApiClient extends BaseApiClient {

    /**
     * Requests upload tokens for a list of keys in one bucket; the bucket and the whole key list
     * travel in a single QiNiuTokenRequest.
     */
    public static void getQiNiuToken(final Context activity, String bucket, List<String> keyList,
            final ResponseListener<DataResponse<List<String>>> listener) {
        // If CollectionsUtils.isEmpty reports the list empty, the method returns before posting,
        // so the listener is never called and the caller gets no callback for that attempt.
        if (CollectionsUtils.isEmpty(keyList)) {
            return;
        }
        QiNiuTokenRequest request = new QiNiuTokenRequest();
        request.setBucket(bucket);
        request.setKeys(keyList);
        post(request, "7niu/token", activity, null, listener);
    }

    /**
     * Fetches the home page terms with no request body; the caller's cache policy is passed on,
     * but no cache suffix is given.
     */
    public static void getHomePageData(final Context activity, String cachePolicyType,
            final ResponseListener<DataResponse<List<Term>>> listener) {
        post(null, "home/terms", activity, cachePolicyType, listener);
    }

    /**
     * Posts with no body, Context or cache policy, and returns the Request that post gives back so
     * the caller can hold it.
     */
    public static Request getFlashScreenAd(final ResponseListener<DataResponse<ScreenAd>> listener) {
        return post(null, "screen_ad/pull", null, null, listener);
    }

    /**
     * Same null body, Context and policy as getFlashScreenAd, but the Request from post is dropped
     * and nothing is returned.
     */
    public static void getConfig(final ResponseListener<DataResponse<SystemConfig>> listener) {
        post(null, "home/config", null, null, listener);
    }

    /**
     * Single-key form: a null or empty key (TextUtils.isEmpty) returns at once with no post and no
     * listener call.
     */
    public static void getQiNiuToken(Context activity, String bucket, String key,
            final ResponseListener<DataResponse<List<String>>> listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Wraps the key in a new one-element list, so key "a" becomes ["a"], then relies on the
        // list overload for the actual post.
        List<String> keyList = new ArrayList<>();
        keyList.add(key);
        getQiNiuToken(activity, bucket, keyList, listener);
    }

    /**
     * Files a report on an object: objType and objId name the target, and type fills the request's
     * type field; posted with a null cache policy.
     */
    public static void report(final Context activity, int objType, String objId, int type,
            final ResponseListener<DataResponse<UserReport>> listener) {
        PostRequest request = new PostRequest();
        request.setObjType(objType);
        request.setObjId(objId);
        request.setType(type);
        post(request, "report/create", activity, null, listener);
    }

    /**
     * 更新交易所显示顺序
     */
    public static void updateExchangesOrder(final Context context, String orders, final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        // The whole ordering travels as one string in idText; nothing here checks, splits or
        // validates its format, so the caller must build it in the form the server expects.
        request.setIdText(orders);
        post(request, "exchange/follow", context, null, listener);
    }

    /**
     * 更新绑定市场排序
     */
    public static void updateMarketsOrder(Context context, String orders, ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        // Built the same way as updateExchangesOrder; only the path differs.
        request.setIdText(orders);
        post(request, "market/follow", context, null, listener);
    }

    public static void queryDict(final Context activity, String type, String cachePolicy,
            ResponseListener<DataResponse<List<BisDictModel>>> listener) {
        // The dictionary type is both the idText sent and the only part of the cache suffix.
        IDRequest request = new IDRequest();
        request.setIdText(type);
        post(request, "dict/query", activity, cachePolicy, listener, getCacheSuffix(type));
    }

    public static void getExchangesList(final Context activity, String cachePolicyType,
            final ResponseListener<DataResponse<List<Exchange>>> listener) {
        // Pulls the exchange list with no body; the caller's cache policy is passed, with no
        // suffix.
        post(null, "exchange/pull", activity, cachePolicyType, listener);
    }

    public static void getMarketList(final Context activity, String cachePolicyType,
            final ResponseListener<DataResponse<List<Market>>> listener) {
        // Same shape as getExchangesList, but for markets.
        post(null, "market/pull", activity, cachePolicyType, listener);
    }

    /**
     * 查询市场最新行情
     */
    public static Request getMarketNewestPrice(final Context activity, int type, int orderBy, int orderDir, String cachePolicyType,
            final ResponseListener<DataResponse<List<MarketPriceHD>>> listener) {
        // Unlike the other list calls, this one never goes through fillPagingRequestParams and so
        // takes no pos argument; it returns the Request from post.
        TypePagingRequest request = new TypePagingRequest();
        request.setType(type);
        request.setOrderBy(orderBy);
        request.setOrderDir(orderDir);
        // The page is fixed at 0, so this call always gets the first page. The suffix uses type,
        // orderBy and orderDir, so each ordering is cached on its own.
        request.setPage(0);
        return post(request, "market/price/newest", activity, cachePolicyType, listener,
                getCacheSuffix(String.valueOf(type), String.valueOf(orderBy), String.valueOf(orderDir)));
    }

    /**
     * 查询最新公告列表
     */
    public static void getNoticeList(final Context activity, int exchangeId, int type, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<Notice>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        // The exchange id travels as text, so 12 is sent as "12".
        request.setIdText(String.valueOf(exchangeId));
        request.setType(type);
        fillPagingRequestParams(request, page, pos);
        // Only page 0 gets the caller's cache policy and a suffix of exchangeId and type. For
        // example, page 2 of exchange 12 is posted with a null policy and no suffix, whatever
        // policy the caller passed.
        if (page == 0) {
            post(request, "notice/pull", activity, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(exchangeId), String.valueOf(type)));
        } else {
            post(request, "notice/pull", activity, null, listener);
        }
    }

    /**
     * 查询最新公告详情
     */
    public static void getNoticeDetail(final Context activity, long noticeId, String cachePolicyType,
            final ResponseListener<DataResponse<Notice>> listener) {
        IDRequest request = new IDRequest();
        // The notice id is both the idText and the only suffix part, so each notice gets its own
        // suffix.
        request.setIdText(String.valueOf(noticeId));
        post(request, "notice/detail", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(noticeId)));
    }

    /**
     * 查询最新股票信息
     */
    public static void getCollectionDetail(int market, String stockCode, String cachePolicyType,
            final ResponseListener<DataResponse<BizStockInfo>> listener) {
        // Posts with a null Context. The stock code goes in idText and the market number in type,
        // and the suffix is built in the order stockCode, then market.
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(stockCode);
        request.setType(market);
        post(request, "stock/newest", null, cachePolicyType, listener,
                getCacheSuffix(stockCode, String.valueOf(market)));
    }

    /**
     * 查询最新股票价格列表（涨跌幅）
     */
    public static Request getCollectionList(int market, int orderBy, int orderDir, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<MarketPriceDT>>> listener) {
        IDPagingRequest request = new IDPagingRequest();
        request.setIdText(String.valueOf(market));
        request.setOrderBy(orderBy);
        request.setOrderDir(orderDir);
        fillPagingRequestParams(request, page, pos);
        // Returns whichever Request the chosen post call gives. Page 0 carries a suffix of market,
        // orderBy and orderDir; pos is never part of any suffix, and later pages get neither
        // policy nor suffix.
        return page == 0
                ? post(request, "stock/price/newest", null, cachePolicyType, listener,
                getCacheSuffix(String.valueOf(market), String.valueOf(orderBy), String.valueOf(orderDir)))
                : post(request, "stock/price/newest", null, null, listener);
    }

    /**
     * 查询自选股票行情列表（涨跌幅）
     */
    public static void getMyElectiveCollectionList(int orderBy, int orderDir, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<MarketPriceDT>>> listener) {
        // The request carries no id at all, only paging and ordering, so the page-0 suffix has
        // just two parts, orderBy and orderDir.
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, pos);
        request.setOrderBy(orderBy);
        request.setOrderDir(orderDir);
        if (page == 0) {
            post(request, "stock/price/newest/mine", null, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(orderBy), String.valueOf(orderDir)));
        } else {
            post(request, "stock/price/newest/mine", null, null, listener);
        }
    }

    /**
     * 查看TA的自选股票行情列表（涨跌幅）
     */
    public static void getElectiveCollectionListByUid(long uid, int orderBy, int orderDir, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<MarketPriceDT>>> listener) {
        IDPagingRequest request = new IDPagingRequest();
        // The uid is sent as text in idText and is also the first suffix part, so page 0 for uid 7
        // ordered by 1 and 0 passes the parts "7", "1" and "0".
        request.setIdText(String.valueOf(uid));
        fillPagingRequestParams(request, page, pos);
        request.setOrderBy(orderBy);
        request.setOrderDir(orderDir);
        if (page == 0) {
            post(request, "stock/price/newest/followed", null, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(uid), String.valueOf(orderBy), String.valueOf(orderDir)));
        } else {
            post(request, "stock/price/newest/followed", null, null, listener);
        }
    }

    /**
     * 设定关注股票
     */
    public static void followCollection(final Context activity, String stockId, int type,
            final ResponseListener<DataResponse<Response>> listener) {
        // The stock id goes in idText and type fills the type field; deFollowCollection builds the
        // identical request and differs only in its path.
        TypeIDRequest request = new TypeIDRequest();
        request.setType(type);
        request.setIdText(stockId);
        post(request, "stock/follow", activity, null, listener);
    }

    /**
     * 取消关注股票
     */
    public static void deFollowCollection(final Context activity, String stockId, int type,
            final ResponseListener<DataResponse<Response>> listener) {
        // Same request shape as followCollection, posted to stock/deFollow with no cache policy.
        TypeIDRequest request = new TypeIDRequest();
        request.setType(type);
        request.setIdText(stockId);
        post(request, "stock/deFollow", activity, null, listener);
    }

    /**
     * 删除股票价格警示
     */
    public static void removeEarlyWarning(final Context activity, long alertId, final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        // The alert id is sent as text in idText; there is no cache policy because this call
        // changes server data.
        request.setIdText(String.valueOf(alertId));
        post(request, "alert/remove", activity, null, listener);
    }

    /**
     * 新增股票价格警示
     */
    public static void setCollectionAlert(final Context activity, PriceAlert priceAlert,
            final ResponseListener<DataResponse<Response>> listener) {
        // The caller's PriceAlert object is placed into the request as is, without being checked
        // or copied here.
        PriceAlertRequest request = new PriceAlertRequest();
        request.setPriceAlert(priceAlert);
        post(request, "alert/add", activity, null, listener);
    }

    /**
     * 修改股票价格警示
     */
    public static void updateCollectionAlert(final Context activity, PriceAlert priceAlert,
            final ResponseListener<DataResponse<Response>> listener) {
        // Built exactly as in setCollectionAlert; only the path differs.
        PriceAlertRequest request = new PriceAlertRequest();
        request.setPriceAlert(priceAlert);
        post(request, "alert/update", activity, null, listener);
    }

    /**
     * 查询我的全部股票警示列表
     */
    public static void getColectionAlertList(final Context activity, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<PriceAlert>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, pos);
        // Page 0 passes the cache policy but, unlike most paged calls here, no suffix; the request
        // holds no id or type to put in one.
        if (page == 0) {
            post(request, "alert/mine/all", activity, cachePolicyType, listener);
        } else {
            post(request, "alert/mine/all", activity, null, listener);
        }
    }

    /**
     * 查询我的指定股票警示列表
     */
    public static void getAlertByCollection(final Context activity, String stockCode, int market,
            final ResponseListener<DataResponse<List<PriceAlert>>> listener) {
        // Takes no cache policy parameter at all, so every call posts with null; the stock code
        // and market fill the request as in getCollectionDetail.
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(stockCode);
        request.setType(market);
        post(request, "alert/mine/stock", activity, null, listener);
    }

    /**
     * 查询我对某只股票的价格警示状态
     */
    public static void getAlertStatusByCollection(final Context activity, String stockCode, int market, String cachePolicyType,
            final ResponseListener<DataResponse<Boolean>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        request.setIdText(stockCode);
        request.setType(market);
        // The suffix uses the same stockCode-then-market order as getCollectionDetail, but the two
        // calls use different paths.
        post(request, "alert/mine/stock/check", activity, cachePolicyType, listener,
                getCacheSuffix(stockCode, String.valueOf(market)));
    }

    /**
     * 查询工作圈（最新列表）
     */
    public static void getTrendsList(final Activity activity, int page, String pos, long uid, int filterDays, int orderType, String cachePolicyType,
            final ResponseListener<DataResponse<List<BizFeed>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        // Each filter is set only when it is above zero, so 0 or a negative value leaves that
        // field at the request's default.
        if (filterDays > 0) {
            request.setType(filterDays);
        }
        if (uid > 0) {
            request.setIdText(String.valueOf(uid));
        }
        if (orderType > 0) {
            request.setOrderBy(orderType);
        }
        fillPagingRequestParams(request, page, pos);
        // The page-0 suffix always holds all three raw values, even those left unset above. For
        // example, uid 0, filterDays 7 and orderType 0 give the parts "0", "7" and "0".
        if (page == 0) {
            post(request, "feed/pull", activity, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(uid), String.valueOf(filterDays), String.valueOf(orderType)));
        } else {
            post(request, "feed/pull", activity, null, listener);
        }
    }

    /**
     * 按话题标查询动态
     */
    public static void getTrendsListByTopicId(final Activity activity, long topicId, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<BizFeed>>> listener) {
        IDPagingRequest request = new IDPagingRequest();
        // The topic id is sent as text and is the only suffix part on page 0.
        request.setIdText(String.valueOf(topicId));
        fillPagingRequestParams(request, page, pos);
        if (page == 0) {
            post(request, "feed/pull/topic_id", activity, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(topicId)));
        } else {
            post(request, "feed/pull/topic_id", activity, null, listener);
        }
    }

    /**
     * 按话题类型查询动态
     */
    public static void getTrendsListByTopicType(final Activity activity, int topicType, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<BizFeed>>> listener) {
        TypePagingRequest request = new TypePagingRequest();
        // The topic type goes in the request's type field and is the only suffix part on page 0.
        request.setType(topicType);
        fillPagingRequestParams(request, page, pos);
        if (page == 0) {
            post(request, "feed/pull/topic_type", activity, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(topicType)));
        } else {
            post(request, "feed/pull/topic_type", activity, null, listener);
        }
    }

    /**
     * 查询圈子
     */
    public static void getFocusTrendsList(final Activity activity, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<BizFeed>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, pos);
        // As with getColectionAlertList, page 0 gets the cache policy with no suffix, because the
        // request has nothing but paging.
        if (page == 0) {
            post(request, "feed/followed", activity, cachePolicyType, listener);
        } else {
            post(request, "feed/followed", activity, null, listener);
        }
    }

    /**
     * Fetches one feed item; its id is both the idText and the cache suffix.
     */
    public static void getTrendsDetail(final Context activity, long trendsId, String cachePolicyType,
            final ResponseListener<DataResponse<BizFeed>> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(trendsId));
        post(request, "feed/detail", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(trendsId)));
    }

    /**
     * Likes a feed item; cancelPraiseTrends builds the identical IDRequest and posts it to
     * feed/deLike.
     */
    public static void praiseTrends(final Context activity, long trendsId,
            final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(trendsId));
        post(request, "feed/like", activity, null, listener);
    }

    public static void cancelPraiseTrends(final Context activity, long trendsId,
            final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(trendsId));
        post(request, "feed/deLike", activity, null, listener);
    }

    /**
     * Deletes a feed item by id with a null cache policy.
     */
    public static void delTrends(final Context activity, long trendsId, final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(trendsId));
        post(request, "feed/delete", activity, null, listener);
    }

    /**
     * 发帖子（个人发帖，个人转播详情）
     */
    public static void postTrends(final Context activity, PostRequest request, final ResponseListener<Response> listener) {
        // Posts the caller's ready-made PostRequest unchanged; all of its fields must be filled by
        // the caller.
        post(request, "feed/post", activity, null, listener);
    }

    /**
     * 转播/评论（个人转播列表）
     */
    public static void postComment(PostRequest request, final ResponseListener<Response> listener) {
        // This sets feedNeeded on the caller's own request object, so the caller sees the flag
        // changed after the call. The request is posted with a null Context.
        request.setFeedNeeded(true);
        post(request, "comment/post", null, null, listener);
    }

    public static void getCommentList(final Context activity, int commentType, String objId, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<BizComment>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        request.setType(commentType);
        // objId is already a String, so String.valueOf in the suffix below gives the same text, or
        // "null" when objId is null.
        request.setIdText(objId);
        fillPagingRequestParams(request, page, pos);
        // Page 0 uses a suffix of commentType and objId; later pages get neither policy nor
        // suffix.
        if (page == 0) {
            post(request, "comment/pull", activity, cachePolicyType, listener,
                    getCacheSuffix(String.valueOf(commentType), String.valueOf(objId)));
        } else {
            post(request, "comment/pull", activity, null, listener);
        }
    }

    /**
     * Likes a comment; cancelPraiseComment and delComment build the same IDRequest and change only
     * the path.
     */
    public static void praiseComment(final Context activity, long commentId, final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(commentId));
        post(request, "comment/like", activity, null, listener);
    }

    /**
     * The parameter is named trendsId, but it is posted to the comment path like the comment id in
     * praiseComment.
     */
    public static void cancelPraiseComment(final Context activity, long trendsId, final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(trendsId));
        post(request, "comment/deLike", activity, null, listener);
    }

    /**
     * Deletes a comment by id with a null cache policy.
     */
    public static void delComment(final Context activity, long commentId, final ResponseListener<Response> listener) {
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(commentId));
        post(request, "comment/delete", activity, null, listener);
    }

    /**
     * 按类型查询博客
     */
    public static void getInformationList(final Context activity, int type, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<Blog>>> listener) {
        TypePagingRequest request = new TypePagingRequest();
        // The blog type fills the type field and is the only part of the page-0 suffix.
        request.setType(type);
        fillPagingRequestParams(request, page, pos);
        if (page == 0) {
            post(request, "blog/pull", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(type)));
        } else {
            post(request, "blog/pull", activity, null, listener);
        }
    }

    /**
     * 查询指定类型博客头条
     */
    public static void getInformationHeader(Context activity, int type, String cachePolicyType, final ResponseListener<DataResponse<Blog>> listener) {
        // The blog type is sent in idText of an IDRequest, not in a type field as in
        // getInformationList. For example, type 3 is sent as "3".
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(type));
        post(request, "blog/pull/top", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(type)));
    }

    /**
     * 获取博客详情
     */
    public static void getInformationDetail(Context activity, long blogId, String cachePolicyType, final ResponseListener<DataResponse<Blog>> listener) {
        IDRequest request = new IDRequest();
        // The blog id is both the idText and the only suffix part.
        request.setIdText(String.valueOf(blogId));
        post(request, "blog/detail", activity, cachePolicyType, listener, getCacheSuffix(String.valueOf(blogId)));
    }

    /**
     * 查询基金列表
     */
    public static void getFundList(final Context activity, int page, String pos, String cachePolicyType,
            final ResponseListener<DataResponse<List<Fund>>> listener) {
        PagingRequest request = new PagingRequest();
        fillPagingRequestParams(request, page, pos);
        // Page 0 gets the cache policy but no suffix, as in the other list calls with an id-less
        // request.
        if (page == 0) {
            post(request, "funds", activity, cachePolicyType, listener);
        } else {
            post(request, "funds", activity, null, listener);
        }
    }

    /**
     * 查询基金头条
     */
    public static void getFundHeader(Context activity, String cachePolicyType, final ResponseListener<DataResponse<Fund>> listener) {
        // Fetches the fund headline with no body and no suffix.
        post(null, "funds/top", activity, cachePolicyType, listener);
    }

    /**
     * 获取基金详情
     */
    public static void getFundDetail(Context activity, long fundId, final ResponseListener<DataResponse<BizFund>> listener) {
        // Takes no cache policy, so fund details are always posted with null.
        IDRequest request = new IDRequest();
        request.setIdText(String.valueOf(fundId));
        post(request, "funds/detail", activity, null, listener);
    }

    /**
     * 申请基金
     */
    public static void applyFund(Context activity, String phone, String vCode, String userName, long fundId,
            final ResponseListener<DataResponse<Response>> listener) {
        FundApplyRequest request = new FundApplyRequest();
        request.setUserName(userName);
        request.setFundId(fundId);
        // The phone number travels in idText and the verification code in its own field. The type
        // is always VCodeTypeDef.FUND_APPOINTMENT, since no type argument is taken.
        request.setIdText(phone);
        request.setVCode(vCode);
        request.setType(VCodeTypeDef.FUND_APPOINTMENT);
        post(request, "funds/apply", activity, null, listener);
    }

    /**
     * "发现"模块中的"申购监控"：开始申购查询接口
     */
    public static Request getSubscriptionList(Context context, List<Long> ids, long day,
            final ResponseListener<DataResponse<List<BizStockSubscription>>> listener) {
        IDsDateRangeRequest request = new IDsDateRangeRequest();
        // The ids are set only when the list is non-empty, so a null or empty list leaves the
        // request's id field at its default. Only a start time is given, and the Request from post
        // is returned.
        if (!CollectionsUtils.isEmpty(ids)) {
            request.setIds(ids);
        }
        request.setStartTime(day);
        return post(request, "subscription/pull", context, null, listener);
    }

    /**
     * "发现"模块中的"申购监控"：新股申购开启提醒接口
     */
    public static void openSubscriptionAlert(final Context context, long noticeId,
            long time, final ResponseListener<Response> listener) {
        IDIDRequest request = new IDIDRequest();
        // Both values are sent as text. For example, noticeId 5 and time 1000 give idText "5" and
        // otherId "1000"; closeSubscriptionAlert builds the same request for its own path.
        request.setIdText(String.valueOf(noticeId));
        request.setOtherId(String.valueOf(time));
        post(request, "subscription/alert/open", context, null, listener);
    }

    /**
     * "发现"模块中的"申购监控"：取消申购开启提醒接口
     */
    public static void closeSubscriptionAlert(final Context context, long noticeId,
            long time, final ResponseListener<Response> listener) {
        // Same request shape as openSubscriptionAlert, posted to the close path.
        IDIDRequest request = new IDIDRequest();
        request.setIdText(String.valueOf(noticeId));
        request.setOtherId(String.valueOf(time));
        post(request, "subscription/alert/close", context, null, listener);
    }

    /**
     * "发现"模块中的"申购监控"：选择新股申购时间接口[日期列表]
     */
    public static void getHasSubscriptionDates(final Context context, List<Long> exchangeIds,
            long startDate, long endDate, final ResponseListener<DataResponse<List<Long>>> listener) {
        IDsDateRangeRequest request = new IDsDateRangeRequest();
        // The exchange ids follow the same non-empty rule as in getSubscriptionList, but both a
        // start and an end time are set here.
        if (!CollectionsUtils.isEmpty(exchangeIds)) {
            request.setIds(exchangeIds);
        }
        request.setStartTime(startDate);
        request.setEndTime(endDate);
        post(request, "subscription/pull/open_dates", context, null, listener);
    }

    /**
     * "发现"模块中的"申购监控"：选择新股申购时间接口[日期];
     */
    public static void getSubscriptionDetail(final Context context, long noticeId, long day,
            final ResponseListener<DataResponse<NoticeStockSubscription>> listener) {
        // A DateRangeRequest carries the notice id as text plus only a start time; no end time is
        // set.
        DateRangeRequest request = new DateRangeRequest();
        request.setIdText(String.valueOf(noticeId));
        request.setStartTime(day);
        post(request, "subscription/pull/detail", context, null, listener);
    }

    /**
     * 查询申购相关收益
     */
    public static void calculateSubscription(Context context, CalculationRequest request, ResponseListener<DataResponse<NoticeStockSubscription>> listener) {
        // The caller's CalculationRequest is posted as is, with no caching.
        post(request, "subscription/pull/cal", context, null, listener);
    }

    /**
     * 获取话题列表
     */
    public static Request getTopicList(final Context context, String keyword, int type, int page, String pos, final ResponseListener<DataResponse<List<Topic>>> listener) {
        TypeIDPagingRequest request = new TypeIDPagingRequest();
        request.setType(type);
        // The keyword fills idText only when it is non-empty, so a null or empty keyword sends no
        // id text. The type is always set, and no cache policy is used.
        if (!TextUtils.isEmpty(keyword)) {
            request.setIdText(keyword);
        }
        fillPagingRequestParams(request, page, pos);
        return post(request, "topic/pull", context, null, listener);
    }

    /**
     * 获取话题详情
     */
    public static Request getTopicDetail(final Context context, int type, long topicId, String cachePolicyType, final ResponseListener<DataResponse<BizTopic>> listener) {
        TypeIDRequest request = new TypeIDRequest();
        // A nonzero topicId takes priority, and then type is not set even when it is given. type
        // is used only when topicId is 0 and type is not -1; with topicId 0 and type -1, neither
        // field is set.
        if (topicId != 0) {
            request.setIdText(String.valueOf(topicId));// 按话题ID查询话题
        } else if (type != -1) {
            request.setType(type);// 如果话题ID为0，则按话题类型查询话题
        }
        // The suffix always holds both raw values, whichever branch was taken. For example, type
        // -1 and topicId 42 give the parts "-1" and "42".
        return post(request, "topic/pull/detail", context, cachePolicyType, listener, getCacheSuffix(String.valueOf(type), String.valueOf(topicId)));
    }

    /**
     * 创建话题
     */
    public static Request createTopic(final Context context, int topicType, String topicContent, final ResponseListener<DataResponse<Topic>> listener) {
        CreateTopicRequest request = new CreateTopicRequest();
        // A new Topic is built from just the type and the content and wrapped in a
        // CreateTopicRequest; no other Topic fields are set here.
        Topic topic = new Topic();
        topic.setTopicType(topicType);
        topic.setTopicContent(topicContent);
        request.setTopic(topic);
        return post(request, "topic/create", context, null, listener);
    }
}
