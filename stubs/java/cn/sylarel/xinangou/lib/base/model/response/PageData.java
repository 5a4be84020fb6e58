// Stand-in for the base library's paged list answer.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageData<T> {
    @SerializedName("list")
    private List<T> list;
    @SerializedName("page")
    private Page page;

    public List<T> getList() {
        return list;
    }

    public Page getPage() {
        return page;
    }
}
