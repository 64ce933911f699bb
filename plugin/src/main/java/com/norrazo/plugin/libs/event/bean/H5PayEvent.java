/*
 * Pairs an integer type with an H5PayData message; the constructor sets both public fields.
 */
package com.norrazo.plugin.libs.event.bean;

import com.norrazo.plugin.core.data.H5PayData;

public class H5PayEvent {

    public int type;
    public H5PayData msg;

    public H5PayEvent(int type, H5PayData msg) {
        this.type = type;
        this.msg = msg;
    }
}
