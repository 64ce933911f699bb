/*
 * A TextView that runs a countdown: init builds a timer ticking each second, start runs it and
 * disables clicks, each tick shows the remaining seconds, and the finish restores the original
 * text and clickability. init must be called first, since start and cancel do nothing without a
 * timer.
 */
package com.norrazo.plugin.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.MessageFormat;

public class CountDownButton extends TextView {
    private static final String TAG = CountDownButton.class.getName();
    private CountDownTimer countDownTimer;
    /**
     * Field initializers run after the TextView constructor has applied the XML attributes, so
     * this captures the layout's text, trimmed.
     */
    private final String hint = getText().toString().trim();

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(int millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59500 ms remaining shows as 59S.
                setText(MessageFormat.format("{0}S", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                setClickable(true);
                setText(hint);
            }
        };
    }

    public void start() {
        if (countDownTimer != null) {
            //启动
            countDownTimer.start();
            //设置不可点击
            setClickable(false);
        }
    }

    public void cancel() {
        //停止计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
            setClickable(true);
        }
    }
}
