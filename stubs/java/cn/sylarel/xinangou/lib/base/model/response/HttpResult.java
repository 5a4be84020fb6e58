// Stand-in for the base library's answer envelope: {"result":{success,code,message},"data":T}.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> {
    @SerializedName("result")
    private Result result;
    @SerializedName("data")
    private T data;

    public Result getResult() {
        return result;
    }

    public T getData() {
        return data;
    }
}
