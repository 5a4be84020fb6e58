// Stand-in for the base library's subscriber: errors become a short toast, the rest is a no-op.
package cn.sylarel.xinangou.lib.base.http;

import android.util.Log;

import cn.sylarel.android.utils.ToastUtils;
import cn.sylarel.xinangou.lib.base.BaseApplication;

import rx.Subscriber;

public class BaseSubscriber<T> extends Subscriber<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.w("BaseSubscriber", "request failed", e);
        String message = e instanceof ApiException ? e.getMessage() : "网络异常，请稍后重试";
        ToastUtils.showShortToast(BaseApplication.getInstance(), message);
    }

    @Override
    public void onNext(T t) {
    }
}
