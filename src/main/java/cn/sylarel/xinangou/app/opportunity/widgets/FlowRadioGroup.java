/*
 * Keeps a single checked RadioButton id across every button nested under it and lays the children
 * out through FlowTagLayout.flow. Buttons are joined by track when added; a tap reaches check
 * through mChildListener, and check toggles buttons through setCheckedState. The guard flag stops
 * the group's own setChecked calls from re-entering check. Measuring calls flow with false, and
 * layout calls it with true and the exact width.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Radio group whose children flow in wrapping rows. Every RadioButton in its subtree belongs to the
 * group: checking one, by tap or by check(int), unchecks the one checked before.
 */
public class FlowRadioGroup extends ViewGroup {
    private int mCheckedId = NO_ID;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * Unchecking events are ignored; the group acts only when a button becomes checked.
     */
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!mProtectFromCheckedChange && isChecked) {
                check(buttonView.getId());
            }
        }
    };

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checks the button with this id and unchecks the previous one; the listener hears of a change.
     */
    public void check(int id) {
        // Checking the current id again does nothing, and the listener is not called.
        if (id == mCheckedId) {
            return;
        }
        setCheckedState(mCheckedId, false);
        setCheckedState(id, true);
        // The id is stored even if no RadioButton has it; e.g. check(NO_ID) unchecks the current
        // button, stores NO_ID and reports NO_ID to the listener.
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedState(int id, boolean checked) {
        // findViewById searches this group's whole subtree, so nested buttons are found.
        View view = id == NO_ID ? null : findViewById(id);
        if (view instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        super.addView(child, index, params);
        // Only the subtree present when the child is added is joined; buttons added later inside
        // that child are not tracked.
        track(child);
    }

    /**
     * Joins every RadioButton under view to the group; one added already checked becomes the
     * checked one.
     */
    private void track(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == NO_ID) {
                // The button needs an id so that check and findViewById can reach it.
                button.setId(generateViewId());
            }
            // This replaces any listener the button had before.
            button.setOnCheckedChangeListener(mChildListener);
            // If several buttons are added already checked, the last one wins and check unchecks
            // the earlier one.
            if (button.isChecked()) {
                check(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                track(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = FlowTagLayout.flow(this, widthMeasureSpec, heightMeasureSpec, false);
        // resolveSize keeps the flowed size within what the parent's spec allows.
        setMeasuredDimension(resolveSize(size[0], widthMeasureSpec), resolveSize(size[1], heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The height spec passed is 0, that is UNSPECIFIED with size 0.
        FlowTagLayout.flow(this, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), 0, true);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams lets children's layout_margin attributes from XML be read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(FlowRadioGroup group, int checkedId);
    }
}
