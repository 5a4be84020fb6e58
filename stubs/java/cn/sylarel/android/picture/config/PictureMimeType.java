// Stand-in for the device gallery picker library: media kinds.
package cn.sylarel.android.picture.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
