/*
 * Fetches system category labels and reports them to the attached view. Both public methods build
 * parameters under the name mtop.cat.sysCates, call ApiService.getSysLabels, apply the schedulers
 * from SchedulersCompat, unwrap each HttpResult into its list and register the subscription
 * through addSubscribe. They differ only in the view callback that receives the list, so the
 * caller decides whether a result fills the top-level or the child label list.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.request.GetSysLabelRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class StoreDataLabelPresenter extends BasePresenter<StoreDataLabelContract.View> implements StoreDataLabelContract.Presenter {

    /**
     * Service obtained once per presenter, when it is created, from the HttpClientManager
     * singleton.
     */
    ApiService mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);

    @Override
    public void getSysLabel(GetSysLabelRequest request) {
        Map<String, Object> map = ParamsManager.composeParams("mtop.cat.sysCates", request);
        Observable<HttpResult<List<GetSysLabelResponse>>> observable = mApiService.getSysLabels(map);
        // flatMap with HttpResultFunc turns the stream of HttpResult-wrapped lists into the bare
        // list that the subscriber is typed for.
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers()).flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                    @Override
                    public void onNext(List<GetSysLabelResponse> getSysLabelResponses) {
                        mView.getSuccess(getSysLabelResponses);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors are left to BaseSubscriber, and the view gets no callback of its
                        // own here.
                        super.onError(throwable);
                    }
                }));

    }

    @Override
    public void getSysChildLabel(GetSysLabelRequest request) {
        Map<String, Object> map = ParamsManager.composeParams("mtop.cat.sysCates", request);
        Observable<HttpResult<List<GetSysLabelResponse>>> observable = mApiService.getSysLabels(map);
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers()).flatMap(new HttpResultFunc<>())
                .subscribe(new BaseSubscriber<List<GetSysLabelResponse>>() {
                    @Override
                    public void onNext(List<GetSysLabelResponse> getSysChildLabelResponses) {
                        // Same request path as getSysLabel; only this callback differs, sending
                        // the list to getChildSuccess.
                        mView.getChildSuccess(getSysChildLabelResponses);

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }
}
