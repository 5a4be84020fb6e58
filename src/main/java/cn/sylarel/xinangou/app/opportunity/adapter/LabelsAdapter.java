/*
 * Binds each Evaluate.LsBean to an item_label_evaluate row and shows the bean's n value in the
 * text view; it also looks up the row's label container and picture view on every bind.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.Evaluate;
import cn.sylarel.xinangou.lib.base.adapter.BaseAdapterHelper;
import cn.sylarel.xinangou.lib.base.adapter.QuickAdapter;

public class LabelsAdapter extends QuickAdapter<Evaluate.LsBean> {

    /**
     * Holds the picture view of whichever row was bound last, because each convert call overwrites
     * it.
     */
    ImageView imageView;
    LinearLayout layout;

    public LabelsAdapter(Context context) {
        super(context, R.layout.item_label_evaluate);
    }


    @Override
    protected void convert(BaseAdapterHelper baseAdapterHelper, Evaluate.LsBean s) {
        baseAdapterHelper.setText(R.id.tv_text, s.getN());
        layout = baseAdapterHelper.getView().findViewById(R.id.ll_label);
        imageView = baseAdapterHelper.getView().findViewById(R.id.iv_pic);
    }
}
