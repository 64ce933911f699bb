/*
 * Holds the single result code of a finished payment, read through getCode.
 */
package com.norrazo.plugin.core.data;

/**
 * Finished pay result; code 0 is paid.
 */
public class SDK007PayCodeResult {

    int code;

    public int getCode() {
        return code;
    }
}
