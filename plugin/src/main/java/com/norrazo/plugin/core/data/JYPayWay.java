/*
 * Holds an integer id and a description that code outside this package can only read.
 */
package com.norrazo.plugin.core.data;

public class JYPayWay {

    int id;
    String desc;

    public int getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }
}
