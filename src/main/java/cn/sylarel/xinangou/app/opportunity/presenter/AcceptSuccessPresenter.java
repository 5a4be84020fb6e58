/*
 * Backs the post-acceptance screen with two independent requests. One looks up chat identity for a
 * buyer id and forwards it to the view to start a conversation. The other asks how many quotes
 * remain and shows a dialog when the server returns a redirect. Each call fetches the API service,
 * wraps its parameters with ParamsManager, unwraps the HttpResult through HttpResultFunc, and
 * registers the subscription with the base presenter. Neither overrides onError, so failures take
 * BaseSubscriber's default path.
 */
package cn.sylarel.xinangou.app.opportunity.presenter;

import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.ChatUser;
import cn.sylarel.xinangou.lib.base.BasePresenter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class AcceptSuccessPresenter extends BasePresenter<AcceptSuccessContract.View>
        implements AcceptSuccessContract.Presenter {
    /**
     * 跳转与采购商聊天
     * @param buyId
     */
    @Override
    public void getChatUserInfo(String buyId) {
        // The service is looked up on every call instead of being kept in a field.
        ApiService apiService = HttpClientManager.getInstance().getApiService(ApiService.class);
        Map<String, Object> map = new HashMap<>();
        map.put("id", buyId);
        map.put("type", "1");
        // The id and type entries are sent under the chat-info API method name.
        Map<String, Object> request = ParamsManager.composeParams("mtop.im.getChatUserIMInfo", map);
        Observable<HttpResult<ChatUser>> observable = apiService.getChatUserIM(request);
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<ChatUser>())
                .subscribe(new BaseSubscriber<ChatUser>() {
                    @Override
                    public void onNext(ChatUser data) {
                        // The unwrapped ChatUser is passed straight to the view, which handles
                        // navigation.
                        mView.gotoChat(data);
                    }
                }));
    }

    /**
     * 获取用户剩余的报价次数
     */
    @Override
    public void getTimesLeft() {
        ApiService apiService = HttpClientManager.getInstance().getApiService(ApiService.class);
        Map<String, Object> map = new HashMap<>();
        // The map is empty; this request carries no business parameters besides the method name.
        Map<String, Object> request = ParamsManager.composeParams("mtop.order.bid.times.left", map);
        Observable<HttpResult<RedirectResult>> observable = apiService.getOpportunityTimesLeft(request);
        addSubscribe(observable.compose(SchedulersCompat.applyIoSchedulers())
                .flatMap(new HttpResultFunc<RedirectResult>())
                .subscribe(new BaseSubscriber<RedirectResult>() {
                    @Override
                    public void onNext(RedirectResult result) {
                        // Without a redirect in the response nothing is shown, so the dialog
                        // appears only when the server supplies one.
                        if (result != null && result.getRedirect() != null) {
                            mView.showTimesLeftDialog(result.getRedirect());
                        }
                    }
                }));
    }
}
