// Stand-in for the base library's share configuration answer.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class ShareInfoResult {
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("content")
    private String content;
    @SerializedName("pic")
    private String pic;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }
}
