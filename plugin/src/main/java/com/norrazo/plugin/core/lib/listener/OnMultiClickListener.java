/*
 * Debounces per listener instance, comparing SystemClock.elapsedRealtime with the time of the last
 * accepted click.
 */
package com.norrazo.plugin.core.lib.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a click coming less than MIN_CLICK_DELAY_TIME ms after the last
 * accepted click on the same listener, so a double tap does not send a request twice.
 */
public abstract class OnMultiClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at -1000 so the first click always passes: now minus -1000 is at least 1000 even when
     * elapsedRealtime is near 0.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        // elapsedRealtime counts from boot and is unaffected by wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // Example: a click accepted at 5000, then a tap at 5600, gives 600 and is dropped; a tap
        // at 6000 gives 1000 and passes. Dropped taps do not move lastClickTime.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onMultiClick(v);
        }
    }
}
