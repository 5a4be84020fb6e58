// Stand-in for the app's base library widget: a four-column grid of chosen pictures, each with a
// delete mark, followed by an add cell while fewer than getMaxCount() are chosen.
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylarel.android.utils.ScreenUtils;
import cn.sylarel.xinangou.lib.base.model.Picture;
import cn.sylarel.xinangou.lib.base.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageLayout extends RecyclerView {

    public interface OnImageClickListener {
        void onPhotoAddClick();

        void onPhotoDeleteClick(int position, Picture picture);

        void onPhotoPreviewClick(int position, List<Picture> pictures);
    }

    private final List<Picture> mPictures = new ArrayList<>();
    private int mMaxCount = 9;
    private OnImageClickListener mListener;

    public ChooseImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 4));
        setNestedScrollingEnabled(false);
        setAdapter(new CellAdapter());
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mListener = listener;
    }

    public List<Picture> getPictures() {
        return new ArrayList<>(mPictures);
    }

    /** Adds pictures in order until the maximum is reached; the rest are dropped. */
    public void addPictures(List<Picture> pictures) {
        for (Picture picture : pictures) {
            if (mPictures.size() < mMaxCount) {
                mPictures.add(picture);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public int getMaxCount() {
        return mMaxCount;
    }

    public int getPicturesCount() {
        return mPictures.size();
    }

    private class CellAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return mPictures.size() + (mPictures.size() < mMaxCount ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < mPictures.size() ? 0 : 1;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, (int) ScreenUtils.dpToPx(80)));
            int pad = (int) ScreenUtils.dpToPx(4);
            cell.setPadding(pad, pad, pad, pad);
            if (viewType == 0) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                cell.addView(text("×", Color.RED), new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            } else {
                TextView add = text("+", Color.GRAY);
                add.setGravity(Gravity.CENTER);
                add.setBackgroundColor(0xFFEEEEEE);
                cell.addView(add, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            return new ViewHolder(cell) {
            };
        }

        private TextView text(String s, int color) {
            TextView view = new TextView(getContext());
            view.setText(s);
            view.setTextColor(color);
            view.setTextSize(20);
            return view;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            ViewGroup cell = (ViewGroup) holder.itemView;
            if (getItemViewType(position) == 1) {
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onPhotoAddClick();
                        }
                    }
                });
                return;
            }
            ImageHelper.loadImage(getContext(), mPictures.get(position).getP(), (ImageView) cell.getChildAt(0));
            cell.getChildAt(0).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPhotoPreviewClick(holder.getAdapterPosition(), getPictures());
                    }
                }
            });
            cell.getChildAt(1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos < 0 || pos >= mPictures.size()) {
                        return;
                    }
                    Picture removed = mPictures.remove(pos);
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onPhotoDeleteClick(pos, removed);
                    }
                }
            });
        }
    }
}
