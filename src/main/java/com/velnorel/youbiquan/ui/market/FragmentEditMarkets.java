/*
 * Lets the user choose and order the markets they follow: followed markets sit in a draggable
 * table from the base class, driven by MarketController, and unfollowed ones fill a GridLayout
 * below it. onCreate splits the market list using the saved comma-separated id string, read from
 * user prefs when logged in and from common prefs otherwise. init builds the views and then
 * requests fresh price figures, which are copied onto both lists. Tapping an unfollowed tile moves
 * it into the followed list, and in edit mode tapping a followed tile moves it back; either move
 * flies a floating window view between the two cells, with isAnimating blocking further taps until
 * it lands. When the view is destroyed, uploadMarket compares the final id order and selection
 * with the starting ones and saves and broadcasts whatever changed.
 */
package com.velnorel.youbiquan.ui.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.drabeto.yijiaosuo.R;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.market.MarketController;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.velnorel.youbiquan.common.drag.DragTableViewFragment;
import com.velnorel.youbiquan.common.drag.ViewAttr;
import com.velnorel.youbiquan.common.objectanim.AnimatorPath;
import com.velnorel.youbiquan.common.objectanim.PathEvaluator;
import com.velnorel.youbiquan.common.objectanim.PathPoint;
import com.velnorel.youbiquan.model.market.BisMarketModel;
import com.velnorel.youbiquan.ui.market.utils.MarketUtils;
import com.velnorel.youbiquan.utils.DoubleUtils;
import com.velnorel.youbiquan.utils.IntegerUtils;
import com.velnorel.youbiquan.utils.MarketColorUtils;
import com.velnorel.youbiquan.utils.prefs.CommonStatusPrefManager;
import com.velnorel.youbiquan.utils.prefs.UserPrefManager;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;
import com.zx.datamodels.market.bean.entity.Market;
import com.zx.datamodels.market.bean.entity.MarketPriceHD;

import java.util.ArrayList;
import java.util.List;

public class FragmentEditMarkets extends DragTableViewFragment<BisMarketModel> implements View.OnClickListener {

    /**
     * Arguments key under which newInstance stores the serializable list of every market.
     */
    private static final String ALL_MARKETS = "markets";

    /**
     * Arguments key for the id of the market that is selected when the editor opens.
     */
    private static final String CURRENT_SELECTED_MARKET_ID = "current_selected_market_id";

    /**
     * 有数据市场的高度
     */
    public static final int MARKETS_WITH_DATA_ITEM_HEIGHT = 75;

    /**
     * 编辑市场列表时，添加/删除动画使用的浮动布局
     */
    private View movingView;

    /**
     * Views inside the floating item, looked up once by initMovingView and rewritten by
     * refreshMovingView for each add or delete animation.
     */
    private TextView movingMarketNameTv;

    private ImageView movingDelIv;

    private TextView movingCjjeTv;

    private TextView movingZdfTv;

    private View movingItemBg;

    /**
     * Grid of unfollowed market tiles; refreshUnFollowedMarketsLayout rebuilds it completely from
     * mUnfollowedMarketList after every change.
     */
    private GridLayout unfollowedMarketsLayout;

    /**
     * Created in init, so refreshUnFollowedMarketsLayout and initMovingView can only run after
     * init.
     */
    private LayoutInflater inflater;

    /**
     * 已关注的市场列表
     */
    private List<BisMarketModel> mFollowedMarketList = new ArrayList<BisMarketModel>();

    /**
     * 未关注的市场列表
     */
    private List<BisMarketModel> mUnfollowedMarketList = new ArrayList<BisMarketModel>();

    /**
     * Label of the edit button, switched by onClick and reset by onDestroyView.
     */
    private TextView marketEditTv;

    private View marketEditBtn;

    /**
     * Hint shown with the edit button; updateInitialValue only touches it when both views already
     * exist.
     */
    private TextView marketDragPromptTv;

    /**
     * Arrow view that asks the parent fragment to close this editor.
     */
    private View closeBtn;

    /**
     * Set while a floating add or delete animation runs and cleared in finishAddMarket or
     * finishDeleteMarket; tile clicks are ignored while it is true, so only one item moves at a
     * time.
     */
    private boolean isAnimating;

    /**
     * Read from the arguments only while still null, so a reused instance keeps the list it
     * already has.
     */
    private ArrayList<Market> mAllMarkets;

    /**
     * Adapter for the draggable followed table; it also holds the editing flag and the count that
     * decides whether a followed market may be removed.
     */
    private MarketController mMarketController;

    /**
     * Posts the delayed selection broadcast in uploadMarket.
     */
    private Handler mHandler = new Handler();

    /**
     * Selected market id at the start, or after finishDeleteMarket moved the selection;
     * uploadMarket compares the final choice against it.
     */
    private int startSelectedMarketId;

    /**
     * Id of the selected followed market found by uploadMarket; it keeps its previous value when
     * no entry is selected.
     */
    private int chooseMarket;

    /**
     * Pending price request, cancelled in onDestroyView so its callback does not run on torn-down
     * views.
     */
    private Request request;

    /**
     * Comma-joined followed ids as they were when the lists were loaded; uploadMarket sends
     * nothing about order when the final string equals it.
     */
    private String startMarketIdStr;

    /**
     * Pixel height of a grid tile; a value of 0 makes tiles square in
     * refreshUnFollowedMarketsLayout.
     */
    private int itemHeight;

    /**
     * Pixel gap of 8dp; the grid and each tile both get half of it, so neighbouring tiles end up
     * one full gap apart.
     */
    private int itemMargin;

    /**
     * Column count taken from the drag table, so the unfollowed grid lines up with the followed
     * table.
     */
    private int column;

    /**
     * Packs the market list and the selected id into the arguments bundle so onCreate can read
     * them back.
     */
    public static FragmentEditMarkets newInstance(
            ArrayList<Market> allMarkets, int currentSelectedMarketId) {
        FragmentEditMarkets fragmentEditMarkets = new FragmentEditMarkets();
        Bundle argBundle = new Bundle();
        argBundle.putSerializable(ALL_MARKETS, allMarkets);
        argBundle.putInt(CURRENT_SELECTED_MARKET_ID, currentSelectedMarketId);
        fragmentEditMarkets.setArguments(argBundle);
        return fragmentEditMarkets;
    }

    /**
     * Changes only the id used to mark the selection on the next updateInitialValue pass; nothing
     * is redrawn here.
     */
    public void updateData(int selectedMarketId) {
        startSelectedMarketId = selectedMarketId;
    }

    /**
     * 初始数据
     */
    private void updateInitialValue(ArrayList<Market> allMarketsList) {
        // Logged-in users and guests keep their followed ids under the same key in different
        // preference stores, and uploadMarket writes back to the same store.
        String marketIdStr = null;
        if (UserPrefManager.isLogin(getActivity())) {
            marketIdStr = UserPrefManager.getStringValue(getActivity(), "pref_market_ids");
        } else {
            marketIdStr = CommonStatusPrefManager.getStringValue(getActivity(), "pref_market_ids");
        }
        // MarketUtils splits the full list into followed and unfollowed models from the id string;
        // a null result leaves the current list untouched instead of clearing it.
        List<BisMarketModel> followedMarkets = MarketUtils.getCollectionsFollowedMarkets(
                getActivity(), allMarketsList, marketIdStr);
        if (followedMarkets != null) {
            mFollowedMarketList.clear();
            mFollowedMarketList.addAll(followedMarkets);
        }
        List<BisMarketModel> unFollowedMarkets = MarketUtils.getUnfollowedMarkets(
                getActivity(), allMarketsList, marketIdStr);
        if (unFollowedMarkets != null) {
            mUnfollowedMarketList.clear();
            mUnfollowedMarketList.addAll(unFollowedMarkets);
        }
        // Rebuilds the id string in list order, with the same rules uploadMarket uses, so the two
        // strings can be compared as equal or not.
        StringBuilder marketIdSb = new StringBuilder();
        for (int i = 0; i < mFollowedMarketList.size(); i++) {
            // Marks the followed entry whose parsed id equals startSelectedMarketId, which is
            // where uploadMarket later reads the choice from.
            if(IntegerUtils.parseToInt(mFollowedMarketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId()) == startSelectedMarketId) {
                mFollowedMarketList.get(i).setIsSelected(true);
            }
            // Entries whose id parses to -1 are left out of the string; for followed ids 3, -1 and
            // 7 the result is "3,7".
            if (IntegerUtils.parseToInt(mFollowedMarketList.get(i)
                    .getMarketPriceHD().getMarketInfo().getMarketId()) != -1) {
                if (!TextUtils.isEmpty(marketIdSb)) {
                    marketIdSb.append(",");
                }
                marketIdSb.append(IntegerUtils.parseToStr(mFollowedMarketList
                        .get(i).getMarketPriceHD().getMarketInfo().getMarketId()));
            }
        }
        // Becomes the baseline for uploadMarket; comparing strings means a pure reordering, such
        // as "7,3" against "3,7", also counts as a change.
        startMarketIdStr = marketIdSb.toString();
        // The controller, grid and buttons are created in initView, so these null checks let this
        // method run from onCreate before the views exist.
        if (mMarketController != null) {
            mMarketController.notifyDataSetChanged(mFollowedMarketList);
        }
        if (unfollowedMarketsLayout != null) {
            refreshUnFollowedMarketsLayout();
        }
        if (marketEditBtn != null && marketDragPromptTv != null) {
            marketEditBtn.setVisibility(View.VISIBLE);
            marketDragPromptTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the lists on each create. When the base view is already present, the views are reused
     * and only a network refresh of prices is needed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the first create of this instance takes the arguments; a later create keeps the
            // current list and startSelectedMarketId, which updateData may have changed.
            if (mAllMarkets == null) {
                mAllMarkets = (ArrayList<Market>) bundle
                        .getSerializable(ALL_MARKETS);
                startSelectedMarketId = bundle.getInt(CURRENT_SELECTED_MARKET_ID);
            }
        }
        updateInitialValue(mAllMarkets);
        // mainView is set only once views have been built, so a fresh instance skips this and lets
        // init start the first request.
        if (mainView != null) {
            loadMarketPriceInfo("network_only");
        }
    }

    /**
     * Views must exist before the price request, because its success handler writes to
     * mMarketController and the unfollowed grid.
     */
    @Override
    protected void init() {
        itemMargin = DipUtils.dip2px(getActivity(), 8);
        inflater = LayoutInflater.from(getActivity());
        // Screen width in pixels, used by the drag table and for the grid tile width.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        initView();
        initEvent();
        loadMarketPriceInfo("cache_then_network_2");
    }

    /**
     * Copies each returned market's newest figures (total turnover, volume, change ratio, index
     * and their display strings) onto the model with the same parsed id in either list, then
     * redraws both.
     */
    private void loadMarketPriceInfo(String type) {
        request = YbqApiClient.getMarketNewestPrice(getActivity(), 0, 0, 0, type, new ResponseListener<DataResponse<List<com.zx.datamodels.market.bean.entity.MarketPriceHD>>>() {
            @Override
            protected void onSuccess(DataResponse<List<com.zx.datamodels.market.bean.entity.MarketPriceHD>> response) {
                // Failed or empty responses change nothing, and the fail and finish callbacks are
                // empty, so the last figures stay on screen.
                if (response.success()) {
                    if (!CollectionsUtils.isEmpty(response.getData())) {
                        List<com.zx.datamodels.market.bean.entity.MarketPriceHD> mMarketPriceHDList = response.getData();
                        for (int i = 0; i < mMarketPriceHDList.size(); i++) {
                            com.zx.datamodels.market.bean.entity.MarketPriceHD marketPriceHD = mMarketPriceHDList.get(i);
                            for (int j = 0; j < mFollowedMarketList.size(); j++) {
                                MarketPriceHD marketPriceHD1 = mFollowedMarketList.get(j).getMarketPriceHD();
                                // Only the first followed model with a matching id is updated; the
                                // break skips the rest of the list.
                                if (IntegerUtils.parseToInt(marketPriceHD.getMarketInfo().getMarketId()) ==
                                        IntegerUtils.parseToInt(marketPriceHD1.getMarketInfo().getMarketId())) {
                                    marketPriceHD1.setMarketPriceHDId(marketPriceHD.getMarketPriceHDId());
                                    marketPriceHD1.setMarketZcjje(marketPriceHD.getMarketZcjje());
                                    marketPriceHD1.setMarketZcjl(marketPriceHD.getMarketZcjl());
                                    marketPriceHD1.setMarketZdf(marketPriceHD.getMarketZdf());
                                    marketPriceHD1.setMarketZshz(marketPriceHD.getMarketZshz());
                                    marketPriceHD1.setMarketZshzStr(marketPriceHD.getMarketZshzStr());
                                    marketPriceHD1.setMarketZcjjeStr(marketPriceHD.getMarketZcjjeStr());
                                    break;
                                }
                            }
                            for (int j = 0; j < mUnfollowedMarketList.size(); j++) {
                                MarketPriceHD marketPriceHD1 = mUnfollowedMarketList.get(j).getMarketPriceHD();
                                if (IntegerUtils.parseToInt(marketPriceHD.getMarketInfo().getMarketId()) ==
                                        IntegerUtils.parseToInt(marketPriceHD1.getMarketInfo().getMarketId())) {
                                    marketPriceHD1.setMarketPriceHDId(marketPriceHD.getMarketPriceHDId());
                                    marketPriceHD1.setMarketZcjje(marketPriceHD.getMarketZcjje());
                                    marketPriceHD1.setMarketZcjl(marketPriceHD.getMarketZcjl());
                                    marketPriceHD1.setMarketZdf(marketPriceHD.getMarketZdf());
                                    marketPriceHD1.setMarketZshz(marketPriceHD.getMarketZshz());
                                    marketPriceHD1.setMarketZshzStr(marketPriceHD.getMarketZshzStr());
                                    marketPriceHD1.setMarketZcjjeStr(marketPriceHD.getMarketZcjjeStr());
                                    break;
                                }
                            }
                        }
                        // Called without a list argument because the models were changed in place;
                        // the grid is rebuilt so its tiles show the new figures.
                        mMarketController.notifyDataSetChanged();
                        refreshUnFollowedMarketsLayout();
                    }
                }
            }

            @Override
            protected void onFail(VolleyError error) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }

    /**
     * Fixes the pixel item height first, because refreshUnFollowedMarketsLayout in this method
     * reads it when sizing tiles.
     */
    private void initView() {
        itemHeight = DipUtils.dip2px(getActivity(), MARKETS_WITH_DATA_ITEM_HEIGHT);
        marketDragPromptTv = (TextView) mainView.findViewById(R.id.market_drag_prompt_tv);
        // The drag table is sized in dp with the same item height as the grid tiles, and its
        // column count is read back only after this call.
        dragTableLayout.initSize(screenWidth, MARKETS_WITH_DATA_ITEM_HEIGHT, 8, 15);
        column = dragTableLayout.getColumn();
        mMarketController = new MarketController(this);
        dragTableLayout.setController(mMarketController);
        mMarketController.notifyDataSetChanged(mFollowedMarketList);

        unfollowedMarketsLayout = (GridLayout) mainView.findViewById(R.id.un_added_market_list);
        // Half-gap padding plus half-gap margins on each tile give a full gap at the edges and
        // between neighbours, for example 4 + 4 = 8dp.
        unfollowedMarketsLayout.setPadding(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2);
        unfollowedMarketsLayout.setColumnCount(column);
        refreshUnFollowedMarketsLayout();
        marketEditBtn = mainView.findViewById(R.id.market_edit_btn);
        marketEditTv = (TextView) mainView.findViewById(R.id.market_edit_tv);
        closeBtn = mainView.findViewById(R.id.more_arrow_view);
        closeBtn.setVisibility(View.VISIBLE);
        marketEditBtn.setVisibility(View.VISIBLE);
        marketDragPromptTv.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        marketEditBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
    }

    /**
     * Clears and re-inflates every tile from mUnfollowedMarketList, so the grid always matches the
     * list order. Tiles for hidden models stay INVISIBLE but keep their cell, which gives the
     * floating view a landing spot.
     */
    private void refreshUnFollowedMarketsLayout() {
        unfollowedMarketsLayout.removeAllViews();
        for (int i = 0; i < mUnfollowedMarketList.size(); i++) {
            final View marketItemView = inflater.inflate(R.layout.drag_market_item, null);
            TextView marketNameTv = (TextView) marketItemView.findViewById(R.id.market_name);
            final ImageView delIv = (ImageView) marketItemView.findViewById(R.id.del_iv);
            // In this grid the corner icon always shows the add image, since every tile here can
            // be followed.
            delIv.setImageResource(R.drawable.market_add);
            delIv.setVisibility(View.VISIBLE);
            final BisMarketModel bisMarketModel = mUnfollowedMarketList.get(i);
            MarketPriceHD marketPriceHD = bisMarketModel.getMarketPriceHD();
            marketNameTv.setText(marketPriceHD.getMarketInfo().getShortName());
            if (bisMarketModel.isHide()) {
                marketItemView.setVisibility(View.INVISIBLE);
            } else {
                marketItemView.setVisibility(View.VISIBLE);
            }
            TextView zdfTv = (TextView) marketItemView.findViewById(R.id.zdf_tv);
            TextView cjjeTv = (TextView) marketItemView.findViewById(R.id.cjje_tv);
            zdfTv.setVisibility(View.VISIBLE);
            cjjeTv.setVisibility(View.VISIBLE);
            // The text colour comes from the parsed change ratio.
            int color = MarketColorUtils.getMarketColor(
                    getActivity(), DoubleUtils.parseToDouble(bisMarketModel
                            .getMarketPriceHD().getMarketZdf()));
            zdfTv.setTextColor(color);
            zdfTv.setText(DoubleUtils.parseRatio(bisMarketModel.getMarketPriceHD().getMarketZdf()));
            // Markets without a turnover string show a placeholder dash pair.
            if (!TextUtils.isEmpty(bisMarketModel.getMarketPriceHD().getMarketZcjjeStr())) {
                cjjeTv.setText(bisMarketModel.getMarketPriceHD().getMarketZcjjeStr());
            } else {
                cjjeTv.setText("- -");
            }
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Splits the width left after column + 1 gaps evenly; for example 1080px, 4 columns
            // and a 24px gap give (1080 - 5 * 24) / 4 = 240px.
            lp.width = (screenWidth - (column + 1) * itemMargin) / column;
            lp.height = itemHeight == 0 ? lp.width : itemHeight;
            lp.setMargins(itemMargin / 2, itemMargin / 2, itemMargin / 2, itemMargin / 2);
            marketItemView.setLayoutParams(lp);
            unfollowedMarketsLayout.addView(marketItemView);
            // The captured index stays valid because the grid is rebuilt after every list change,
            // so a tile's position always matches its model's position.
            final int finalI = i;
            marketItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps during an animation are dropped, so indexes cannot shift under a
                    // running move.
                    if (!isAnimating) {
                        addMarket(finalI, marketItemView);
                    }
                }
            });
        }
    }

    /**
     * 初始化浮动View
     */
    private void initMovingView() {
        // Inflated once and reused for every animation; it is added to and removed from the window
        // manager each time, not rebuilt.
        if (movingView == null) {
            movingView = inflater.inflate(R.layout.drag_market_item, null);
            movingItemBg = movingView.findViewById(R.id.item_bg);
            movingMarketNameTv = (TextView) movingView
                    .findViewById(R.id.market_name);
            movingCjjeTv = (TextView) movingView.findViewById(R.id.cjje_tv);
            movingDelIv = (ImageView) movingView.findViewById(R.id.del_iv);
            movingZdfTv = (TextView) movingView.findViewById(R.id.zdf_tv);
        }
    }

    /**
     * Shows the model's name, change ratio and turnover on the floating view, matching its grid
     * tile; the corner icon shows imgRes only when isShowDelView is true.
     */
    private void refreshMovingView(boolean isShowDelView, int imgRes, BisMarketModel bisMarketModel) {
        movingItemBg.setBackgroundResource(R.drawable.selector_market_item_bg);
        MarketPriceHD marketPriceHD = bisMarketModel.getMarketPriceHD();
        movingMarketNameTv.setText(marketPriceHD.getMarketInfo().getShortName());
        if (isShowDelView) {
            movingDelIv.setVisibility(View.VISIBLE);
            movingDelIv.setImageResource(imgRes);
        } else {
            movingDelIv.setVisibility(View.GONE);
        }
        movingZdfTv.setVisibility(View.VISIBLE);
        movingCjjeTv.setVisibility(View.VISIBLE);
        int color = MarketColorUtils.getMarketColor(
                getActivity(), DoubleUtils.parseToDouble(bisMarketModel
                        .getMarketPriceHD().getMarketZdf()));
        movingZdfTv.setTextColor(color);
        movingZdfTv.setText(DoubleUtils.parseRatio(bisMarketModel.getMarketPriceHD().getMarketZdf()));
        if (!TextUtils.isEmpty(bisMarketModel.getMarketPriceHD().getMarketZcjjeStr())) {
            movingCjjeTv.setText(bisMarketModel.getMarketPriceHD().getMarketZcjjeStr());
        } else {
            movingCjjeTv.setText("- -");
        }
    }

    /**
     * Builds a straight two-point path and animates the "windowLoc" property, which ObjectAnimator
     * applies by calling setWindowLoc on this fragment. The 50ms delay matches the 50ms fade-out
     * of the source tile.
     */
    private void startMoveAnim(int startX, int startY, int endX, int endY,
                               Animator.AnimatorListener animatorListener) {
        AnimatorPath path = new AnimatorPath();
        path.moveTo(startX, startY);
        path.lineTo(endX, endY);
        ObjectAnimator anim = ObjectAnimator.ofObject(this, "windowLoc",
                new PathEvaluator(), path.getPoints().toArray());
        anim.setDuration(200);
        anim.setStartDelay(50);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(animatorListener);
        anim.start();
    }

    /**
     * 设置window的位置
     */
    public void setWindowLoc(PathPoint newLoc) {
        // Moves the floating view by rewriting the shared window layout params; the method must
        // stay public and keep this name, since the animator finds it by the property name.
        mWindowLayoutParams.x = (int) newLoc.mX;
        mWindowLayoutParams.y = (int) newLoc.mY;
        mWindowManager.updateViewLayout(movingView, mWindowLayoutParams);
    }

    /**
     * 删除市场，并添加到未关注的市场列表
     */
    public void delMarket(final int position, final View marketItemView) {
        final BisMarketModel bisMarketModel = mFollowedMarketList
                .get(position);
        bisMarketModel.setIsHide(true);
        mUnfollowedMarketList.add(bisMarketModel);
        refreshUnFollowedMarketsLayout();
        // Waits for the next pre-draw so the rebuilt grid has been laid out and its last child has
        // a real screen position.
        unfollowedMarketsLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        dragTableLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        initMovingView();
                        // The delete icon follows the same rule as refreshWindowView: only while
                        // editing, only when more than one valid market remains, and never for
                        // ignored markets.
                        refreshMovingView(mMarketController.isEditing()
                                        && mMarketController.getValidCount() != 1
                                        && !bisMarketModel.isIgnored(), R.drawable.market_del,
                                bisMarketModel);
                        int[] startLoc = new int[2];
                        marketItemView.getLocationOnScreen(startLoc);
                        mWindowLayoutParams.x = startLoc[0];
                        mWindowLayoutParams.y = startLoc[1];
                        mWindowLayoutParams.width = marketItemView.getWidth();
                        mWindowLayoutParams.height = marketItemView.getHeight();
                        // If the floating view is still attached from another move, the animation
                        // is skipped and the delete is completed right away.
                        if (movingView.getParent() != null) {
                            finishDeleteMarket(bisMarketModel);
                        } else {
                            isAnimating = true;
                            mWindowManager.addView(movingView, mWindowLayoutParams);
                            ObjectAnimator.ofFloat(marketItemView, "alpha", 1f, 0f).setDuration(50).start();
                            int[] desLoc = new int[2];
                            // The last child is the invisible placeholder that was just appended
                            // for this model.
                            unfollowedMarketsLayout.getChildAt(unfollowedMarketsLayout.getChildCount() - 1).getLocationOnScreen(desLoc);
                            startMoveAnim(startLoc[0], startLoc[1], desLoc[0], desLoc[1], new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    // Only the end callback completes the delete; cancel and
                                    // repeat do nothing.
                                    finishDeleteMarket(bisMarketModel);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        return true;
                    }
                });
    }

    /**
     * 删除市场完成
     */
    private void finishDeleteMarket(BisMarketModel bisMarketModel) {
        // Unhides the placeholder tile so the real grid tile replaces the floating view when that
        // view is removed below.
        bisMarketModel.setIsHide(false);
        refreshUnFollowedMarketsLayout();
        mFollowedMarketList.remove(bisMarketModel);
        // If the removed market was selected, the first remaining followed market takes over the
        // selection and becomes the new start id. For example, after removing a selected id 5 from
        // [5, 3, 9], id 3 becomes selected.
        if(bisMarketModel.isSelected() && mFollowedMarketList.size() > 0) {
            bisMarketModel.setIsSelected(false);
            mFollowedMarketList.get(0).setIsSelected(true);
            startSelectedMarketId = IntegerUtils.parseToInt(mFollowedMarketList.get(0)
                    .getMarketPriceHD().getMarketInfo().getMarketId());
        }
        mMarketController.notifyDataSetChanged(mFollowedMarketList);
        // The view is removed only when attached, so the shortcut path in delMarket and a normal
        // animation end can both call this method.
        if (movingView.getParent() != null) {
            mWindowManager.removeView(movingView);
        }
        isAnimating = false;
    }

    /**
     * 添加市场，并添加到已关注的市场列表
     */
    public void addMarket(final int position, final View marketItemView) {
        final BisMarketModel bisMarketModel = mUnfollowedMarketList
                .get(position);
        bisMarketModel.setIsHide(true);
        int addMarketTo = 0;
        try {
            // Scans from the end for the first index that is 0 or not ignored. For [A, B, C
            // ignored, D ignored] it stops at B and inserts at 2, giving [A, B, new, C, D]; if
            // every entry is ignored, index 0 matches and the new market goes to index 1.
            if (mFollowedMarketList.size() > 0) {
                int count = 0;
                int i = mFollowedMarketList.size() - 1;
                for (; i >= 0; i--) {
                    if (i == 0 || !mFollowedMarketList.get(i).isIgnored()) {
                        count++;
                        if (i == mFollowedMarketList.size() - 1) {
                            mFollowedMarketList.add(bisMarketModel);
                            addMarketTo = mFollowedMarketList.size() - 1;
                        } else {
                            mFollowedMarketList.add(i + 1, bisMarketModel);
                            addMarketTo = i + 1;
                        }
                        break;
                    }
                }
                if (count == 0) {
                    mFollowedMarketList.add(0, bisMarketModel);
                    addMarketTo = 0;
                }
            } else {
                mFollowedMarketList.add(bisMarketModel);
                addMarketTo = mFollowedMarketList.size() - 1;
            }
        } catch (Exception e) {
            mFollowedMarketList.add(bisMarketModel);
            addMarketTo = mFollowedMarketList.size() - 1;
        }
        // The model is removed by position only after insertion; it stays flagged hidden until
        // finishAddMarket.
        mUnfollowedMarketList.remove(position);
        mMarketController.notifyDataSetChanged(mFollowedMarketList);
        final int finalAddMarketTo = addMarketTo;
        // Waits for the table to lay out with the new entry, so the child at finalAddMarketTo
        // exists and has its final screen position.
        dragTableLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        dragTableLayout.getViewTreeObserver()
                                .removeOnPreDrawListener(this);
                        initMovingView();
                        refreshMovingView(true, R.drawable.market_add, bisMarketModel);
                        int[] startLoc = new int[2];
                        marketItemView.getLocationOnScreen(startLoc);
                        mWindowLayoutParams.x = startLoc[0];
                        mWindowLayoutParams.y = startLoc[1];
                        mWindowLayoutParams.width = marketItemView.getWidth();
                        mWindowLayoutParams.height = marketItemView.getHeight();
                        // If the floating view is still attached from another move, the animation
                        // is skipped and the add is completed at once.
                        if (movingView.getParent() != null) {
                            finishAddMarket(bisMarketModel);
                        } else {
                            isAnimating = true;
                            mWindowManager.addView(movingView, mWindowLayoutParams);
                            ObjectAnimator.ofFloat(marketItemView, "alpha", 1f, 0f).setDuration(50).start();
                            int[] desLoc = new int[2];
                            dragTableLayout.getChildAt(finalAddMarketTo).getLocationOnScreen(desLoc);
                            startMoveAnim(startLoc[0], startLoc[1], desLoc[0], desLoc[1], new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    finishAddMarket(bisMarketModel);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        }
                        return true;
                    }
                });
    }

    /**
     * Unhides the model and redraws both areas, so the real table cell appears as the floating
     * view is removed.
     */
    private void finishAddMarket(BisMarketModel bisMarketModel) {
        bisMarketModel.setIsHide(false);
        refreshUnFollowedMarketsLayout();
        mMarketController.notifyDataSetChanged();
        if (movingView.getParent() != null) {
            mWindowManager.removeView(movingView);
        }
        isAnimating = false;
    }

    /**
     * Layout that must supply the ids looked up in initView, including the unfollowed grid, edit
     * button, prompt text and close arrow.
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_edit_markets;
    }

    /**
     * Empty on purpose, so pressing a followed item does not change its background.
     */
    @Override
    protected void pressedChangeBackground(View marketItemView){

    }

    @Override
    protected void touchUpChangeBackground(View view){

    }

    /**
     * The drag image shown while reordering uses the same item layout as the tiles;
     * refreshWindowView fills it in.
     */
    @Override
    protected View setWindowView() {
        return LayoutInflater.from(getActivity()).inflate(
                R.layout.drag_market_item, null);
    }

    /**
     * Keeps the followed list in step with a drag: the item is removed and then inserted at the
     * target index. For example, moving from 0 to 2 in [A, B, C] gives [B, C, A].
     */
    @Override
    protected void listChanged(int from, int dragedTo) {
        BisMarketModel bisMarketModel = mFollowedMarketList.get(from);
        mFollowedMarketList.remove(from);
        mFollowedMarketList.add(dragedTo, bisMarketModel);
    }

    @Override
    protected void refreshWindowView(View view,
                                     ViewAttr<BisMarketModel> viewAttr,
                                     WindowManager.LayoutParams layoutParams) {
        // The drag image is larger than the cell by BG_OFFSET on every side, so it can show the
        // drag background around the item.
        mWindowLayoutParams.width = viewAttr.getView()
                .getWidth() + BG_OFFSET * 2;
        mWindowLayoutParams.height = dragTableLayout.itemHeight
                + BG_OFFSET * 2;
        view.findViewById(R.id.item_bg).setBackgroundResource(
                R.drawable.shape_market_item_drag_bg);
        TextView marketItem = (TextView) view
                .findViewById(R.id.market_name);
        MarketPriceHD marketPriceHD = viewAttr.getModel()
                .getMarketPriceHD();
        marketItem.setText(marketPriceHD.getMarketInfo().getShortName());
        View delIv = view.findViewById(R.id.del_iv);
        // Hides the delete icon when not editing, for ignored markets, and when only one valid
        // market is left, matching the rule used by clickItem.
        if (!mMarketController.isEditing()
                || viewAttr.getModel().isIgnored()
                || mMarketController.getValidCount() == 1) {
            delIv.setVisibility(View.GONE);
        } else {
            delIv.setVisibility(View.VISIBLE);
        }
        TextView zdfTv = (TextView) view.findViewById(R.id.zdf_tv);
        TextView cjjeTv = (TextView) view.findViewById(R.id.cjje_tv);
        zdfTv.setVisibility(View.VISIBLE);
        cjjeTv.setVisibility(View.VISIBLE);
        int color = MarketColorUtils
                .getMarketColor(getActivity(), DoubleUtils
                        .parseToDouble(marketPriceHD.getMarketZdf()));
        zdfTv.setTextColor(color);
        zdfTv.setText(DoubleUtils.parseRatio(marketPriceHD.getMarketZdf()));
        if (!TextUtils.isEmpty(marketPriceHD.getMarketZcjjeStr())) {
            cjjeTv.setText(marketPriceHD.getMarketZcjjeStr());
        } else {
            cjjeTv.setText("- -");
        }

    }

    /**
     * In edit mode a tap removes the market when it is not ignored, more than one valid market
     * remains and nothing is animating. Outside edit mode the tap makes that market the only
     * selected one and closes the editor, which then reports the choice from onDestroyView.
     */
    @Override
    protected void clickItem(final int position, View marketItemView) {
        if (mMarketController.isEditing()) {
            if (!mFollowedMarketList.get(position).isIgnored()
                    && mMarketController.getValidCount() > 1 && !isAnimating) {
                delMarket(position, marketItemView);
            }
        } else {
            for (int i = 0; i < mFollowedMarketList.size(); i++) {
                mFollowedMarketList.get(i).setIsSelected(false);
            }
            mFollowedMarketList.get(position).setIsSelected(true);
            removeSelf();
        }
    }

    private void removeSelf() {
        // Removes this fragment through the parent's child fragment manager, so it must have been
        // added there; removing it leads to onDestroyView and therefore uploadMarket.
        FragmentTransaction transaction = getParentFragment().getChildFragmentManager().beginTransaction();
        transaction.remove(FragmentEditMarkets.this);
        transaction.commit();
    }

    /**
     * Finds the selected id and rebuilds the comma-joined id string with the same -1 rule as
     * updateInitialValue. A changed order is saved and broadcast with both the ids and the
     * selection; if only the selection changed, just the selection is broadcast.
     */
    public void uploadMarket() {
        final StringBuilder marketIdSb = new StringBuilder();
        for (int i = 0; i < mFollowedMarketList.size(); i++) {
            if(mFollowedMarketList.get(i).isSelected())  {
                chooseMarket = IntegerUtils.parseToInt(mFollowedMarketList.get(i).getMarketPriceHD().getMarketInfo().getMarketId());
            }
            if (IntegerUtils.parseToInt(mFollowedMarketList.get(i)
                    .getMarketPriceHD().getMarketInfo().getMarketId()) != -1) {
                if (!TextUtils.isEmpty(marketIdSb)) {
                    marketIdSb.append(",");
                }
                marketIdSb.append(IntegerUtils.parseToStr(mFollowedMarketList
                        .get(i).getMarketPriceHD().getMarketInfo().getMarketId()));
            }
        }
        if (!marketIdSb.toString().equals(startMarketIdStr)) {
            // For a logged-in user the server is updated first; the preference and the broadcast
            // happen only on a successful response, and a failed call leaves the old order saved.
            if (UserPrefManager.isLogin(getActivity())) {
                // The application context is captured now because the response can arrive after
                // this fragment has lost its activity.
                final Context appContext = getActivity().getApplicationContext();
                YbqApiClient.updateMarketsOrder(getActivity(),
                        marketIdSb.toString(),
                        new ResponseListener<Response>() {
                            @Override
                            protected void onSuccess(
                                    Response response) {
                                if (response.success()) {
                                    UserPrefManager.saveStringInfo(
                                            appContext,
                                            "pref_market_ids",
                                            marketIdSb.toString());
                                    Intent intent = new Intent(
                                            "action_market_order_change");
                                    intent.putExtra(
                                            "tag_market_ids",
                                            marketIdSb.toString());
                                    intent.putExtra("tag_market_selected_market", chooseMarket);
                                    LocalBroadcastManager.getInstance(
                                            appContext).sendBroadcast(
                                            intent);
                                }
                            }
                        });
            } else {
                // Guests have the order saved locally and broadcast at once, with no server call.
                CommonStatusPrefManager.saveStringInfo(getActivity(),
                        "pref_market_ids",
                        marketIdSb.toString());
                Intent intent = new Intent(
                        "action_market_order_change");
                intent.putExtra("tag_market_ids", marketIdSb.toString());
                intent.putExtra("tag_market_selected_market", chooseMarket);
                LocalBroadcastManager.getInstance(getActivity())
                        .sendBroadcast(intent);
            }
        }else if(chooseMarket != startSelectedMarketId) {
            final Context appContext = getActivity().getApplicationContext();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed runnable runs after 300 ms and uses the application context
                    // captured before posting, as the fragment may be detached by then.
                    Intent intent = new Intent("action_market_order_change");
                    intent.putExtra("tag_market_selected_market", chooseMarket);
                    LocalBroadcastManager.getInstance(appContext)
                            .sendBroadcast(intent);
                }
            }, 300);
        }
    }

    /**
     * Cancels the pending price request, reports changes while the lists are still intact, and
     * resets edit mode before the base class tears down the views.
     */
    @Override
    public void onDestroyView() {
        if (request != null) {
            request.cancel();
        }
        uploadMarket();
        mMarketController.setEditing(false);
        marketEditTv.setText("编辑");
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing requires a parent fragment that implements IContainEditFragment; otherwise
            // the cast throws ClassCastException.
            case R.id.more_arrow_view:
                ((IContainEditFragment)getParentFragment()).closeEditWindow();
                break;
            case R.id.market_edit_btn:
                // Toggles edit mode and redraws the table so delete icons appear or disappear,
                // then updates the button label to match.
                mMarketController.setEditing(!mMarketController.isEditing());
                mMarketController.notifyDataSetChanged();
                if (mMarketController.isEditing()) {
                    marketEditTv.setText("完成");
                } else {
                    marketEditTv.setText("编辑");
                }
                break;
        }
    }
}
