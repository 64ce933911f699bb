package com.norrazo.plugin.bridge;

/**
 * 宿主持有的事件通知中心，宿主用 notifyObservers(json) 向插件发送事件
 */
public class HostObservable extends HZObservable {
}
