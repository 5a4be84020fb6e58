/*
 * Backs the settings screen with two kinds of state: store management info fetched and saved
 * through ApiService, and sound and push settings held by AccountManager. The get methods show the
 * setting AccountManager already holds, if there is one. The request methods ask AccountManager to
 * refresh it and show the result. The update methods post a new setting and then call the matching
 * request method, so the view shows the refreshed value. Every subscription goes through
 * addSubscribe, and failures pass through BaseSubscriber's onError first.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.request.GetStoreMessageRequest;
import cn.sylarel.xinangou.app.opportunity.model.request.SaveSettingRequest;
import cn.sylarel.xinangou.app.opportunity.model.response.GetStoreMessageResponse;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AccountManager;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.PushSetting;
import cn.sylarel.xinangou.lib.base.model.response.SoundSetting;

import java.util.Map;

import rx.Observable;

public class OpportunitySettingPresenter extends BasePresenter<OpportunitySettingContract.View> implements OpportunitySettingContract.Presenter {

    /**
     * Created once in the constructor; the two update methods fetch a new ApiService instead of
     * using this field.
     */
    private ApiService mApiService;

    public OpportunitySettingPresenter() {
        mApiService = HttpClientManager.getInstance().getApiService(ApiService.class);
    }

    @Override
    public void getStoreMessage(GetStoreMessageRequest request) {
        // composeParams is given the request object directly instead of a hand-built map.
        Map<String, Object> params = ParamsManager.composeParams("mtop.shop.store.getShopManagerInfo", request);
        Observable<HttpResult<GetStoreMessageResponse>> observable = mApiService.getShopMessage(params);
        addSubscribe(observable
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<GetStoreMessageResponse>())
                .subscribe(new BaseSubscriber<GetStoreMessageResponse>() {
                    @Override
                    public void onNext(GetStoreMessageResponse result) {
                        mView.getMessageSuccess(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The failure text is e.getMessage(), which can be null for a throwable
                        // created without a message.
                        mView.getFailed(e.getMessage());
                    }
                })
        );
    }

    @Override
    public void saveSetting(SaveSettingRequest request) {
        // The observable is built before the progress dialog is shown; success calls saveSuccess,
        // and failure reuses getFailed with the exception message.
        Observable<HttpResult<Object>> observable = mApiService.saveSetting(ParamsManager.composeParams("mtop.shop.store.mfyShopMgr4order", request));
        mView.showProgressDialog();
        addSubscribe(observable
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        mView.saveSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mView.getFailed(e.getMessage());
                    }
                })
        );
    }

    @Override
    public void getSoundSetting() {
        SoundSetting soundSetting = AccountManager.getInstance().getSoundSetting();
        // Nothing is shown while AccountManager holds no sound setting; requestSoundSetting is the
        // path that fetches one.
        if (soundSetting != null) {
            mView.showSoundSetting(soundSetting);
        }
    }

    @Override
    public void getPushSetting() {
        PushSetting pushSetting = AccountManager.getInstance().getPushSetting();
        if (pushSetting != null) {
            mView.showPushSetting(pushSetting);
        }
    }

    @Override
    public void requestSoundSetting() {
        // The AccountManager observable is subscribed as returned, without the applyIoSchedulers
        // step that the direct API calls add, and a null emission is ignored.
        addSubscribe(AccountManager.getInstance().refreshSoundSetting().subscribe(new BaseSubscriber<SoundSetting>() {
            @Override
            public void onNext(SoundSetting soundSetting) {
                if (soundSetting != null) {
                    mView.showSoundSetting(soundSetting);
                }
            }
        }));
    }

    @Override
    public void requestPushSetting() {
        addSubscribe(AccountManager.getInstance().refreshPushSetting().subscribe(new BaseSubscriber<PushSetting>() {
            @Override
            public void onNext(PushSetting pushSetting) {
                if (pushSetting != null) {
                    mView.showPushSetting(pushSetting);
                }
            }
        }));
    }

    @Override
    public void updateSoundSetting(SoundSetting setting) {
        mView.showProgressDialog();
        Map<String, Object> params = ParamsManager.composeParams("mtop.app.updateSoundSetting", setting);
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .updateSoundSetting(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // After the server accepts the change, the setting is fetched again, so
                        // the view shows the refreshed value rather than the one just sent; the
                        // progress dialog closes in onCompleted or onError.
                        requestSoundSetting();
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
    public void updatePushSetting(PushSetting setting) {
        mView.showProgressDialog();
        // Push settings are posted under the mtop.order.romSet action through the same
        // updateSoundSetting service call, and success refreshes the push setting rather than the
        // sound setting.
        Map<String, Object> params = ParamsManager.composeParams("mtop.order.romSet", setting);
        addSubscribe(HttpClientManager.getInstance().getApiService(ApiService.class)
                .updateSoundSetting(params)
                .compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        requestPushSetting();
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
}
