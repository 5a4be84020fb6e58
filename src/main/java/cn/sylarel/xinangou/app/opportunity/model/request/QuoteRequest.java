/*
 * Carries one quote to the server under short JSON keys through Gson's SerializedName; setters
 * fill it and no field is validated.
 */
package cn.sylarel.xinangou.app.opportunity.model.request;

import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.model.request.IRequest;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One quote. st is 1 (in stock) or 2 (custom), 0 until chosen; p is the unit price, -1 for
 * "negotiable".
 */
public class QuoteRequest implements IRequest {
    @SerializedName("sid")
    private String sid;
    @SerializedName("st")
    private int st;
    @SerializedName("p")
    private double p;
    // 最小起订量
    @SerializedName("mq")
    private String mq;
    @SerializedName("desc")
    private String desc;
    @SerializedName("pics")
    private List<Picture> pics;

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * The only getter, so a caller can read back whether a stock type is still 0 (not chosen).
     */
    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setP(double p) {
        this.p = p;
    }

    public void setMq(String mq) {
        this.mq = mq;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The caller's list itself is kept, so later changes to it show in the request.
     */
    public void setPics(List<Picture> pics) {
        this.pics = pics;
    }
}
