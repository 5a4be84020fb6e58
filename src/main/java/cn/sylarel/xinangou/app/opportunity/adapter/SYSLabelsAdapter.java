/*
 * Shows selected system labels, one row per GetSysLabelResponse, capped at mMax rows (6 unless
 * setMaxCount changes it). Tapping a row removes that label from the adapter. getCount applies the
 * cap, getItem returns null past the end of the data, and getViewTypeCount reports 2 while below
 * the cap, though every position reports type 0.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.GetSysLabelResponse;
import cn.sylarel.xinangou.lib.base.adapter.BaseAdapterHelper;
import cn.sylarel.xinangou.lib.base.adapter.QuickAdapter;

import java.util.List;

public class SYSLabelsAdapter extends QuickAdapter<GetSysLabelResponse> {

    private static final int MAX_COUNT = 6;
    /**
     * Cap on displayed rows; setMaxCount updates it and refreshes the list straight away.
     */
    private int mMax = MAX_COUNT;

    public SYSLabelsAdapter(Context context) {
        super(context, R.layout.item_label4);

    }

    public void setMaxCount(int max) {
        this.mMax = max;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseAdapterHelper baseAdapterHelper, GetSysLabelResponse s) {
        baseAdapterHelper.setText(android.R.id.text1, s.getN());
        // Tapping a label removes it from the list
        baseAdapterHelper.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the helper when the tap happens and that entry is
                // removed.
                SYSLabelsAdapter.this.remove(baseAdapterHelper.getPosition());
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    /**
     * Returns the adapter's own list field, so changes made through it change the adapter's data.
     */
    public List<GetSysLabelResponse> getData() {
        return data;
    }

    @Override
    public GetSysLabelResponse getItem(int position) {
        // Positions at or past the end return null instead of throwing: with 3 labels, position 3
        // gives null.
        return position >= data.size() ? null : super.getItem(position);
    }

    @Override
    public int getViewTypeCount() {
        // With 4 labels and a cap of 6 this reports 2 types; at 6 or more labels it reports 1.
        if (data.size() < mMax) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (data.size() < mMax) {
        }
        // Every position reports type 0 whatever the label count.
        return 0;
    }

    @Override
    public int getCount() {
        // With 8 labels and a cap of 6 only 6 rows show; with 3 labels all 3 show.
        return Math.min(mMax, super.getCount());
    }
}
