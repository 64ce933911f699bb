/*
 * Public fields, so JSON serialization writes them as type, code and msg.
 */
package com.norrazo.plugin.libs.event.bean;

/**
 * Pay result handed back to the H5 page (serialized for androidCallJs): the page's event type, the
 * result code (0 = paid) and a message.
 */
public class H5PayDone {
    public int type;
    public int code;
    public String msg;

    public H5PayDone(int type, int code, String msg) {
        this.type = type;
        this.code = code;
        this.msg = msg;
    }
}
