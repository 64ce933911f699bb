/*
 * Callback that MutableLiveData calls with each value it delivers.
 */
package com.norrazo.plugin.libs.framework.livedata;

/**
 * Receives the values of a MutableLiveData while its owner is started.
 */
public interface Observer<T> {
    void onChanged(T t);
}
