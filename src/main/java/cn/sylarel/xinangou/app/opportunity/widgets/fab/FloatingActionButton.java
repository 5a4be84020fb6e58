package cn.sylarel.xinangou.app.opportunity.widgets.fab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Floating button that shows while an attached list scrolls up and hides while it scrolls down.
 * Hidden, it is moved below its bottom edge and margin and is GONE.
 */
public class FloatingActionButton extends ImageButton {
    private static final long DURATION = 200;
    private final int mScrollThreshold;
    private boolean mVisible;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollThreshold = (int) (4 * getResources().getDisplayMetrics().density);
        mVisible = getVisibility() == VISIBLE;
    }

    /**
     * Scrolls of more than 4 dp a step count as a direction; smaller ones are ignored.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        final ScrollDirectionListener listener = new ScrollDirectionListener() {
            @Override
            public void onScrollUp() {
                show(true);
            }

            @Override
            public void onScrollDown() {
                hide(true);
            }
        };
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (Math.abs(dy) > mScrollThreshold) {
                    if (dy > 0) {
                        listener.onScrollDown();
                    } else {
                        listener.onScrollUp();
                    }
                }
            }
        });
    }

    public void show(boolean animate) {
        toggle(true, animate);
    }

    public void hide(boolean animate) {
        toggle(false, animate);
    }

    private void toggle(boolean visible, boolean animate) {
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        int margin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
        float translationY = visible ? 0 : getHeight() + margin;
        // A pending hide's end action checks mVisible, so a show that cancels it stays visible.
        animate().cancel();
        if (visible) {
            setVisibility(VISIBLE);
        }
        if (animate) {
            animate().translationY(translationY).setDuration(DURATION).withEndAction(visible ? null : new Runnable() {
                @Override
                public void run() {
                    if (!mVisible) {
                        setVisibility(GONE);
                    }
                }
            }).start();
        } else {
            setTranslationY(translationY);
            if (!visible) {
                setVisibility(GONE);
            }
        }
    }
}
