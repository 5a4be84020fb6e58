/*
 * Holds one detailed record mapped by Gson from JSON and passed between Android components as a
 * Parcelable. Besides the buyer fields it carries a nested BvBean, a picture list, a list of
 * LsBean entries read from the "bidList" key, a list of icon strings and buyer badges.
 * writeToParcel and the protected Parcel constructor move 26 values in one fixed order that
 * differs from declaration order. getBuyerInfo assembles a cached BuyerInfo from uid, tx, un, cn
 * and at plus totalNiches and the badges on its first call.
 */
package cn.sylarel.xinangou.app.opportunity.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;
import cn.sylarel.xinangou.lib.base.model.Picture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpportunityDetail implements Parcelable {

    /**
     * An int, so a missing key leaves it 0; it is parcelled with writeInt in the middle of the
     * sequence, after sellerIcons.
     */
    @SerializedName("ste")
    private int ste;
    //需求状态名称
    @SerializedName("sten")
    private String sten;
    /**
     * Written last but one in the parcel, just before the ls list.
     */
    @SerializedName("ts")
    private String ts;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("id")
    private String id;
    @SerializedName("tx")
    private String tx;
    @SerializedName("uid")
    private String uid;
    @SerializedName("cn")
    private String cn;
    /**
     * The JSON key is "nn" while the Java name is un, so the annotation must keep "nn" if the
     * field is renamed; it goes to BuyerInfo as the third constructor argument.
     */
    @SerializedName("nn")
    private String un;
    @SerializedName("mb")
    private String mb;
    /**
     * Passed to BuyerInfo as the last constructor argument.
     */
    @SerializedName("at")
    private int at;
    @SerializedName("pn")
    private String pn;
    @SerializedName("ed")
    private String ed;
    @SerializedName("ds")
    private String ds;
    /**
     * Kept as a long; writeLong and readLong must stay paired at the same position.
     */
    @SerializedName("et")
    private long et;

    @SerializedName("ct")//预计成交时间
    private String ct;
    /**
     * Because it is a String rather than a boolean, Gson keeps whatever text the server sends, and
     * the parcel stores it with writeString.
     */
    @SerializedName("no")// 无货通知是否开启 ⚠️非true/false
    private String no;

    /**
     * Nested object from the "bv" key, parcelled through writeParcelable with its own CREATOR.
     */
    @SerializedName("bv")
    private BvBean bv;
    @SerializedName("ps")
    private List<Picture> ps;
    // 投标数量
    @SerializedName("qouterAmout")
    private int qouterAmout;
    /**
     * A float, so the parcel uses writeFloat and readFloat; pairing it with writeInt would corrupt
     * the read.
     */
    @SerializedName("ratio")
    private float ratio;
    /**
     * Filled from the "bidList" key although the Java name is ls, so renaming the field must leave
     * the annotation value alone.
     */
    @SerializedName("bidList")
    private List<LsBean> ls;
    /**
     * Not mapped from JSON and not parcelled; it comes from setBuyerInfo-free lazy building in
     * getBuyerInfo, so after unparcelling it is rebuilt from the restored fields on first access.
     */
    @Expose(deserialize = false,serialize = false)
    private BuyerInfo buyerInfo;
    /**
     * Copied into the BuyerInfo only when getBuyerInfo first builds it.
     */
    @SerializedName("totalNiches")
    private int totalNiches;
    /**
     * Also attached to the BuyerInfo on its first build.
     */
    @SerializedName("buyerBadges")
    private List<BadgesIcon> buyerBadges;

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<LsBean> getLs() {
        return ls;
    }

    public void setLs(List<LsBean> ls) {
        this.ls = ls;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTx() {
        return tx;
    }

    public void setTx(String tx) {
        this.tx = tx;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUn() {
        return un;
    }

    public void setUn(String un) {
        this.un = un;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getMb() {
        return mb;
    }

    public void setMb(String mb) {
        this.mb = mb;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public List<Picture> getPs() {
        return ps;
    }

    public void setPs(List<Picture> ps) {
        this.ps = ps;
    }

    public BvBean getBv() {
        return bv;
    }

    public void setBv(BvBean bv) {
        this.bv = bv;
    }

    public int getQouterAmout() {
        return qouterAmout;
    }

    public void setQouterAmout(int qouterAmout) {
        this.qouterAmout = qouterAmout;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Reads sellerIcons, whose field is declared further down, next to the setters of ste.
     */
    public List<String> getSellerIcons() {
        return sellerIcons;
    }

    public void setSellerIcons(List<String> sellerIcons) {
        this.sellerIcons = sellerIcons;
    }

    public String getSten() {
        return sten;
    }

    public void setSten(String sten) {
        this.sten = sten;
    }

    public int getSte() {
        return ste;
    }

    public void setSte(int ste) {
        this.ste = ste;
    }

    // 有意向卖家列表
    @SerializedName("sellerIcons")
    private List<String> sellerIcons;

    public int getTotalNiches() {
        return totalNiches;
    }

    public void setTotalNiches(int totalNiches) {
        this.totalNiches = totalNiches;
    }

    public List<BadgesIcon> getBuyerBadges() {
        return buyerBadges;
    }

    public void setBuyerBadges(List<BadgesIcon> buyerBadges) {
        this.buyerBadges = buyerBadges;
    }

    /**
     * Builds the BuyerInfo only while the field is null, passing uid, tx, un, cn and at, then
     * setting totalNiches and buyerBadges. Once built it is reused, so changing totalNiches
     * through its setter afterwards does not reach the cached object.
     */
    public BuyerInfo getBuyerInfo() {
        if (buyerInfo == null) {
            buyerInfo = new BuyerInfo(uid, tx, un, cn, at);
            buyerInfo.setTotalNiches(totalNiches);
            buyerInfo.setBuyerBadges(buyerBadges);
        }
        return buyerInfo;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fixed wire order: id through no, then et, bv, ps, qouterAmout, ratio, sellerIcons, ste,
     * sten, email, mobile, totalNiches, buyerBadges, ts, ls. The Parcel constructor reads the same
     * sequence, so a new field must be added at the same position on both sides, most simply at
     * the end after ls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tx);
        dest.writeString(this.uid);
        dest.writeString(this.un);
        dest.writeString(this.cn);
        dest.writeString(this.mb);
        dest.writeInt(this.at);
        dest.writeString(this.pn);
        dest.writeString(this.ed);
        dest.writeString(this.ds);
        dest.writeString(this.ct);
        dest.writeString(this.no);
        dest.writeLong(this.et);
        // writeParcelable records bv's class along with its contents, and a null bv is read back
        // as null.
        dest.writeParcelable(this.bv, flags);
        dest.writeTypedList(this.ps);
        dest.writeInt(this.qouterAmout);
        dest.writeFloat(this.ratio);
        // Strings need writeStringList rather than writeTypedList; a null list is read back as
        // null by createStringArrayList.
        dest.writeStringList(this.sellerIcons);
        dest.writeInt(this.ste);
        dest.writeString(this.sten);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        // totalNiches is an int written between mobile and buyerBadges; moving it would shift the
        // ints and strings read after it.
        dest.writeInt(this.totalNiches);
        dest.writeTypedList(this.buyerBadges);
        dest.writeString(this.ts);
        // ls is written last, so the constructor reads it last with LsBean.CREATOR.
        dest.writeTypedList(this.ls);
    }

    /**
     * Used by Gson and by callers that set fields one by one.
     */
    public OpportunityDetail() {
    }

    /**
     * Reads exactly the sequence that writeToParcel writes; every read must match the type written
     * at that position.
     */
    protected OpportunityDetail(Parcel in) {
        this.id = in.readString();
        this.tx = in.readString();
        this.uid = in.readString();
        this.un = in.readString();
        this.cn = in.readString();
        this.mb = in.readString();
        this.at = in.readInt();
        this.pn = in.readString();
        this.ed = in.readString();
        this.ds = in.readString();
        this.ct = in.readString();
        this.no = in.readString();
        this.et = in.readLong();
        // BvBean's class loader lets readParcelable resolve the class name stored by
        // writeParcelable.
        this.bv = in.readParcelable(BvBean.class.getClassLoader());
        this.ps = in.createTypedArrayList(Picture.CREATOR);
        this.qouterAmout = in.readInt();
        this.ratio = in.readFloat();
        // Pairs with writeStringList.
        this.sellerIcons = in.createStringArrayList();
        this.ste = in.readInt();
        this.sten = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.totalNiches = in.readInt();
        this.buyerBadges = in.createTypedArrayList(BadgesIcon.CREATOR);
        this.ts = in.readString();
        // Reads the last value in the parcel; any new field belongs after this line and after the
        // matching write.
        this.ls = in.createTypedArrayList(LsBean.CREATOR);
    }

    /**
     * Required by Parcelable; Android uses createFromParcel to rebuild an instance and newArray to
     * make typed arrays.
     */
    public static final Parcelable.Creator<OpportunityDetail> CREATOR = new Parcelable.Creator<OpportunityDetail>() {
        @Override
        public OpportunityDetail createFromParcel(Parcel source) {
            return new OpportunityDetail(source);
        }

        @Override
        public OpportunityDetail[] newArray(int size) {
            return new OpportunityDetail[size];
        }
    };

    /**
     * One entry of the "bidList" array, with name, icon, three int flags or counts, and badges. It
     * declares no no-arg constructor, only the Parcel one, so Gson has none to call when it builds
     * entries from JSON.
     */
    public static class LsBean implements Parcelable {
        /**
         * shopName : sdfs
         * shopIcon : sfdsfsd.jpg
         * keyFlag : 1
         * bidTimes : 123
         * authFlag : 1
         */
        @SerializedName("shopName")
        private String shopName;
        @SerializedName("shopIcon")
        private String shopIcon;
        @SerializedName("keyFlag")
        private int keyFlag;
        @SerializedName("bidTimes")
        private int bidTimes;
        @SerializedName("authFlag")
        private int authFlag;
        /**
         * Parcelled as a typed list through BadgesIcon.CREATOR, last in the sequence.
         */
        @SerializedName("sellerBadges")
        private List<BadgesIcon> sellerBadges;

        public String getShopIcon() {
            return shopIcon;
        }

        public void setShopIcon(String shopIcon) {
            this.shopIcon = shopIcon;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public int getAuthFlag() {
            return authFlag;
        }

        public void setAuthFlag(int authFlag) {
            this.authFlag = authFlag;
        }

        public int getBidTimes() {
            return bidTimes;
        }

        public void setBidTimes(int bidTimes) {
            this.bidTimes = bidTimes;
        }

        public int getKeyFlag() {
            return keyFlag;
        }

        public void setKeyFlag(int keyFlag) {
            this.keyFlag = keyFlag;
        }

        public List<BadgesIcon> getSellerBadges() {
            return sellerBadges;
        }

        public void setSellerBadges(List<BadgesIcon> sellerBadges) {
            this.sellerBadges = sellerBadges;
        }

        /**
         * Reads authFlag, bidTimes and keyFlag first, then the two strings and the badges, which
         * is the order writeToParcel uses, not the declaration order.
         */
        protected LsBean(Parcel in) {
            this.authFlag = in.readInt();
            this.bidTimes = in.readInt();
            this.keyFlag = in.readInt();
            this.shopName = in.readString();
            this.shopIcon = in.readString();
            this.sellerBadges = in.createTypedArrayList(BadgesIcon.CREATOR);
        }

        public static final Creator<LsBean> CREATOR = new Creator<LsBean>() {
            @Override
            public LsBean createFromParcel(Parcel source) {
                return new LsBean(source);
            }

            @Override
            public LsBean[] newArray(int size) {
                return new LsBean[size];
            }
        };

        /**
         * Returns the same CREATOR field, so calling it or reading the field directly gives the
         * same object.
         */
        public static Parcelable.Creator<LsBean> getCREATOR() {
            return CREATOR;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the three ints before the strings; this order must stay in step with the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.authFlag);
            dest.writeInt(this.bidTimes);
            dest.writeInt(this.keyFlag);
            dest.writeString(this.shopName);
            dest.writeString(this.shopIcon);
            dest.writeTypedList(this.sellerBadges);
        }
    }

    /**
     * Nested object from the "bv" key: five strings and a picture list, parcelled in declaration
     * order.
     */
    public static class BvBean implements Parcelable {
        /**
         * ts : 2018-12-22 15:08:38
         * st : xx
         * pr : 10000一年
         * mq : 3000
         * sr : xx
         * ps : [{"tx":"sdf","hr":"ss.jpg","md5":"sdfs"}]
         */

        @SerializedName("ts")
        private String ts;
        /**
         * Five plain strings, with no parsing of dates or numbers here; even mq and pr stay text.
         */
        @SerializedName("st")
        private String st;
        @SerializedName("pr")
        private String pr;
        @SerializedName("mq")
        private String mq;
        @SerializedName("sr")
        private String sr;
        /**
         * Its own picture list, separate from the outer ps list, parcelled through
         * Picture.CREATOR.
         */
        @SerializedName("ps")
        private List<Picture> ps;

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public String getSt() {
            return st;
        }

        public void setSt(String st) {
            this.st = st;
        }

        public String getPr() {
            return pr;
        }

        public void setPr(String pr) {
            this.pr = pr;
        }

        public String getMq() {
            return mq;
        }

        public void setMq(String mq) {
            this.mq = mq;
        }

        public String getSr() {
            return sr;
        }

        public void setSr(String sr) {
            this.sr = sr;
        }

        public List<Picture> getPs() {
            return ps;
        }

        public void setPs(List<Picture> ps) {
            this.ps = ps;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings ts, st, pr, mq and sr, then the list; the Parcel constructor must read them in
         * that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ts);
            dest.writeString(this.st);
            dest.writeString(this.pr);
            dest.writeString(this.mq);
            dest.writeString(this.sr);
            dest.writeTypedList(this.ps);
        }

        /**
         * Used by Gson and by callers that build the object by hand.
         */
        public BvBean() {
        }

        /**
         * Mirrors writeToParcel read for read.
         */
        protected BvBean(Parcel in) {
            this.ts = in.readString();
            this.st = in.readString();
            this.pr = in.readString();
            this.mq = in.readString();
            this.sr = in.readString();
            this.ps = in.createTypedArrayList(Picture.CREATOR);
        }

        /**
         * Used by readParcelable in the outer class to rebuild bv.
         */
        public static final Parcelable.Creator<BvBean> CREATOR = new Parcelable.Creator<BvBean>() {
            @Override
            public BvBean createFromParcel(Parcel source) {
                return new BvBean(source);
            }

            @Override
            public BvBean[] newArray(int size) {
                return new BvBean[size];
            }
        };
    }
}
