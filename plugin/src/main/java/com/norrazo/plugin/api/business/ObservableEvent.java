/*
 * Subclasses supply run; data stays null until setData is called.
 */
package com.norrazo.plugin.api.business;

/**
 * 宿主事件：data 为事件数据的JSON文本，run 执行事件
 */
public abstract class ObservableEvent {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public abstract void run();
}
