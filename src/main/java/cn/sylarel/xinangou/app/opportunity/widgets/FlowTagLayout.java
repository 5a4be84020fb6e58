package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one tag per adapter item in rows that wrap at the right edge, and rebuilds them whenever
 * the adapter reports a change. Checked mode 0 ignores taps, 1 keeps one tag selected, 2 keeps up
 * to the max selected; a selected tag gets setSelected and setActivated.
 */
public class FlowTagLayout extends ViewGroup {
    private ListAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };
    /**
     * Selected positions only (true entries), kept in ascending order by the array itself.
     */
    private final SparseBooleanArray mChecked = new SparseBooleanArray();
    private int mCheckedMode;
    private int mMaxSelected = Integer.MAX_VALUE;

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new adapter starts with nothing selected.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mChecked.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public void setTagCheckedMode(int mode) {
        mCheckedMode = mode;
    }

    public void setMaxSelected(int max) {
        mMaxSelected = max;
    }

    /**
     * Selected positions, lowest first.
     */
    public List<Integer> getSelected() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < mChecked.size(); i++) {
            selected.add(mChecked.keyAt(i));
        }
        return selected;
    }

    public int getSelectedCount() {
        return mChecked.size();
    }

    /**
     * Selects or clears the tag at position; selecting one more than the max is refused.
     */
    void setChecked(int position, boolean checked) {
        if (checked && !mChecked.get(position) && mChecked.size() >= mMaxSelected) {
            return;
        }
        if (checked) {
            mChecked.put(position, true);
        } else {
            mChecked.delete(position);
        }
        View tag = getChildAt(position);
        if (tag != null) {
            tag.setSelected(checked);
            tag.setActivated(checked);
        }
    }

    /**
     * Runs on every tap of the tag at position and toggles it as the checked mode allows.
     */
    protected void onTagClick(int position) {
        if (mCheckedMode == 0) {
            return;
        }
        boolean checked = !mChecked.get(position);
        if (checked && mCheckedMode == 1) {
            while (mChecked.size() > 0) {
                setChecked(mChecked.keyAt(0), false);
            }
        }
        setChecked(position, checked);
    }

    private void populate() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        // Selections past the new end are dropped, so getSelected never names a missing item.
        for (int i = mChecked.size() - 1; i >= 0 && mChecked.keyAt(i) >= count; i--) {
            mChecked.removeAt(i);
        }
        for (int i = 0; i < count; i++) {
            final int position = i;
            View tag = mAdapter.getView(i, null, this);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
            addView(tag);
            setChecked(i, mChecked.get(i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = flow(this, widthMeasureSpec, heightMeasureSpec, false);
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(this, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), 0, true);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Shared by the flow layouts of this package: walks the visible children of group left to right,
     * starting a new row when a child would pass the right padding. It measures them (layout false)
     * or places them (layout true, measured sizes already known) and returns the width and height
     * used, padding included.
     */
    static int[] flow(ViewGroup group, int widthSpec, int heightSpec, boolean layout) {
        int left = group.getPaddingLeft();
        int hPadding = left + group.getPaddingRight();
        int vPadding = group.getPaddingTop() + group.getPaddingBottom();
        int right = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthSpec) - group.getPaddingRight();
        int x = left, y = group.getPaddingTop(), rowHeight = 0, width = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams p = child.getLayoutParams();
            MarginLayoutParams lp = p instanceof MarginLayoutParams ? (MarginLayoutParams) p : new MarginLayoutParams(p);
            int hMargins = lp.leftMargin + lp.rightMargin;
            int vMargins = lp.topMargin + lp.bottomMargin;
            if (!layout) {
                child.measure(getChildMeasureSpec(widthSpec, hPadding + hMargins, lp.width),
                        getChildMeasureSpec(heightSpec, vPadding + vMargins, lp.height));
            }
            int w = child.getMeasuredWidth() + hMargins;
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x + lp.leftMargin, y + lp.topMargin,
                        x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vMargins);
        }
        return new int[]{width + group.getPaddingRight(), y + rowHeight + group.getPaddingBottom()};
    }
}
