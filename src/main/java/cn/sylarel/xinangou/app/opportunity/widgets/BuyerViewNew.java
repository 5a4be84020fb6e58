/*
 * Fills a buyer card the way BuyerView does and adds a line with the buyer's total count. The
 * constructor inflates view_opportnity_buyer_new into the view itself and binds five child views.
 * After that, setBuyerInfo can be called any number of times to refill them.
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
 * Like BuyerView, plus a line with the total count. Fields are looked up in onFinishInflate, which
 * the constructor runs once it has inflated them.
 */
public class BuyerViewNew extends FrameLayout {
    private TextView mCompanyTv;
    private ImageView mAvatarIv;
    private TextView mNicknameTv;
    private TextView mTotalNiches;
    private FlowIconLayout mFlowIconLayout;

    public BuyerViewNew(Context context) {
        this(context, null);
    }

    public BuyerViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BuyerViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_opportnity_buyer_new, this);
        onFinishInflate();
    }

    /**
     * buyerInfo is dereferenced without a check and must not be null.
     */
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        // One empty-person drawable is both the loading placeholder and the image shown when the
        // avatar fails.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_empty_person).error(R.drawable.ic_empty_person);
        ImageHelper.loadImage(getContext(), buyerInfo.getAvatar()).apply(requestOptions).into(mAvatarIv);
        mNicknameTv.setText(buyerInfo.getNickName());
        // Hiding and clearing the company line when the name is empty or null keeps a refilled
        // card from showing the previous buyer's company.
        if (TextUtils.isEmpty(buyerInfo.getCompanyName())) {
            mCompanyTv.setVisibility(GONE);
            mCompanyTv.setText("");
        } else {
            mCompanyTv.setVisibility(VISIBLE);
            mCompanyTv.setText(buyerInfo.getCompanyName());
        }
        // Concatenation wraps the total in fixed text, so a total of 12 reads 求购：12次.
        mTotalNiches.setText("求购："+buyerInfo.getTotalNiches()+"次");
        // Badges pass unchanged to the FlowIconLayout.
        mFlowIconLayout.setImages(buyerInfo.getBuyerBadges());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCompanyTv = findViewById(R.id.tv_opportunity_company);
        mAvatarIv = findViewById(R.id.iv_opportunity_avatar);
        mNicknameTv = findViewById(R.id.tv_opportunity_nick);
        mTotalNiches = findViewById(R.id.tv_opportunity_total);
        mFlowIconLayout = findViewById(R.id.fil_opportunity_icons);
    }
}
