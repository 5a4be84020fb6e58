/*
 * Holds one record that Gson maps from short JSON keys, and lets Android pass it between
 * components as a Parcelable. writeToParcel and the protected Parcel constructor move the same
 * fields in the same order, with the nested BtBean going through its own CREATOR and the picture
 * and badge lists through Picture.CREATOR and BadgesIcon.CREATOR. getBuyerInfo builds a BuyerInfo
 * from uid, tx, nn, cn and at plus the buyer badges on its first call and caches it, so later
 * calls return that same object.
 */
package cn.sylarel.xinangou.app.opportunity.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import cn.sylarel.xinangou.lib.base.model.BadgesIcon;
import cn.sylarel.xinangou.lib.base.model.Picture;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Opportunity implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("tx")
    private String tx;
    @SerializedName("uid")
    private String uid;
    /**
     * Passed to BuyerInfo as the third constructor argument.
     */
    @SerializedName("nn")
    private String nn;
    @SerializedName("mb")
    private String mb;
    //采购需求生命周期状态
    @SerializedName("at")
    private int at;
    @SerializedName("pn")
    private String pn;
    @SerializedName("ed")
    private String ed;
    @SerializedName("ds")
    private String ds;
    /**
     * Kept as a long and parcelled with writeLong and readLong, so the two calls must stay paired.
     */
    @SerializedName("et")
    private long et;

    @SerializedName("bt")
    private BtBean bt;
    @SerializedName("ps")
    private List<Picture> ps;
    @SerializedName("cn")
    private String cn;
    @Expose(deserialize = false,serialize = false)
    private BuyerInfo buyerInfo;
    @SerializedName("ad")
    private int ad;
    @SerializedName("hr")
    private String hr;

    @SerializedName("mark")
    private String mark;//标记

    // "yyyy-MM-dd HH:mm:ss"
    @SerializedName("pubdate")
    private String pubdate;
    //需求状态
    @SerializedName("ste")
    private int ste;
    //需求状态名称
    @SerializedName("sten")
    private String sten;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;

    /**
     * Attached to the BuyerInfo when getBuyerInfo first builds it.
     */
    @SerializedName("buyerBadges")
    private List<BadgesIcon> buyerBadges;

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

    public String getNn() {
        return nn;
    }

    public void setNn(String nn) {
        this.nn = nn;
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

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public long getEt() {
        return et;
    }

    public void setEt(long et) {
        this.et = et;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public BtBean getBt() {
        return bt;
    }

    public void setBt(BtBean bt) {
        this.bt = bt;
    }

    public List<Picture> getPs() {
        return ps;
    }

    public void setPs(List<Picture> ps) {
        this.ps = ps;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    /**
     * Presetting a value here makes getBuyerInfo return it as is, skipping the build from the
     * record's own fields.
     */
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public int getAd() {
        return ad;
    }

    public void setAd(int ad) {
        this.ad = ad;
    }

    public String getHr() {
        return hr;
    }

    public void setHr(String hr) {
        this.hr = hr;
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

    /**
     * Builds the BuyerInfo only while the field is null, passing uid, tx, nn, cn and at in that
     * order and then the badges. For example, a first call after Gson filled uid and at builds the
     * object from them; if setUid is called afterwards, the cached BuyerInfo still holds the old
     * uid, because nothing resets the field.
     */
    public BuyerInfo getBuyerInfo() {
        if (buyerInfo == null) {
            buyerInfo = new BuyerInfo(uid, tx, nn, cn, at);
            buyerInfo.setBuyerBadges(buyerBadges);
        }
        return buyerInfo;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public int getSte() {
        return ste;
    }

    public void setSte(int ste) {
        this.ste = ste;
    }

    public String getSten() {
        return sten;
    }

    public void setSten(String sten) {
        this.sten = sten;
    }

    public List<BadgesIcon> getBuyerBadges() {
        return buyerBadges;
    }

    public void setBuyerBadges(List<BadgesIcon> buyerBadges) {
        this.buyerBadges = buyerBadges;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor must read the same types in the
     * same sequence. Inserting or swapping one write without the matching read shifts every later
     * field, so a string would be read where an int was written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tx);
        dest.writeString(this.uid);
        dest.writeString(this.nn);
        dest.writeString(this.mb);
        dest.writeInt(this.at);
        dest.writeString(this.pn);
        dest.writeString(this.ed);
        dest.writeString(this.ds);
        dest.writeLong(this.et);
        // writeParcelable also handles a null bt, and readParcelable then yields null again.
        dest.writeParcelable(this.bt, flags);
        // A null list is written as a marker, and createTypedArrayList returns null for it, so
        // null survives the round trip.
        dest.writeTypedList(this.ps);
        dest.writeString(this.cn);
        // hr is written before ad even though the fields are declared the other way round; the
        // constructor reads them in this same order.
        dest.writeString(this.hr);
        dest.writeInt(this.ad);
        dest.writeString(this.pubdate);
        dest.writeInt(this.ste);
        dest.writeString(this.sten);
        dest.writeString(this.email);
        dest.writeString(this.mobile);
        dest.writeTypedList(this.buyerBadges);
    }

    /**
     * Used by Gson and by callers building the record by hand.
     */
    public Opportunity() {
    }

    /**
     * Mirrors writeToParcel read for read; any field added there needs a read at the same position
     * here.
     */
    protected Opportunity(Parcel in) {
        this.id = in.readString();
        this.tx = in.readString();
        this.uid = in.readString();
        this.nn = in.readString();
        this.mb = in.readString();
        this.at = in.readInt();
        this.pn = in.readString();
        this.ed = in.readString();
        this.ds = in.readString();
        this.et = in.readLong();
        // BtBean's class loader lets readParcelable find that class for the entry written by
        // writeParcelable.
        this.bt = in.readParcelable(BtBean.class.getClassLoader());
        this.ps = in.createTypedArrayList(Picture.CREATOR);
        this.cn = in.readString();
        this.hr = in.readString();
        this.ad = in.readInt();
        this.pubdate = in.readString();
        this.ste = in.readInt();
        this.sten = in.readString();
        this.email = in.readString();
        this.mobile = in.readString();
        this.buyerBadges = in.createTypedArrayList(BadgesIcon.CREATOR);
    }

    /**
     * Required by the Parcelable contract; Android calls createFromParcel to rebuild an instance
     * and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<Opportunity> CREATOR = new Parcelable.Creator<Opportunity>() {
        @Override
        public Opportunity createFromParcel(Parcel source) {
            return new Opportunity(source);
        }

        @Override
        public Opportunity[] newArray(int size) {
            return new Opportunity[size];
        }
    };

    /**
     * Nested pair read from the "bt" object, parcelled as one string followed by one int, with the
     * same order in writeToParcel and in the Parcel constructor.
     */
    public static class BtBean implements Parcelable {
        @SerializedName("n")
        private String n;
        @SerializedName("v")
        private int v;

        public String getN() {
            return n;
        }

        public void setN(String n) {
            this.n = n;
        }

        public int getV() {
            return v;
        }

        public void setV(int v) {
            this.v = v;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.n);
            dest.writeInt(this.v);
        }

        public BtBean() {
        }

        /**
         * Reads n, then v, matching writeToParcel.
         */
        protected BtBean(Parcel in) {
            this.n = in.readString();
            this.v = in.readInt();
        }

        public static final Parcelable.Creator<BtBean> CREATOR = new Parcelable.Creator<BtBean>() {
            @Override
            public BtBean createFromParcel(Parcel source) {
                return new BtBean(source);
            }

            @Override
            public BtBean[] newArray(int size) {
                return new BtBean[size];
            }
        };
    }
}
