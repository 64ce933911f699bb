/*
 * By the time this runs, the registry already records the observer at the event's state.
 */
package com.norrazo.plugin.libs.framework.lifecycle;

/**
 * Gets every lifecycle event of the owner it was added to.
 */
public interface LifecycleObserver {
    void onStateChanged(LifecycleOwner source, Lifecycle.Event event);
}
