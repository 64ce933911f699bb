/*
 * Carries an event name and an untyped payload. It has no setters, so the fields are filled only
 * by the two-argument constructor or by reflection through the empty one.
 */
package com.norrazo.plugin.model;

/**
 * 宿主事件的JSON结构：{"eventName":"...","data":{...}}
 */
public class BaseEvent {
    private String eventName;
    private Object data;

    public BaseEvent() {
    }

    public BaseEvent(String eventName, Object data) {
        this.eventName = eventName;
        this.data = data;
    }

    public String getEventName() {
        return eventName;
    }

    public Object getData() {
        return data;
    }
}
