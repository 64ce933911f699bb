/*
 * Keeps a list of observers with no nulls or duplicates and calls each one's update on the thread
 * that notifies.
 */
package com.norrazo.plugin.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件通知中心：notifyObservers 把数据同步交给每个观察者
 */
public class HZObservable {
    private final List<Observer> observers = new ArrayList<>();

    public synchronized void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObservers() {
        observers.clear();
    }

    public void notifyObservers(Object data) {
        Observer[] copy;
        synchronized (this) {
            // Observers are called on a snapshot outside the lock, so one may add or clear
            // observers without a ConcurrentModificationException; such changes apply from the
            // next notify.
            copy = observers.toArray(new Observer[0]);
        }
        for (Observer observer : copy) {
            observer.update(this, data);
        }
    }
}
