/*
 * Delivers the finished login to the game as one UserResult object.
 */
package com.norrazo.plugin.core.lib.listener;

import com.norrazo.plugin.core.cp.UserResult;

public interface OnLoginListener {
    void onFinish(UserResult result);
}
