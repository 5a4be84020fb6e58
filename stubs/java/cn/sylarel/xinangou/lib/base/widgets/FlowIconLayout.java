// Stand-in for the app's base library widget: a row of small badge icons loaded with Glide.
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.lib.base.model.BadgesIcon;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.List;

public class FlowIconLayout extends LinearLayout {

    public FlowIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Replaces the icons shown; null or empty shows none. */
    public void setImages(List<BadgesIcon> icons) {
        removeAllViews();
        if (icons == null) {
            return;
        }
        int size = (int) ScreenUtils.dpToPx(16);
        for (BadgesIcon icon : icons) {
            ImageView view = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = (int) ScreenUtils.dpToPx(4);
            addView(view, params);
            ImageHelper.loadImage(getContext(), icon.getIcon(), view);
        }
    }
}
