package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Marquee text: while scrolling, the text enters at the right edge, moves left by 1 dp a frame and
 * starts over once it has left the view. Stopped, it draws as a plain TextView.
 */
public class AutoScrollTextView extends TextView {
    private String mText = "";
    private float mTextWidth;
    private float mViewWidth;
    private float mOffset;
    private boolean mScrolling;

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the current text and sizes, so call it after the text and text size are set. Before the
     * view is laid out, the screen width stands in for the view width.
     */
    public void init(WindowManager windowManager) {
        mText = getText().toString();
        mTextWidth = getPaint().measureText(mText);
        mViewWidth = getWidth();
        if (mViewWidth == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            mViewWidth = metrics.widthPixels;
        }
        mOffset = 0;
    }

    public void startScroll() {
        mScrolling = true;
        invalidate();
    }

    public void stopScroll() {
        mScrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Baseline that centres the text vertically.
        float baseline = (getHeight() - metrics.ascent - metrics.descent) / 2;
        canvas.drawText(mText, mViewWidth - mOffset, baseline, paint);
        mOffset += getResources().getDisplayMetrics().density;
        if (mOffset > mViewWidth + mTextWidth) {
            mOffset = 0;
        }
        postInvalidateOnAnimation();
    }
}
