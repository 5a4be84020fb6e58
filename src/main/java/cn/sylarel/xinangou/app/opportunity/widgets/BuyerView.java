/*
 * Fills a buyer card from a BuyerInfo: avatar, nickname, an optional company line and a row of
 * badge icons. The constructor inflates the card's layout into the view itself. After that,
 * callers only need setBuyerInfo, which resets every field and so can run again to refill the same
 * card.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.BuyerInfo;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.widgets.FlowIconLayout;

import com.bumptech.glide.request.RequestOptions;

/**
 * Buyer summary card. Child views are looked up in onFinishInflate, which the constructor runs once
 * it has inflated them, so a card made in code is ready as well as one inflated from XML.
 */
public class BuyerView extends FrameLayout {
    private TextView mCompanyTv;
    private ImageView mAvatarIv;
    private TextView mNicknameTv;
    private FlowIconLayout mFlowIconLayout;

    public BuyerView(Context context) {
        this(context, null);
    }

    public BuyerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_opportnity_buyer, this);
        onFinishInflate();
    }

    /**
     * buyerInfo must not be null, because its getters are called without a check.
     */
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        // The same empty-person drawable is the placeholder while loading and the fallback when
        // the avatar fails to load.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_empty_person).error(R.drawable.ic_empty_person);
        ImageHelper.loadImage(getContext(), buyerInfo.getAvatar()).apply(requestOptions).into(mAvatarIv);
        mNicknameTv.setText(buyerInfo.getNickName());
        // An empty or null company name hides the line and clears its text, so a card reused for
        // another buyer never keeps the previous company.
        if (TextUtils.isEmpty(buyerInfo.getCompanyName())) {
            mCompanyTv.setVisibility(GONE);
            mCompanyTv.setText("");
        } else {
            mCompanyTv.setVisibility(VISIBLE);
            mCompanyTv.setText(buyerInfo.getCompanyName());
        }
        // Badges are handed unchanged to the FlowIconLayout.
        mFlowIconLayout.setImages(buyerInfo.getBuyerBadges());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCompanyTv = findViewById(R.id.tv_opportunity_company);
        mAvatarIv = findViewById(R.id.iv_opportunity_avatar);
        mNicknameTv = findViewById(R.id.tv_opportunity_nick);
        mFlowIconLayout = findViewById(R.id.fil_opportunity_icons);
    }
}
