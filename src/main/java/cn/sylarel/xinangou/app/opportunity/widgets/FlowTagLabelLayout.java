package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;

/**
 * FlowTagLayout that reports every tap, after the selection has changed (or been refused at the
 * max), and can be given a preselection.
 */
public class FlowTagLabelLayout extends FlowTagLayout {
    private OnItemClickListener mOnItemClickListener;

    public FlowTagLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Replaces the selection with the true positions of selected that have a tag, lowest first,
     * up to the max.
     */
    public void setSelected(SparseBooleanArray selected) {
        for (Integer position : getSelected()) {
            setChecked(position, false);
        }
        for (int i = 0; i < selected.size(); i++) {
            if (selected.valueAt(i) && selected.keyAt(i) < getChildCount()) {
                setChecked(selected.keyAt(i), true);
            }
        }
    }

    @Override
    protected void onTagClick(int position) {
        super.onTagClick(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
