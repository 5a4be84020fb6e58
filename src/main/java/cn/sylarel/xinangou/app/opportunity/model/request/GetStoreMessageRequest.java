package cn.sylarel.xinangou.app.opportunity.model.request;

import cn.sylarel.xinangou.lib.base.model.request.IRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Asks for the settings of the shop with this id.
 */
public class GetStoreMessageRequest implements IRequest {
    @SerializedName("id")
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
