// Stand-in for the base library's sound setting: 1 = on, 0 = off for subjects, fans and visitors.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class SoundSetting {
    @SerializedName("enableSubject")
    private int enableSubject;
    @SerializedName("enableFan")
    private int enableFan;
    @SerializedName("enableVisitor")
    private int enableVisitor;

    public int getEnableSubject() {
        return enableSubject;
    }

    public void setEnableSubject(int enableSubject) {
        this.enableSubject = enableSubject;
    }

    public int getEnableFan() {
        return enableFan;
    }

    public void setEnableFan(int enableFan) {
        this.enableFan = enableFan;
    }

    public int getEnableVisitor() {
        return enableVisitor;
    }

    public void setEnableVisitor(int enableVisitor) {
        this.enableVisitor = enableVisitor;
    }
}
