/*
 * Loads evaluation content for a purchase subject and submits a rating for it. Both methods share
 * one API service created in the constructor. Each composes its parameters under a named API
 * method, runs the call on background schedulers, and unwraps the HttpResult with HttpResultFunc
 * before the view sees it. Loading fills the form through initContent and relies on the default
 * error handling. Submitting wraps the call in a progress dialog and reports success or failure
 * explicitly.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.request.EvaluateRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.Evaluate;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class EvaluatePresenter extends BasePresenter<EvaluateContract.View>
        implements EvaluateContract.Presenter {

    /**
     * Created once in the constructor and shared by both requests.
     */
    private ApiService mApiService;

    public EvaluatePresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void initEvaluate(String sid) {
        Map<String, Object> params = new HashMap<>();
        // The rt value is fixed for every init request; only sid varies with the caller.
        params.put("rt", 4);
        params.put("sid", sid);
        Map<String, Object> query = ParamsManager.composeParams("mtop.order.business.fbinit", params);
        Observable<HttpResult<Evaluate>> observable = mApiService.initEvaluate(query);
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<Evaluate>())
                .subscribe(new BaseSubscriber<Evaluate>() {
                    @Override
                    public void onNext(Evaluate data) {
                        // The unwrapped Evaluate object is handed to the view to populate the
                        // form.
                        mView.initContent(data);
                    }
                }));
    }

    @Override
    public void submitEvaluate(EvaluateRequest params) {
        Map<String, Object> request = ParamsManager.composeParams("mtop.order.business.sfb", params);
        Observable<HttpResult<Object>> observable = mApiService.evaluateOpportunity(request);
        // The dialog is shown once the request is built and before subscribing; both onNext and
        // onError close it.
        mView.showProgressDialog();
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The dialog is closed before the success callback so the view can
                        // navigate away without it still showing.
                        mView.dismissProgressDialog();
                        mView.evaluateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the default error handling the dialog closes and the view shows
                        // its failure tip, keeping the form.
                        mView.dismissProgressDialog();
                        mView.evaluateFailed();
                    }
                }));
    }
}
