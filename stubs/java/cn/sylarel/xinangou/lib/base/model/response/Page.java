// Stand-in for the base library's paging info.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class Page {
    @SerializedName("currentPage")
    private int currentPage;
    @SerializedName("totalPage")
    private int totalPage;
    @SerializedName("totalCount")
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
