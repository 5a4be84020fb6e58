/*
 * Shows a mixed list of purchase opportunities and advertisements. getItemViewType maps each item
 * to an enum ordinal, onCreateViewHolder inflates the matching layout inside a marker holder
 * subclass, and convert branches on that holder class. Purchase rows route accept, ignore and
 * whole-row taps through the adapter's onClick to OnAcceptClickListener, and image taps also send
 * a click report through postPictureClick. Advertisement rows load an avatar and the first
 * picture, and a tap opens the item's hr route and uploads tracking with the current area id.
 */
package cn.sylarel.xinangou.app.opportunity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.http.ApiService;
import cn.sylarel.xinangou.app.opportunity.model.response.Opportunity;
import cn.sylarel.xinangou.app.opportunity.widgets.BuyerView;
import cn.sylarel.xinangou.app.opportunity.widgets.ImageFlowAdapter;
import cn.sylarel.xinangou.app.opportunity.widgets.ImageFlowLayout;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.http.BaseSubscriber;
import cn.sylarel.xinangou.lib.base.http.HttpClientManager;
import cn.sylarel.xinangou.lib.base.http.HttpResultFunc;
import cn.sylarel.xinangou.lib.base.http.ParamsManager;
import cn.sylarel.xinangou.lib.base.http.SchedulersCompat;
import cn.sylarel.xinangou.lib.base.manager.AdvManager;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpportunityAdapter extends QuickRecyclerAdapter<Opportunity> implements View.OnClickListener {

    /**
     * Area id sent with advertisement click tracking; it stays "1007" until setAreaId replaces it.
     */
    private String mAreaId = String.valueOf(1007);

    public void setAreaId(String areaId) {
        this.mAreaId = areaId;
    }

    private OnAcceptClickListener mListener;

    public void setOnAcceptClickListener(OnAcceptClickListener listener) {
        mListener = listener;
    }

    /**
     * Only the ordinals (0 and 1) are used as view type values, on both the producing and
     * consuming side.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_BUY,
        ITEM_TYPE_ADV
    }

    public OpportunityAdapter(Context context) {
        super(context, new int[]{R.layout.item_opportunity});
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the purchase ordinal gets the advertisement layout.
        if (viewType == ITEM_TYPE.ITEM_TYPE_BUY.ordinal()) {
            return new BuyViewHolder(mInflater.inflate(R.layout.item_opportunity, parent, false));
        } else {
            return new AdvViewHolder(mInflater.inflate(R.layout.item_advertisement, parent, false));
        }
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Opportunity item, int position) {
        if (baseViewHolder instanceof BuyViewHolder) {
            BuyerView buyerView = baseViewHolder.getView(R.id.bv_opportunity_buyer);
            buyerView.setBuyerInfo(item.getBuyerInfo());

            // Both buttons share the adapter listener; the tags set next let onClick recover the
            // item.
            baseViewHolder.setOnClickListener(R.id.btn_accept, this);
            baseViewHolder.setOnClickListener(R.id.ib_opportunity_ignore, this);
            baseViewHolder.setTag(R.id.btn_accept, item);
            baseViewHolder.setTag(R.id.ib_opportunity_ignore, item);

            baseViewHolder.setText(R.id.tv_opportunity_category, item.getSten()) //category
                    .setText(R.id.tv_opportunity_product, item.getPn())
                    .setText(R.id.tv_opportunity_desc, item.getDs())
                    .setText(R.id.tv_opportunity_timer, "发布时间：" + item.getPubdate());
            ImageFlowLayout ifl = baseViewHolder.getView(R.id.ifl_opportunity_images);
            ifl.setItemClickable(true);
            // A new ImageFlowAdapter wrapping the item's ps is attached on every bind; its click
            // override keeps the base behaviour and then reports the tap for this item's id.
            ifl.setAdapter(new ImageFlowAdapter(baseViewHolder.getConvertView().getContext(), item.getPs()) {
                @Override
                protected void onImageItemClick(Context context, View convertView, int position, List<Picture> datas) {
                    super.onImageItemClick(context, convertView, position, datas);
                    postPictureClick(item.getId());
                }
            });
            // bt is dereferenced without a null check here, so purchase items are expected to
            // carry a bt.
            Opportunity.BtBean bt = item.getBt();
            Button button = baseViewHolder.getView(R.id.btn_accept);
            button.setText(bt.getN());
            // v > 0 picks the selector background, anything else the grey shape, but both branches
            // enable the button, so a grey button still reaches onAcceptClick.
            if (bt.getV() > 0) {
                button.setBackgroundResource(R.drawable.background_accept_selector);
                button.setEnabled(true);
            } else {
                button.setBackgroundResource(R.drawable.shape_bg_grey_5);
                button.setEnabled(true);
            }

            // Tagging the row lets onClick read the item; row taps land in its final branch and
            // count as accept.
            baseViewHolder.itemView.setTag(item);

            baseViewHolder.itemView.setOnClickListener(this);
        } else if (baseViewHolder instanceof AdvViewHolder) {
            ImageView avatar = baseViewHolder.getView(R.id.iv_adv_avatar);
            ImageView adv = baseViewHolder.getView(R.id.iv_adv_pic);
            baseViewHolder.setText(R.id.tv_adv_nick, item.getNn())
                    .setText(R.id.tv_adv_company, item.getCn())
                    .setText(R.id.tv_adv_desc, item.getDs());
            ImageHelper.loadImage(mContext, item.getTx())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_empty_person)
                            .error(R.drawable.ic_empty_person))
                    .into(avatar);
            // Only the first picture is shown, and get(0) throws if an advertisement item has an
            // empty ps list.
            ImageHelper.loadImage(mContext, item.getPs().get(0).getP())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_default_big))
                    .into(adv);
            baseViewHolder.itemView.setTag(item);
            // Advertisement rows use their own listener instead of the adapter's onClick, so
            // OnAcceptClickListener never fires for them; the route opens before the tracking
            // upload is sent.
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Routers.open(item.getHr(), mContext);
                    AdvManager.getInstance().uploadTrackInfo(mAreaId, item.getId());
                }
            });
            // TextUtils.isEmpty treats null and "" alike, so either hides the mark.
            if (TextUtils.isEmpty(item.getMark())) {
                baseViewHolder.setVisible(R.id.tv_adv_mark, false);
            } else {
                baseViewHolder.setVisible(R.id.tv_adv_mark, true).setText(R.id.tv_adv_mark, item.getMark());
            }
        }
    }

    @Override
    public void onClick(View v) {
        Opportunity item = (Opportunity) v.getTag();
        // A tap is ignored when the view has no item tag or no listener is registered.
        if (item == null || mListener == null) {
            return;
        }
        if (v.getId() == R.id.btn_accept) {
            mListener.onAcceptClick(item);
        } else if (v.getId() == R.id.ib_opportunity_ignore) {
            mListener.onIgnoreClick(item);
        } else {
            // Every other view, in practice the row itself, is handled as an accept.
            mListener.onAcceptClick(item);
        }
    }

    public interface OnAcceptClickListener {
        void onAcceptClick(Opportunity item);

        void onIgnoreClick(Opportunity item);
    }

    /**
     * Builds an id-only parameter map, lets ParamsManager compose it under the
     * "mtop.view.subject.by.pic" method, posts it, unwraps the result with HttpResultFunc and
     * subscribes on the IO schedulers; onNext discards the response and errors are left to
     * BaseSubscriber's inherited handling.
     */
    private void postPictureClick(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params = ParamsManager.composeParams("mtop.view.subject.by.pic", params);
        HttpClientManager.getInstance().getApiService(ApiService.class)
                .postSubjectClick(params)
                .flatMap(new HttpResultFunc<Object>())
                .compose(SchedulersCompat.<Object>applyIoSchedulers())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * Empty subclasses exist so convert can tell the two row kinds apart with instanceof.
     */
    private class BuyViewHolder extends BaseViewHolder {
        public BuyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class AdvViewHolder extends BaseViewHolder {
        public AdvViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An ad value of 1 yields the purchase row; 0, 2 or any other value yields the
        // advertisement row.
        Opportunity item = mData.get(position);
        if (item.getAd() == 1) {
            return ITEM_TYPE.ITEM_TYPE_BUY.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_ADV.ordinal();
        }
    }
}
