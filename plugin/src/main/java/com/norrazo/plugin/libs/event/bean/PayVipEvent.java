/*
 * Pairs an integer type with a PayVipData message; the constructor sets both public, mutable
 * fields.
 */
package com.norrazo.plugin.libs.event.bean;

import com.norrazo.plugin.core.data.PayVipData;

public class PayVipEvent {

    public int type;

    public PayVipData msg;

    public PayVipEvent(int type, PayVipData msg) {
        this.type = type;
        this.msg = msg;
    }
}
