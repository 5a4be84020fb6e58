package cn.sylarel.xinangou.app.opportunity.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * One system category: name n and code v, e.g. 日用品 and 283.
 */
public class GetSysLabelResponse {
    @SerializedName("n")
    private String n;
    @SerializedName("v")
    private int v;

    public String getN() {
        return n;
    }

    public int getV() {
        return v;
    }
}
