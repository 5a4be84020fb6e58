/*
 * Fragment that shows the business-opportunity list with three filter tabs, a pull-to-refresh
 * list, two floating buttons, a scrolling top banner and a badge on the middle tab. The first load
 * in doAction and each tab switch pass a FilterType to the presenter's changeType, and the
 * presenter feeds results back through the view callbacks at the bottom (replaceData,
 * showEmptyView, showErrorView, showAdvList, showGuideView). The fragment also observes
 * MessageManager and AccountManager through update() to refresh the badge and to fall back to the
 * first tab on logout, and it listens on the event bus to drop accepted items. Observers added in
 * registerListeners are removed again in onDestroy, so the two methods must stay paired.
 */
package cn.sylarel.xinangou.app.opportunity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunityDetailActivity;
import cn.sylarel.xinangou.app.opportunity.activity.OpportunitySettingActivity;
import cn.sylarel.xinangou.app.opportunity.adapter.OpportunityAdapter;
import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.app.opportunity.fragment.IgnoreDialogFragment;
import cn.sylarel.xinangou.app.opportunity.model.event.AcceptedEvent;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityContract;
import cn.sylarel.xinangou.app.opportunity.presenter.OpportunityPresenter;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.app.opportunity.utils.SharedPreferencesKeys;
import cn.sylarel.xinangou.app.opportunity.widgets.AutoScrollTextView;
import cn.sylarel.xinangou.app.opportunity.widgets.BadgeView;
import cn.sylarel.xinangou.app.opportunity.widgets.FastScrollLinearLayoutManager;
import cn.sylarel.xinangou.app.opportunity.widgets.FloatingAddButton;
import cn.sylarel.xinangou.app.opportunity.widgets.fab.FloatingActionButton;
import cn.sylarel.xinangou.appstub.PropertiesManager;
import cn.sylarel.xinangou.lib.base.BaseListFragment;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.manager.RxUserAuth;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.utils.Routers;
import cn.sylarel.xinangou.lib.base.widgets.HighLightView;
import cn.sylarel.xinangou.lib.base.widgets.LoadingLayout;
import cn.sylarel.xinangou.lib.base.widgets.MaterialToolBar;
import cn.sylarel.xinangou.lib.statistics.AnalyticsManager;

import com.jakewharton.rxbinding.view.RxView;
import com.orhanobut.logger.Logger;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class MainFragment extends BaseListFragment<Opportunity, OpportunityPresenter> implements OpportunityContract.View, Observer {
    /**
     * Static and public, so one value is shared by every instance and can be set from outside;
     * assignViews sets it back to true each time the views are built.
     */
    public static boolean recreate = true;
    private MaterialToolBar mToolBar;
    private FloatingActionButton mFabToTop;
    private FloatingAddButton mBtnBuyAdd;
    private View mMyOpportunityView;
    private TabLayout mTabLayout;
    /**
     * Badge on the middle tab's custom view showing the new related order count held by
     * MessageManager.
     */
    private BadgeView mBadgeView;
    private ImageView mIvCategorySetting;
    private LinearLayout mTopTip;
    private AutoScrollTextView mTvTopTip;
    /**
     * Set once the user closes the top banner; showAdvList then keeps the banner hidden until
     * assignViews runs again and resets it to false.
     */
    private boolean foreverGone = false;
    private ImageView mForevergone;
    private AppBarLayout mAppBarLayout;

    @Override
    protected OpportunityPresenter initPresenter() {
        return new OpportunityPresenter();
    }

    @Override
    protected void getExtras(Bundle bundle) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_opportunity;
    }

    @Override
    protected void assignViews(View view) {
        super.assignViews(view);
        mToolBar = (MaterialToolBar) view.findViewById(R.id.toolbar);
        // Custom empty layout: its retry button is bound in the inflate listener below, and
        // showEmptyView later swaps its image and toggles its children by filter type.
        mLoadingLayout.setEmpty(R.layout.loading_opportunity_empty);
        mFabToTop = (FloatingActionButton) view.findViewById(R.id.btn_top);
        mMyOpportunityView = view.findViewById(R.id.ll_opportunity_my);
        mBtnBuyAdd = (FloatingAddButton) view.findViewById(R.id.btn_buy_add);
        recreate = true;
        foreverGone = false;
        mTopTip = (LinearLayout) view.findViewById(R.id.ll_toptip);
        mTvTopTip = (AutoScrollTextView) view.findViewById(R.id.tv_toptip);
        mForevergone = (ImageView) view.findViewById(R.id.iv_forevergone);
        // The banner starts hidden and only appears when showAdvList receives a first item with a
        // non-empty description.
        mTopTip.setVisibility(View.GONE);
        mAppBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);

        // The empty view is inflated lazily, so its retry button can only be found and bound when
        // it is inflated. A click shows the loading view and requests a full refresh.
        mLoadingLayout.setOnEmptyInflateListener(new LoadingLayout.OnInflateListener() {
            @Override
            public void onInflate(View v) {
                RxView.clicks(v.findViewById(R.id.retry))
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                showLoadingView();
                                requestData(true);
                            }
                        });
            }
        });
        mRecyclerView.setLayoutManager(new FastScrollLinearLayoutManager(getActivity()));
        // The back-to-top button is bound to the RecyclerView inside the pull-to-refresh
        // container, the same list that the click handler scrolls.
        mFabToTop.attachToRecyclerView((RecyclerView) mPullToRefreshRecyclerView.getRefreshView());
        mToolBar.setTitle("接生意");
        mIvCategorySetting = (ImageView) view.findViewById(R.id.iv_category_setting);
        // The flag defaults to true, so the red settings icon shows until the settings click
        // stores false.
        if (PreferencesUtils.getBoolean(mContext, SharedPreferencesKeys.KEY_OPPORTUNITY_SETTING_FLAG, true)) {
            mIvCategorySetting.setImageResource(R.drawable.ic_opportunityset_red);
        } else {
            mIvCategorySetting.setImageResource(R.drawable.ic_opportunityset);
        }


        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mTabLayout.addTab(mTabLayout.newTab().setText("最新发布"));
        mTabLayout.addTab(mTabLayout.newTab().setText("系统推荐"));
        mTabLayout.addTab(mTabLayout.newTab().setText("现货库存"));

        // Only the middle tab gets a custom view. The badge below is attached to that view's
        // parent, so this call must come first; without it getCustomView returns null and reading
        // its parent fails.
        mTabLayout.getTabAt(1).setCustomView(R.layout.tab_opportunity_about);

        mBadgeView = new BadgeView(getActivity());
        View target = (View) mTabLayout.getTabAt(1).getCustomView().getParent();
        mBadgeView.setTargetView(target);
        mBadgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        mBadgeView.setBadgeMargin(5);
        // The initial badge text is the stored count. update() refreshes it on new related order
        // notices, and clearBadgeView sets it to 0.
        mBadgeView.setText(String.valueOf(MessageManager.getInstance().getNewOrderCount()));

    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Opens the user's own opportunities only after requestLogin emits true; if it emits
        // false, nothing happens.
        mMyOpportunityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(getActivity(), "yijie");
                RxUserAuth.getInstance() .requestLogin().subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            Routers.open("sylarel://myBusiness", getContext());
                        }
                    }
                });
            }
        });
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        ((OpportunityAdapter) mAdapter).setOnAcceptClickListener(new OpportunityAdapter.OnAcceptClickListener() {
            @Override
            public void onAcceptClick(final Opportunity opportunity) {
                // A positive getBt().getV() lets the user go to the detail page after logging in;
                // zero or below shows only a notice dialog with a dismiss button.
                if (opportunity.getBt().getV() > 0) {
                    AnalyticsManager.onEvent(getActivity(), "gotoBuild");
                    RxUserAuth.getInstance().requestLogin().subscribe(new BaseSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                // The id is saved before the detail page opens so that
                                // onAcceptedEvent can later find this row and remove it.
                                BusinessManager.getInstance().setCurrentId(opportunity.getId());
                                OpportunityDetailActivity.start(getActivity(), opportunity.getId());
                            }
                        }
                    });
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("这个生意已经被人抢了，下次早点来哦~")
                            .setNegativeButton("知道了", null)
                            .show();
                }
            }

            @Override
            public void onIgnoreClick(final Opportunity opportunity) {
                AnalyticsManager.onEvent(getActivity(),"b_closepurchase");
                // A logged-in user picks a reason in the dialog, and the reason goes with the item
                // id to the presenter's ignoreSubject. Otherwise only the login flow starts, and
                // that tap does not ignore the item.
                if (AccountManager.getInstance().isLogin()) {
                    IgnoreDialogFragment fragment = IgnoreDialogFragment.newInstance();
                    fragment.show(getFragmentManager(), null);
                    fragment.setOnIgnoreClickListener(new IgnoreDialogFragment.OnIgnoreClickListener() {
                        @Override
                        public void onIgnoreClick(final String reason) {
                            Logger.d("原因：" + reason);
                            mPresenter.ignoreSubject(opportunity.getId(), reason);
                            AnalyticsManager.onEvent(mContext,"b_closedsuccessful");
                        }
                    });
                } else {
                    RxUserAuth.getInstance().requestLogin().subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                        }
                    });
                }
            }
        });

        // These three registrations make update() receive account and message notifications;
        // onDestroy removes the same three.
        MessageManager.getInstance().addObserver(this);
        AccountManager.getInstance().addObserver(this);
        MessageManager.getInstance().addNewRelatedOrderObserver(this);

        mFabToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        mBtnBuyAdd.attachToRecyclerView(mRecyclerView);
        mBtnBuyAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.onEvent(getActivity(), "b_inquiry");
                // The add-purchase target is read from a properties entry at click time rather
                // than being a fixed route.
                Routers.open(PropertiesManager.getInstance().getProperties(getActivity(), "ADD_PURCHASER_URL"), getActivity());
            }
        });
        mIvCategorySetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsManager.onEvent(getActivity(), "b_indexset");
                // The red-icon flag is cleared as soon as the icon is tapped, before and
                // regardless of the shop check below. The settings screen itself opens only when
                // requestShop emits true.
                PreferencesUtils.putBoolean(mContext, SharedPreferencesKeys.KEY_OPPORTUNITY_SETTING_FLAG, false);
                RxUserAuth.getInstance().requestShop().subscribe(new BaseSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            if (PreferencesUtils.getBoolean(getActivity(),SharedPreferencesKeys.KEY_OPPORTUNITY_SETTING_FLAG, true)) {
                                PreferencesUtils.putBoolean(getActivity(),SharedPreferencesKeys.KEY_OPPORTUNITY_SETTING_FLAG, false);
                            }
                            OpportunitySettingActivity.start(getActivity());
                        }
                    }
                });

            }
        });
        mForevergone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner for the rest of this view's life; showAdvList checks the flag
                // before showing it again.
                foreverGone = true;
                mTopTip.setVisibility(View.GONE);
            }
        });

        // Each tab sets the adapter's area id, logs an analytics event and asks the presenter to
        // reload with its FilterType. The middle tab is guarded and may bounce back to the first
        // tab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        ((OpportunityAdapter) mAdapter).setAreaId("1007");
                        Logger.d("切换到最新发布");
                        AnalyticsManager.onEvent(getActivity(),"b_newlist");
                        mPresenter.changeType(FilterType.NEW);
                        break;
                    case 1:
                        Logger.d("切换到系统推荐");
                        // Middle tab guard: with no login the login screen opens; with no shop a
                        // dialog offers shop setup; in both cases the first tab is selected again.
                        // Selecting it fires onTabSelected with position 0, which reloads with
                        // NEW.
                        if (!AccountManager.getInstance().isLogin()) {
                            Routers.open("sylarel://userLogin", mContext);
                            mTabLayout.getTabAt(0).select();
                        } else if (!ShopManager.getInstance().checkShopExists()) {
                            mTabLayout.getTabAt(0).select();
                            new AlertDialog.Builder(mContext)
                                    .setMessage("您还没有完善商铺资料，系统无法为您推荐匹配的生意哦～")
                                    .setNegativeButton("关闭", null)
                                    .setPositiveButton("立即完善资料", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Routers.open("sylarel://makeShopQuick", mContext);
                                        }
                                    })
                                    .create()
                                    .show();

                        } else {
                            ((OpportunityAdapter) mAdapter).setAreaId("10072");
                            AnalyticsManager.onEvent(getActivity(),"b_interrelatedme");
                            // The badge is cleared before the shop check, so it resets even if
                            // requestShop then emits false and the fragment falls back to the
                            // first tab.
                            clearBadgeView();
                            RxUserAuth.getInstance() .requestShop().subscribe(new BaseSubscriber<Boolean>() {
                                @Override
                                public void onNext(Boolean aBoolean) {
                                    if (aBoolean) {
                                        mPresenter.changeType(FilterType.ME);
                                    } else {
                                        mTabLayout.getTabAt(0).select();
                                    }
                                }
                            });
                        }
                        break;
                    case 2:
                        Logger.d("切换到库存专区");
                        ((OpportunityAdapter) mAdapter).setAreaId("10071");
                        AnalyticsManager.onEvent(getActivity(),"b_homestock");
                        mPresenter.changeType(FilterType.STOCK);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does not reload; pull-to-refresh goes through
            // requestData instead.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void doAction() {
        // The first load picks the tab from account state: a logged-in user with a shop starts on
        // the middle tab with ME, everyone else on the first tab with NEW. changeType is called
        // directly because selecting the tab that is already selected, as the first added tab is,
        // does not fire onTabSelected.
        showLoadingView();

        mPresenter.checkShowGuide(mContext);
        if (AccountManager.getInstance().isLogin() && ShopManager.getInstance().checkShopExists()) {
            mTabLayout.getTabAt(1).select();
            mPresenter.changeType(FilterType.ME);
        } else {
            mTabLayout.getTabAt(0).select();
            mPresenter.changeType(FilterType.NEW);
        }
        // Fetches the banner ads and refreshes the new-order count that feeds the badge.
        mPresenter.getAlertDialogAdv();
        MessageManager.getInstance().refreshNewOrder();
        mPresenter.checkShowGuide(getActivity());
    }

    @Override
    public void onDestroy() {
        // Stops the banner's scrolling and unregisters the three observers from registerListeners
        // so the managers stop calling update() on this destroyed fragment.
        if (mTvTopTip != null) {
            mTvTopTip.stopScroll();
        }
        MessageManager.getInstance().removeObserver(this);
        AccountManager.getInstance().removeObserver(this);
        MessageManager.getInstance().removeNewRelatedOrderObserver(this);
        super.onDestroy();
    }

    @Override
    protected QuickRecyclerAdapter<Opportunity> createAdapter() {
        return new OpportunityAdapter(getActivity());
    }

    @Override
    protected void requestData(boolean isRefresh) {
        // A pull-to-refresh on the ME filter clears the badge, while loading further pages keeps
        // it. Every request, of either kind, resets the new-order message flag.
        if (mPresenter.getFilterType() == FilterType.ME && isRefresh) {
            clearBadgeView();
        }
        mPresenter.requestData(isRefresh);
        MessageManager.getInstance().setHasNewOrderMessage(false);
    }

    @Override
    public void clearData() {
        mAdapter.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptedEvent(AcceptedEvent event) {
        // Uses the id saved in onAcceptClick. Only the first matching row is removed and the loop
        // stops there, since removal shifts later indexes: with 10 rows and a match at 3, row 3
        // goes and rows 4 to 9 move up. An empty or null id removes nothing.
        String id = BusinessManager.getInstance().getCurrentId();
        if (!TextUtils.isEmpty(id)) {
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                if (TextUtils.equals(mAdapter.getItem(i).getId(), id)) {
                    Logger.e("找到需要移除的id:" + id + "  position:" + i);
                    mAdapter.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // An account change scrolls the list to the top; on logout it also expands the app bar and
        // selects the first tab, which reloads with NEW. A new related order notice refreshes the
        // badge from the stored count, and any other observable is ignored.
        if (observable instanceof AccountManager.AccountStatusObservable) {
            mRecyclerView.scrollToPosition(0);
            if (!AccountManager.getInstance().isLogin()) {
                mAppBarLayout.setExpanded(true);
                mTabLayout.getTabAt(0).select();
            }
        } else if (observable instanceof MessageManager.NewRelatedOrderObservable) {
            mBadgeView.setText(String.valueOf(MessageManager.getInstance().getNewOrderCount()));
        }
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        // Runs only when the adapter really holds no rows. NEW, STOCK and INTELLECT show the
        // common empty image with retry; ME shows its own image and message and hides retry.
        if (mAdapter.isEmpty()) {
            mAppBarLayout.setExpanded(true);
            mFabToTop.hide(false);
            switch (mPresenter.getFilterType()) {
                case NEW:
                case STOCK:
                    ((ImageView) mLoadingLayout.findViewById(R.id.iv_common_empty)).setImageResource(R.drawable.ic_opportunity_empty);
                    mLoadingLayout.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                    mLoadingLayout.findViewById(R.id.tv_relate_me_empty).setVisibility(View.GONE);
                    break;
                case ME:
                    ((ImageView) mLoadingLayout.findViewById(R.id.iv_common_empty)).setImageResource(R.drawable.ic_order_mine_empty);
                    mLoadingLayout.findViewById(R.id.retry).setVisibility(View.GONE);
                    mLoadingLayout.findViewById(R.id.tv_relate_me_empty).setVisibility(View.VISIBLE);
                    break;
                case INTELLECT:
                    ((ImageView) mLoadingLayout.findViewById(R.id.iv_common_empty)).setImageResource(R.drawable.ic_opportunity_empty);
                    mLoadingLayout.findViewById(R.id.retry).setVisibility(View.VISIBLE);
                    mLoadingLayout.findViewById(R.id.tv_relate_me_empty).setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void showErrorView() {
        super.showErrorView();
        // The app bar is expanded only for an empty list, so the error view is visible; with rows
        // present the current scroll is kept.
        if (mAdapter.isEmpty()) {
            mAppBarLayout.setExpanded(true);
        }
    }

    @Override
    public void showAdvList(final List<AdvResponse.AdvItemEntity> items) {
        // Only the first item is used. The banner stays hidden for a null or empty list, an empty
        // first description, or once the user has closed it. A shown banner records one view for
        // that item, and a click opens the item's url and records the click.
        if (items == null || items.size() <= 0 || items.get(0).getDesc().equals("")||foreverGone) {
            mTopTip.setVisibility(View.GONE);
        } else {
            mTopTip.setVisibility(View.VISIBLE);
            AdvManager.getInstance().uploadTrackView(String.valueOf(1006), items.get(0).getId());
            mTvTopTip.setText(items.get(0).getDesc());
            mTvTopTip.setTextSize(14);
            mTvTopTip.setTextColor(getResources().getColor(R.color.CR1));
            mTvTopTip.setGravity(Gravity.CENTER_VERTICAL);
            mTvTopTip.init(getActivity().getWindowManager());
            mTvTopTip.startScroll();
            mTvTopTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(items.get(0).getUrl(), getContext());
                    AdvManager.getInstance().uploadTrackInfo(String.valueOf(1006), items.get(0).getId());
                }
            });
        }
    }

    @Override
    public void showAdvList() {
    }

    @Override
    public void replaceData(List<Opportunity> opportunities) {
        // A full replacement jumps back to the top and hides the back-to-top button before the
        // base class swaps in the new rows.
        mRecyclerView.scrollToPosition(0);
        mFabToTop.hide(false);
        super.replaceData(opportunities);
    }

    /**
     * Resets both the badge text and the count stored in MessageManager, so later update() calls
     * and a rebuilt view also show 0.
     */
    private void clearBadgeView() {
        mBadgeView.setText("0");
        MessageManager.getInstance().setNewOrderCount(0);
    }

    @Override
    public void showGuideView() {
        // Runs 100 ms later on the settings icon's message queue. It decodes the guide bitmap and
        // shows a highlight around the icon, converting the 10 dp padding and the 20 dp guide
        // value to pixels with ScreenUtils.
        mIvCategorySetting.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guide);
                HighLightView highLightView = new HighLightView.Builder(getActivity())
                        .setTarget(mIvCategorySetting)
                        .setHighLightStyle(2)
                        .setPadding((int) ScreenUtils.dpToPx(10))
                        .setGuideBitmap(new HighLightView.GuideInfo(bitmap, 0, (int) ScreenUtils.dpToPx(20), 0, 0, 4))
                        .build();
                highLightView.show();
            }
        }, 100);
    }
}
