/*
 * Wraps one package-private boolean, read and written through a getter and setter; it starts
 * false.
 */
package com.norrazo.plugin.libs.event.bean;

/** 今日是否显示 */
public class TodayIFShow {

    boolean today_not_show;

    public boolean isToday_not_show() {
        return today_not_show;
    }

    public void setToday_not_show(boolean today_not_show) {
        this.today_not_show = today_not_show;
    }
}
