/*
 * Lists the shops that replied to an opportunity: each OpportunityDetail.LsBean row loads the shop
 * icon through Glide as a bitmap with a shop placeholder, shows the shop name and bid count, sets
 * a fixed label, and hands the seller badges to a FlowIconLayout.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.widgets.FlowIconLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ReplyAdapter extends QuickRecyclerAdapter<OpportunityDetail.LsBean> {

    public ReplyAdapter(Context context) {
        super(context, new int[]{R.layout.item_reply});
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OpportunityDetail.LsBean item, int position) {
        ImageView avatar = baseViewHolder.getView(R.id.iv_reply_avatar);
        Glide.with(mContext).asBitmap().load(item.getShopIcon())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_empty_shop))
                .into(avatar);
        baseViewHolder.setText(R.id.tv_reply_company, item.getShopName())
                .setText(R.id.tv_reply_count, item.getBidTimes() + "单");
        // This label text is the same for every row and does not depend on the item.
        baseViewHolder.setText(R.id.tv_reply_content, "已接生意：");
        FlowIconLayout fil = baseViewHolder.getView(R.id.fil_buyer_icon);
        fil.setImages(item.getSellerBadges());
    }
}
