// Stand-in for the base library's push setting: whether the phone's own (ROM) push channel is on.
package cn.sylarel.xinangou.lib.base.model.response;

import com.google.gson.annotations.SerializedName;

public class PushSetting {
    @SerializedName("rom")
    private boolean rom;

    public boolean isRom() {
        return rom;
    }

    public void setRom(boolean rom) {
        this.rom = rom;
    }
}
