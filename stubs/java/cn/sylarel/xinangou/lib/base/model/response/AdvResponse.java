// Stand-in for the base library's ad answer: the items of one ad area.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvResponse {
    @SerializedName("items")
    private List<AdvItemEntity> items;

    public List<AdvItemEntity> getItems() {
        return items;
    }

    public static class AdvItemEntity {
        @SerializedName("id")
        private String id;
        @SerializedName("desc")
        private String desc;
        @SerializedName("url")
        private String url;

        public String getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }
    }
}
