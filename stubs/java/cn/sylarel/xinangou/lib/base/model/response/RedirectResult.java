// Stand-in for the base library's redirect answer: a message with two buttons, the first opening url.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class RedirectResult {
    @SerializedName("redirect")
    private Redirect redirect;

    public Redirect getRedirect() {
        return redirect;
    }

    public static class Redirect {
        @SerializedName("msg")
        private String msg;
        @SerializedName("btn1")
        private String btn1;
        @SerializedName("btn2")
        private String btn2;
        @SerializedName("url")
        private String url;

        public String getMsg() {
            return msg;
        }

        public String getBtn1() {
            return btn1;
        }

        public String getBtn2() {
            return btn2;
        }

        public String getUrl() {
            return url;
        }
    }
}
