/*
 * Reports a payment result: a Bundle on success, code and message on failure.
 */
package com.norrazo.plugin.core.lib.pay;

import android.os.Bundle;

public interface PayCallback {
    void onSuccess(Bundle bundle);

    void onFailure(int stateCode, String errMsg);
}
