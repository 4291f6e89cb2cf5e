/*
 * Counts down on the main thread, reporting the remaining time as hours, minutes, seconds and
 * total seconds each interval, then signals the end. start posts a self-rescheduling runnable to a
 * main-looper Handler. Each run calls onTick, which reports the time and subtracts one interval,
 * clamped at 0, until a run sees exactly 0 and calls timeFinish. For 3500 ms at 1000 ms intervals,
 * the ticks report 3, 2, 1 and 0 seconds (from 3500, 2500, 1500 and 500), and the fifth run
 * finishes. cancel drops every pending run on this timer's own Handler.
 */
package com.velnorel.youbiquan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 自定义倒数计时器，按固定间隔回调剩余时间。
 */
public class CustomTimer {
    private long countDownInterval;
    private long millisInFuture;
    private Handler mHandler;
    private TimeFlowListener finishListener;

    public CustomTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void start() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (millisInFuture == 0) {
                    if (finishListener != null) {
                        finishListener.timeFinish();
                    }
                } else {
                    onTick(millisInFuture);
                    mHandler.postDelayed(this, countDownInterval);
                }
            }
        });
    }

    public void onTick(long millisUntilFinished) {
        long hours = millisUntilFinished / (1000 * 60 * 60);
        long minutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (millisUntilFinished % (1000 * 60)) / 1000;
        long totalSeconds = millisUntilFinished / 1000;
        if (finishListener != null) {
            finishListener.timeFlow(hours, minutes, seconds, totalSeconds);
        }
        millisInFuture -= countDownInterval;
        millisInFuture = millisInFuture < 0 ? 0 : millisInFuture;
    }

    public void cancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setFinishListener(TimeFlowListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface TimeFlowListener {
        abstract void timeFinish();

        abstract void timeFlow(long hours, long minutes, long seconds, long totalSeconds);
    }
}
