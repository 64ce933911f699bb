/*
 * One queued step: the target page, a type code that is -1 until set, and an auto-focus flag.
 */
package com.norrazo.plugin.libs.framework.fragment;

public class YTSTransaction {
    public YTSFragment fragment;

    public int type = -1;

    public boolean requestFocus;
}
