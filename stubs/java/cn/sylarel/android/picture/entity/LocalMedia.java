// Stand-in for the device gallery picker library: one chosen file.
package cn.sylarel.android.picture.entity;

public class LocalMedia {
    private final String mPath;

    public LocalMedia(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }
}
