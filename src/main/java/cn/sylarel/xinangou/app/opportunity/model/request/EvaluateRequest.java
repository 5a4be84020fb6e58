package cn.sylarel.xinangou.app.opportunity.model.request;

import cn.sylarel.xinangou.lib.base.model.request.IRequest;

import com.google.gson.annotations.SerializedName;

/**
 * The evaluation of one quoted subject: score s (stars x 2), comment d, label codes ls ("2,5") and
 * the buyer's ratings ("buyerId,score,comment").
 */
public class EvaluateRequest implements IRequest {
    @SerializedName("sid")
    private String sid;
    @SerializedName("rt")
    private int rt;
    @SerializedName("s")
    private int s;
    @SerializedName("d")
    private String d;
    @SerializedName("ls")
    private String ls;
    @SerializedName("ratings")
    private String ratings;

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public void setS(int s) {
        this.s = s;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setLs(String ls) {
        this.ls = ls;
    }

    public void setRatings(String ratings) {
        this.ratings = ratings;
    }
}
