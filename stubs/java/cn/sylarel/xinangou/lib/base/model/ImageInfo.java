// Stand-in for the base library's uploaded-image answer: the stored file's url and pixel size.
package cn.sylarel.xinangou.lib.base.model;

import com.google.gson.annotations.SerializedName;

public class ImageInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
