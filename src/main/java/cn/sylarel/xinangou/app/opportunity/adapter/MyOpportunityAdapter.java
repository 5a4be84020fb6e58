/*
 * Renders the user's own opportunities from item_opportunity_my, filling the buyer widget, scan
 * text, description, category, formatted accept time and product name, and setting up an evaluate
 * button from the item's bt state. The row and the not-yet-evaluated button store the item as
 * their tag and share the adapter's onClick, which chooses the evaluate listener or the item
 * listener by view id. An evaluated button instead opens bt's p route through Routers. Both
 * listeners are set through setters and may be left null, in which case those clicks do nothing.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.MyOpportunity;
import cn.sylarel.xinangou.app.opportunity.widgets.BuyerView;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.utils.Routers;

public class MyOpportunityAdapter extends QuickRecyclerAdapter<MyOpportunity> implements View.OnClickListener {
    private OnEvaluateClickListener mListener;
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onOpportunityClick(MyOpportunity item);
    }

    public interface OnEvaluateClickListener {
        void onEvaluateClick(MyOpportunity item);
    }

    public MyOpportunityAdapter(Context context) {
        super(context, new int[]{R.layout.item_opportunity_my});
    }

    public void setOnEvaluateClickListener(OnEvaluateClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final MyOpportunity item, int position) {
        BuyerView buyerView = baseViewHolder.getView(R.id.bv_opportunity_buyer);
        buyerView.setBuyerInfo(item.getBuyerInfo());
        // When the scan info is missing, the scan text is hidden.
        if (item.getIv() != null) {
            // Only a v of exactly 1 shows the scan text with iv's n; 0, 2 or any other value hides
            // it, so a recycled row does not keep an earlier label.
            if (item.getIv().getV() == 1) {
                baseViewHolder.setVisible(R.id.tv_opportunity_scan, true)
                        .setText(R.id.tv_opportunity_scan, item.getIv().getN());
            } else {
                baseViewHolder.setVisible(R.id.tv_opportunity_scan, false);
            }
        } else {
            baseViewHolder.setVisible(R.id.tv_opportunity_scan, false);
        }
        baseViewHolder.setText(R.id.tv_opportunity_content, item.getDs()) //desc
                .setText(R.id.tv_opportunity_category, item.getSten()) // category
                .setText(R.id.tv_opportunity_time, mContext.getString(R.string.opportunity_accept_time, item.getTs())) // accept time
                .setText(R.id.tv_opportunity_product, item.getPn()); // product name
        // When bt is null neither branch runs, so the score view and the evaluate button keep
        // whatever state the reused holder had before.
        if (item.getBt() != null) {
            // Both conditions are needed for the evaluated look: v = 1 with an empty n still falls
            // to the plain evaluate branch.
            if (item.getBt().getV() > 0 && !TextUtils.isEmpty(item.getBt().getN())) { //显示评价和已评价
                baseViewHolder.setVisible(R.id.rv_opportunity_score, false)
                        .setVisible(R.id.btn_opportunity_evaluate, true);
                baseViewHolder.setText(R.id.btn_opportunity_evaluate, "已评价");
                baseViewHolder.setBackgroundRes(R.id.btn_opportunity_evaluate, R.drawable.background_evaluated);
                baseViewHolder.setTextColor(R.id.btn_opportunity_evaluate, mContext.getResources().getColor(R.color.baseGray));
                // This branch installs its own listener, so the adapter's onClick and mListener
                // are not reached for evaluated items; tapping opens the route in bt's p.
                baseViewHolder.setTag(R.id.btn_opportunity_evaluate, item).setOnClickListener(R.id.btn_opportunity_evaluate, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Routers.open(item.getBt().getP(), mContext);
                    }
                });
            } else { // 显示评价功能
                baseViewHolder.setVisible(R.id.rv_opportunity_score, false)
                        .setVisible(R.id.btn_opportunity_evaluate, true);
                baseViewHolder.setText(R.id.btn_opportunity_evaluate, "评价");
                baseViewHolder.setBackgroundRes(R.id.btn_opportunity_evaluate, R.drawable.background_evaluate);
                baseViewHolder.setTextColor(R.id.btn_opportunity_evaluate, mContext.getResources().getColor(R.color.white));
                // Passing the adapter itself sends the tap to onClick, which matches
                // btn_opportunity_evaluate by id and reads the item back from this tag.
                baseViewHolder.setTag(R.id.btn_opportunity_evaluate, item).setOnClickListener(R.id.btn_opportunity_evaluate, this);
            }
        }
        // The row's tag lets onClick recover the item; any clicked view whose id is not the
        // evaluate button is treated as a row click.
        baseViewHolder.itemView.setTag(item);
        baseViewHolder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view with no tag yields null here, and both branches below then drop the click.
        MyOpportunity item = ((MyOpportunity) v.getTag());
        if (v.getId() == R.id.btn_opportunity_evaluate) {
            if (mListener != null && item != null) {
                mListener.onEvaluateClick(item);
            }
        } else {
            if (mOnItemClickListener != null && item != null) {
                mOnItemClickListener.onOpportunityClick(item);
            }
        }

    }
}
