/*
 * Displays one reply: time, goods type, price, optional content and minimum rows, and a
 * four-column grid of picture thumbnails. setReplyInfo binds the bean to the child views found in
 * onFinishInflate. When there are pictures, it builds a fresh ImageGridAdapter whose click
 * callback opens the image preview through Routers with every picture path and the tapped
 * position. The inner adapter and the outer view share mRadius, which the adapter both sets and
 * reads.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.app.opportunity.R;
import cn.sylarel.xinangou.app.opportunity.model.response.OpportunityDetail;
import cn.sylarel.xinangou.lib.base.adapter.BaseViewHolder;
import cn.sylarel.xinangou.lib.base.adapter.QuickRecyclerAdapter;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;
import cn.sylarel.xinangou.lib.base.utils.Routers;

import java.util.ArrayList;

/**
 * Shows one OpportunityDetail.BvBean; null hides the whole view. Child fields are looked up in
 * onFinishInflate, which the constructor runs once it has inflated them.
 */
public class MyReplyView extends FrameLayout {
    private TextView mTvReplyTime;
    private TextView mTvReplyGoodsType;
    private TextView mTvReplyGoodsPrice;
    private TextView mTvReplyContent;
    private RecyclerView mRvReplyImages;
    private TextView mTvReplyGoodsMin;
    private View mLlReplyGoodsMin;
    private View mLlReplyContent;
    /**
     * Thumbnail corner radius in pixels (5 dp). The ImageGridAdapter constructor sets it, so it
     * stays 0 until setReplyInfo first builds an adapter.
     */
    private int mRadius;

    public void setReplyInfo(OpportunityDetail.BvBean bvBean) {
        // Stored before the null check because the photo click callback reads mBvBean at tap time,
        // not at bind time.
        this.mBvBean = bvBean;
        if (null == mBvBean) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            mTvReplyTime.setText(bvBean.getTs());
            mTvReplyGoodsType.setText(bvBean.getSt());
            mTvReplyGoodsPrice.setText(bvBean.getPr());
            // Each optional row is hidden when its text is empty or null and shown again
            // otherwise, so rebinding the view with another bean resets each row.
            if (TextUtils.isEmpty(bvBean.getSr())) {
                mLlReplyContent.setVisibility(GONE);
            } else {
                mLlReplyContent.setVisibility(VISIBLE);
                mTvReplyContent.setText(bvBean.getSr());
            }
            if (TextUtils.isEmpty(bvBean.getMq())) {
                mLlReplyGoodsMin.setVisibility(GONE);
            } else {
                mLlReplyGoodsMin.setVisibility(VISIBLE);
                mTvReplyGoodsMin.setText(bvBean.getMq());
            }
            // A null or empty picture list hides the grid. Otherwise a new adapter is created on
            // every call and replaces the one the grid held.
            if (bvBean.getPs() == null || bvBean.getPs().isEmpty()) {
                mRvReplyImages.setVisibility(GONE);
            } else {
                mRvReplyImages.setVisibility(VISIBLE);
                mAdapter = new ImageGridAdapter(getContext());
                mAdapter.replaceAll(bvBean.getPs());
                mRvReplyImages.setAdapter(mAdapter);
                mAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
                    @Override
                    public void onPhotoClick(View view, int pos) {
                        ArrayList<String> paths = new ArrayList<>();
                        // Paths come from all pictures in order, so pos points at the same picture
                        // in the preview as in the grid.
                        for (Picture p : mBvBean.getPs()) {
                            paths.add(p.getP());
                        }
                        Routers.openImagePreview(getContext(), paths, pos);
                    }
                });
            }
        }
    }

    public MyReplyView(Context context) {
        this(context, null);
    }

    public MyReplyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyReplyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_reply_mine, this);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvReplyTime = findViewById(R.id.tv_reply_time);
        mTvReplyGoodsType = findViewById(R.id.tv_reply_goods_type);
        mTvReplyGoodsPrice = findViewById(R.id.tv_reply_goods_price);
        mTvReplyContent = findViewById(R.id.tv_reply_content);
        mRvReplyImages = findViewById(R.id.rv_reply_images);
        mTvReplyGoodsMin = findViewById(R.id.tv_reply_goods_min);
        mLlReplyGoodsMin = findViewById(R.id.ll_reply_goods_min);
        mLlReplyContent = findViewById(R.id.ll_reply_content);

        // Four columns per row, set here so the grid is ready before any adapter is attached.
        mRvReplyImages.setLayoutManager(new GridLayoutManager(getContext(), 4));
    }

    private OpportunityDetail.BvBean mBvBean;
    private ImageGridAdapter mAdapter;

    private class ImageGridAdapter extends QuickRecyclerAdapter<Picture> {

        /**
         * May stay null; the click handler checks it, so taps before setOnPhotoClickListener do
         * nothing.
         */
        OnPhotoClickListener mListener;

        public ImageGridAdapter(Context context) {
            super(context, R.layout.item_picture);
            mRadius = (int) ScreenUtils.dpToPx(5);
        }

        @Override
        protected void convert(BaseViewHolder holder, final Picture item, final int pos) {
            ImageView imageView = holder.getView(R.id.iv_picture);
            // setTransitionName exists only from Lollipop, so older devices skip the
            // shared-element name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setTransitionName(mContext.getString(R.string.detail_picture_shared_element));
            }
            // Loads a thumbnail URL sized by getThumbResizeWidth rather than the full image, with
            // corners rounded by mRadius.
            String imageUrl = ImageHelper.makeThumbImageUrl(item.getP(), ImageHelper.getThumbResizeWidth(
                    MyReplyView.this.getContext()));
            ImageHelper.loadImage(MyReplyView.this.getContext(), imageUrl, mRadius).into(imageView);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPhotoClick(v, pos);
                    }
                }
            });
        }

        public void setOnPhotoClickListener(OnPhotoClickListener listener) {
            this.mListener = listener;
        }
    }

    /**
     * Callback from ImageGridAdapter to setReplyInfo, carrying the tapped item's view and grid
     * position.
     */
    private interface OnPhotoClickListener {
        /**
         * click photo
         *
         * @param view single photo item view
         * @param pos  single photo item view position
         */
        void onPhotoClick(View view, int pos);
    }
}
