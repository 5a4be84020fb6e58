// Stand-in for the base library's badge model: one badge icon shown beside a buyer or seller.
package cn.sylarel.xinangou.lib.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BadgesIcon implements Parcelable {
    @SerializedName("icon")
    private String icon;

    public BadgesIcon() {
    }

    protected BadgesIcon(Parcel in) {
        icon = in.readString();
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
    }

    public static final Creator<BadgesIcon> CREATOR = new Creator<BadgesIcon>() {
        @Override
        public BadgesIcon createFromParcel(Parcel source) {
            return new BadgesIcon(source);
        }

        @Override
        public BadgesIcon[] newArray(int size) {
            return new BadgesIcon[size];
        }
    };
}
