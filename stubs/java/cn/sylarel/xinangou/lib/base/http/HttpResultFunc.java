// Stand-in for the base library's envelope unwrapper: data on success, else an ApiException.
package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.response.HttpResult;
import cn.sylarel.xinangou.lib.base.model.response.Result;

import rx.Observable;
import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<HttpResult<T>, Observable<T>> {
    @Override
    public Observable<T> call(HttpResult<T> httpResult) {
        Result result = httpResult == null ? null : httpResult.getResult();
        if (result == null) {
            return Observable.error(new ApiException(new Result("empty_result", "服务器无响应")));
        }
        if (!result.isSuccess()) {
            return Observable.error(new ApiException(result));
        }
        return Observable.just(httpResult.getData());
    }
}
