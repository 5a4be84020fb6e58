// Stand-in for the app's base library widget: a first-run guide. show() lays a dim overlay over
// the activity with a hole around the target (style 2: oval, otherwise a rectangle) and a guide
// picture next to it; a tap removes the overlay.
package cn.sylarel.xinangou.lib.base.widgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class HighLightView extends View {

    /** Guide picture with its margins; position is where it sits against the target: 1 left, 2 above, 3 right, 4 below. */
    public static class GuideInfo {
        final Bitmap bitmap;
        final int marginLeft, marginTop, marginRight, marginBottom, position;

        public GuideInfo(Bitmap bitmap, int marginLeft, int marginTop, int marginRight, int marginBottom, int position) {
            this.bitmap = bitmap;
            this.marginLeft = marginLeft;
            this.marginTop = marginTop;
            this.marginRight = marginRight;
            this.marginBottom = marginBottom;
            this.position = position;
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private View mTarget;
        private int mStyle;
        private int mPadding;
        private GuideInfo mGuide;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setTarget(View target) {
            mTarget = target;
            return this;
        }

        public Builder setHighLightStyle(int style) {
            mStyle = style;
            return this;
        }

        public Builder setPadding(int padding) {
            mPadding = padding;
            return this;
        }

        public Builder setGuideBitmap(GuideInfo guide) {
            mGuide = guide;
            return this;
        }

        public HighLightView build() {
            return new HighLightView(this);
        }
    }

    private final Builder mB;
    private final Paint mDim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mHole = new RectF();

    private HighLightView(Builder builder) {
        super(builder.mActivity);
        mB = builder;
        mDim.setColor(0xB3000000);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        ((ViewGroup) mB.mActivity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        mB.mTarget.getLocationInWindow(target);
        float left = target[0] - self[0] - mB.mPadding;
        float top = target[1] - self[1] - mB.mPadding;
        mHole.set(left, top, left + mB.mTarget.getWidth() + 2 * mB.mPadding, top + mB.mTarget.getHeight() + 2 * mB.mPadding);
        mPath.reset();
        mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        if (mB.mStyle == 2) {
            mPath.addOval(mHole, Path.Direction.CW);
        } else {
            mPath.addRect(mHole, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mDim);
        GuideInfo g = mB.mGuide;
        if (g == null || g.bitmap == null) {
            return;
        }
        int w = g.bitmap.getWidth();
        int h = g.bitmap.getHeight();
        float x = mHole.left + g.marginLeft;
        float y = mHole.bottom + g.marginTop;
        if (g.position == 1) {
            x = mHole.left - w - g.marginRight;
            y = mHole.top + g.marginTop;
        } else if (g.position == 2) {
            y = mHole.top - h - g.marginBottom;
        } else if (g.position == 3) {
            x = mHole.right + g.marginLeft;
            y = mHole.top + g.marginTop;
        }
        // Keep the picture on screen.
        x = Math.max(0, Math.min(x, getWidth() - w));
        canvas.drawBitmap(g.bitmap, x, y, null);
    }
}
