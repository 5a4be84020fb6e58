// Stand-in for the device gallery picker library: starts PictureSelectorActivity for a result
// and reads the chosen paths back. Only images and the selection limit are supported; the
// camera, compression, zoom and display options are accepted and ignored.
package cn.sylarel.android.picture;

import android.app.Activity;
import android.content.Intent;

import cn.sylarel.android.picture.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    static final String EXTRA_MAX = "max";
    static final String EXTRA_PATHS = "paths";

    private final Activity mActivity;
    private int mMax = 9;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector maxSelectNum(int max) {
        mMax = max;
        return this;
    }

    public PictureSelector imageSpanCount(int count) {
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        return this;
    }

    public PictureSelector compressGrade(int grade) {
        return this;
    }

    public PictureSelector isCamera(boolean camera) {
        return this;
    }

    public PictureSelector isZoomAnim(boolean zoom) {
        return this;
    }

    public PictureSelector compress(boolean compress) {
        return this;
    }

    public PictureSelector glideOverride(int width, int height) {
        return this;
    }

    public PictureSelector sizeMultiplier(float multiplier) {
        return this;
    }

    public void forResult(int requestCode) {
        mActivity.startActivityForResult(new Intent(mActivity, PictureSelectorActivity.class)
                .putExtra(EXTRA_MAX, mMax), requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_PATHS);
        if (paths != null) {
            for (String path : paths) {
                result.add(new LocalMedia(path));
            }
        }
        return result;
    }
}
