/*
 * Shows a countdown as days, hours, minutes and seconds after a fixed prefix. setEndTime stores a
 * value that startTimer hands to CountDownTimer as the milliseconds still to run, not as a clock
 * time. Each call to startTimer restarts from that full value, and stopTimer cancels the timer.
 */
package cn.sylarel.xinangou.app.opportunity.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 说明：倒计时
 */
public class CountDownTextView extends TextView {

    private CountDownTimer mCountDownTimer;
    private long mEndTime;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置结束时间
     *
     * @param endTime
     */
    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    /**
     * 开始计时
     */
    public void startTimer() {
        // Cancelling any running timer first keeps two timers from writing to the text at once.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // 如果结束时间为0，设置0
        if (mEndTime <= 0) {
            setText("还剩：" + formatMills(0));
        } else {
            try {
                // Ticks every 1000 ms. onTick receives the milliseconds left, which formatMills
                // turns into text.
                mCountDownTimer = new CountDownTimer(mEndTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        setText("还剩：" + formatMills(l));
                    }

                    @Override
                    public void onFinish() {
                        setText("还剩：" + formatMills(0));
                    }
                };
                mCountDownTimer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String formatMills(long l) {
        if (l < 0) {
            l = 0;
        }
        // For 90061000 ms: 1 day; 25 hours mod 24 = 1; 1501 minutes mod 60 = 1; 90061 seconds mod
        // 60 = 1; giving 1天1时1分1秒. Negative input shows as zero.
        int d = (int) (l / (24 * 60 * 60 * 1000));
        int h = (int) (l / (60 * 60 * 1000) % 24);
        int m = (int) (l / (60 * 1000) % 60);
        int s = (int) (l / 1000 % 60);
        return String.format("%d天%d时%d分%d秒", d, h, m, s);
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
