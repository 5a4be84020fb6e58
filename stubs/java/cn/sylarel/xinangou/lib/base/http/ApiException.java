// Stand-in for the base library's failed-call error, carrying the backend's Result.
package cn.sylarel.xinangou.lib.base.http;

import cn.sylarel.xinangou.lib.base.model.response.Result;

public class ApiException extends RuntimeException {
    private final Result mResult;

    public ApiException(Result result) {
        super(result.getMessage() != null ? result.getMessage() : result.getCode());
        mResult = result;
    }

    public Result getResult() {
        return mResult;
    }
}
