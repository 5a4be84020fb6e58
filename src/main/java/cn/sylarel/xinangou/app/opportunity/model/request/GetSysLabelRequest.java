package cn.sylarel.xinangou.app.opportunity.model.request;

import cn.sylarel.xinangou.lib.base.model.request.IRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the system categories of one level (1 or 2).
 */
public class GetSysLabelRequest implements IRequest {
    @SerializedName("level")
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }
}
