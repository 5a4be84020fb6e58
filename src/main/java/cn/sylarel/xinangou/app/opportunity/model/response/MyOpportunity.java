package cn.sylarel.xinangou.app.opportunity.model.response;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One of my quotes, with its subject and buyer. ts is the time of the quote; iv tells whether the
 * buyer has seen it (v 1); bt is the evaluation state (v > 0 once evaluated, p its route).
 */
public class MyOpportunity {
    @SerializedName("id")
    private String id;
    @SerializedName("pn")
    private String pn;
    @SerializedName("ds")
    private String ds;
    @SerializedName("ts")
    private String ts;
    @SerializedName("sten")
    private String sten;
    @SerializedName("iv")
    private IvBean iv;
    @SerializedName("bt")
    private BtBean bt;
    @SerializedName("uid")
    private String uid;
    @SerializedName("tx")
    private String tx;
    @SerializedName("nn")
    private String nn;
    @SerializedName("cn")
    private String cn;
    @SerializedName("at")
    private int at;
    @SerializedName("buyerBadges")
    private List<BadgesIcon> buyerBadges;
    @Expose(deserialize = false, serialize = false)
    private BuyerInfo buyerInfo;

    public String getId() {
        return id;
    }

    public String getPn() {
        return pn;
    }

    public String getDs() {
        return ds;
    }

    public String getTs() {
        return ts;
    }

    public String getSten() {
        return sten;
    }

    public IvBean getIv() {
        return iv;
    }

    public BtBean getBt() {
        return bt;
    }

    /**
     * Built from uid, tx, nn, cn, at and buyerBadges on the first call, then cached.
     */
    public BuyerInfo getBuyerInfo() {
        if (buyerInfo == null) {
            buyerInfo = new BuyerInfo(uid, tx, nn, cn, at);
            buyerInfo.setBuyerBadges(buyerBadges);
        }
        return buyerInfo;
    }

    public static class IvBean {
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

    public static class BtBean {
        @SerializedName("n")
        private String n;
        @SerializedName("v")
        private int v;
        @SerializedName("p")
        private String p;

        public String getN() {
            return n;
        }

        public int getV() {
            return v;
        }

        public String getP() {
            return p;
        }
    }
}
