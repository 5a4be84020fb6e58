// Stand-in for the base library's picture model: an image url (p) with its width (w) and height (h).
package cn.sylarel.xinangou.lib.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Picture implements Parcelable {
    @SerializedName("p")
    private String p;
    @SerializedName("w")
    private int w;
    @SerializedName("h")
    private int h;

    public Picture() {
    }

    public Picture(String p, int w, int h) {
        this.p = p;
        this.w = w;
        this.h = h;
    }

    protected Picture(Parcel in) {
        p = in.readString();
        w = in.readInt();
        h = in.readInt();
    }

    public String getP() {
        return p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(p);
        dest.writeInt(w);
        dest.writeInt(h);
    }

    public static final Creator<Picture> CREATOR = new Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };
}
