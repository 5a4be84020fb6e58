/*
 * An image button that slides mostly off to the right and dims while a RecyclerView is dragged,
 * then slides back once scrolling settles. attachToRecyclerView registers a scroll listener that
 * calls hide on dragging and show on idle. show posts the button itself as a Runnable 800 ms
 * later, and run animates it back. The listener is removed when the button leaves the window.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;

import cn.sylarel.android.utils.ScreenUtils;

public class FloatingAddButton extends ImageButton implements Runnable {
    private static final long DURATION = 300;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private RecyclerView mRecyclerView;
    /**
     * True while the button is shown or a restore is pending; hide does nothing when this is
     * already false.
     */
    private boolean mShow = true;

    public FloatingAddButton(Context context) {
        super(context);
    }

    public FloatingAddButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingAddButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    show();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hide();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    public void show() {
        // Dropping any pending restore first means repeated idle states still give a single
        // restore, 800 ms after the last one.
        removeCallbacks(this);
        mShow = true;
        postDelayed(this, 800);
    }

    public void hide() {
        if (mShow) {
            removeCallbacks(this);
            mShow = false;
            clearAnimation();
            // Shifts right by its width minus 10 dp, so 10 dp stays visible. For example, a 150 px
            // button at 3x density shifts 120 px.
            int translationX = getWidth() - (int) ScreenUtils.dpToPx(10f);
            animate().translationX(translationX).alpha(0.5f).setDuration(DURATION).start();
        }
    }

    @Override
    public void run() {
        clearAnimation();
        animate().translationX(0).alpha(1).setDuration(DURATION).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mOnScrollListener);
        }
        super.onDetachedFromWindow();
    }
}
