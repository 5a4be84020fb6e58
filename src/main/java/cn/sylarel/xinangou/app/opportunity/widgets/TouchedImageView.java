/*
 * Gives an image view touch feedback: it tints its current drawable while a finger is down and
 * clears the tint when the gesture ends or is cancelled. The tint changes only the drawing, and
 * every event is still passed to the normal ImageView handling.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchedImageView extends ImageView {
    public TouchedImageView(Context context) {
        this(context, null);
    }

    public TouchedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors end here, so every instance crops its image to fill the view
        // unless the scale type is changed later.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawableDown = getDrawable();
                if (drawableDown != null) {
                    // MULTIPLY blends the filter colour into the drawable's pixels, and the post
                    // below schedules a redraw so the tint shows on the next frame.
                    drawableDown.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // CANCEL shares the UP branch so the tint is also removed when a parent takes over the
            // gesture, for example by scrolling.
            case MotionEvent.ACTION_UP:
                Drawable drawableUp = getDrawable();
                if (drawableUp != null) {
                    drawableUp.clearColorFilter();
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
        // Passing the event on keeps click and long-click handling working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the image on detach, so a view that is attached again shows nothing until an image
        // is set again.
        setImageBitmap(null);
    }

}
