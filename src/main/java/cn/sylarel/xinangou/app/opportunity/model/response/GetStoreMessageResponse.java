/*
 * Gson target for a store-profile reply, holding plain strings plus a list of category name/code
 * pairs. Gson fills it from JSON through the @SerializedName keys, and callers read it through the
 * getters. It is not Parcelable and has no logic beyond getters and setters.
 */
package cn.sylarel.xinangou.app.opportunity.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStoreMessageResponse {

    /**
     * mainSell : sdfdfs
     * mainBrand : dfdssdf
     * mgrPeriod : 1-3年
     * mgrType : 贸易商
     * sysCates : [{"n":"日用品","v":"283"},{"n":"办公用品","v":"284"},{"n":"焊接设备","v":"306"}]
     * factoryPics : xxx
     * sellChannel : xxx
     */

    // 经营类目 名称 代码
    @SerializedName("sysCates")
    private List<sysCates> sysCate;
    //预期产品 名称
    @SerializedName("mainSell")
    private String mainSell;
    // 主营产品 名称
    @SerializedName("mainBrand")
    private String mainBrand;
    // 经营年限 1（一年以下），2（1-3年），3（4-8年），4（8年以上）
    @SerializedName("mgrPeriod")
    private String mgrPeriod;

    // 经营模式名称
    @SerializedName("mgrType")
    private String mgrType;
    /**
     * Read as one raw string; no splitting into separate pictures happens here.
     */
    @SerializedName("factoryPics")
    private String factoryPics;
    /**
     * Also kept as one unparsed string, like factoryPics.
     */
    @SerializedName("sellChannel")
    private String sellChannel;

    public List<sysCates> getSysCate() {
        return sysCate;
    }

    public void setSysCate(List<sysCates> sysCate) {
        this.sysCate = sysCate;
    }

    public String getMainSell() {
        return mainSell;
    }

    public void setMainSell(String mainSell) {
        this.mainSell = mainSell;
    }

    public String getMainBrand() {
        return mainBrand;
    }

    public void setMainBrand(String mainBrand) {
        this.mainBrand = mainBrand;
    }

    public String getMgrPeriod() {
        return mgrPeriod;
    }

    public void setMgrPeriod(String mgrPeriod) {
        this.mgrPeriod = mgrPeriod;
    }

    public String getMgrType() {
        return mgrType;
    }

    public void setMgrType(String mgrType) {
        this.mgrType = mgrType;
    }

    public String getFactoryPics() {
        return factoryPics;
    }

    public void setFactoryPics(String factoryPics) {
        this.factoryPics = factoryPics;
    }

    public String getSellChannel() {
        return sellChannel;
    }

    public void setSellChannel(String sellChannel) {
        this.sellChannel = sellChannel;
    }

    /**
     * Maps each {"n":…,"v":…} element: "n" goes to labelValue and "v" to labelCode, so an element
     * with n 日用品 and v 283 gives labelValue 日用品 and labelCode "283". Both are kept as strings even
     * when the code is numeric.
     */
    public class sysCates {
        /**
         * n : 日用品
         * v : 283
         */

        // 名称
        @SerializedName("n")
        private String labelValue;
        // 代码
        @SerializedName("v")
        private String labelCode;

        public String getLabelValue() {
            return labelValue;
        }

        public void setLabelValue(String labelValue) {
            this.labelValue = labelValue;
        }

        public String getLabelCode() {
            return labelCode;
        }

        public void setLabelCode(String labelCode) {
            this.labelCode = labelCode;
        }
    }
}
