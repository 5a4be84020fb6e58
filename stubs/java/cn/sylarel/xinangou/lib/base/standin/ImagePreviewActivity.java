// Stand-in for the app's image preview screen: shows "index/count" and the image addresses, the
// current one marked with ">".
package cn.sylarel.xinangou.lib.base.standin;

import android.content.Intent;

import java.util.ArrayList;

public class ImagePreviewActivity extends RouteStandInActivity {
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_INDEX = "index";

    @Override
    protected CharSequence describe(Intent intent) {
        ArrayList<String> images = intent.getStringArrayListExtra(EXTRA_IMAGES);
        if (images == null) {
            images = new ArrayList<>();
        }
        int index = intent.getIntExtra(EXTRA_INDEX, 0);
        StringBuilder sb = new StringBuilder().append(index + 1).append('/').append(images.size());
        for (int i = 0; i < images.size(); i++) {
            sb.append('\n').append(i == index ? "> " : "  ").append(images.get(i));
        }
        return sb;
    }
}
