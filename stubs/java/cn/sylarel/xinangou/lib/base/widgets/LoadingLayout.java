// Stand-in for the app's base library widget: wraps its content child and switches between the
// content, loading (a ProgressBar), empty (image + text, or a layout given to setEmpty, inflated
// on first use) and error (text + retry button) states.
package cn.sylarel.xinangou.lib.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    public interface OnInflateListener {
        void onInflate(View inflated);
    }

    private View mLoadingView, mEmptyView, mErrorView;
    private ImageView mEmptyImageView;
    private TextView mEmptyTextView;
    private int mEmptyLayout;
    private int mEmptyImage;
    private CharSequence mEmptyText = "暂无数据";
    private OnInflateListener mOnEmptyInflateListener;
    private OnClickListener mRetryListener;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmpty(int layoutRes) {
        if (mEmptyView != null) {
            removeView(mEmptyView);
            mEmptyView = null;
        }
        mEmptyLayout = layoutRes;
    }

    public void setOnEmptyInflateListener(OnInflateListener listener) {
        mOnEmptyInflateListener = listener;
        if (listener != null && mEmptyView != null && mEmptyLayout != 0) {
            listener.onInflate(mEmptyView);
        }
    }

    public void setEmptyText(CharSequence text) {
        mEmptyText = text;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(text);
        }
    }

    public void setEmptyImage(int drawableRes) {
        mEmptyImage = drawableRes;
        if (mEmptyImageView != null) {
            mEmptyImageView.setImageResource(drawableRes);
        }
    }

    public void setRetryListener(OnClickListener listener) {
        mRetryListener = listener;
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            mLoadingView = new ProgressBar(getContext());
            addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(mLoadingView);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            if (mEmptyLayout != 0) {
                mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyLayout, this, false);
                addView(mEmptyView);
                if (mOnEmptyInflateListener != null) {
                    mOnEmptyInflateListener.onInflate(mEmptyView);
                }
            } else {
                LinearLayout box = column();
                mEmptyImageView = new ImageView(getContext());
                if (mEmptyImage != 0) {
                    mEmptyImageView.setImageResource(mEmptyImage);
                }
                mEmptyTextView = new TextView(getContext());
                mEmptyTextView.setText(mEmptyText);
                box.addView(mEmptyImageView);
                box.addView(mEmptyTextView);
                mEmptyView = box;
            }
        }
        show(mEmptyView);
    }

    public void showError() {
        if (mErrorView == null) {
            LinearLayout box = column();
            TextView text = new TextView(getContext());
            text.setText("加载失败，请检查网络");
            Button retry = new Button(getContext());
            retry.setText("重试");
            retry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryListener != null) {
                        mRetryListener.onClick(v);
                    }
                }
            });
            box.addView(text);
            box.addView(retry);
            mErrorView = box;
        }
        show(mErrorView);
    }

    private LinearLayout column() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setClickable(true);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return box;
    }

    /** Shows target (a state view) alone, or every content child when target is null. */
    private void show(View target) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isState = child == mLoadingView || child == mEmptyView || child == mErrorView;
            child.setVisibility((isState ? child == target : target == null) ? VISIBLE : GONE);
        }
    }
}
