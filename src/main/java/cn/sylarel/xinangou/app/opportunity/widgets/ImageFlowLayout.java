/*
 * Builds one ImageView per picture through the adapter and hands each one to the adapter's
 * displayImage, then sizes and places them as square cells. onMeasure derives the cell size from
 * the given width and stores it in mCellSize, and onLayout reads that stored value, so placement
 * relies on a measure pass having run first. The clickable flag is shared state: setItemClickable
 * updates the existing views, and each click listener reads the flag again when a tap happens.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.lib.base.model.Picture;

import java.util.List;

/**
 * Grid of square pictures, three to a row, at most ngv_maxSize of them (default 9) with
 * ngv_gridSpacing between cells (default 4 dp). Hidden when the adapter has no pictures.
 */
public class ImageFlowLayout extends ViewGroup {
    private static final int COLUMNS = 3;
    private final int mSpacing;
    private final int mMaxSize;
    private int mCellSize;
    /**
     * Read inside each click listener at tap time, so changing it later also affects listeners
     * that were already attached.
     */
    private boolean mItemClickable = true;

    public ImageFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageFlowLayout);
        mSpacing = a.getDimensionPixelSize(R.styleable.ImageFlowLayout_ngv_gridSpacing,
                (int) (4 * getResources().getDisplayMetrics().density));
        mMaxSize = a.getInt(R.styleable.ImageFlowLayout_ngv_maxSize, 9);
        a.recycle();
    }

    /**
     * Whether a tap on a picture reaches the adapter's onImageItemClick; true by default.
     */
    public void setItemClickable(boolean clickable) {
        mItemClickable = clickable;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Replaces the pictures with new views from the adapter.
     */
    public void setAdapter(final ImageFlowAdapter adapter) {
        removeAllViews();
        List<Picture> pictures = adapter.getImageInfo();
        // A null list counts as empty, and pictures past the maximum are never shown; for example,
        // 12 pictures with the default max of 9 give 9 views.
        int count = pictures == null ? 0 : Math.min(pictures.size(), mMaxSize);
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickable) {
                        // Asks the adapter for its list again at tap time instead of reusing the
                        // list that was read when the views were built.
                        adapter.onImageItemClick(getContext(), v, position, adapter.getImageInfo());
                    }
                }
            });
            imageView.setClickable(mItemClickable);
            addView(imageView);
            // The cell size is 0 until the first measure, which loads the picture at the view's size.
            adapter.displayImage(getContext(), imageView, mCellSize, mCellSize, pictures.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Three cells and two gaps share the inner width, and integer division drops the
        // remainder. For example, 300 px with no padding and 4 px spacing gives (300 - 8) / 3 =
        // 97, leaving 1 px unused; the max keeps the size from going negative when padding and
        // spacing exceed the width.
        mCellSize = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - (COLUMNS - 1) * mSpacing) / COLUMNS);
        int cellSpec = MeasureSpec.makeMeasureSpec(mCellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // Rounds up, so 7 pictures need (7 + 2) / 3 = 3 rows, giving a height of 3 * 97 + 2 * 4 =
        // 299 with the cell above.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int height = rows == 0 ? 0 : rows * mCellSize + (rows - 1) * mSpacing;
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i goes to column i % 3 and row i / 3; with 97 px cells and 4 px spacing, child
            // 4 lands 101 px right of and 101 px below the padding corner.
            int left = getPaddingLeft() + i % COLUMNS * (mCellSize + mSpacing);
            int top = getPaddingTop() + i / COLUMNS * (mCellSize + mSpacing);
            getChildAt(i).layout(left, top, left + mCellSize, top + mCellSize);
        }
    }
}
