package cn.sylarel.xinangou.app.opportunity.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The IM account of a user; accid opens the chat session.
 */
public class ChatUser {
    @SerializedName("accid")
    private String accid;

    public String getAccid() {
        return accid;
    }
}
