/*
 * Drives the opportunity detail screen: each public method builds a parameter map, wraps it with
 * ParamsManager.composeParams under an action name, calls an ApiService method and registers the
 * subscription through addSubscribe. Responses pass through SchedulersCompat.applyIoSchedulers and
 * HttpResultFunc, which unwraps the HttpResult into its payload before the subscriber sees it.
 * Results and failures go back to the screen only through mView contract calls.
 * validateOpportunity holds most of the logic, turning server error codes into specific dialogs,
 * while the other requests just forward their payload.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.app.opportunity.model.response.ValidateResult;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.ShopManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Result;
import cn.sylarel.xinangou.lib.base.model.response.ShareInfoResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class OpportunityDetailPresenter extends BasePresenter<OpportunityDetailContract.View>
        implements OpportunityDetailContract.Presenter {

    /**
     * Created once in the constructor and reused by requestDetail and validateOpportunity;
     * getShareInfo and getChatUserInfo obtain their own service instead.
     */
    private ApiService mApiService;


    public OpportunityDetailPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void requestDetail(final String subjectId) {
        // The detail action takes the subject under the key "id", while validateOpportunity sends
        // the same value as "sid".
        Map<String, Object> params = new HashMap<>();
        params.put("id", subjectId);
        params = ParamsManager.composeParams("mtop.order.business.sds", params, "2.0");
        // Loading is shown before the request starts; on failure, onError calls getDetailFailed
        // after BaseSubscriber's own error handling has run.
        mView.showLoading();
        Observable<HttpResult<OpportunityDetail>> observable = mApiService.queryOpportunityDetail(params);
        addSubscribe(observable
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<OpportunityDetail>())
                .subscribe(new BaseSubscriber<OpportunityDetail>() {
                    @Override
                    public void onNext(OpportunityDetail opportunityDetail) {
                        mView.showDetail(opportunityDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getDetailFailed();
                    }
                })
        );
    }

    @Override
    public void validateOpportunity(final String subjectId) {
        // The progress dialog is dismissed in both onCompleted and onError, because an Rx stream
        // ends with exactly one of the two.
        mView.showProgressDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("sid", subjectId);
        params = ParamsManager.composeParams("mtop.order.business.bbs", params, "2.0");
        Observable<HttpResult<ValidateResult>> observable = mApiService.validateOpportunity(params);
        addSubscribe(observable
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<ValidateResult>())
                .subscribe(new BaseSubscriber<ValidateResult>() {
                    @Override
                    public void onNext(ValidateResult result) {
                        // A successful validation is not enough to proceed: with an empty shop id
                        // the view is asked to open a shop, the same dialog the not_completed_info
                        // error code leads to.
                        if (TextUtils.isEmpty(ShopManager.getInstance().getShopId())) {
                            mView.showMakeShopDialog();
                        } else {
                            mView.validateSuccess(result);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.dismissProgressDialog();
                        // Only an ApiException carries a server Result; any other throwable, and
                        // any ApiException whose code is empty, falls back to BaseSubscriber's
                        // generic onError.
                        if (e instanceof ApiException) {
                            Result result = ((ApiException) e).getResult();
                            String errorCode = result.getCode();
                            if (TextUtils.isEmpty(errorCode)) {
                                super.onError(e);
                            } else {
                                // Each recognised code maps to its own view call and skips the
                                // generic handling, so the user sees one reaction per error.
                                // bid_limited, num_of_product_too_less and seller_not_qualified
                                // pass the server message on, while the other codes pass no text.
                                // An unrecognised code reaches default and is handled generically.
                                switch (errorCode) {
                                    case "subject_completed":
                                        //询单已经完成
                                        mView.showCompleteTips();
                                        break;
                                    case "not_completed_info":
                                        mView.showMakeShopDialog();
                                        //未开店
                                        break;
                                    case "bid_exists":
                                        //已经报过价
                                        mView.showQuotedError();
                                        break;
                                    case "bid_limited":
                                        mView.showLimitedDialog(result.getMessage());
                                        break;
                                    case "num_of_product_too_less":
                                        mView.showUploadProductDialog(result.getMessage());
                                        //商品上架不够
                                        break;
                                    case "seller_not_qualified":
                                        mView.showAuthDialog(result.getMessage());
                                        break;
                                    default:
                                        super.onError(e);
                                }
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                })
        );
    }

    @Override
    public void getShareInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 25);
        params = ParamsManager.composeParams("mtop.share.conf", params, "2.0");
        // Unlike the other requests, this one unwraps with HttpResultFunc before applying the IO
        // schedulers, and it uses the no-argument getApiService rather than the opportunity
        // ApiService.
        addSubscribe(HttpClientManager.getInstance().getApiService()
                .getShareInfo(params)
                .flatMap(new HttpResultFunc<ShareInfoResult>())
                .compose(SchedulersCompat.<ShareInfoResult>applyIoSchedulers())
                .subscribe(new BaseSubscriber<ShareInfoResult>() {
                    @Override
                    public void onNext(ShareInfoResult shareInfoResult) {
                        mView.showShareDialog(shareInfoResult);
                    }
                }));

    }

    @Override
    public void getChatUserInfo(String uid) {
        // Fetches a fresh ApiService instead of reusing mApiService, and composes the chat info
        // action without the version argument that the detail and validate actions pass.
        ApiService apiService = HttpClientManager.getInstance().getApiService(ApiService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("id", uid);
        params.put("type", "1");
        params = ParamsManager.composeParams("mtop.im.getChatUserIMInfo", params);
        addSubscribe(apiService.getChatUserIM(params)
                .compose(SchedulersCompat.<HttpResult<ChatUser>>applyIoSchedulers())
                .flatMap(new HttpResultFunc<ChatUser>())
                .subscribe(new BaseSubscriber<ChatUser>() {
                    @Override
                    public void onNext(ChatUser chatUser) {
                        // The returned ChatUser is handed straight to gotoChat and is not kept by
                        // the presenter.
                        mView.gotoChat(chatUser);
                    }
                })
        );
    }
}
