/*
 * Pages through the user's quoted opportunities filtered by a status value. The presenter keeps
 * the filter, the last loaded page number and the refresh flag between calls, so setStatus must be
 * called before requestData for a non-default filter. Each request sends page number, page size
 * and status under version 2.0 of the API method. Depending on the refresh flag, results either
 * replace or extend the list. The page info from the server updates the page counter and tells the
 * view whether more pages exist.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.MyOpportunity;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Page;
import cn.sylarel.xinangou.lib.base.model.response.PageData;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 我的商机列表
 */

public class MyOpportunityPresenter extends BasePresenter<MyOpportunityContract.View>
        implements MyOpportunityContract.Presenter {

    /**
     * Sent as the status filter; it stays 0 until setStatus is called.
     */
    private int mStatus;
    /**
     * The page number last reported by the server, not the one requested; a load-more asks for
     * this plus one.
     */
    private int mPageNo = 1;
    private int mPageSize = 10;
    /**
     * Remembered so the response handler knows whether to replace or append the list.
     */
    private boolean mIsRefresh = false;
    private ApiService mApiService;

    public MyOpportunityPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    public void requestData(boolean isRefresh) {
        mIsRefresh = isRefresh;
        Map<String, Object> params = new HashMap<>();
        // For example, after page 2 has loaded a load-more requests page 3, while a refresh always
        // requests page 1.
        int page = mIsRefresh ? 1 : mPageNo + 1;
        params.put("pn", page);
        params.put("ps", mPageSize);
        params.put("status", mStatus);
        Map<String, Object> query = ParamsManager.composeParams("mtop.order.business.myBid",
                params, "2.0");
        Observable<HttpResult<PageData<MyOpportunity>>> observable = mApiService.queryMyOpportunity(query);
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<PageData<MyOpportunity>>())
                .subscribe(new BaseSubscriber<PageData<MyOpportunity>>() {
                    @Override
                    public void onNext(PageData<MyOpportunity> data) {
                        if (mIsRefresh) {
                            mView.replaceData(data.getList());
                        } else {
                            mView.addData(data.getList());
                        }
                        Page page = data.getPage();
                        // Taking the page number from the response keeps the counter in step with
                        // what the server actually returned.
                        mPageNo = page.getCurrentPage();
                        // For example, currentPage 3 of totalPage 3 gives false, so the view stops
                        // offering further loads.
                        mView.setHasMoreItems(page.getCurrentPage() < page.getTotalPage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error view is shown after the default error handling runs.
                        mView.showErrorView();
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The refresh indicator is cleared only on successful completion; the
                        // error path does not call this.
                        mView.onRefreshComplete();
                    }
                }));
    }
}
