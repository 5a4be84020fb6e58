package cn.sylarel.xinangou.app.opportunity.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The evaluation form: default score ds (stars x 2), the labels to pick from, the five score texts
 * (sm, one per star) and the buyer to rate.
 */
public class Evaluate {
    @SerializedName("ds")
    private int ds;
    @SerializedName("ls")
    private List<LsBean> ls;
    @SerializedName("sm")
    private List<String> sm;
    @SerializedName("buyer")
    private BuyerBean buyer;

    public int getDs() {
        return ds;
    }

    public List<LsBean> getLs() {
        return ls;
    }

    public List<String> getSm() {
        return sm;
    }

    public BuyerBean getBuyer() {
        return buyer;
    }

    /**
     * One label: name n and code v.
     */
    public static class LsBean {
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

    public static class BuyerBean {
        @SerializedName("userIcon")
        private String userIcon;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("defaultScore")
        private int defaultScore;
        @SerializedName("buyerId")
        private long buyerId;

        public String getUserIcon() {
            return userIcon;
        }

        public String getNickname() {
            return nickname;
        }

        public int getDefaultScore() {
            return defaultScore;
        }

        public long getBuyerId() {
            return buyerId;
        }
    }
}
