/*
 * Gson target for a reply holding an int pl, a string ds and an optional redirect. It has only
 * getters and setters and no checks of its own.
 */
package cn.sylarel.xinangou.app.opportunity.model.response;

import cn.sylarel.xinangou.lib.base.model.response.RedirectResult;

import com.google.gson.annotations.SerializedName;

public class ValidateResult {
    @SerializedName("pl")
    private int pl;//出价次数
    @SerializedName("ds")
    private String ds;//错误消息
    /**
     * Reuses the nested Redirect type from RedirectResult, so the shape under the "redirect" key
     * follows that class.
     */
    @SerializedName("redirect")
    private RedirectResult.Redirect redirect;

    public RedirectResult.Redirect getRedirect() {
        return redirect;
    }

    public void setRedirect(RedirectResult.Redirect redirect) {
        this.redirect = redirect;
    }

    public String getDs() {
        return ds;
    }

    public void setDs(String ds) {
        this.ds = ds;
    }

    public int getPl() {
        return pl;
    }

    public void setPl(int pl) {
        this.pl = pl;
    }
}
