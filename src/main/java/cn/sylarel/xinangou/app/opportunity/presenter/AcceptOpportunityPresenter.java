/*
 * Submits a quote for an opportunity and uploads quote images, reporting each outcome back to the
 * attached view. Both methods build an Rx Observable from the API or upload helper, switch it onto
 * background and UI schedulers, and register the subscription through addSubscribe. Quote
 * responses are unwrapped by HttpResultFunc first. Server error codes then pick which tip the view
 * shows before the generic failure callback. Image uploads show a progress dialog that is closed
 * on completion or on error.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import android.text.TextUtils;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.request.QuoteRequest;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.ApiException;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.OSSHelper;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.http.UploadFileType;
import cn.sylarel.xinangou.lib.base.model.ImageInfo;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class AcceptOpportunityPresenter extends BasePresenter<AcceptOpportunityContract.View>
        implements AcceptOpportunityContract.Presenter {
    /**
     * Resolved once in the constructor and reused by every addQuote call.
     */
    private ApiService mApiService;

    public AcceptOpportunityPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void addQuote(QuoteRequest params) {
        // The request is wrapped with the API method name; the quote fields themselves come
        // unchanged from the caller.
        Map<String, Object> request = ParamsManager.composeParams("mtop.order.business.bid", params);
        Observable<HttpResult<Object>> observable = mApiService.submitQuote(request);
        // The subscription is handed to the base presenter so it can be tracked together with the
        // presenter's other requests.
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<Object>())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        Logger.e("报价提交成功");
                        // The response body is ignored; any successful emission counts as an
                        // accepted quote.
                        mView.quoteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Server-side rejections arrive as ApiException carrying the Result, whose
                        // code chooses a specific tip; anything else takes the base subscriber's
                        // default handling.
                        if (e instanceof ApiException) {
                            Result result = ((ApiException) e).getResult();
                            String code = result.getCode();
                            // For the two known codes the base handler is skipped, so only the
                            // specific tip is shown before the failure callback.
                            if (TextUtils.equals(code, "subject_completed")) {
                                mView.showCompleteTips();
                            } else if (TextUtils.equals(code, "bid_exists")) {
                                mView.showQuotedError();
                            } else {
                                super.onError(e);
                            }
                        } else {
                            super.onError(e);
                        }
                        // This runs for every error path, so the view gets quoteFailed even after
                        // showCompleteTips or showQuotedError.
                        Logger.e("报价提交失败");
                        mView.quoteFailed();
                    }

                }));
    }

    @Override
    public void uploadImages(List<String> pathList) {
        // The path list is copied into an array because the upload helper takes String[]; order is
        // kept.
        String[] imagePaths = pathList.toArray(new String[pathList.size()]);
        // Shown before the upload is subscribed; onCompleted or onError closes it.
        mView.showProgressDialog("图片上传中");
        Observable<List<ImageInfo>> observable = OSSHelper.getInstance()
                .uploadMultiFiles(imagePaths, UploadFileType.QUOTE);
        addSubscribe(observable
                .compose(SchedulersCompat.applyIoSchedulers())
                .subscribe(new BaseSubscriber<List<ImageInfo>>() {
                    @Override
                    public void onNext(List<ImageInfo> imageInfos) {
                        // Each ImageInfo becomes a Picture with its URL and size, in the same
                        // order the uploader returned them.
                        List<Picture> result = new ArrayList<>();
                        for (ImageInfo imageInfo : imageInfos) {
                            result.add(new Picture(imageInfo.getUrl(), imageInfo.getWidth(), imageInfo.getHeight()));
                        }
                        mView.uploadImageSuccess(result);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        mView.dismissProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view may already be detached when the error arrives, hence the null
                        // check before closing the dialog.
                        if (mView != null) {
                            mView.dismissProgressDialog();
                        }
                    }
                }));
    }
}
