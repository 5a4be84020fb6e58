/*
 * Runs the paged opportunity list: requestData loads either the first page or the next one, and
 * the subscriber uses mIsRefresh to decide whether the view replaces or appends items. Paging
 * state lives in mPageNo, which is set from the page the server reports. BusinessManager keeps the
 * response id and the accepted and ignored ids sent with every list request. Both changeType and
 * ignoreSubject end in a refresh of the first page. The presenter also fetches an advert list for
 * a dialog and shows a guide once, keyed in preferences.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import android.content.Context;

import cn.sylarel.android.utils.PreferencesUtils;
import cn.sylarel.xinangou.app.opportunity.MainFragment;
import cn.sylarel.xinangou.app.opportunity.enums.FilterType;
import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.utils.BusinessManager;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.manager.MessageManager;
import cn.sylarel.xinangou.lib.base.model.response.AdvResponse;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Page;
import cn.sylarel.xinangou.lib.base.model.response.ResponsePagaData;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class OpportunityPresenter extends BasePresenter<OpportunityContract.View> implements OpportunityContract.Presenter {

    /**
     * Preference key recording that the guide has already been shown; read and written only by
     * checkShowGuide.
     */
    private static final String KEY_CHANGE_OPPO_FIRST = "change_oppo_flag";

    /**
     * Last page number confirmed by the server; a load-more requests mPageNo + 1.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Set by each requestData call and read later in onNext, so it reflects the most recent
     * request rather than the one whose response is arriving.
     */
    private boolean mIsRefresh;

    private int mLastTotal = 0;

    private FilterType mType = FilterType.NONE;

    private ApiService mApiService;

    public OpportunityPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public FilterType getFilterType() {
        return mType;
    }

    @Override
    public void changeType(FilterType filterType) {
        // Filters are compared by code, so choosing one with the current code does nothing;
        // otherwise the list is cleared and page 1 is loaded under the new filter.
        if (mType.getCode() != filterType.getCode()) {
            this.mType = filterType;
            mView.clearData();
            mView.showLoadingView();
            requestData(true);
        }
    }

    @Override
    public void requestData(boolean isRefresh) {
        Logger.e("刷新接生意列表：" + mType.getName());
        this.mIsRefresh = isRefresh;
        // On refresh, BusinessManager is cleared before the accepted and ignored id lists below
        // are read, so a first-page request is built from the cleared state and sends an empty
        // requestId.
        if (isRefresh) {
            BusinessManager.getInstance().clear();
        }
        Map<String, Object> params = new HashMap<>();
        // Example: after page 3 has loaded, mPageNo is 3, so a load-more sends pn 4, while a
        // refresh always sends 1.
        params.put("pn", isRefresh ? 1 : mPageNo + 1);
        params.put("ps", mPageSize);
        params.put("qt", 1);
        params.put("rtm", mType.getCode());
        params.put("bided", BusinessManager.getInstance().getAcceptedIds());
        params.put("ignored", BusinessManager.getInstance().getIgnoredIds());
        params.put("requestId", isRefresh ? "" : BusinessManager.getInstance().getResponseId());
        params = ParamsManager.composeParams("mtop.order.business.pbid", params, "2.0");
        Observable<HttpResult<ResponsePagaData<Opportunity>>> observable = mApiService.queryOpportunityList(params);
        addSubscribe(observable
                .compose(SchedulersCompat.<HttpResult<ResponsePagaData<Opportunity>>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ResponsePagaData<Opportunity>>())
                .subscribe(new BaseSubscriber<ResponsePagaData<Opportunity>>() {
                    @Override
                    public void onNext(ResponsePagaData<Opportunity> pageData) {
                        if (mType == FilterType.ME) {
                            MessageManager.getInstance().refreshNewOrder();
                        }
                        Page page = pageData.getPage();
                        // The returned response id is stored so that the next load-more sends it
                        // back as requestId.
                        BusinessManager.getInstance().setResponseId(pageData.getResponseId());
                        if (mIsRefresh) {
                            MessageManager.getInstance().clearNewOrderMessage();
                            mView.replaceData(pageData.getList());
                        } else {
                            mView.addData(pageData.getList());
                        }
                        mLastTotal = page.getTotalCount();
                        // Paging follows the server's page numbers: at currentPage 2 of totalPage
                        // 5 more items remain, and at 5 of 5 setHasMoreItems receives false.
                        mPageNo = page.getCurrentPage();
                        mView.setHasMoreItems(page.getCurrentPage() < page.getTotalPage());
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.onRefreshComplete();
                        // Sets a static flag on MainFragment after each list load completes.
                        MainFragment.recreate = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.showErrorView();
                    }
                })
        );
    }

    @Override
    public void ignoreSubject(String subjectId, String reason) {
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("subjectId", subjectId);
        params.put("reason", reason);
        params = ParamsManager.composeParams("mtop.order.ignoreSubject", params);
        addSubscribe(mApiService.ignoreSubject(params)
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // A successful ignore reloads from page 1 instead of removing the item
                        // locally; the progress dialog closes in onCompleted or onError.
                        requestData(true);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.dismissProgressDialog();
                    }
                })
        );
    }

    @Override
    public void getAlertDialogAdv() {
        // Queries adverts for the numeric position 1006; a null response still calls the
        // no-argument showAdvList, so the view gets a callback in both cases.
        addSubscribe(AdvManager.getInstance().queryAdvList(1006)
                .compose(SchedulersCompat.<AdvResponse>applyIoSchedulers())
                .subscribe(new BaseSubscriber<AdvResponse>() {
                    @Override
                    public void onNext(AdvResponse advResponse) {
                        if (advResponse != null) {
                            mView.showAdvList(advResponse.getItems());
                        } else {
                            mView.showAdvList();
                        }
                    }
                }));
    }

    @Override
    public void checkShowGuide(Context context) {
        if (!PreferencesUtils.getBoolean(context, KEY_CHANGE_OPPO_FIRST, false)) {
            // The flag is written before the guide is shown, so the guide appears only on the
            // first call for a given preferences store.
            PreferencesUtils.putBoolean(context, KEY_CHANGE_OPPO_FIRST, true);
            mView.showGuideView();
        }
    }
}
