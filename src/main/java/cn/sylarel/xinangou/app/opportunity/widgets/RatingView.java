package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.sylarel.xinangou.app.opportunity.R;

/**
 * Row of max_count stars (default 5) for a rating from 0 to max_count. A star is drawn filled when
 * the rating covers it, half when it covers at least half of it and drawable_half is set, else
 * empty; without drawables it is a circle, outlined when empty and filled in part or whole.
 * Unless is_indicator, a touch sets the rating to the whole star under the finger.
 */
public class RatingView extends View {
    private final int mMargin;
    private final int mSize;
    private final int mMaxCount;
    private final boolean mIndicator;
    private final Drawable mEmpty;
    private final Drawable mFilled;
    private final Drawable mHalf;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mRating;
    private OnRatingChangedListener mOnRatingChangedListener;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingView);
        mMargin = a.getDimensionPixelSize(R.styleable.RatingView_drawable_margin, (int) (4 * density));
        mSize = a.getDimensionPixelSize(R.styleable.RatingView_drawable_size, (int) (20 * density));
        mMaxCount = a.getInt(R.styleable.RatingView_max_count, 5);
        mRating = a.getFloat(R.styleable.RatingView_rating, 0);
        mIndicator = a.getBoolean(R.styleable.RatingView_is_indicator, false);
        mEmpty = a.getDrawable(R.styleable.RatingView_drawable_empty);
        mFilled = a.getDrawable(R.styleable.RatingView_drawable_filled);
        mHalf = a.getDrawable(R.styleable.RatingView_drawable_half);
        a.recycle();
        mPaint.setColor(0xFFFFB400);
        mPaint.setStrokeWidth(density);
    }

    public float getRating() {
        return mRating;
    }

    /**
     * Clamps to 0..max_count; a change redraws and is reported to the listener.
     */
    public void setRating(float rating) {
        rating = Math.max(0, Math.min(mMaxCount, rating));
        if (rating == mRating) {
            return;
        }
        float oldRating = mRating;
        mRating = rating;
        invalidate();
        if (mOnRatingChangedListener != null) {
            mOnRatingChangedListener.onRatingChange(oldRating, rating);
        }
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        mOnRatingChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + mMaxCount * mSize + Math.max(0, mMaxCount - 1) * mMargin;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(getPaddingTop() + getPaddingBottom() + mSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        for (int i = 0; i < mMaxCount; i++) {
            int left = getPaddingLeft() + i * (mSize + mMargin);
            float fill = mRating - i;
            Drawable star = fill >= 1 ? mFilled : fill >= 0.5f && mHalf != null ? mHalf : mEmpty;
            if (star != null) {
                star.setBounds(left, top, left + mSize, top + mSize);
                star.draw(canvas);
                continue;
            }
            float stroke = mPaint.getStrokeWidth();
            mRect.set(left + stroke, top + stroke, left + mSize - stroke, top + mSize - stroke);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(mRect, mPaint);
            if (fill >= 0.5f) {
                // Sweeps from the bottom through the left, so a half star is its left half.
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawArc(mRect, 90, fill >= 1 ? 360 : 180, true, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIndicator) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over a drag along the stars.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // falls through
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int star = (int) ((event.getX() - getPaddingLeft()) / (mSize + mMargin)) + 1;
                setRating(Math.max(1, Math.min(mMaxCount, star)));
                break;
        }
        return true;
    }

    public interface OnRatingChangedListener {
        void onRatingChange(float oldRating, float newRating);
    }
}
