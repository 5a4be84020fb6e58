/*
 * Request body with two optional settings, each one comma-separated string; Gson writes each field
 * under the key given in its annotation.
 */
package cn.sylarel.xinangou.app.opportunity.model.request;

import cn.sylarel.xinangou.lib.base.model.request.IRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Holds only the two strings, with no checks on format or emptiness; a field left null stays
 * unset.
 */
public class SaveSettingRequest implements IRequest{
    // 经营类目，非必填，逗号分割的一二级或者多级类目code 多个类目之间以逗号分隔
    @SerializedName("sysCates")
    private String sysCates;

    // 预期产品，非必填 多个产品之间以逗号分隔，例如：药油,货柜车,挖机
    @SerializedName("mainSell")
    private String mainSell;

    public String getSysCates() {
        return sysCates;
    }

    public void setSysCates(String sysCates) {
        this.sysCates = sysCates;
    }

    public String getMainSell() {
        return mainSell;
    }

    public void setMainSell(String mainSell) {
        this.mainSell = mainSell;
    }
}
