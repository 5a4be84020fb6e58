// Stand-in for the base library's paged list answer that also names the list snapshot (responseId).
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponsePagaData<T> extends PageData<T> {
    @SerializedName("responseId")
    private String responseId;

    public String getResponseId() {
        return responseId;
    }
}
